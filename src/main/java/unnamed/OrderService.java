/*
 * Sends cleaning-order requests for paying by order number or cancelling by fee id. Each call runs
 * at once with a ViewFinder on the given context and sends its result to the callback.
 */
package unnamed;

import android.content.Context;

import com.calnovan.client.business.cleanness.entity.PayOrderResult;

public class OrderService extends CleannessApi {

    public static void pay(Context context, String orderNum, ResponseCallback<PayOrderResult> callback) {
        new ApiRequest<PayOrderResult>("/cleanness/payOrder", PayOrderResult.class).param("orderNum", orderNum).setCallback(callback).execute(new ViewFinder(context));
    }

    public static void cancel(Context context, String feeId, ResponseCallback<String> callback) {
        new ApiRequest<String>("/cleanness/cancelOrder", String.class).param("feeId", feeId).setCallback(callback).execute(new ViewFinder(context));
    }
}
