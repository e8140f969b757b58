/*
 * Builds the payment server requests. Each method only returns the configured request, so nothing
 * is sent until the caller executes it, and the reply is parsed into the bean class given.
 */
package unnamed;

import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.bean.o2o.PayResponse;

public class PayApi {

    /**
     * The trade number and community select the payment an SMS code is sent for; verifySms sends
     * the same three values plus the code.
     */
    public static ApiRequest<PayResponse> sendSms(String userUuid, String tradeNo, String communityUuid) {
        return new ApiRequest<PayResponse>("/pay/sendSms", PayResponse.class).param("userUuid", userUuid).param("tradeNo", tradeNo).param("communityUuid", communityUuid);
    }

    public static ApiRequest<PayResponse> verifySms(String userUuid, String tradeNo, String communityUuid, String smsCode) {
        return new ApiRequest<PayResponse>("/pay/verifySms", PayResponse.class).param("userUuid", userUuid).param("tradeNo", tradeNo).param("communityUuid", communityUuid).param("smsCode", smsCode);
    }

    public static ApiRequest<CreatePayOrderResult> createPayOrder(String userUuid, String orderUuid, String communityUuid) {
        return new ApiRequest<CreatePayOrderResult>("/pay/createPayOrder", CreatePayOrderResult.class).param("userUuid", userUuid).param("orderUuid", orderUuid).param("communityUuid", communityUuid);
    }
}
