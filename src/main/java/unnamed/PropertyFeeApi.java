/*
 * Calls the property-fee endpoints for a company name and room or fee id. Unlike request builders
 * that only return a request, each method sends at once through the same execute call, and the
 * reply reaches the callback. All return the raw response text except payBillFees, which is parsed
 * into its result class.
 */
package unnamed;

import android.content.Context;

import com.calnovan.client.business.maintenance_fee.entity.PayBillFeesResult;

public class PropertyFeeApi {

    /**
     * pageNum and pageSize go to the server unchanged; getDebts and getFeesPaid send the same
     * paging pair.
     */
    public static void getFees(Context context, String corpName, String roomId, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/propertyfee/getFees", String.class).param("corpName", corpName).param("roomId", roomId).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context), -1L);
    }

    public static void getDebts(Context context, String corpName, String roomId, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/propertyfee/getDebts", String.class).param("corpName", corpName).param("roomId", roomId).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context), -1L);
    }

    public static void getFeesPaid(Context context, String corpName, String roomId, int pageNum, int pageSize, ResponseCallback<String> callback) {
        new ApiRequest<String>("/propertyfee/getFeesPaid", String.class).param("corpName", corpName).param("roomId", roomId).param("pageNum", pageNum).param("pageSize", pageSize).setCallback(callback).execute(new ViewFinder(context), -1L);
    }

    public static void getDebtsTotal(Context context, String corpName, String roomId, ResponseCallback<String> callback) {
        new ApiRequest<String>("/propertyfee/getDebtsTotal", String.class).param("corpName", corpName).param("roomId", roomId).setCallback(callback).execute(new ViewFinder(context), -1L);
    }

    /**
     * Asks by fee id alone; no company name is sent.
     */
    public static void getBillsById(Context context, String feesId, ResponseCallback<String> callback) {
        new ApiRequest<String>("/propertyfee/getBillsById", String.class).param("feesId", feesId).setCallback(callback).execute(new ViewFinder(context), -1L);
    }

    public static void payBillFees(Context context, String corpName, String feesId, ResponseCallback<PayBillFeesResult> callback) {
        new ApiRequest<PayBillFeesResult>("/propertyfee/payBillFees", PayBillFeesResult.class).param("corpName", corpName).param("feesId", feesId).setCallback(callback).execute(new ViewFinder(context), -1L);
    }
}
