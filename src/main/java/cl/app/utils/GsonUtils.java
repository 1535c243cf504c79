package cl.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static Gson GSON_INSTANCE;

    /**
     * Lazily creates one shared Gson on first call. Synchronized so that concurrent first calls
     * still get the same instance.
     */
    public static synchronized Gson getGson() {
        if (GSON_INSTANCE == null) {
            GSON_INSTANCE = new Gson();
        }
        return  GSON_INSTANCE;
    }

    /**
     * Convert object to String
     * @param object object
     * @return Json format string
     */
    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Resolve JSON to the specified type
     * @param jsonBuffer json string
     * @param tType type
     * @return parsed object, or null on failure
     */
    public static <T> T fromJson(String jsonBuffer, Type tType) {
        // Any Exception during parsing is logged and swallowed. A null result can therefore mean a
        // failed parse or a JSON null, and callers cannot tell which.
        T result = null;
        try {
            String jsonFormatString = jsonBuffer;
            result = getGson().fromJson(jsonFormatString, tType);
        } catch (Exception e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }

    public static <T> T fromJson(JsonReader reader, Type tType) {
        T result = null;
        try {
            result = getGson().fromJson(reader, tType);
        } catch (Exception e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }

    public static <T> T fromJson(JsonElement json, Type tType) {
        T result = null;
        try {
            result = getGson().fromJson(json, tType);
        } catch (Exception e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }

    /**
     * Resolve JSON into an Object.
     * @param json json
     * @param classOfT classOfT
     * @return object
     */
    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        T result = null;
        try {
            result = getGson().fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }

    /**
     * Resolve JSON into an Object.
     * @param json json
     * @param classOfT classOfT
     * @return object
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null or empty input returns null before Gson is reached, so nothing is logged for it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T result = null;
        try {
            result = getGson().fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }

    /**
     * Convert a list to String
     * @param arrayList list
     * @return Json format
     */
    public static String toJson(List<?> arrayList) {
        return getGson().toJson(arrayList);
    }

    /**
     * Resolve JSON into an object.
     * @param json Json string
     * @param typeOfT The type of object to convert to
     * @return Bean
     */
    public static <T> T fromJson(String json, TypeToken typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T result = null;
        try {
            result = getGson().fromJson(json, typeOfT.getType());
        } catch (Exception e) {
            Log.w("JsonParseException", "" + e.getMessage());
        }
        return result;
    }


}
