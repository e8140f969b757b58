/*
 * Turns a gateway's JSON reply into a flat map, and then into a PayResult built from its retCode,
 * retMsg and resultData entries.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ResponseParser {

    /** The gateway's JSON answer as name to text; an unreadable answer gives retCode 9999. */
    public static Map<String, String> parse(String response) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            JsonObject json = new JsonParser().parse(response).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement value = e.getValue();
                // JSON null stays null, numbers and booleans become their text (0 as "0"), and
                // nested objects or arrays keep their JSON text.
                result.put(e.getKey(), value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            result.put("retCode", "9999");
            result.put("retMsg", "应答格式错误");
        }
        return result;
    }

    public static PayResult toPayResult(Map<String, String> result) {
        // Missing keys give null fields.
        return new PayResult(result.get("retCode"), result.get("retMsg"), result.get("resultData"));
    }
}
