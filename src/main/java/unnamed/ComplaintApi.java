/*
 * Sends complaint requests for the history list and for comments. Each builds one request with
 * named parameters, attaches the caller's callback, and executes it with a ViewFinder from the
 * context; results return as raw strings.
 */
package unnamed;

import android.content.Context;

public class ComplaintApi {

    public static void getHistory(Context context, String corpName, String roomId, int type2, int pageNum, int pageSize, ResponseCallback<String> callback) {
        // Every argument, type2 included, is passed through as given; no defaults fill in missing
        // values.
        new ApiRequest<String>("/complaint/getHistory", String.class).param("corpName", corpName).param("roomId", roomId).param("type2", type2).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void submitComment(Context context, String incidentId, String corpName, int rating, String details, ResponseCallback<String> callback) {
        new ApiRequest<String>("/complaint/submitComment", String.class).param("incidentId", incidentId).param("corpName", corpName).param("rating", rating).param("details", details).setCallback(callback).execute(new ViewFinder(context));
    }
}
