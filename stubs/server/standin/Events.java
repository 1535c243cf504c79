// Stand-in for the app's backend: the operator's events and their games. It keeps each event
// board's ranks and rewards (as the operator sets them) and pays a reward once, when its user claims
// it from the event's page; and it plays the games (claw machine, smash the pumpkin, the salute):
// each play costs its roses (a salute: roses or its fragments), draws a prize at random from the
// operator's prize table, pays it and records it for the game's lists. A luck draw the operator
// grants a host (for a guest's act) draws the same way, once a grant.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Events {

    /** The children's day event, claimed through hall.hallHandler.getChildrenDayReward (its rank board). */
    static final String CHILDREN_DAY = "childrenDay";

    private final Store store;
    private final ChatServer chat;
    /** The luck draws the operator granted and the users have not drawn yet: by drawer, for whom each is, oldest first. */
    private final Map<String, Deque<String>> luckDraws = new HashMap<>();

    Events(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        chat.routes().register("hall.hallHandler.getActivityRankReward", (me, body) ->
                claimRankReward(me, Json.str(body, "activityName"), Json.num(body, "type", 1)));
        chat.routes().register("hall.hallHandler.getChildrenDayReward", (me, body) ->
                claimRankReward(me, CHILDREN_DAY, 1));
        // the claw machine: {amount: roses a grab, times}; its lists: everybody's grabs, the user's own
        chat.routes().register("hall.hallHandler.catchDoll", (me, body) ->
                catchDoll(me, Json.num(body, "amount", 0), Json.num(body, "times", 1)));
        http.onUser("record/catchDollrecord", (c, me) -> Json.ok("recordList", records("catchDoll", null, c.body)));
        http.onUser("record/myCatchDollrecord", (c, me) -> Json.ok("recordList", records("catchDoll", me, c.body)));
        // the events' entrances a room shows (its activity banner): the operator's, while they run
        http.onUser("room/queryEntrance", (c, me) -> Json.ok("entrance", store.roomEntrances));
        // smash the pumpkin: {amount: 30 the silver pumpkin, 100 the gold one}
        chat.routes().register("hall.hallHandler.hitPumpkin", (me, body) -> hitPumpkin(me, Json.num(body, "amount", 0)));
        http.onUser("record/hitpumpkin", (c, me) -> Json.ok("records", records("hitPumpkin", null, c.body)));
        http.onUser("record/pumpkinReward", (c, me) -> Json.ok("records", records("hitPumpkin", me, c.body)));
        // a host's luck draw of a guest's act, granted by the operator
        chat.routes().register("hall.hallHandler.acquirementSlot", (me, body) -> luckDraw(me));
        // the salute: the operator's salutes and their prices, the user's fragments; lighting one
        http.onUser("activity/saluteInfo", (c, me) -> saluteInfo(me));
        chat.routes().register("hall.hallHandler.salute", (me, body) -> salute(me, Json.str(body, "saluteId"),
                Json.num(body, "amount", 1), Json.str(body, "litType")));
        http.onUser("activity/saluteRecord", (c, me) -> Json.ok("records", records("salute", me, c.body)));
        // the single-love event's board: the operator's couples
        http.onUser("activity/singleLoveRank", (c, me) -> singleLoveRank());
        // a visit to another's full profile reaches its owner at once while online (onLook), instead
        // of waiting in message/private's lookers
        HttpApi.Handler mainPage = http.route("user/mainPage");
        http.on("user/mainPage", c -> {
            Store.User owner = store.users.get(c.str("uid"));
            int waiting = owner == null ? 0 : owner.lookers.size();
            JsonElement answer = mainPage.handle(c);
            if (owner != null && owner.lookers.size() > waiting && chat.online(owner.uid)) {
                JsonObject looker = owner.lookers.remove(waiting);
                looker.addProperty("lookerId", Json.str(looker, "uid"));
                chat.push(owner.uid, "onLook", looker);
            }
            return answer;
        });
        // the offers the operator granted the user, sent with message/config until taken: a pretty ID
        // (niceUidObj), the 心动 reward (xindongReward) and ticket red envelopes (backAwardTickets,
        // registerAwardTickets: each ticket 0 while unopened, 1 once used)
        HttpApi.Handler config = http.route("message/config");
        http.on("message/config", c -> {
            JsonElement answer = config.handle(c);
            if (c.me != null && answer.isJsonObject()) {
                addOffers(c.me, answer.getAsJsonObject());
            }
            return answer;
        });
        // a claimed pretty ID is the user's niceUid from then on
        http.onUser("treasure/getNiceAccount", (c, me) -> {
            JsonObject offer = store.niceOffers.remove(me.uid);
            if (offer == null) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            me.profile.add("niceUid", offer.get("niceUid"));
            return Json.ok();
        });
        http.onUser("user/getXindongReward", (c, me) -> {
            JsonObject reward = store.xindongRewards.get(me.uid);
            JsonObject refused = take(reward, "isReceived");
            if (refused != null) {
                return refused;
            }
            pay(me, Json.num(reward, "showType", 0) == 1, Json.num(reward, "amount", 0));
            return Json.ok();
        });
        http.onUser("friend/useBackTicket", (c, me) -> useTicket(me, c.str("ticket")));
        // the user gives up the register tickets (not real-named, so not paid)
        http.onUser("friend/cancelRegisterTicket", (c, me) -> {
            store.awardTickets.values().removeIf(t -> me.uid.equals(Json.str(t, "uid")) && !Json.bool(t, "back"));
            return Json.ok();
        });
        // the drive-traffic reward the operator granted the user: offered on home until taken, paid once
        http.onUser("message/getDriveTrafficReward", (c, me) -> {
            JsonObject reward = store.driveTrafficRewards.get(me.uid);
            return reward == null || Json.bool(reward, "taken") ? Json.ok("rewards", new JsonArray())
                    : Json.ok("content", Json.str(reward, "content"), "rewards", reward.get("rewards"));
        });
        http.onUser("record/getHNDriveTrafficReward", (c, me) -> {
            JsonObject reward = store.driveTrafficRewards.get(me.uid);
            JsonObject refused = take(reward, "taken");
            if (refused != null) {
                return refused;
            }
            me.diamond += Json.num(reward, "diamond", 0);
            return Json.ok("diamond", me.diamond);
        });
    }

    /**
     * An operator's event running from startTime to endTime (ms), of type (e.g. "national": the room-card
     * sale), shown to displayRole: kept for message/config's activity, and told to everyone online as a config change.
     */
    void startEvent(String type, long startTime, long endTime, String displayRole) {
        JsonObject event = Json.obj("id", store.activities.size() + 1, "type", type, "startTime", String.valueOf(startTime),
                "endTime", String.valueOf(endTime), "url", "", "icon", "", "jumpType", 0, "jumpUrl", "", "displayRole", displayRole);
        store.activities.add(event);
        JsonArray changed = new JsonArray();
        changed.add(event.deepCopy());
        for (String uid : store.users.keySet()) {
            chat.push(uid, "onConfigChange", Json.obj("type", "gift", "activity", changed));
        }
    }

    /** Tells every user online of the coming maintenance (onStop): in minutes, with the operator's text. */
    void announceStop(int minutes, String msg) {
        for (String uid : store.users.keySet()) {
            chat.push(uid, "onStop", Json.obj("type", "stop", "time", minutes, "msg", msg));
        }
    }

    /** The operator's notice (onRemindMsg: type, content, toastImg, toastUrl, title ...) to uid, or to everyone online (null). */
    void remind(String uid, JsonObject popup) {
        for (String to : uid == null ? store.users.keySet() : List.of(uid)) {
            chat.push(to, "onRemindMsg", popup);
        }
    }

    /**
     * Starts the operator's crit gift (multiType 1) or stops the one running (gift null: multiType 2), told to
     * everyone online (onMultiGift); while it runs each room's entering answer names it (multiGiftId, multiImg).
     */
    void multiGift(JsonObject gift) {
        JsonObject told = gift != null ? gift : store.multiGift;
        if (told == null) {
            return;
        }
        store.multiGift = gift;
        told.addProperty("multiType", gift != null ? "1" : "2");
        for (String uid : store.users.keySet()) {
            chat.push(uid, "onMultiGift", told);
        }
    }

    /**
     * Gives the user the operator's shop items (effectIds, for days; 0: for good) and luck points, and
     * tells the user's app (onEffectReward, of the operator's kind); false when an item is not on sale.
     */
    boolean effectReward(Store.User u, String kind, int days, int luckPoint, String... effectIds) {
        JsonArray ids = new JsonArray();
        for (String id : effectIds) {
            ids.add(Integer.parseInt(id));
        }
        // what remains after taking out the shop's items is not on sale
        for (JsonElement item : store.effectShop) {
            ids.remove(new com.google.gson.JsonPrimitive(Json.num(item.getAsJsonObject(), "effectId", 0)));
        }
        if (!ids.isEmpty()) {
            return false;
        }
        for (String id : effectIds) {
            Mine.grant(store, u, id, days);
            ids.add(Integer.parseInt(id));
        }
        chat.push(u.uid, "onEffectReward", Json.obj("effectUiType", kind, "effectIds", ids, "luckPoint", luckPoint));
        return true;
    }

    /** The single-love board: the operator's couples in the order named, each user with the partner's name. */
    private JsonObject singleLoveRank() {
        JsonArray list = new JsonArray();
        for (String[] couple : store.singleLoveCouples) {
            for (int i = 0; i < 2; i++) {
                Store.User u = store.users.get(couple[i]);
                JsonObject card = u.card();
                card.add("avatar", u.profile.get("avatar").deepCopy());
                card.addProperty("singleLoveName", Json.str(store.users.get(couple[1 - i]).profile, "nickName"));
                list.add(card);
            }
        }
        return Json.ok("list", list);
    }

    /** Asks the user's app for its log (onCustomEvent uploadLog; style 1: the app asks the user first, with content). */
    void askForLog(String uid, int style, String content) {
        chat.push(uid, "onCustomEvent", Json.obj("data", Json.obj("type", "uploadLog", "style", style, "content", content)));
    }

    /**
     * Pays the user the operator's reward of roses and tells the user's app (onItemReward): the
     * reward's title and the item it shows (name, icon, count).
     */
    void itemReward(Store.User u, String title, String name, String icon, int count, int roses) {
        u.diamond += roses;
        JsonArray items = new JsonArray();
        items.add(Json.obj("name", name, "icon", icon, "count", count));
        chat.push(u.uid, "onItemReward", Json.obj("rewardTitle", title, "items", items));
    }

    /**
     * Offers the user the pretty ID niceUid (for VIP level vipRank; content the offer's text, where
     * "niceUid" and "vipRank" are replaced), and tells the user's app at once (onNiceAccount).
     */
    void niceAccount(Store.User u, String niceUid, int vipRank, String content) {
        JsonObject offer = Json.obj("niceUid", niceUid, "vipRank", vipRank, "contentMap", content);
        store.niceOffers.put(u.uid, offer);
        chat.push(u.uid, "onNiceAccount", Json.obj("data", offer.deepCopy()));
    }

    /** Adds to message/config the offers the operator granted the user and not taken yet. */
    private void addOffers(Store.User me, JsonObject config) {
        JsonObject nice = store.niceOffers.get(me.uid);
        JsonObject xindong = store.xindongRewards.get(me.uid);
        if (nice != null) {
            config.add("niceUidObj", nice.deepCopy());
        }
        if (xindong != null) {
            config.add("xindongReward", xindong.deepCopy());
        }
        JsonObject back = new JsonObject();
        JsonObject register = new JsonObject();
        store.awardTickets.forEach((ticket, t) -> {
            if (me.uid.equals(Json.str(t, "uid"))) {
                (Json.bool(t, "back") ? back : register).addProperty(ticket, Json.bool(t, "used") ? 1 : 0);
            }
        });
        config.add("backAwardTickets", back);
        config.add("registerAwardTickets", register);
    }

    /**
     * Opens the user's ticket red envelope and answers its award; pays it (cash in fen, or a rose for
     * each 10) and uses it up, except a register ticket of a user not real-named, which stays until
     * given up.
     */
    private JsonObject useTicket(Store.User me, String ticket) {
        JsonObject t = store.awardTickets.get(ticket);
        if (t == null || !me.uid.equals(Json.str(t, "uid"))) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (Json.bool(t, "used")) {
            return Json.fail(Json.REWARD_TAKEN);
        }
        int type = Json.num(t, "awardType", 0);
        int fen = Json.num(t, "awardFen", 0);
        if (Json.bool(t, "back") || Json.bool(me.profile, "real")) {
            t.addProperty("used", true);
            pay(me, type != 1, type == 1 ? fen : fen / 10);
        }
        return Json.ok("awardType", type, "awardFen", fen);
    }

    /** The refusal of a claim of grant (null: not granted; flag set: taken already), or null once marked taken. */
    private static JsonObject take(JsonObject grant, String flag) {
        if (grant == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (Json.bool(grant, flag)) {
            return Json.fail(Json.REWARD_TAKEN);
        }
        grant.addProperty(flag, true);
        return null;
    }

    /** Pays the user roses, or cash in fen. */
    private static void pay(Store.User me, boolean roses, int amount) {
        if (roses) {
            me.diamond += amount;
        } else {
            me.money += amount;
        }
    }

    /** The key of a user's place on an event's board (1 the rank board, 2 the help board). */
    static String boardKey(String event, int board, String uid) {
        return event + "/" + board + "/" + uid;
    }

    /**
     * Pays the user's reward on the event's board (roses and cash) and answers the rank and what was
     * paid; refused when the user holds no place on the board or took the reward already.
     */
    private JsonObject claimRankReward(Store.User me, String event, int board) {
        JsonObject place = store.eventRanks.get(boardKey(event, board, me.uid));
        if (place == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (Json.bool(place, "taken")) {
            return Json.fail(Json.REWARD_TAKEN);
        }
        place.addProperty("taken", true);
        int diamond = Json.num(place, "diamond", 0);
        int money = Json.num(place, "money", 0);
        me.diamond += diamond;
        me.money += money;
        return Json.ok("rank", Json.num(place, "rank", 0), "diamond", diamond, "money", money);
    }

    /**
     * Grabs times at amount roses each: one prize from the table "catchDoll/amount" for each grab.
     * Answers the prizes and the roses they brought (the app takes the cost off its own count and
     * adds these).
     */
    private JsonObject catchDoll(Store.User me, int amount, int times) {
        JsonArray table = store.prizeTables.get("catchDoll/" + amount);
        if (table == null || times < 1) {
            return Json.fail(Json.UNAVAILABLE);
        }
        if (me.diamond < amount * times) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= amount * times;
        JsonArray prizes = new JsonArray();
        int roses = 0;
        for (int i = 0; i < times; i++) {
            JsonObject prize = play(me, "catchDoll", table);
            roses += Json.num(prize, "diamond", 0);
            prizes.add(prize);
        }
        return Json.ok("diamond", roses, "giftRecordTotal", prizes, "bags", new JsonObject());
    }

    /**
     * One hit at the pumpkin of amount roses (table "hitPumpkin/amount"): rewardId 1 and the roses
     * when the prize drawn holds roses, rewardId 0 (missed) when it holds none.
     */
    private JsonObject hitPumpkin(Store.User me, int amount) {
        JsonArray table = store.prizeTables.get("hitPumpkin/" + amount);
        if (table == null) {
            return Json.fail(Json.UNAVAILABLE);
        }
        if (me.diamond < amount) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= amount;
        int roses = Json.num(play(me, "hitPumpkin", table), "diamond", 0);
        return Json.ok("rewardId", roses > 0 ? 1 : 0, "rewardAmount", roses, "diamond", me.diamond);
    }

    /** The operator grants uid a luck draw of the act forUid performs: uid's app is told (onAcquirementSlot, ready). */
    void grantLuckDraw(String uid, String forUid) {
        luckDraws.computeIfAbsent(uid, k -> new ArrayDeque<>()).add(forUid);
        chat.push(uid, "onAcquirementSlot", Json.obj("type", "ready",
                "receiverName", Json.str(store.users.get(forUid).profile, "nickName")));
    }

    /**
     * Draws a granted luck draw: one act from the operator's table "acquirementSlot" (its id; the prize's
     * roses paid to the drawer), told to whom it is for (onAcquirementSlot, start). Refused without a grant.
     */
    private JsonObject luckDraw(Store.User me) {
        Deque<String> granted = luckDraws.getOrDefault(me.uid, new ArrayDeque<>());
        JsonArray table = store.prizeTables.get("acquirementSlot");
        if (granted.isEmpty()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (table == null) {
            return Json.fail(Json.UNAVAILABLE);
        }
        int id = Json.num(play(me, "acquirementSlot", table), "id", 0);
        chat.push(granted.poll(), "onAcquirementSlot", Json.obj("type", "start", "id", id,
                "nickName", Json.str(me.profile, "nickName")));
        return Json.ok("id", id, "diamond", me.diamond);
    }

    /**
     * Draws one prize from table at random, each by its weight (1 when unset), pays its roses
     * (diamond) and cash (money, fen) to the user and records it under game; returns the prize.
     */
    private JsonObject play(Store.User me, String game, JsonArray table) {
        int total = 0;
        for (JsonElement e : table) {
            total += Json.num(e.getAsJsonObject(), "weight", 1);
        }
        int pick = store.random.nextInt(total);
        JsonObject prize = table.get(table.size() - 1).getAsJsonObject();
        for (JsonElement e : table) {
            pick -= Json.num(e.getAsJsonObject(), "weight", 1);
            if (pick < 0) {
                prize = e.getAsJsonObject();
                break;
            }
        }
        prize = prize.deepCopy();
        prize.remove("weight");
        int diamond = Json.num(prize, "diamond", 0);
        int money = Json.num(prize, "money", 0);
        me.diamond += diamond;
        me.money += money;
        JsonObject record = prize.deepCopy();
        record.addProperty("uid", me.uid);
        record.addProperty("nickName", Json.str(me.profile, "nickName"));
        record.addProperty("rewardAmount", diamond > 0 ? diamond : money > 0 ? money : Json.num(prize, "count", 0));
        record.addProperty("createTime", System.currentTimeMillis());
        record.addProperty("time", System.currentTimeMillis());
        store.gameRecords.computeIfAbsent(game, k -> new ArrayList<>()).add(record);
        return prize;
    }

    /**
     * The game's records, newest first, of one user, or everybody's wins (of null: the plays that won
     * something), paged by index and limit.
     */
    private JsonArray records(String game, Store.User of, JsonObject page) {
        List<JsonObject> all = store.gameRecords.getOrDefault(game, List.of());
        JsonArray list = new JsonArray();
        int skip = Json.num(page, "index", 0);
        int limit = Json.num(page, "limit", 10);
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
            if (of == null ? Json.num(all.get(i), "rewardAmount", 0) > 0 : of.uid.equals(Json.str(all.get(i), "uid"))) {
                if (skip-- <= 0) {
                    list.add(all.get(i));
                }
            }
        }
        return list;
    }

    /** The user's fragments of each salute, by salute id. */
    private JsonObject debrisOf(Store.User me) {
        return store.saluteDebris.computeIfAbsent(me.uid, k -> new JsonObject());
    }

    /**
     * The salute page: the operator's salutes (saluteConfig), what lighting each so many times costs
     * (saluteLitConfig: roses, fragments; -1 where not offered), the prize names
     * (saluteRewardConfig), the user's fragments and roses, and the latest prizes won.
     */
    private JsonObject saluteInfo(Store.User me) {
        JsonObject info = Json.ok("debris", debrisOf(me), "diamond", me.diamond,
                "recordInfos", records("salute", null, new JsonObject()));
        for (String key : new String[]{"saluteConfig", "saluteLitConfig", "saluteRewardConfig"}) {
            info.add(key, store.saluteConfig.has(key) ? store.saluteConfig.get(key) : new JsonArray());
        }
        return info;
    }

    /**
     * Lights the salute amount times, paid in roses or its fragments (litType diamond or debris) at
     * the price the operator set; each time draws a prize from the table "salute/saluteId". Answers
     * what was won (roses, cash, fragments by salute id); fragments won are kept for the user.
     */
    private JsonObject salute(Store.User me, String saluteId, int amount, String litType) {
        JsonObject lit = null;
        for (JsonElement e : store.saluteConfig.has("saluteLitConfig")
                ? store.saluteConfig.getAsJsonArray("saluteLitConfig") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (saluteId.equals(Json.str(c, "saluteId")) && Json.num(c, "amount", 0) == amount) {
                lit = c;
            }
        }
        JsonArray table = store.prizeTables.get("salute/" + saluteId);
        if (lit == null || table == null) {
            return Json.fail(Json.UNAVAILABLE);
        }
        boolean byDebris = "debris".equals(litType);
        int price = Json.num(lit, byDebris ? "debris" : "diamond", -1);
        JsonObject debris = debrisOf(me);
        if (price < 0) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (byDebris ? Json.num(debris, saluteId, 0) < price : me.diamond < price) {
            return Json.fail(byDebris ? Json.DEBRIS_LOW : Json.ROSES_LOW);
        }
        if (byDebris) {
            debris.addProperty(saluteId, Json.num(debris, saluteId, 0) - price);
        } else {
            me.diamond -= price;
        }
        int roses = 0;
        int money = 0;
        JsonObject debrisWon = new JsonObject();
        for (int i = 0; i < amount; i++) {
            JsonObject prize = play(me, "salute", table);
            roses += Json.num(prize, "diamond", 0);
            money += Json.num(prize, "money", 0);
            JsonObject won = prize.has("saluteDebris") ? prize.getAsJsonObject("saluteDebris") : new JsonObject();
            for (String id : won.keySet()) {
                debrisWon.addProperty(id, Json.num(debrisWon, id, 0) + Json.num(won, id, 0));
                debris.addProperty(id, Json.num(debris, id, 0) + Json.num(won, id, 0));
            }
        }
        return Json.ok("response", Json.obj("diamond", roses, "money", money, "saluteDebris", debrisWon),
                "diamond", me.diamond);
    }
}
