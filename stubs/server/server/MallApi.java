// Stand-in for the app's server: the mall endpoints (see AppServer).
package server;

import com.google.gson.JsonObject;

import java.util.Map;

final class MallApi {

    private MallApi() {
    }

    /** The answer for path, or null when the path is not one of this area's. Called with the server locked. */
    static JsonObject handle(AppServer server, String path, JsonObject user, JsonObject body, Map<String, String> query) {
        return null;
    }
}
