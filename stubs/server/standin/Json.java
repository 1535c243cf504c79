// Stand-in for the app's backend: JSON helpers, the answer envelope and the server's error codes.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

final class Json {

    static final Gson GSON = new Gson();

    // Error codes this server answers with; message/config sends the same table (errorcodeInfos),
    // which is where the app takes the text it shows for a code.
    static final int TOKEN_INVALID = 72;
    static final int CODE_WRONG = 1001;
    static final int INVITE_INVALID = 1003;
    static final int PHONE_TAKEN = 1004;
    static final int ROOM_CLOSED = 1005;
    static final int SEAT_TAKEN = 1006;
    static final int BAD_REQUEST = 1008;
    static final int NOT_FOUND = 1009;
    static final int NOT_ALLOWED = 1011;
    static final int UNAVAILABLE = 1012;
    static final int PASSWORD_WRONG = 1013;
    static final int WX_TAKEN = 1014;
    static final int ROSES_LOW = 1022;
    static final int BAG_EMPTY = 1050;

    static final Map<Integer, String> ERRORS = new LinkedHashMap<>();

    static {
        ERRORS.put(TOKEN_INVALID, "登录已失效，请重新登录");
        ERRORS.put(CODE_WRONG, "验证码错误");
        ERRORS.put(INVITE_INVALID, "邀请码无效");
        ERRORS.put(PHONE_TAKEN, "该手机号已绑定其他账号");
        ERRORS.put(ROOM_CLOSED, "房间已关闭");
        ERRORS.put(SEAT_TAKEN, "当前麦序已有人");
        ERRORS.put(BAD_REQUEST, "参数错误");
        ERRORS.put(NOT_FOUND, "内容不存在");
        ERRORS.put(NOT_ALLOWED, "没有权限");
        ERRORS.put(UNAVAILABLE, "暂不可用");
        ERRORS.put(PASSWORD_WRONG, "密码错误");
        ERRORS.put(WX_TAKEN, "该微信已绑定其他账号");
        ERRORS.put(ROSES_LOW, "玫瑰不足");
        ERRORS.put(BAG_EMPTY, "背包礼物不足");
    }

    private Json() {
    }

    /** A JSON object body; anything else (empty, a bare string, an array) reads as {}. */
    static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null || text.isBlank() ? "{}" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Builds an object from key, value pairs (values: JsonElement, String, Number, Boolean, null). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
        }
        return o;
    }

    static JsonElement toJson(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return GSON.toJsonTree(v);
    }

    /** Success: error 0, code 200 (the value the app's action answers test). */
    static JsonObject ok(Object... keysAndValues) {
        JsonObject o = obj("error", 0, "code", 200);
        JsonObject extra = obj(keysAndValues);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Failure: the error code and its text; no code 200, so every caller's test fails. */
    static JsonObject fail(int error) {
        return obj("error", error, "msg", ERRORS.getOrDefault(error, ""));
    }

    /** The error table as AppConfig2.errorcodeInfos: [{id, msg}]. */
    static JsonArray errorTable() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : ERRORS.entrySet()) {
            list.add(obj("id", e.getKey(), "msg", e.getValue()));
        }
        return list;
    }

    /** A field as text (numbers too); "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (numeric strings too); def when missing or not a number. */
    static int num(JsonObject o, String key, int def) {
        String s = str(o, key).trim();
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equals(s) || "1".equals(s);
    }
}
