package cn.valnonix.paysdk.servicebase.tools.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON to beans and back (Gson), and lenient reads of a JSON text.
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so every call shares this one instance.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * As fromJson, but null for a text that is not such JSON.
     */
    public static <T> T fromJsonTryException(String json, Class<T> type) {
        // Only RuntimeException is caught. This covers Gson's JsonSyntaxException for malformed
        // text.
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The text as a JSON object, or null.
     */
    public static JSONObject getJSONObject(String json) {
        // Every Exception is caught, so malformed text, or text that is not an object, gives null
        // instead of throwing.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String optString(String json, String key) {
        JSONObject object = getJSONObject(json);
        // Text that cannot be parsed reads as "", the same as optString gives for a missing key.
        return object == null ? "" : object.optString(key);
    }

    public static JSONObject optJSONObject(String json, String key) {
        JSONObject object = getJSONObject(json);
        return object == null ? null : object.optJSONObject(key);
    }
}
