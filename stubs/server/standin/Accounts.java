// Stand-in for the app's backend: start, account and settings. It keeps the start-up settings it
// hands out, the update an operator put on offer (its apk served from the CDN), sign-ups waiting
// for an invite code, the one-key log-in tokens the carrier gave out, cancelled accounts' recovery,
// face checks begun and what the face service reported, the one gender change, each user's
// voice settings and privacy switches, and the phone number and WeChat account bound to a user.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    /** How long a cancelled account waits before it is deleted (and may be recovered). */
    private static final long RECOVER_DAYS = 7;

    /** What only an operator sets: an update on offer. */
    static final class Update {
        final int versionCode;
        final String versionName;
        final String notes;
        final boolean forced;
        final String file;
        final int size;

        Update(int versionCode, String versionName, String notes, boolean forced, String file, int size) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.notes = notes;
            this.forced = forced;
            this.file = file;
            this.size = size;
        }
    }

    /** A face check begun (user/tencentFaceInfo): whose, and the name and id number it is for. */
    static final class FaceOrder {
        final String uid;
        final String realName;
        final String idcard;

        FaceOrder(String uid, String realName, String idcard) {
            this.uid = uid;
            this.realName = realName;
            this.idcard = idcard;
        }
    }

    private final Store store;
    private final ChatServer chat;
    private final HttpApi http;
    private Update update;
    /** Sign-ups are by invitation only while set (an operator's choice). */
    private boolean inviteOnly;
    /** One-key log-in tokens the carrier gave out, and the phone number each stands for (used once). */
    private final Map<String, String> carrierTokens = new HashMap<>();
    private final Map<String, FaceOrder> faceOrders = new HashMap<>();
    /** What the face service reported for a user's face check: {passed ("1"/"0"), reason}. */
    private final Map<String, String[]> faceResults = new HashMap<>();
    /** Voice settings by user: threea (1 on, 2 off), volume, radioType. */
    private final Map<String, JsonObject> sound = new HashMap<>();
    /** Privacy switches by user: online, upgrade, hide (1 on, 0 off). */
    private final Map<String, JsonObject> privacy = new HashMap<>();
    /** What WeChat reports for the account a code stands for: {nickname, avatar url}. */
    private final Map<String, String[]> wxAccounts = new HashMap<>();
    /** When each user bound a WeChat account. */
    private final Map<String, Long> wxBindTimes = new HashMap<>();

    Accounts(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        this.http = http;
        http.on("message/control", c -> startSettings());
        http.on("version/checkForUpdate", this::checkForUpdate);
        HttpApi.Handler login = http.route("user/loginAppNew");
        http.on("user/loginAppNew", c -> cancelled(logIn(c, login)));
        // the cancel token a cancelled account logged in with stands for it until it is recovered
        http.onUser("user/cancelRecover", (c, me) -> {
            if (me.cancelTime == 0) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            me.cancelTime = 0;
            return Json.ok("status", "success");
        });
        http.onUser("user/tencentFaceInfo", this::faceInfo);
        http.onUser("user/tencentFaceCheck", this::faceCheck);
        http.onUser("user/chooseGenderOnce", (c, me) -> {
            int gender = Json.num(c.body, "gender", 0);
            if (gender != 1 && gender != 2) {
                return Json.fail(Json.BAD_REQUEST);
            }
            if (me.genderChanged) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            me.genderChanged = true;
            me.profile.addProperty("gender", gender);
            return Json.ok();
        });
        http.onUser("device/update", (c, me) -> {
            int threea = Json.num(c.body, "threea", 0);
            int volume = Json.num(c.body, "volume", 0);
            if ((threea != 1 && threea != 2) || volume < 200 || volume > 400 || volume % 50 != 0) {
                return Json.fail(Json.BAD_REQUEST);
            }
            JsonObject mine = soundOf(me);
            mine.addProperty("threea", threea);
            mine.addProperty("volume", volume);
            return Json.ok();
        });
        // the app sets its voice settings from the config it fetches at home
        HttpApi.Handler config = http.route("message/config");
        http.on("message/config", c -> {
            JsonElement answer = config.handle(c);
            if (c.me != null && answer.isJsonObject()) {
                answer.getAsJsonObject().add("soundAcquisition", soundOf(c.me).deepCopy());
            }
            return answer;
        });
        http.onUser("user/privacyList", (c, me) -> Json.ok("data", privacyOf(me).deepCopy()));
        http.onUser("user/privacyUpdate", (c, me) -> {
            JsonObject mine = privacyOf(me);
            String enable = c.str("isEnable");
            if (!mine.has(c.str("type")) || !("1".equals(enable) || "0".equals(enable))) {
                return Json.fail(Json.BAD_REQUEST);
            }
            mine.addProperty(c.str("type"), Integer.parseInt(enable));
            return Json.ok("data", mine.deepCopy());
        });
        http.onUser("user/bindPhoneApp", this::bindPhone);
        // status 0: a phone number is bound, and may be changed once through customer service
        http.onUser("user/checkPhoneChange", (c, me) -> Json.ok("status", me.phone != null ? "0" : "1"));
        http.onUser("user/bindWxApp", this::bindWx);
        http.onUser("message/getWXInfo", (c, me) -> {
            String[] wx = me.wx == null ? null : wxAccounts.getOrDefault(me.wx, new String[]{"", ""});
            if (wx == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            return Json.ok("uid", me.uid, "createTime", wxBindTimes.getOrDefault(me.uid, 0L),
                    "wxNickName", wx[0], "wxAvatarUrl", wx[1]);
        });
    }

    // ---- start-up settings and the update on offer ------------------------------------------------

    /** The settings the app reads before log-in: its terms pages (this server's own) and the log-in page. */
    private JsonObject startSettings() {
        String h5 = "https://127.0.0.1:" + http.port() + "/h5/";
        return Json.ok("testStatus", false, "toastStatus", store.invitePopups, "serviceUrl", h5 + "service.html",
                "privacyUrl", h5 + "privacy.html", "indexUI", "", "isMainGrayShade", false, "swindlePic", "",
                "loginPage", Json.obj("matchNum", 1090, "type", 1, "dotType", "1", "titleImg", "",
                        "imgs", new JsonArray()));
    }

    /** The update on offer when it is newer than the caller's version; else the caller's own version. */
    private JsonObject checkForUpdate(HttpApi.Call c) {
        int versionCode = Json.num(c.body, "versionCode", 0);
        if (update == null || update.versionCode <= versionCode) {
            return Json.ok("versionCode", versionCode, "versionName", c.str("version"), "isForceUpgrade", 0,
                    "contentLength", "0", "inRoomType", 0);
        }
        return Json.ok("versionCode", update.versionCode, "versionName", update.versionName,
                "bgContent", update.notes, "isForceUpgrade", update.forced ? 1 : 0, "bgStyle", 1, "bgImage", "",
                "downloadUrl", "https://127.0.0.1:" + http.port() + "/cdn/" + update.file,
                "contentLength", String.valueOf(update.size), "isDevelop", 0, "isAppStore", 0, "inRoomType", 1);
    }

    void offerUpdate(int versionCode, String versionName, String notes, boolean forced, byte[] apk) {
        String file = "apk/update_" + versionCode + ".apk";
        store.files.put(file, apk);
        update = new Update(versionCode, versionName, notes, forced, file, apk.length);
        // the apps running now hear of it at once, and check for it
        for (String uid : store.users.keySet()) {
            chat.push(uid, "onVersionUpdate", Json.obj("versionCode", versionCode));
        }
    }

    void withdrawUpdate() {
        update = null;
    }

    // ---- log-in: invite codes, one-key tokens, cancelled accounts --------------------------------

    void inviteOnly(boolean on) {
        inviteOnly = on;
    }

    String carrierToken(String phone) {
        String token = "ck" + UUID.randomUUID().toString().replace("-", "");
        carrierTokens.put(token, phone);
        return token;
    }

    /**
     * One-key log-in (the carrier's token for a phone number); a sign-up by invitation only waits
     * with a temp token for the invite code, which makes the user and binds the inviter; every
     * other log-in as before.
     */
    private JsonElement logIn(HttpApi.Call c, HttpApi.Handler login) {
        String phone = c.str("phoneNumber").trim();
        Store.Pending pending = store.pending.get(c.str("tempToken"));
        if (!c.str("phoneToken").isEmpty()) {
            phone = carrierTokens.remove(c.str("phoneToken"));
            if (phone == null) {
                return Json.fail(Json.BAD_REQUEST);
            }
            Store.User u = store.byPhone.get(phone);
            return u != null ? http.loginAnswer(u, false) : signUp(phone, pending, null);
        }
        if (pending != null && pending.phone != null) {
            Store.User inviter = store.users.get(c.str("inviteCode"));
            if (inviter == null) {
                return Json.fail(Json.INVITE_INVALID);
            }
            return signUp(pending.phone, pending, inviter.uid);
        }
        if (inviteOnly && !phone.isEmpty() && !store.byPhone.containsKey(phone) && c.str("inviteCode").isEmpty()) {
            if (!store.useSmsCode(phone, c.str("phoneCode"))) {
                return Json.fail(Json.CODE_WRONG);
            }
            return signUp(phone, pending, null);
        }
        return login.handle(c);
    }

    private JsonObject signUp(String phone, Store.Pending pending, String inviter) {
        if (pending != null) {
            store.pending.remove(pending.tempToken);
        }
        if (inviteOnly && inviter == null) {
            Store.Pending p = new Store.Pending();
            p.phone = phone;
            p.wx = pending != null ? pending.wx : null;
            store.pending.put(p.tempToken, p);
            return Json.ok("tempToken", p.tempToken, "uid", "", "authToken", "");
        }
        Store.User u = store.createUser();
        u.phone = phone;
        u.inviter = inviter;
        store.byPhone.put(phone, u);
        if (pending != null && pending.wx != null) {
            u.wx = pending.wx;
            store.byWx.put(pending.wx, u);
        }
        return http.loginAnswer(u, true);
    }

    /** A cancelled account logs in with a cancel token only, and the time it will be deleted. */
    private JsonElement cancelled(JsonElement answer) {
        Store.User u = answer.isJsonObject() ? store.users.get(Json.str(answer.getAsJsonObject(), "uid")) : null;
        if (u == null || u.cancelTime == 0) {
            return answer;
        }
        JsonObject a = answer.getAsJsonObject();
        long deleted = u.cancelTime + RECOVER_DAYS * 86400000L;
        a.addProperty("cancelToken", Json.str(a, "authToken"));
        a.addProperty("authToken", "");
        a.addProperty("recoverTime", deleted);
        a.addProperty("cancelTime", deleted);
        return a;
    }

    /** The user who signed up by WeChat (the code's account), made with no phone number bound if new. */
    Store.User wxUser(String code) {
        return store.byWx.computeIfAbsent(code, k -> {
            Store.User u = store.createUser();
            u.wx = code;
            return u;
        });
    }

    // ---- phone number and WeChat account bound -----------------------------------------------

    /** The one-key token's phone number, unless another user has it; a bound number is not replaced here. */
    private JsonObject bindPhone(HttpApi.Call c, Store.User me) {
        String phone = carrierTokens.remove(c.str("token"));
        if (phone == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        Store.User owner = store.byPhone.get(phone);
        if (owner != null && owner != me) {
            return Json.fail(Json.PHONE_TAKEN);
        }
        if (me.phone != null && !me.phone.equals(phone)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        me.phone = phone;
        store.byPhone.put(phone, me);
        chat.push(me.uid, "onUpdate", Json.obj("phone", phone, "phoneBind", "true"));
        return Json.ok();
    }

    /** The WeChat account the code stands for, unless another user has it bound. */
    private JsonObject bindWx(HttpApi.Call c, Store.User me) {
        String wx = c.str("code");
        if (wx.isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        Store.User owner = store.byWx.get(wx);
        if (owner != null && owner != me) {
            return Json.fail(Json.WX_TAKEN);
        }
        if (me.wx != null && !me.wx.equals(wx)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        me.wx = wx;
        store.byWx.put(wx, me);
        wxBindTimes.put(me.uid, System.currentTimeMillis());
        chat.push(me.uid, "onUpdate", Json.obj("wxBind", "true"));
        return Json.ok();
    }

    void wxAccount(String code, String nickName, String avatarUrl) {
        wxAccounts.put(code, new String[]{nickName, avatarUrl});
    }

    /** What WeChat reports for the account a code stands for: {nickname, avatar url}; null: no such account. */
    String[] wxAccountOf(String code) {
        return wxAccounts.get(code);
    }

    // ---- real name and face check ----------------------------------------------------------------

    private JsonObject faceInfo(HttpApi.Call c, Store.User me) {
        String name = c.str("realName").trim();
        String idcard = c.str("idcard").trim().toUpperCase();
        if (name.isEmpty() || !idcard.matches("\\d{17}[0-9X]")) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (Json.bool(me.profile, "real")) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        String orderNo = "face" + UUID.randomUUID().toString().replace("-", "");
        faceOrders.put(orderNo, new FaceOrder(me.uid, name, idcard));
        JsonObject answer = Json.ok("uid", me.uid, "orderNo", orderNo, "faceId", "f" + orderNo, "appId", "standin",
                "licence", "standin", "nonce", UUID.randomUUID().toString().replace("-", ""), "sign", "standin",
                "version", "1.0.0");
        // the face check starts on code 0
        answer.addProperty("code", 0);
        return answer;
    }

    /** The face service's report on the order: passed marks the user real-named (gender from the id number). */
    private JsonObject faceCheck(HttpApi.Call c, Store.User me) {
        FaceOrder order = faceOrders.get(c.str("orderNo"));
        if (order == null || !order.uid.equals(me.uid) || !order.realName.equals(c.str("realName").trim())
                || !order.idcard.equals(c.str("idcard").trim().toUpperCase())) {
            return Json.fail(Json.NOT_FOUND);
        }
        faceOrders.remove(c.str("orderNo"));
        String[] result = faceResults.getOrDefault(me.uid, new String[]{"0", "未完成人脸验证"});
        JsonObject answer = Json.ok();
        if (!"1".equals(result[0])) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", result[1]);
            return answer;
        }
        me.profile.addProperty("real", true);
        me.profile.addProperty("realName", order.realName);
        answer.addProperty("code", 0);
        answer.addProperty("gender", (order.idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        return answer;
    }

    void faceResult(String uid, boolean passed, String reason) {
        faceResults.put(uid, new String[]{passed ? "1" : "0", reason});
    }

    // ---- voice settings and privacy switches -----------------------------------------------------

    private JsonObject soundOf(Store.User u) {
        return sound.computeIfAbsent(u.uid, k -> Json.obj("threea", 1, "volume", 200, "radioType", 1));
    }

    private JsonObject privacyOf(Store.User u) {
        return privacy.computeIfAbsent(u.uid, k -> Json.obj("online", 1, "upgrade", 1, "hide", 0));
    }
}
