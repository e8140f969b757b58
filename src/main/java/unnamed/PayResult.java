/*
 * Immutable holder for a payment reply: return code, return message and result data, all fixed at
 * construction and read through getters.
 */
package unnamed;

public class PayResult {

    private final String retCode;
    private final String retMsg;
    private final String resultData;

    public PayResult(String retCode, String retMsg, String resultData) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.resultData = resultData;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getResultData() {
        return resultData;
    }
}
