/*
 * Normalizes a reply body to JSON text. Null stays null, surrounding whitespace is trimmed, and a
 * quoted string literal is parsed by Gson into its content.
 */
package unnamed;

import com.google.gson.Gson;

public class JsonDecoder {

    /** The reply may come as a JSON string literal holding the JSON text; that text is unwrapped. */
    public static String decode(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        if (text.startsWith("\"")) {
            return new Gson().fromJson(text, String.class);
        }
        return text;
    }
}
