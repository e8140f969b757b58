/*
 * Collects payment request fields by name and hands them out as a parameter map. The LinkedHashMap
 * keeps fields in the order their setters were first called, and toParams leaves out any field set
 * to null. A later call to the same setter overwrites the value but keeps its first position.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Returns a new map, so changing it does not touch this request; for example setVersion("1")
     * then setTradeNo(null) gives just {version=1}.
     */
    public Map<String, String> toParams() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    public void setVersion(String version) {
        params.put("version", version);
    }

    public void setCardType(String cardType) {
        params.put("cardType", cardType);
    }

    public void setMerId(String merId) {
        params.put("merId", merId);
    }

    public void setTradeNo(String tradeNo) {
        params.put("tradeNo", tradeNo);
    }

    public void setDeviceId(String deviceId) {
        params.put("deviceId", deviceId);
    }

    /** The card number, encrypted. */
    public void setCardId(String cardId) {
        params.put("cardId", cardId);
    }

    public void setValidDate(String validDate) {
        params.put("validDate", validDate);
    }

    public void setCvv2(String cvv2) {
        params.put("cvv2", cvv2);
    }

    public void setCardHolder(String cardHolder) {
        params.put("cardHolder", cardHolder);
    }

    public void setIdentityCode(String identityCode) {
        params.put("identityCode", identityCode);
    }

    public void setIdentityType(String identityType) {
        params.put("identityType", identityType);
    }

    public void setMobileId(String mobileId) {
        params.put("mobileId", mobileId);
    }

    public void setVerifyCode(String verifyCode) {
        params.put("verifyCode", verifyCode);
    }

    public void setPassword(String password) {
        params.put("password", password);
    }

    public void setAgreeFlag(String agreeFlag) {
        params.put("agreeFlag", agreeFlag);
    }

    public void setRegTrace(String regTrace) {
        params.put("regTrace", regTrace);
    }
}
