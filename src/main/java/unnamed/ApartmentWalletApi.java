/*
 * Alias that returns the inherited wallet-info request unchanged.
 */
package unnamed;

import com.calnovan.client.bean.apartment.ApartmentWalletInfo;

public class ApartmentWalletApi extends WalletApi {

    public static ApiRequest<ApartmentWalletInfo> get() {
        return getWalletInfo();
    }
}
