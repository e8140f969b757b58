// Stand-in for the app's server: the door endpoints (see AppServer).
package server;

import com.google.gson.JsonObject;

final class DoorApi {

    private DoorApi() {
    }

    /** The answer for path, or null when the path is not one of this area's. Called with the server locked. */
    static JsonObject handle(AppServer server, String path, JsonObject user, JsonObject body) {
        return null;
    }
}
