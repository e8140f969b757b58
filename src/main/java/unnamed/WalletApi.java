/*
 * Builds wallet requests. Each method sets a path, the bean the reply is parsed into and its
 * params, then returns an ApiRequest that the caller must still give a callback and execute. The
 * calls cover balance, bank cards and the bank list, adding a card with a verify code,
 * withdrawing, and paged commission and withdrawal records.
 */
package unnamed;

import com.calnovan.client.bean.BankBasicListBean;
import com.calnovan.client.bean.BankInfoBean;
import com.calnovan.client.bean.BankListBean;
import com.calnovan.client.bean.CodeBean;
import com.calnovan.client.bean.WalletBaseResponse;
import com.calnovan.client.bean.WalletBean;
import com.calnovan.client.bean.WidthCashBean;
import com.calnovan.client.bean.apartment.ApartmentWalletInfo;

public class WalletApi {

    public static ApiRequest<ApartmentWalletInfo> getWalletInfo() {
        return new ApiRequest<ApartmentWalletInfo>("/wallet/getWalletInfo", ApartmentWalletInfo.class);
    }

    public static ApiRequest<ApartmentWalletInfo> getApartmentWallet() {
        // Sends exactly the same request as getWalletInfo.
        return getWalletInfo();
    }

    public static ApiRequest<BankListBean> getBankCards() {
        return new ApiRequest<BankListBean>("/wallet/getBankCards", BankListBean.class);
    }

    public static ApiRequest<BankBasicListBean> getBanks() {
        return new ApiRequest<BankBasicListBean>("/wallet/getBanks", BankBasicListBean.class);
    }

    public static ApiRequest<BankInfoBean> getBankInfo() {
        return new ApiRequest<BankInfoBean>("/wallet/getBankInfo", BankInfoBean.class);
    }

    public static ApiRequest<CodeBean> getVerifyCode(String phone) {
        // The param key here is phone, while UserApi's code request uses phone_number.
        return new ApiRequest<CodeBean>("/wallet/getVerifyCode", CodeBean.class).param("phone", phone);
    }

    public static ApiRequest<WalletBaseResponse> addBankCard(String cardNo, String holderName, String bankId, String bankName, String verifyCode) {
        // The verify code is sent together with the card number, holder, bank id and bank name in
        // this one request.
        return new ApiRequest<WalletBaseResponse>("/wallet/addBankCard", WalletBaseResponse.class).param("card_no", cardNo).param("holder_name", holderName).param("bank_id", bankId).param("bank_name", bankName).param("verify_code", verifyCode);
    }

    public static ApiRequest<WalletBaseResponse> requestWithdraw(String password, String bankId, String money) {
        // Password, bank id and amount all go as string params, and the amount is not checked
        // here.
        return new ApiRequest<WalletBaseResponse>("/wallet/requestWithdraw", WalletBaseResponse.class).param("password", password).param("bank_id", bankId).param("money", money);
    }

    public static ApiRequest<WalletBean> getCommissionRecords(String year, String month, String pageNum) {
        // Year, month and page_num are strings passed unchanged, so the caller must format them.
        return new ApiRequest<WalletBean>("/wallet/getCommissionRecords", WalletBean.class).param("year", year).param("month", month).param("page_num", pageNum);
    }

    public static ApiRequest<WidthCashBean> withdrawRecords(String pageNum, String tag) {
        // Paged like the commission records, with an extra tag param passed as given.
        return new ApiRequest<WidthCashBean>("/wallet/withdrawRecords", WidthCashBean.class).param("page_num", pageNum).param("tag", tag);
    }
}
