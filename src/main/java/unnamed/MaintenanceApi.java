/*
 * Sends a maintenance request to /maintenance/submit with its form fields and picture value, then
 * reports the String result to the callback. The request runs with a ViewFinder built on the given
 * context.
 */
package unnamed;

import android.content.Context;

public class MaintenanceApi {

    public static void submit(Context context, String corpName, String roomId, String reserveDate, String content, int type2, String pic, ResponseCallback<String> callback) {
        new ApiRequest<String>("/maintenance/submit", String.class).param("corpName", corpName).param("roomId", roomId).param("reserveDate", reserveDate).param("content", content).param("type2", type2).param("pic", pic).setCallback(callback).execute(new ViewFinder(context));
    }
}
