/*
 * Turns objects into JSON and parses JSON into a given class, through one Gson built once with an
 * extra deserializer so that fields of type org.json JSONArray can be read. Parse errors are
 * logged and give a null result instead of an exception, so callers must check for null.
 */
package com.calnovan.client.framework.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Type;

/**
 * JSON helpers over one shared Gson. fromGson returns null when the text does not parse.
 */
public final class GsonUtil {
    private static final String TAG = GsonUtil.class.getSimpleName();

    // org.json's JSONArray (CommunityDecorateView) is built from the array's own text.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONArray.class, new JsonDeserializer<JSONArray>() {
                @Override
                public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        // The element is written back to JSON text and parsed again by org.json; a
                        // failure is rethrown as JsonParseException so that fromGson's catch
                        // handles it.
                        return new JSONArray(json.toString());
                    } catch (JSONException e) {
                        throw new JsonParseException(e);
                    }
                }
            })
            .create();

    private GsonUtil() {
    }

    public static String toGson(Object object) {
        return GSON.toJson(object);
    }

    public static String toGson(Object object, Class<?> cls) {
        // Passing cls serialises by that type instead of the object's runtime class.
        return GSON.toJson(object, cls);
    }

    public static <T> T fromGson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "fromGson() " + cls.getSimpleName(), e);
            return null;
        }
    }
}
