/*
 * Factory methods for the /p2p endpoints. Each call returns a new, unsent ApiRequest. Several
 * names are aliases that delegate to another method and so build an identical request. Parameter
 * names use underscores such as user_id, which differs from the camel case used by the other APIs.
 */
package unnamed;

import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.p2p.AssetsInfoResponse;
import com.calnovan.client.bean.p2p.P2pRepaymentBeen;
import com.calnovan.client.bean.p2p.P2pVoucherBeen;
import com.calnovan.client.bean.p2p.UserIdResponse;
import com.calnovan.client.bean.p2p.UserInforState;

public class P2pApi {

    public static ApiRequest<UserInforState> getUserState() {
        return new ApiRequest<UserInforState>("/p2p/getUserState", UserInforState.class);
    }

    /**
     * userState and queryUserState both return a new getUserState request, so each call is
     * independent.
     */
    public static ApiRequest<UserInforState> userState() {
        return getUserState();
    }

    public static ApiRequest<UserInforState> queryUserState() {
        return getUserState();
    }

    public static ApiRequest<UrlResponse> getAgreementUrl() {
        return new ApiRequest<UrlResponse>("/p2p/getAgreementUrl", UrlResponse.class);
    }

    public static ApiRequest<UrlResponse> queryAgreementUrl() {
        return getAgreementUrl();
    }

    /**
     * voucher delegates here, and getAssetsInfo likewise delegates to getAssets, using the same
     * user_id parameter.
     */
    public static ApiRequest<P2pVoucherBeen> getVoucherInfo(String userId) {
        return new ApiRequest<P2pVoucherBeen>("/p2p/getVoucherInfo", P2pVoucherBeen.class).param("user_id", userId);
    }

    public static ApiRequest<P2pVoucherBeen> voucher(String userId) {
        return getVoucherInfo(userId);
    }

    public static ApiRequest<AssetsInfoResponse> getAssets(String userId) {
        return new ApiRequest<AssetsInfoResponse>("/p2p/getAssets", AssetsInfoResponse.class).param("user_id", userId);
    }

    public static ApiRequest<AssetsInfoResponse> getAssetsInfo(String userId) {
        return getAssets(userId);
    }

    /**
     * The amount is sent as a long here, while withdraw and recharge take their amounts as
     * strings.
     */
    public static ApiRequest<UrlResponse> invest(String productId, long amount) {
        return new ApiRequest<UrlResponse>("/p2p/invest", UrlResponse.class).param("product_id", productId).param("amount", amount);
    }

    public static ApiRequest<P2pRepaymentBeen> queryRepaymentLimit() {
        return new ApiRequest<P2pRepaymentBeen>("/p2p/queryRepaymentLimit", P2pRepaymentBeen.class);
    }

    /**
     * The three card fields go out as bank_name, card_type and bank_no, unchanged.
     */
    public static ApiRequest<UrlResponse> bindBankCard(String bankName, String cardType, String bankNo) {
        return new ApiRequest<UrlResponse>("/p2p/bindBankCard", UrlResponse.class).param("bank_name", bankName).param("card_type", cardType).param("bank_no", bankNo);
    }

    public static ApiRequest<UrlResponse> withdraw(String amount) {
        return new ApiRequest<UrlResponse>("/p2p/withdraw", UrlResponse.class).param("amount", amount);
    }

    public static ApiRequest<UrlResponse> recharge(String amount) {
        return new ApiRequest<UrlResponse>("/p2p/recharge", UrlResponse.class).param("amount", amount);
    }

    /**
     * Sends the token, real name, numeric id type and id number under the snake_case names the
     * endpoint reads.
     */
    public static ApiRequest<UserIdResponse> request(String token, String realName, int idType, String idNo) {
        return new ApiRequest<UserIdResponse>("/p2p/request", UserIdResponse.class).param("token", token).param("real_name", realName).param("id_type", idType).param("id_no", idNo);
    }
}
