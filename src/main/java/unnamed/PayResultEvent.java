/*
 * Event carrying a raw Alipay result string, parsed by the inherited result class; getStatusCode
 * exposes its result status.
 */
package unnamed;

import com.calnovan.client.common.pay.alipay.PayResult;

public class PayResultEvent extends PayResult {

    public PayResultEvent(String rawResult) {
        super(rawResult);
    }

    public String getStatusCode() {
        return getResultStatus();
    }
}
