/*
 * Wraps one shared Gson instance so callers can turn objects into JSON and parse JSON strings,
 * readers or trees back into typed objects. Every method goes through getGson, which builds the
 * instance on first use. The parse variants handle failure differently: some let Gson exceptions
 * reach the caller, some log or print them and return null, and the String variants taking a Class
 * or TypeToken return null for null or empty input.
 */
package cn.torvalor.utils;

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
     * Synchronized so that two threads can't each create an instance on the first call; every
     * later call returns the same object.
     */
    public synchronized static Gson getGson() {
        if (GSON_INSTANCE == null) {
            GSON_INSTANCE = new Gson();
        }
        return GSON_INSTANCE;
    }

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        // Catches any exception, not only parse errors, prints it and returns null, so a null
        // result can mean either a failure or a JSON null.
        T result = null;
        try {
            result = getGson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        T result = null;
        // Only JsonParseException is caught and logged here; other runtime exceptions still reach
        // the caller.
        try {
            result = getGson().fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.w("fromJson", "JsonParseException " + e.getMessage());
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) return null;
        T result = null;
        try {
            result = getGson().fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.w("fromJson", "JsonParseException " + e.getMessage());
        }
        return result;
    }

    public static String toJson(List<?> lst) {
        return getGson().toJson(lst);
    }

    /**
     * json字符串转成实体类对象
     *
     * @param string
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String string, TypeToken typeToken) {
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            return (T) getGson().fromJson(string, typeToken.getType());
        }
    }
}
