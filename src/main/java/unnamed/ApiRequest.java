/*
 * Describes one server call: a relative path, the type its JSON reply is parsed into, ordered
 * params and an optional callback. Builder methods add params and return this for chaining.
 * execute sends the call through ViewFinder.ajax, attaching the auth header, an optional cache
 * expiry and a transformer that decodes the body with the shared Gson. getCache and saveCache keep
 * parsed replies in preferences, keyed by path and params.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.calnovan.client.MainApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest<T> {

    /**
     * AppConfig also uses this instance to save user info, so dates parse and print with the
     * server pattern in both places.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat(DateFormatter.SERVER_PATTERN).create();

    private final String path;
    private final Type type;
    /**
     * Insertion order is kept, which also fixes the cache key for a given sequence of param calls.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private ResponseCallback<T> callback;

    public ApiRequest(String path, Class<T> type) {
        this(path, (Type) type);
    }

    public ApiRequest(String path, Type type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Null values are skipped so optional filters can be passed straight through; a repeated name
     * replaces the earlier value.
     */
    public ApiRequest<T> param(String name, Object value) {
        if (value != null) {
            params.put(name, value);
        }
        return this;
    }

    public ApiRequest<T> params(String name, Object value) {
        return param(name, value);
    }

    public ApiRequest<T> params(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            param(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /** Sends each field of a bean as one form field; objects and arrays go as JSON text. */
    public ApiRequest<T> body(Object bean) {
        // A bean that does not serialise to a JSON object, such as a string or a list, makes
        // getAsJsonObject throw.
        for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            param(entry.getKey(), value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return this;
    }

    public ApiRequest<T> addParams(String name, Object value) {
        return param(name, value);
    }

    public ApiRequest<T> setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ResponseCallback<T> getCallback() {
        return callback;
    }

    public String getUrl() {
        return AppConfig.baseUrl() + path;
    }

    public void execute() {
        execute(new ViewFinder(MainApplication.getInstance()));
    }

    public void enqueue(ResponseCallback<T> callback) {
        setCallback(callback);
    }

    public void send(ViewFinder viewFinder, long expire) {
        execute(viewFinder, expire);
    }

    @SuppressWarnings("unchecked")
    public void execute(ViewFinder viewFinder, long... expire) {
        // Without a callback a fresh one is made, so the header, expiry and transformer still have
        // somewhere to go.
        ResponseCallback<T> cb = callback != null ? callback : new ResponseCallback<T>();
        cb.setResultType(type);
        if (!TextUtils.isEmpty(AppConfig.token)) {
            cb.header("Authorization", AppConfig.token);
        }
        // Only the first expire value counts; any extra values are ignored, and passing none sets
        // no expiry.
        if (expire != null && expire.length > 0) {
            cb.expire(expire[0]);
        }
        cb.transformer(new Transformer() {
            @Override
            public <K> K transform(String url, Class<K> c, String encoding, byte[] data, AjaxStatus status) {
                // No bytes gives a null result. Otherwise the body is read as UTF-8 and returned
                // raw when the type is String, or else parsed into the full generic type rather
                // than just its raw class.
                if (data == null) {
                    return null;
                }
                String body = new String(data, Charset.forName("UTF-8"));
                return type == String.class ? c.cast(body) : GSON.<K>fromJson(body, type);
            }
        });
        // ajax needs a Class, so the raw class is taken from a possibly generic type; a copy of
        // params is passed so later param calls don't change a request already sent.
        Class<T> raw = (Class<T>) TypeToken.get(type).getRawType();
        viewFinder.ajax(getUrl(), new LinkedHashMap<String, Object>(params), raw, cb);
    }

    private String cacheKey() {
        // The key is the path followed by the params as JSON, e.g. path plus {"page_num":"1"}; the
        // save time is stored under the same key with "#time" appended.
        return path + GSON.toJson(params);
    }

    private static SharedPreferences cachePrefs() {
        return MainApplication.getInstance().getSharedPreferences("api_cache", Context.MODE_PRIVATE);
    }

    public T getCache(long maxAge) {
        SharedPreferences prefs = cachePrefs();
        String json = prefs.getString(cacheKey(), null);
        long time = prefs.getLong(cacheKey() + "#time", 0L);
        // A maxAge of zero or less skips the age check; otherwise an entry older than maxAge
        // milliseconds counts as missing.
        if (json == null || (maxAge > 0 && System.currentTimeMillis() - time > maxAge)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public void saveCache(T result) {
        cachePrefs().edit().putString(cacheKey(), GSON.toJson(result))
                .putLong(cacheKey() + "#time", System.currentTimeMillis()).apply();
    }
}
