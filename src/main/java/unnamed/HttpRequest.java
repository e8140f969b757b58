/*
 * Collects the form fields of one gateway call, with "funCode" put first and then the payload's
 * fields. HttpClient.post sends them in that order through getParams.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    private final String funCode;
    private final int requestType;
    /**
     * Insertion-ordered. getParams hands out this map itself, so changes made through it alter the
     * request.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A gateway call: its function code, the type the answer is reported under, and a PayRequest or {name, value} pairs. */
    public HttpRequest(String funCode, int requestType, Object payload, Context context) {
        this.funCode = funCode;
        this.requestType = requestType;
        params.put("funCode", funCode);
        // Any other payload adds nothing. Pairs with a null value are skipped, and a repeated name
        // overwrites the earlier value while keeping its place.
        if (payload instanceof PayRequest) {
            params.putAll(((PayRequest) payload).toParams());
        } else if (payload instanceof String[][]) {
            for (String[] pair : (String[][]) payload) {
                if (pair[1] != null) {
                    params.put(pair[0], pair[1]);
                }
            }
        }
    }

    public String getFunCode() {
        return funCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return funCode + params;
    }
}
