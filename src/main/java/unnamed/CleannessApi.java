/*
 * Sends the cleaning-service requests. Each static method builds one request with an endpoint
 * path, a result class and named parameters, attaches the caller's callback, and executes the
 * request with a ViewFinder made from the given context. Most results arrive as raw strings; only
 * order creation and order comments are parsed into their own result types. The methods share no
 * state, so they can be called in any order.
 */
package unnamed;

import android.content.Context;

import com.calnovan.client.business.cleanness.entity.CommentOrderResult;
import com.calnovan.client.business.cleanness.entity.CreateOrderResult;

public class CleannessApi {

    public static void getCleanerFees(Context context, String fees, ResponseCallback<String> callback) {
        new ApiRequest<String>("/cleanness/getCleanerFees", String.class).param("fees", fees).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void getAvailableCleaners(Context context, String startTime, int remainTime, int pageNum, int pageSize, ResponseCallback<String> callback) {
        // Every call builds a fresh request; nothing is cached between pages or between calls.
        new ApiRequest<String>("/cleanness/getAvailableCleaners", String.class).param("startTime", startTime).param("remainTime", remainTime).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void getCleaners(Context context, String startTime, int remainTime, int pageNum, int pageSize, ResponseCallback<String> callback) {
        // Hits the same endpoint with the same parameters as getAvailableCleaners; the two differ
        // only in name.
        getAvailableCleaners(context, startTime, remainTime, pageNum, pageSize, callback);
    }

    public static void createOrder(Context context, String startTime, int remainTime, String cleanerUuid, ResponseCallback<CreateOrderResult> callback) {
        // The class passed to ApiRequest matches the callback's type, so the response is parsed
        // into CreateOrderResult before it reaches the callback.
        new ApiRequest<CreateOrderResult>("/cleanness/createOrder", CreateOrderResult.class).param("startTime", startTime).param("remainTime", remainTime).param("cleanerUuid", cleanerUuid).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void getMyCleaners(Context context, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/cleanness/getMyCleaners", String.class).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void getOrders(Context context, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/cleanness/getOrders", String.class).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void confirmOrder(Context context, String orderUuid, ResponseCallback<String> callback) {
        // The order is identified only by its uuid; nothing else is sent.
        new ApiRequest<String>("/cleanness/confirmOrder", String.class).param("orderUuid", orderUuid).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void getComments(Context context, String cleanerUuid, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/cleanness/getComments", String.class).param("cleanerUuid", cleanerUuid).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void commentOrder(Context context, String orderUuid, String content, int rating, ResponseCallback<CommentOrderResult> callback) {
        // The rating goes out as an int with no range check here, so any value reaches the server.
        new ApiRequest<CommentOrderResult>("/cleanness/commentOrder", CommentOrderResult.class).param("orderUuid", orderUuid).param("content", content).param("rating", rating).setCallback(callback).execute(new ViewFinder(context));
    }
}
