// Stand-in for the app's backend: the mine page's and the profile's own parts. It keeps what each
// user owns of the shop's items (frames, bubbles, medals, entrance effects) and which one is worn;
// the shop's items themselves are what an operator put on sale (StandInServer.putOnSale), and
// owning one comes from an operator's grant (StandInServer.grantEffect). Events' entrance tails
// come from an event's grant (StandInServer.grantActivityTail) and one may be worn; the items an
// operator keeps out of dress up are its filter (StandInServer.hideFromDressUp). A user the server
// marks as a super model (StandInServer.markSuperModel) may turn stealth on and off: hidden, his
// card says so (speakerHide) for rooms to leave him out of their entry lines and users, and he is
// left out of the room's count and the nearby lists. Guardians are
// the users who sent a user gifts, ranked by their roses; the first of them who also sent the
// guardian gift (守护天使) holds the guardian title, and may wear it as his tail (setGuard).
// Lovers: a room's host matches two users in the room (loverMatch), or a lover level's gift sent in a private chat asks, the one asked
// agrees (loverBind) or refuses (loverRefuse), and either ends the bond (loverDel: 2000 roses
// unless he asked first); every step is kept as a record (friend/getLoverRecordInfo), the bond
// shows on both profiles (loverInfo), and the lover levels are what an operator set (config
// loverConfig). A marital proof waits for review. The bag holds what an operator put in
// (StandInServer.grantBagItem): gifts sent from it instead of roses, and PK skills' props and upgrade
// stars; what runs out first goes first. Called with the store's lock held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Mine {

    private final Store store;
    private final ChatServer chat;

    Mine(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        chat.routes().register("hall.hallHandler.effectWear", (me, body) -> wear(me, body, true));
        chat.routes().register("hall.hallHandler.effectUnwear", (me, body) -> wear(me, body, false));
        http.onUser("user/getGuard", (c, me) -> tails(me));
        http.onUser("user/setGuard", (c, me) -> wearGuard(me, store.users.get(Json.str(c.body, "guardUid"))));
        http.onUser("user/activityTailWear", (c, me) -> wearTail(me, Json.str(c.body, "activityName"),
                Json.str(c.body, "activityTail")));
        http.onUser("user/activityTailUnwear", (c, me) -> unwearTail(me, Json.str(c.body, "activityName")));
        http.onUser("message/dressFilter", (c, me) -> Json.ok("data",
                Json.obj("filterEffectIdList", store.dressFilter.deepCopy())));
        chat.routes().register("hall.hallHandler.speakerHide", (me, body) -> toggleHidden(me));
        http.onUser("rank/fans", (c, me) -> fans(store.users.get(c.str("charmUid")), me));
        chat.routes().register("chat.chatHandler.loverMatch", this::loverMatch);
        chat.routes().register("hall.hallHandler.loverBind", this::loverBind);
        chat.routes().register("hall.hallHandler.loverRefuse", this::loverRefuse);
        chat.routes().register("hall.hallHandler.loverDel", this::loverDel);
        http.onUser("friend/getLoverRecordInfo", (c, me) -> loverRecords(me, Json.num(c.body, "index", 0),
                Json.num(c.body, "limit", 10)));
        http.onUser("check/updateMarital", this::maritalProof);
        // the profile seen by the other one of a lover question tells where each question between the two
        // stands (privateMsgInfo: its card's "sendUid_recUid_createTime" and loverStatus)
        HttpApi.Handler mainPage = http.route("user/mainPage");
        http.on("user/mainPage", c -> {
            JsonElement answer = mainPage.handle(c);
            Store.User u = store.users.get(c.str("uid"));
            if (c.me != null && u != null && answer.isJsonObject()) {
                JsonArray infos = new JsonArray();
                for (JsonObject r : store.loverRecords) {
                    String from = Json.str(r, "sendUid"), to = Json.str(r, "recUid");
                    if (from.equals(u.uid) && to.equals(c.me.uid) || from.equals(c.me.uid) && to.equals(u.uid)) {
                        infos.add(Json.obj("recMsgId", from + "_" + to + "_" + Json.str(r, "createTime"),
                                "loverStatus", Json.num(r, "loverStatus", 1)));
                    }
                }
                answer.getAsJsonObject().add("privateMsgInfo", infos);
            }
            return answer;
        });
        // the bag; the app asks at the second path under config propBagListNew
        for (String path : new String[]{"record/propBagList", "record/propBagItemList"}) {
            http.onUser(path, (c, me) -> Json.ok("list", bagLeft(me)));
        }
    }

    // ---- the bag -------------------------------------------------------------------------------

    /** The items of u's bag that have not run out (amount left, endTime to come). */
    private static List<JsonObject> bagLeft(Store.User u) {
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject item : u.bag) {
            if (Json.num(item, "amount", 0) > 0 && item.get("endTime").getAsLong() > System.currentTimeMillis()) {
                left.add(item);
            }
        }
        return left;
    }

    /** An operator puts an item in u's bag; u's app is told (onPropBag). */
    static void grantBag(ChatServer chat, Store.User u, JsonObject item) {
        u.bag.add(item);
        JsonArray records = new JsonArray();
        records.add(item.deepCopy());
        chat.push(u.uid, "onPropBag", Json.obj("records", records));
    }

    /**
     * Takes amount out of u's bag items of a kind that have not run out, the earliest end first: the records
     * of what it took (each item with the amount taken, negative); null, taking nothing, when they hold fewer.
     */
    static JsonArray takeFromBag(Store.User u, int amount, java.util.function.Predicate<JsonObject> kind) {
        List<JsonObject> items = new ArrayList<>(bagLeft(u));
        items.removeIf(kind.negate());
        if (items.stream().mapToInt(item -> Json.num(item, "amount", 0)).sum() < amount) {
            return null;
        }
        items.sort(java.util.Comparator.comparingLong(item -> item.get("endTime").getAsLong()));
        JsonArray taken = new JsonArray();
        for (JsonObject item : items) {
            int take = Math.min(amount, Json.num(item, "amount", 0));
            item.addProperty("amount", Json.num(item, "amount", 0) - take);
            amount -= take;
            if (take > 0) {
                JsonObject record = item.deepCopy();
                record.addProperty("amount", -take);
                taken.add(record);
            }
        }
        u.bag.removeIf(item -> Json.num(item, "amount", 0) <= 0);
        return taken;
    }

    // ---- marital proof -------------------------------------------------------------------------

    /**
     * A marital status (type 1 unmarried, 2 divorced, 3 widowed) with its proof, a picture uploaded
     * through check/pic: kept for review (maritalCheck on the profile) until someone reviews it;
     * a second one waits for the first.
     */
    private JsonObject maritalProof(HttpApi.Call c, Store.User me) {
        int type = Json.num(c.body, "type", 0);
        JsonElement imgs = c.body.get("imgs");
        if (type < 1 || type > 3 || imgs == null || !imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0) {
            return Json.fail(Json.BAD_REQUEST);
        }
        for (JsonElement img : imgs.getAsJsonArray()) {
            if (img.isJsonNull() || !store.files.containsKey("check/" + img.getAsString())) {
                return Json.fail(Json.NOT_FOUND);
            }
        }
        if (Json.bool(me.profile, "maritalCheck")) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        me.profile.add("maritalProof", Json.obj("type", type, "imgs", imgs, "time", System.currentTimeMillis()));
        me.profile.addProperty("maritalCheck", true);
        return Json.ok("status", "success");
    }

    // ---- lovers ------------------------------------------------------------------------------

    /** Roses it costs to end a bond one did not ask for (the app warns of the same amount). */
    private static final int UNBIND_ROSES = 2000;

    /**
     * The host of the room puts two users in it together: the one asked (receiveUid) gets the
     * question (onLoveApply, and a lover card in the private chat with the one asking).
     */
    private JsonObject loverMatch(Store.User me, JsonObject body) {
        Store.User from = store.users.get(Json.str(body, "sendUid"));
        Store.User to = store.users.get(Json.str(body, "receiveUid"));
        Store.Room room = me.rid == null ? null : store.rooms.get(me.rid);
        if (from == null || to == null || from == to) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (room == null || !room.ownerUid.equals(me.uid) || !room.members.contains(from.uid)
                || !room.members.contains(to.uid) || loverOf(store, from) != null || loverOf(store, to) != null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        JsonObject level = loverLevel();
        JsonObject record = ask(store, chat, from, to, level);
        chat.push(to.uid, "onLoveApply", Json.obj("uid", from.uid, "nickName", Json.str(from.profile, "nickName"),
                "avatar", from.avatar(), "gender", from.gender(), "loverConfigId", Json.num(level, "id", 1),
                "time", Long.parseLong(Json.str(record, "createTime"))));
        return Json.ok();
    }

    /**
     * A gift sent in a private chat that buys a lover level (config loverConfig's giftId) asks the
     * other to be lovers, unless one of the two has a lover: the question waits in the chat
     * (loverReceiveApply) like a room's match. Answers the question's record, or null.
     */
    static JsonObject askByGift(Store store, ChatServer chat, Store.User from, Store.User to, int giftId) {
        if (from == to || loverOf(store, from) != null || loverOf(store, to) != null) {
            return null;
        }
        for (JsonElement e : store.loverConfig) {
            if (Json.num(e.getAsJsonObject(), "giftId", 0) == giftId) {
                return ask(store, chat, from, to, e.getAsJsonObject());
            }
        }
        return null;
    }

    /** Keeps from's question to to at the level, and leaves its card in their private chat. */
    private static JsonObject ask(Store store, ChatServer chat, Store.User from, Store.User to, JsonObject level) {
        long time = System.currentTimeMillis();
        JsonObject record = Json.obj("recordId", String.valueOf(store.loverRecords.size() + 1), "createTime", time,
                "loverName", Json.str(level, "name"), "loverConfigId", Json.num(level, "id", 1),
                "giftId", Json.num(level, "giftId", 0), "loverStatus", 1);
        both(record, from, to);
        store.loverRecords.add(record);
        JsonObject card = Json.obj("sendId", from.uid, "receiverId", to.uid, "type", "loverReceiveApply",
                "time", time, "nickName", Json.str(from.profile, "nickName"), "avatar", from.avatar(),
                "gender", from.gender(), "loverStatus", 1, "loverConfigId", Json.num(level, "id", 1),
                "loverName", Json.str(record, "loverName"), "content", Json.str(record, "loverName"));
        JsonObject gift = Store.gift(Json.num(level, "giftId", 0));
        if (gift != null) {
            card.addProperty("giftName", Json.str(gift, "name"));
        }
        if (chat.online(to.uid)) {
            chat.push(to.uid, "onPrivate", card);
        } else {
            to.offline.computeIfAbsent(from.uid, k -> new ArrayList<>()).add(card);
        }
        return record;
    }

    /** The one asked agrees to the pending question of sendUid: the two are lovers, the room sees it. */
    private JsonObject loverBind(Store.User me, JsonObject body) {
        JsonObject record = pending(Json.str(body, "sendUid"), me.uid, null);
        if (record == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        Store.User from = store.users.get(Json.str(record, "sendUid"));
        if (loverOf(store, me) != null || loverOf(store, from) != null) {
            record.addProperty("loverStatus", 4);
            return Json.fail(Json.NOT_ALLOWED);
        }
        long time = System.currentTimeMillis();
        record.addProperty("loverStatus", 2);
        record.addProperty("agreeTime", String.valueOf(time));
        record.addProperty("endTime", String.valueOf(time));
        JsonObject bound = Json.obj("sendUid", from.uid, "sendNickName", Json.str(from.profile, "nickName"),
                "sendAvatar", from.avatar(), "sendGender", from.gender(), "receiveUid", me.uid,
                "receiveNickName", Json.str(me.profile, "nickName"), "receiveAvatar", me.avatar(),
                "receiveGender", me.gender(), "loverConfigId", Json.num(record, "loverConfigId", 1));
        Store.Room room = me.rid == null ? null : store.rooms.get(me.rid);
        if (room != null) {
            chat.pushRoom(room, "onLoveBind", bound, null);
        } else {
            chat.push(from.uid, "onLoveBind", bound);
            chat.push(me.uid, "onLoveBind", bound);
        }
        return Json.ok("loverConfigId", Json.num(record, "loverConfigId", 1));
    }

    /** The one asked says no; privateMsgId is "sendUid_recUid_createTime" of the question. */
    private JsonObject loverRefuse(Store.User me, JsonObject body) {
        String[] id = Json.str(body, "privateMsgId").split("_");
        JsonObject record = id.length == 3 && me.uid.equals(id[1]) ? pending(id[0], id[1], id[2]) : null;
        if (record == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        record.addProperty("loverStatus", 3);
        return Json.ok();
    }

    /** Ends my bond with loverUid; it costs roses unless I asked first. The other is told (onPrivate). */
    private JsonObject loverDel(Store.User me, JsonObject body) {
        JsonObject bond = loverOf(store, me);
        if (bond == null || !Json.str(body, "loverUid").equals(other(bond, me.uid))) {
            return Json.fail(Json.NOT_FOUND);
        }
        boolean asked = Json.str(bond, "sendUid").equals(me.uid);
        if (!asked && me.diamond < UNBIND_ROSES) {
            return Json.fail(Json.ROSES_LOW);
        }
        if (!asked) {
            me.diamond -= UNBIND_ROSES;
        }
        long time = System.currentTimeMillis();
        bond.addProperty("ended", time);
        Store.User lover = store.users.get(other(bond, me.uid));
        JsonObject record = Json.obj("recordId", String.valueOf(store.loverRecords.size() + 1), "createTime", time,
                "loverName", Json.str(bond, "loverName"), "loverConfigId", Json.num(bond, "loverConfigId", 1),
                "loverStatus", 5);
        both(record, me, lover);
        store.loverRecords.add(record);
        JsonObject notice = Json.obj("sendId", me.uid, "receiverId", lover.uid, "type", "loverReceiveUnlock",
                "time", time, "nickName", Json.str(me.profile, "nickName"), "avatar", me.avatar(), "gender", me.gender());
        if (chat.online(lover.uid)) {
            chat.push(lover.uid, "onPrivate", notice);
        } else {
            lover.offline.computeIfAbsent(me.uid, k -> new ArrayList<>()).add(notice);
        }
        return Json.ok("diamond", me.diamond);
    }

    /** My lover records, newest first: questions asked and answered, bonds ended (sendType 3 mine, 4 theirs). */
    private JsonObject loverRecords(Store.User me, int index, int limit) {
        JsonArray page = new JsonArray();
        for (int i = store.loverRecords.size() - 1; i >= 0; i--) {
            JsonObject r = store.loverRecords.get(i);
            if ((Json.str(r, "sendUid").equals(me.uid) || Json.str(r, "recUid").equals(me.uid)) && index-- <= 0
                    && page.size() < limit) {
                JsonObject item = r.deepCopy();
                if (Json.num(r, "loverStatus", 0) == 5) {
                    item.addProperty("sendType", Json.str(r, "sendUid").equals(me.uid) ? 3 : 4);
                }
                page.add(item);
            }
        }
        return Json.ok("record", page);
    }

    /** The user's bond now in force (a record agreed and not ended), or null. */
    static JsonObject loverOf(Store store, Store.User u) {
        for (JsonObject r : store.loverRecords) {
            if (Json.num(r, "loverStatus", 0) == 2 && !r.has("ended")
                    && (Json.str(r, "sendUid").equals(u.uid) || Json.str(r, "recUid").equals(u.uid))) {
                return r;
            }
        }
        return null;
    }

    /** The lover info on u's profile (loverInfo, loverName) while u has a bond. */
    static void addLoverInfo(Store store, Store.User u, JsonObject profile) {
        JsonObject bond = loverOf(store, u);
        if (bond == null) {
            return;
        }
        Store.User lover = store.users.get(other(bond, u.uid));
        JsonObject info = lover.card();
        info.addProperty("sendUid", Json.str(bond, "sendUid"));
        info.addProperty("niceUid", lover.uid);
        info.addProperty("loverConfigId", Json.num(bond, "loverConfigId", 1));
        info.addProperty("endTime", Long.parseLong(Json.str(bond, "endTime")));
        Store.Room room = lover.rid == null ? null : store.rooms.get(lover.rid);
        if (room != null) {
            info.addProperty("rid", room.rid);
            info.addProperty("roomType", room.type);
        }
        profile.add("loverInfo", info);
        profile.addProperty("loverName", Json.str(bond, "loverName"));
    }

    private JsonObject pending(String sendUid, String recUid, String createTime) {
        for (JsonObject r : store.loverRecords) {
            if (Json.num(r, "loverStatus", 0) == 1 && Json.str(r, "sendUid").equals(sendUid)
                    && Json.str(r, "recUid").equals(recUid)
                    && (createTime == null || Json.str(r, "createTime").equals(createTime))) {
                return r;
            }
        }
        return null;
    }

    /** The first lover level an operator set (config loverConfig), or a plain one. */
    private JsonObject loverLevel() {
        return store.loverConfig.size() > 0 ? store.loverConfig.get(0).getAsJsonObject()
                : Json.obj("id", 1, "name", "情侣", "giftId", 0);
    }

    private static String other(JsonObject bond, String uid) {
        return Json.str(bond, "sendUid").equals(uid) ? Json.str(bond, "recUid") : Json.str(bond, "sendUid");
    }

    private static void both(JsonObject record, Store.User from, Store.User to) {
        record.addProperty("sendUid", Integer.parseInt(from.uid));
        record.addProperty("sendName", Json.str(from.profile, "nickName"));
        record.addProperty("sendAvatar", from.avatar());
        record.addProperty("sendGender", from.gender());
        record.addProperty("recUid", Integer.parseInt(to.uid));
        record.addProperty("recName", Json.str(to.profile, "nickName"));
        record.addProperty("recAvatar", to.avatar());
        record.addProperty("recGender", to.gender());
    }

    // ---- guardians: who sent the user gifts ----------------------------------------------------

    /** The guardian gift (守护天使 in the gift box), by catalogue id. */
    static final int GUARD_GIFT = 4;

    /**
     * The users who sent u gifts, most roses first, with the viewer's own roses to u, and whether
     * the first of them holds the guardian title (isGuard).
     */
    private JsonObject fans(Store.User u, Store.User viewer) {
        if (u == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        List<Map.Entry<String, Integer>> ranked = ranked(u);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked) {
            JsonObject fan = store.users.get(e.getKey()).card();
            fan.addProperty("score", e.getValue());
            list.add(fan);
        }
        return Json.ok("fansList", list, "isGuard", guardianOf(store, u) != null,
                "scoreMe", String.valueOf(u.fans.getOrDefault(viewer.uid, 0)));
    }

    private static List<Map.Entry<String, Integer>> ranked(Store.User u) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(u.fans.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        return ranked;
    }

    /** u's guardian: the first of u's givers, once he sent u the guardian gift; or null. */
    static Store.User guardianOf(Store store, Store.User u) {
        List<Map.Entry<String, Integer>> ranked = ranked(u);
        String top = ranked.isEmpty() ? null : ranked.get(0).getKey();
        return top != null && u.guardGiftFrom.contains(top) ? store.users.get(top) : null;
    }

    /**
     * Wears the guardian title over a user the wearer guards: kept on the profile (guardName, the
     * tail rooms show) and told to the wearer (onUpdate); anyone he does not guard is refused.
     */
    private JsonObject wearGuard(Store.User me, Store.User guarded) {
        if (guarded == null || guardianOf(store, guarded) != me) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        me.profile.addProperty("guardUid", guarded.uid);
        me.profile.addProperty("guardName", Json.str(guarded.profile, "nickName"));
        chat.push(me.uid, "onUpdate", Json.obj("guardName", Json.str(guarded.profile, "nickName")));
        return tails(me);
    }

    // ---- stealth -----------------------------------------------------------------------------

    /** The hidden state the app reads as full stealth ("0": shown). */
    private static final String HIDDEN = "2";

    /** Flips a super model's hidden state and answers the new one; others have no right to it. */
    private JsonObject toggleHidden(Store.User me) {
        if (!Json.bool(me.profile, "superModel")) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        String state = hidden(me) ? "0" : HIDDEN;
        me.profile.addProperty("speakerHide", state);
        return Json.ok("speakerHide", state);
    }

    static boolean hidden(Store.User u) {
        return HIDDEN.equals(Json.str(u.profile, "speakerHide"));
    }

    // ---- dress up: shop items owned and worn --------------------------------------------------

    /**
     * Wears (or takes off) an item the user owns and that has not run out; answers what the user
     * owns of its type, with the one worn under "wear". A worn frame shows on the user's card
     * (headId) in rooms and on the profile.
     */
    private JsonObject wear(Store.User me, JsonObject body, boolean on) {
        String type = Json.str(body, "type");
        String effectId = Json.str(body, "effectId");
        JsonObject owned = me.dress.get(type);
        if (owned == null || !owned.has(effectId) || "wear".equals(effectId)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        long until = owned.get(effectId).getAsLong();
        if (on && until != FOREVER && until < System.currentTimeMillis()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (on) {
            owned.addProperty("wear", effectId);
        } else {
            owned.remove("wear");
        }
        if ("head".equals(type)) {
            if (on) {
                me.profile.addProperty("headId", effectId);
            } else {
                me.profile.remove("headId");
            }
        }
        JsonObject answer = Json.ok();
        answer.add(type, owned.deepCopy());
        return answer;
    }

    /**
     * The entrance tails the user holds: the lover tail while he has a lover, and the events' tails
     * an operator granted (activityTailInfos: {activity: {level: end time}, wear}), and the users he
     * guards (infos) with the one whose title he wears (guardUid).
     */
    private JsonObject tails(Store.User me) {
        JsonArray guarded = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (guardianOf(store, u) == me) {
                guarded.add(Json.obj("uid", u.uid, "nickName", Json.str(u.profile, "nickName"), "avatar", u.avatar()));
            }
        }
        JsonObject answer = Json.ok("infos", guarded, "guardUid", Json.str(me.profile, "guardUid"),
                "activityTail", new JsonObject(),
                "activityTailInfos", me.dress.getOrDefault(ACTIVITY_TAIL, new JsonObject()).deepCopy());
        JsonObject bond = loverOf(store, me);
        if (bond != null) {
            answer.addProperty("loverName", Json.str(bond, "loverName"));
            answer.addProperty("loverConfigId", Json.num(bond, "loverConfigId", 1));
        }
        return answer;
    }

    /** The dress type under which a user's event tails are kept, shaped as activityTailInfos. */
    private static final String ACTIVITY_TAIL = "activityTail";

    /**
     * Wears an event's tail the user holds and that has not run out ("activity_level", as rooms'
     * messages carry it): kept on the profile (activityTailWear) and told to the user (onUpdate).
     */
    private JsonObject wearTail(Store.User me, String activity, String level) {
        JsonObject tails = me.dress.get(ACTIVITY_TAIL);
        JsonElement held = tails == null || !tails.has(activity) || !tails.get(activity).isJsonObject() ? null
                : tails.getAsJsonObject(activity).get(level);
        if (held == null || Long.parseLong(held.getAsString()) < System.currentTimeMillis()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        String wear = activity + "_" + level;
        tails.addProperty("wear", wear);
        me.profile.addProperty("activityTailWear", wear);
        chat.push(me.uid, "onUpdate", Json.obj("activityTailWear", wear));
        return Json.ok();
    }

    /** Takes off the worn event tail (activity: its event, or empty for whichever is worn); "0" tells the app. */
    private JsonObject unwearTail(Store.User me, String activity) {
        JsonObject tails = me.dress.get(ACTIVITY_TAIL);
        String wear = tails == null ? "" : Json.str(tails, "wear");
        if (wear.isEmpty() || !activity.isEmpty() && !wear.startsWith(activity + "_")) {
            return Json.fail(Json.NOT_FOUND);
        }
        tails.remove("wear");
        me.profile.remove("activityTailWear");
        chat.push(me.uid, "onUpdate", Json.obj("activityTailWear", "0"));
        return Json.ok();
    }

    /** Gives the user an event's tail (activity, level) until endTime (ms), as the event's reward would. */
    static void grantTail(Store.User u, String activity, String level, long endTime) {
        JsonObject tails = u.dress.computeIfAbsent(ACTIVITY_TAIL, k -> new JsonObject());
        if (!tails.has(activity)) {
            tails.add(activity, new JsonObject());
        }
        tails.getAsJsonObject(activity).addProperty(level, String.valueOf(endTime));
    }

    /** The end time the app reads as "never runs out". */
    static final long FOREVER = 10000L;

    /** Puts an item on sale: it shows in the config's shop (effectShop). */
    static void putOnSale(Store store, String type, String effectId, String name, String source) {
        JsonObject item = Json.obj("id", store.effectShop.size() + 1, "effectId", effectId, "type", type,
                "sub_type", "0", "name", name, "source", source, "show", 1, "diamond", 0,
                "pic", effectId + ".png", "previewPic", effectId + ".png");
        store.effectShop.add(item);
    }

    /** Gives the user an item of the shop for days (0: for good); false when it is not on sale. */
    static boolean grant(Store store, Store.User u, String effectId, int days) {
        for (JsonElement e : store.effectShop) {
            JsonObject item = e.getAsJsonObject();
            if (Json.str(item, "effectId").equals(effectId)) {
                u.dress.computeIfAbsent(Json.str(item, "type"), k -> new JsonObject())
                        .addProperty(effectId, days == 0 ? FOREVER : System.currentTimeMillis() + days * 86400000L);
                return true;
            }
        }
        return false;
    }
}
