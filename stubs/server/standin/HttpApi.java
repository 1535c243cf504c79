// Stand-in for the app's backend: the HTTP API (POST center-api-qqs/..., center-api-traceqqs/...,
// JSON or multipart bodies, token in the "authorization" header) and the CDN (cdn/..., the files
// uploaded through the API). A small router maps each path the server keeps something for to its
// handler; every other path answers the empty form of the bean the app declares for it (Shapes).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntSupplier;

import javax.net.ssl.SSLContext;

/**
 * Serves the app's backend calls over HTTPS on a loopback port chosen at bind time; port() reports
 * that port once the constructor has bound it, and start() must be called before any request is
 * answered. The constructor fills the route table, keyed by the API prefix plus the path, through
 * on() and onUser(); onUser() answers TOKEN_INVALID whenever no user matches the authorization
 * header. exchange() strips leading slashes from the path and sends cdn/ paths to cdn(), h5/ paths
 * to a title-only page, and everything else to the matching handler. Both API handlers and CDN
 * reads and writes run under the store's monitor, one at a time. A handler's answer goes out as
 * its JSON text, or as the bare string when it is a JSON primitive, and a RuntimeException becomes
 * a 500 carrying the exception text.
 */
final class HttpApi {

    private static final String API = "center-api-qqs/";
    private static final String CDN = "cdn/";
    private static final String H5 = "h5/";

    /** One request: its path, the JSON body (or {}), the raw body, uploaded files, the caller. */
    static final class Call {
        final String path;
        final JsonObject body;
        final String raw;
        final Map<String, Upload> files;
        final Store.User me;

        Call(String path, JsonObject body, String raw, Map<String, Upload> files, Store.User me) {
            this.path = path;
            this.body = body;
            this.raw = raw;
            this.files = files;
            this.me = me;
        }

        String str(String key) {
            return Json.str(body, key);
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    interface Handler {
        JsonElement handle(Call call);
    }

    private final Store store;
    private final IntSupplier chatPort;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpsServer server;
    private final ExecutorService executor;

    HttpApi(Store store, SSLContext tls, IntSupplier chatPort) throws IOException {
        this.store = store;
        this.chatPort = chatPort;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        routeAccount();
        routeProfile();
        routeMoney();
        routeSocial();
        routeTrends();
        routeUploads();
        routeMusic();
        routeInvite();
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    int port() {
        return server.getAddress().getPort();
    }

    // ---- log-in, SMS codes, connector, config -------------------------------------------------

    private void routeAccount() {
        for (String path : new String[]{"message/loginCode", "message/bindCode", "message/cancelCode", "message/nonageCode"}) {
            on(path, c -> {
                String phone = c.str("phoneNumber").trim();
                if (phone.isEmpty() && c.me != null && c.me.phone != null) {
                    phone = c.me.phone;
                }
                if (phone.isEmpty()) {
                    return Json.fail(Json.BAD_REQUEST);
                }
                store.sendSmsCode(phone);
                return Json.ok();
            });
        }
        on("user/loginApp", this::login);
        on("user/loginAppNew", this::login);
        on("user/loginAppPhone", this::login);
        on("user/connector", c -> c.me == null ? Json.fail(Json.TOKEN_INVALID)
                : Json.ok("host", "127.0.0.1:" + chatPort.getAsInt(), "port", String.valueOf(chatPort.getAsInt())));
        on("message/auction", c -> Json.ok("auctionRelation", Store.AUCTION_RELATIONS.deepCopy(),
                "auctionTime", Store.AUCTION_TIMES.deepCopy(), "auctionIntroducePage", "auctionIntroduce.html",
                "auctionRankPage", "auctionRank.html"));
        on("message/config", c -> {
            JsonElement shape = Shapes.emptyAnswer(API + "message/config");
            JsonObject config = shape.isJsonObject() ? shape.getAsJsonObject() : Json.ok();
            config.add("gift", Store.GIFTS.deepCopy());
            config.add("diamondCharge", Store.ROSE_GOODS.deepCopy());
            config.add("ktvGiftBox", Store.KTV_GIFT_BOX.deepCopy());
            config.add("roomCard", Store.ROOM_CARDS.deepCopy());
            config.add("activity", store.activities.deepCopy());
            config.add("effectShop", store.effectShop.deepCopy());
            config.add("loverConfig", store.loverConfig.deepCopy());
            config.add("agentPoint", store.pointGoods.deepCopy());
            store.skillConfig.entrySet().forEach(e -> config.add(e.getKey(), e.getValue().deepCopy()));
            if (store.angelCrown.size() > 0) {
                config.add("angelCrown", store.angelCrown.deepCopy());
            }
            // rooms' rose red packets are kept and handed out here (hall.hallHandler.sendRedPacket)
            config.addProperty("isRedPacket", true);
            // a party room's host may switch it to exclusive and back (chat.chatHandler.change)
            config.addProperty("isEnableExclusive", true);
            config.addProperty("worldMsgDiamond", PartyRooms.WORLD_MSG_ROSES);
            // the in-app web pages are this server's own (h5/...)
            config.addProperty("h5Url", "https://127.0.0.1:" + port() + "/" + H5);
            config.add("h5Page", Json.obj("vipRank", "vipRank.html", "address", "address.html",
                    "safeGuide", "safeGuide.html", "chargeAgreement", "chargeAgreement.html",
                    "inviteAgent", "inviteAgent.html"));
            config.add("errorcodeInfos", Json.errorTable());
            config.addProperty("time", System.currentTimeMillis());
            config.addProperty("nonageStatus", c.me != null && c.me.nonagePassword != null ? 1 : 0);
            // both rooms are served and their cards sold (the room-card dialog's KTV and auction tabs)
            config.addProperty("ktvOpen", true);
            config.addProperty("auctionOpen", true);
            store.configValues.entrySet().forEach(e -> config.add(e.getKey(), e.getValue().deepCopy()));
            return config;
        });
        // the banners an operator put up, each in the list it shows in; the rest of the answer empty
        on("message/banner", c -> {
            JsonElement shape = Shapes.emptyAnswer(API + "message/banner");
            JsonObject answer = shape.isJsonObject() ? shape.getAsJsonObject() : Json.ok();
            store.banners.forEach((list, banners) -> answer.add(list, banners.deepCopy()));
            return answer;
        });
    }

    /**
     * Phone + SMS code (+ an inviter's id as invite code): finds or makes the user; a new one is
     * newbie until gender and age are set. WeChat code of an unknown account: a temp token, the
     * phone is still to be bound; the phone log-in that carries that temp token makes the user
     * and binds the WeChat account to it.
     */
    private JsonElement login(Call c) {
        String phone = c.str("phoneNumber").trim();
        String wx = c.str("wxcode");
        String invite = c.str("inviteCode");
        Store.Pending pending = store.pending.get(c.str("tempToken"));
        if (!invite.isEmpty() && !store.users.containsKey(invite)) {
            return Json.fail(Json.INVITE_INVALID);
        }
        if (!phone.isEmpty()) {
            if (!store.useSmsCode(phone, c.str("phoneCode"))) {
                return Json.fail(Json.CODE_WRONG);
            }
            Store.User u = store.byPhone.get(phone);
            boolean created = u == null;
            if (created) {
                u = store.createUser();
                u.phone = phone;
                u.inviter = invite.isEmpty() ? null : invite;
                store.byPhone.put(phone, u);
            }
            if (pending != null) {
                store.pending.remove(pending.tempToken);
                if (pending.wx != null && u.wx == null) {
                    u.wx = pending.wx;
                    store.byWx.put(pending.wx, u);
                }
            }
            return loginAnswer(u, created);
        }
        if (!wx.isEmpty()) {
            Store.User u = store.byWx.get(wx);
            if (u != null) {
                return loginAnswer(u, false);
            }
            Store.Pending p = new Store.Pending();
            p.wx = wx;
            store.pending.put(p.tempToken, p);
            return Json.ok("tempToken", p.tempToken);
        }
        return Json.fail(pending != null ? Json.BAD_REQUEST : Json.CODE_WRONG);
    }

    JsonObject loginAnswer(Store.User u, boolean created) {
        return Json.ok("authToken", store.issueToken(u), "uid", u.uid, "newbie", u.newbie(),
                "isRegister", created, "phoneBind", u.phone != null, "tempToken", "");
    }

    // ---- profile -----------------------------------------------------------------------------

    private void routeProfile() {
        on("user/mainPage", c -> {
            String uid = c.str("uid");
            Store.User u = uid.isEmpty() ? c.me : store.users.get(uid);
            if (u == null) {
                return Json.fail(c.me == null ? Json.TOKEN_INVALID : Json.NOT_FOUND);
            }
            if (c.me != null && c.me != u && !c.body.has("simple")) {
                // a visit to the full profile page: shown to its owner under "who viewed me"
                JsonObject looker = c.me.card();
                looker.addProperty("time", System.currentTimeMillis());
                u.lookers.add(looker);
            }
            return profileOf(store, u, c.me);
        });
        onUser("profile/nickName", (c, me) -> set(me, "nickName", c.body.get("nickName")));
        onUser("profile/declaration", (c, me) -> set(me, "declaration", c.body.get("declaration")));
        onUser("user/chooseGender", (c, me) -> set(me, "gender", c.body.get("gender")));
        onUser("user/chooseAge", (c, me) -> set(me, "age", c.body.get("age")));
        onUser("profile/avatar", (c, me) -> {
            JsonArray avatars = me.profile.getAsJsonArray("avatar");
            int index = Json.num(c.body, "index", 0);
            String name = c.str("avatar");
            if ("remove".equals(c.str("type"))) {
                if (index >= 0 && index < avatars.size()) {
                    avatars.remove(index);
                }
            } else if (name.isEmpty() || !store.files.containsKey("avatar/" + name)) {
                return Json.fail(Json.NOT_FOUND);
            } else if (index >= 0 && index < avatars.size()) {
                avatars.set(index, new com.google.gson.JsonPrimitive(name));
            } else {
                avatars.add(name);
            }
            return Json.ok();
        });
        // nothing waits for review here: what was set is in force, the checks are empty; the
        // limits are the app's own five picture slots
        onUser("check/detail", (c, me) -> {
            int avatars = me.profile.getAsJsonArray("avatar").size();
            return Json.ok("avatar", me.profile.getAsJsonArray("avatar").deepCopy(),
                    "nickName", Json.str(me.profile, "nickName"), "declaration", Json.str(me.profile, "declaration"),
                    "checkAvatar", "", "checkNickName", "", "checkDeclaration", "", "checkPhoto", new JsonArray(),
                    "avatarCount", Math.min(avatars, 1), "avatarLimit", 1,
                    "photoCount", Math.max(avatars - 1, 0), "photoLimit", 4);
        });
        // teenage mode: op 1 turns it on with a password, op 2 turns it off with the same one
        onUser("user/nonage", (c, me) -> {
            String password = c.str("password");
            int op = Json.num(c.body, "op", 0);
            if (op == 1 && password.length() >= 4) {
                me.nonagePassword = password;
            } else if (op == 2 && me.nonagePassword != null) {
                if (!me.nonagePassword.equals(password)) {
                    return Json.fail(Json.PASSWORD_WRONG);
                }
                me.nonagePassword = null;
            } else {
                return Json.fail(Json.BAD_REQUEST);
            }
            return Json.ok("nonageStatus", me.nonagePassword != null ? 1 : 0);
        });
        // the account is closed (with the SMS code when one is sent); its log-in stops working
        onUser("user/cancel", (c, me) -> {
            String code = c.str("phoneCode");
            if (!code.isEmpty() && (me.phone == null || !store.useSmsCode(me.phone, code))) {
                return Json.fail(Json.CODE_WRONG);
            }
            me.cancelTime = System.currentTimeMillis();
            store.byToken.remove(me.token);
            me.token = null;
            return Json.ok("status", "success", "time", me.cancelTime);
        });
        onUser("user/bindPhone", (c, me) -> {
            String phone = c.str("phoneNumber").trim();
            if (!store.useSmsCode(phone, c.str("phoneCode"))) {
                return Json.fail(Json.CODE_WRONG);
            }
            Store.User owner = store.byPhone.get(phone);
            if (owner != null && owner != me) {
                return Json.fail(Json.PHONE_TAKEN);
            }
            if (me.phone != null) {
                store.byPhone.remove(me.phone);
            }
            me.phone = phone;
            store.byPhone.put(phone, me);
            return Json.ok();
        });
    }

    private static JsonObject set(Store.User me, String field, JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        me.profile.add(field, value);
        return Json.ok();
    }

    /** The profile as user/mainPage and enterHall give it, seen by viewer (null: anybody). */
    static JsonObject profileOf(Store store, Store.User u, Store.User viewer) {
        JsonObject p = u.profile.deepCopy();
        p.addProperty("error", 0);
        p.addProperty("uid", u.uid);
        // the pretty ID the user claimed (treasure/getNiceAccount), else the uid
        if (!p.has("niceUid")) {
            p.addProperty("niceUid", u.uid);
        }
        p.addProperty("inviteCode", u.uid);
        p.addProperty("createTime", u.createTime);
        // the gender may be changed once (user/chooseGenderOnce)
        p.addProperty("chooseGender", p.has("gender") && !u.genderChanged);
        p.add("giftSend", Json.GSON.toJsonTree(u.giftSend));
        p.add("giftReceive", Json.GSON.toJsonTree(u.giftReceive));
        JsonArray[] groups = Messages.groupsOf(store, u);
        p.add("gids", groups[0]);
        p.add("groups", groups[1]);
        // Shop items: what the user owns and wears.
        for (String worn : new String[]{"bg", "head", "enter", "medal", "bubbel"}) {
            p.add(worn, u.dress.getOrDefault(worn, new JsonObject()).deepCopy());
        }
        Store.Room room = u.rid == null ? null : store.rooms.get(u.rid);
        if (room != null) {
            p.addProperty("rid", room.rid);
            p.addProperty("roomType", room.type);
        }
        Mine.addLoverInfo(store, u, p);
        // the guardian on the profile: the first of rank/fans, once he sent the guardian gift
        Store.User guarder = Mine.guardianOf(store, u);
        if (guarder != null) {
            p.add("guarderInfo", guarder.card());
        }
        if (u.vipEndTime > System.currentTimeMillis()) {
            p.addProperty("vipType", u.vipType);
            p.addProperty("vipEndTime", u.vipEndTime);
        }
        if (viewer == u) {
            p.addProperty("agentPoint", u.agentPoint);
            p.addProperty("hostCount", u.hosted.size());
            p.addProperty("diamond", u.diamond);
            p.addProperty("money", u.money);
            p.addProperty("phone", u.phone == null ? "" : u.phone);
            p.addProperty("phoneBind", u.phone != null);
            p.addProperty("wxBind", u.wx != null);
            p.add("skills", PartyRooms.skillsOf(store, u));
        } else {
            p.addProperty("isfriend", viewer != null && viewer.friends.contains(u.uid));
        }
        return p;
    }

    // ---- orders ------------------------------------------------------------------------------

    private void routeMoney() {
        onUser("charge/diamondApp", this::createOrder);
        onUser("charge/alipay", this::createOrder);
        onUser("charge/query", this::orderState);
        onUser("charge/aliQuery", this::orderState);
        // money out through these older paths: nothing is paid out (withdrawals: Wallet)
        for (String path : new String[]{"cash/alipayWithdraw", "cash/convertMoneyOld"}) {
            on(path, c -> Json.fail(Json.UNAVAILABLE));
        }
    }

    /** Rose packages add their roses once paid; other goods are recorded at no rose value. */
    private JsonObject createOrder(Call c, Store.User me) {
        String goodsId = c.str("goodsId");
        String goodsType = c.str("goodsType");
        JsonObject goods = Store.roseGoods(goodsId);
        if ("diamond".equals(goodsType) && goods == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        // a room card is priced by the catalogue, and may be bought for another user (receiveId)
        JsonObject card = "roomCard".equals(goodsType) ? Store.roomCard(goodsId) : null;
        Store.User receiver = store.users.get(c.str("receiveId"));
        if ("roomCard".equals(goodsType) && (card == null || !c.str("receiveId").isEmpty() && receiver == null)) {
            return Json.fail(Json.NOT_FOUND);
        }
        // a discount card (disCardId) of the buyer's for this room card takes its tenths of the price
        JsonObject discount = card == null ? null : Home.discountCard(me, c.str("disCardId"));
        if (!c.str("disCardId").isEmpty() && (discount == null || !Json.str(discount, "disType").equals(goodsId))) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        int roses = "diamond".equals(goodsType) ? Json.num(goods, "diamond", 0) : 0;
        String price = goods != null && "diamond".equals(goodsType) ? Json.str(goods, "price")
                : discount != null ? String.valueOf(Json.num(card, "price", 0) * Json.num(discount, "discount", 10) / 10)
                : card != null ? Json.str(card, "price") : "";
        Store.Order o = store.createOrder(me, goodsId, goodsType, roses, price);
        o.receiveId = receiver == null ? null : receiver.uid;
        o.disCardId = discount == null ? null : c.str("disCardId");
        o.alipay = c.path.endsWith("charge/alipay");
        if (o.alipay) {
            return Json.ok("orderId", o.orderId, "orderInfo", "orderId=" + o.orderId);
        }
        return Json.ok("orderId", o.orderId, "price", o.price, "timestamp",
                String.valueOf(System.currentTimeMillis() / 1000), "jumpMini", 0);
    }

    private JsonObject orderState(Call c, Store.User me) {
        Store.Order o = store.orders.get(c.str("orderId"));
        if (o == null || !o.uid.equals(me.uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        return Json.ok("orderId", o.orderId, "status", o.paid ? "success" : "unpaid");
    }

    // ---- friends, private messages, red packet records ---------------------------------------

    private void routeSocial() {
        onUser("friend/list", (c, me) -> Json.ok("friendList", cards(me.friends), "applyList", cards(me.friendApplies)));
        onUser("friend/agree", (c, me) -> {
            Store.User other = store.users.get(c.str("applyId"));
            if (other == null || !me.friendApplies.remove(other.uid)) {
                return Json.fail(Json.NOT_FOUND);
            }
            me.friends.add(other.uid);
            other.friends.add(me.uid);
            return Json.ok("status", "success");
        });
        onUser("friend/delApply", (c, me) -> {
            me.friendApplies.remove(c.str("applyId"));
            return Json.ok("status", "success");
        });
        onUser("friend/delBatch", (c, me) -> {
            JsonElement ids = c.body.get("friendIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    Store.User other = store.users.get(id.getAsString());
                    me.friends.remove(id.getAsString());
                    if (other != null) {
                        other.friends.remove(me.uid);
                    }
                }
            }
            return Json.ok("status", "success");
        });
        // offline private messages: handed out once, then they live in the app's own store
        onUser("message/private", (c, me) -> {
            JsonObject msgs = new JsonObject();
            for (Map.Entry<String, List<JsonObject>> e : me.offline.entrySet()) {
                Store.User from = store.users.get(e.getKey());
                JsonArray news = new JsonArray();
                e.getValue().forEach(news::add);
                msgs.add(e.getKey(), Json.obj("nickName", Json.str(from.profile, "nickName"),
                        "avatar", from.avatar(), "gender", from.gender(), "news", news));
            }
            me.offline.clear();
            JsonArray lookers = new JsonArray();
            me.lookers.forEach(lookers::add);
            me.lookers.clear();
            return Json.ok("msgs", msgs, "lookers", lookers);
        });
        onUser("user/blockList", (c, me) -> Json.ok("blockInfos", cards(me.blocked)));
        // a chat the user shielded stays shielded (state 1) until he lifts it (state 0)
        onUser("message/shield", (c, me) -> {
            if (!store.users.containsKey(c.str("chatUid"))) {
                return Json.fail(Json.NOT_FOUND);
            }
            if (Json.num(c.body, "state", 0) == 1) {
                me.shielded.add(c.str("chatUid"));
            } else {
                me.shielded.remove(c.str("chatUid"));
            }
            return Json.ok();
        });
        onUser("message/isShield", (c, me) -> Json.ok("status", me.shielded.contains(c.str("chatUid")) ? "1" : "0"));
        onUser("message/clearTalk", (c, me) -> {
            me.offline.remove(c.str("sendId"));
            return Json.ok("status", "success");
        });
        onUser("record/sendRedPacket", (c, me) -> redPacketRecords(c, me, true));
        onUser("record/getRedPacket", (c, me) -> redPacketRecords(c, me, false));
        on("record/getRedPacketInfoById", c -> {
            Store.RedPacket p = store.redPackets.get(Json.num(c.body, "redPacketId", -1));
            if (p == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            JsonArray records = new JsonArray();
            for (JsonObject r : p.records) {
                JsonObject item = r.deepCopy();
                item.addProperty("redPacketId", p.id);
                records.add(item);
            }
            return Json.ok("recordList", records, "redPacketInfo", packetInfo(p));
        });
    }

    private JsonObject redPacketRecords(Call c, Store.User me, boolean sent) {
        JsonArray list = new JsonArray();
        for (Store.RedPacket p : store.redPackets.values()) {
            if (sent && p.senderUid.equals(me.uid)) {
                list.add(packetInfo(p));
            } else if (!sent) {
                for (JsonObject r : p.records) {
                    if (me.uid.equals(Json.str(r, "uid"))) {
                        JsonObject item = r.deepCopy();
                        item.addProperty("redPacketId", p.id);
                        item.addProperty("number", p.number);
                        item.addProperty("time", p.time);
                        list.add(item);
                    }
                }
            }
        }
        int from = Math.max(0, Json.num(c.body, "index", 0));
        int limit = Math.max(1, Json.num(c.body, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = from; i < list.size() && page.size() < limit; i++) {
            page.add(list.get(i));
        }
        return Json.ok("recordList", page);
    }

    private JsonObject packetInfo(Store.RedPacket p) {
        Store.User sender = store.users.get(p.senderUid);
        String name = Json.str(sender.profile, "nickName");
        return Json.obj("redPacketId", p.id, "uid", sender.uid, "nickName", name, "userNickName", name,
                "avatar", sender.avatar(), "gender", sender.gender(), "diamond", p.diamond, "number", p.number,
                "getNum", p.records.size(), "time", p.time, "createTime", p.time);
    }

    private JsonArray cards(Iterable<String> uids) {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            list.add(store.users.get(uid).card());
        }
        return list;
    }

    // ---- the feed: posts, likes, comments and replies, topics -----------------------------------

    private void routeTrends() {
        on("trend/topicList", c -> Json.ok("list", Store.TOPICS.deepCopy()));
        onUser("trend/publish", (c, me) -> {
            JsonObject post = new JsonObject();
            for (String key : new String[]{"content", "pictures", "video", "location", "topicId"}) {
                if (c.body.has(key) && !c.body.get(key).isJsonNull()) {
                    post.add(key, c.body.get(key));
                }
            }
            if (Json.str(post, "content").isEmpty() && !post.has("pictures") && !post.has("video")) {
                return Json.fail(Json.BAD_REQUEST);
            }
            Store.Trend t = new Store.Trend(store.nextTrendId("t"), me.uid, post);
            store.trends.put(t.id, t);
            return Json.ok("status", "success", "trendId", t.id);
        });
        // newest first, before "time" when given: one topic's posts, one user's, or (friend) his friends'
        onUser("trend/list", (c, me) -> {
            int topicId = Json.num(c.body, "topicId", 0);
            String uid = c.str("uid");
            boolean friends = Json.num(c.body, "friend", 0) == 1;
            long before = c.body.has("time") ? c.body.get("time").getAsLong() : Long.MAX_VALUE;
            List<Store.Trend> all = new ArrayList<>(store.trends.values());
            java.util.Collections.reverse(all);
            JsonArray list = new JsonArray();
            for (Store.Trend t : all) {
                Store.User author = store.users.get(t.uid);
                boolean wanted = topicId > 0 ? Json.num(t.post, "topicId", 0) == topicId
                        : uid.isEmpty() || (friends ? me.friends.contains(t.uid) : t.uid.equals(uid));
                if (wanted && t.createTime < before && list.size() < Json.num(c.body, "limit", 10)
                        && !me.blocked.contains(t.uid) && !author.blocked.contains(me.uid)) {
                    list.add(trendView(t, me, 3));
                }
            }
            return Json.ok("trendList", list);
        });
        onUser("trend/trendDetailNew", (c, me) -> {
            Store.Trend t = store.trends.get(c.str("trendId"));
            return t == null ? Json.fail(Json.NOT_FOUND) : trendView(t, me, Json.num(c.body, "limit", 30));
        });
        onUser("trend/like", (c, me) -> likeTrend(c, me, true));
        onUser("trend/dislike", (c, me) -> likeTrend(c, me, false));
        onUser("trend/delete", (c, me) -> {
            Store.Trend t = store.trends.get(c.str("trendId"));
            if (t == null || !t.uid.equals(me.uid)) {
                return Json.fail(t == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            store.trends.remove(t.id);
            return Json.ok("status", "success");
        });
        onUser("trend/comment", (c, me) -> {
            Store.Trend t = store.trends.get(c.str("trendId"));
            if (t == null || c.str("content").isEmpty()) {
                return Json.fail(t == null ? Json.NOT_FOUND : Json.BAD_REQUEST);
            }
            JsonObject comment = writing(store.nextTrendId("c"), me, c);
            comment.addProperty("reply", 0);
            comment.add("replys", new JsonArray());
            t.comments.add(comment);
            return Json.ok("status", "success", "data", comment.deepCopy());
        });
        // the app's interface names this path with a trailing space, which its HTTP client drops
        onUser("trend/commentList", (c, me) -> {
            Store.Trend t = store.trends.get(c.str("trendId"));
            if (t == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            JsonArray page = new JsonArray();
            t.comments.forEach(page::add);
            return Json.ok("list", after(page, c, me));
        });
        onUser("comment/reply", (c, me) -> {
            JsonObject comment = comment(c.str("commentId"));
            if (comment == null || c.str("content").isEmpty()) {
                return Json.fail(comment == null ? Json.NOT_FOUND : Json.BAD_REQUEST);
            }
            JsonObject reply = writing(store.nextTrendId("r"), me, c);
            reply.addProperty("commentId", Json.str(comment, "_id"));
            Store.User to = store.users.get(c.str("replyUid"));
            reply.addProperty("replyNickName", to == null ? "" : Json.str(to.profile, "nickName"));
            comment.getAsJsonArray("replys").add(reply);
            comment.addProperty("reply", comment.getAsJsonArray("replys").size());
            return Json.ok("status", "success", "data", reply.deepCopy());
        });
        onUser("trend/replyList", (c, me) -> {
            JsonObject comment = comment(c.str("commentId"));
            return comment == null ? Json.fail(Json.NOT_FOUND)
                    : Json.ok("list", after(comment.getAsJsonArray("replys"), c, me));
        });
        onUser("comment/delete", (c, me) -> deleteWriting(comment(c.str("commentId")), me));
        onUser("reply/delete", (c, me) -> deleteWriting(reply(c.str("replyId")), me));
        onUser("comment/like", (c, me) -> likeWriting(comment(c.str("commentId")), me, true));
        onUser("comment/dislike", (c, me) -> likeWriting(comment(c.str("commentId")), me, false));
        onUser("reply/like", (c, me) -> likeWriting(reply(c.str("replyId")), me, true));
        onUser("reply/dislike", (c, me) -> likeWriting(reply(c.str("replyId")), me, false));
    }

    /** A post as viewer sees it, with its first comments (up to limit). */
    private JsonObject trendView(Store.Trend t, Store.User viewer, int limit) {
        Store.User author = store.users.get(t.uid);
        JsonObject v = author.card();
        v.addProperty("error", 0);
        v.addProperty("_id", t.id);
        for (java.util.Map.Entry<String, JsonElement> e : t.post.entrySet()) {
            v.add(e.getKey(), e.getValue());
        }
        v.addProperty("createTime", t.createTime);
        v.addProperty("like", t.likers.size());
        v.addProperty("isLike", t.likers.contains(viewer.uid));
        v.addProperty("comment", t.comments.size());
        v.addProperty("friend", viewer.friends.contains(t.uid));
        Store.Room room = author.rid == null ? null : store.rooms.get(author.rid);
        if (room != null) {
            v.addProperty("rid", room.rid);
            v.addProperty("roomType", room.type);
        }
        JsonArray comments = new JsonArray();
        for (int i = 0; i < t.comments.size() && i < limit; i++) {
            comments.add(seen(t.comments.get(i), viewer));
        }
        v.add("comments", comments);
        return v;
    }

    private JsonObject likeTrend(Call c, Store.User me, boolean like) {
        Store.Trend t = store.trends.get(c.str("trendId"));
        if (t == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (like) {
            t.likers.add(me.uid);
        } else {
            t.likers.remove(me.uid);
        }
        return Json.ok("status", "success", "like", t.likers.size());
    }

    /** Deletes a comment (its replies with it) or a reply, its writer's only. */
    private JsonObject deleteWriting(JsonObject w, Store.User me) {
        if (w == null || !Json.str(w, "uid").equals(me.uid)) {
            return Json.fail(w == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
        }
        for (Store.Trend t : store.trends.values()) {
            t.comments.remove(w);
            for (JsonObject comment : t.comments) {
                if (comment.getAsJsonArray("replys").remove(w)) {
                    comment.addProperty("reply", comment.getAsJsonArray("replys").size());
                }
            }
        }
        return Json.ok("status", "success");
    }

    /** Likes or unlikes a comment or reply: who likes it is kept, each user once. */
    private JsonObject likeWriting(JsonObject w, Store.User me, boolean like) {
        if (w == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        Set<String> likers = store.commentLikers.computeIfAbsent(Json.str(w, "_id"), id -> new LinkedHashSet<>());
        if (like) {
            likers.add(me.uid);
        } else {
            likers.remove(me.uid);
        }
        return Json.ok("status", "success", "like", likers.size());
    }

    /** A comment or reply as viewer sees it: its likes counted from who likes it, its replies likewise. */
    private JsonObject seen(JsonElement item, Store.User viewer) {
        JsonObject v = item.getAsJsonObject().deepCopy();
        Set<String> likers = store.commentLikers.getOrDefault(Json.str(v, "_id"), Set.of());
        v.addProperty("like", likers.size());
        v.addProperty("isLike", likers.contains(viewer.uid));
        if (v.has("replys")) {
            JsonArray replys = new JsonArray();
            v.getAsJsonArray("replys").forEach(r -> replys.add(seen(r, viewer)));
            v.add("replys", replys);
        }
        return v;
    }

    /** A comment or reply as written by me: the writer's card, the text and pictures sent, the time. */
    private static JsonObject writing(String id, Store.User me, Call c) {
        JsonObject w = me.card();
        w.addProperty("_id", id);
        w.addProperty("content", c.str("content"));
        if (c.body.has("pictures") && c.body.get("pictures").isJsonArray()) {
            w.add("pictures", c.body.get("pictures"));
        }
        if (!c.str("location").isEmpty()) {
            w.addProperty("location", c.str("location"));
        }
        w.addProperty("createTime", System.currentTimeMillis());
        w.addProperty("like", 0);
        w.addProperty("isLike", false);
        return w;
    }

    private JsonObject comment(String commentId) {
        for (Store.Trend t : store.trends.values()) {
            for (JsonObject comment : t.comments) {
                if (Json.str(comment, "_id").equals(commentId)) {
                    return comment;
                }
            }
        }
        return null;
    }

    private JsonObject reply(String replyId) {
        for (Store.Trend t : store.trends.values()) {
            for (JsonObject comment : t.comments) {
                for (JsonElement reply : comment.getAsJsonArray("replys")) {
                    if (Json.str(reply.getAsJsonObject(), "_id").equals(replyId)) {
                        return reply.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The items written after the call's "time" (0: from the first), up to its "limit", as viewer sees them. */
    private JsonArray after(JsonArray items, Call c, Store.User viewer) {
        long time = c.body.has("time") ? c.body.get("time").getAsLong() : 0;
        JsonArray page = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("createTime").getAsLong() > time && page.size() < Json.num(c.body, "limit", 10)) {
                page.add(seen(item, viewer));
            }
        }
        return page;
    }

    // ---- uploads -----------------------------------------------------------------------------

    private void routeUploads() {
        String[][] folders = {{"upload/avatar", "avatar/"}, {"upload/voice", "voice/"}, {"trend/pic", "trend/"},
                {"check/pic", "check/"}, {"cash/picAlipay", "check/"}, {"porn/pic", "report/"},
                {"porn/uploadCreateRoom", "report/"}, {"porn/uploadPrivate", "report/"}};
        for (String[] f : folders) {
            on(f[0], c -> {
                if (c.files.isEmpty()) {
                    return Json.fail(Json.BAD_REQUEST);
                }
                Upload up = c.files.values().iterator().next();
                String name = store.saveFile(f[1], c.me == null ? "0" : c.me.uid, up.fileName, up.bytes);
                return Json.ok("status", "success", "name", name, "key", f[1] + name);
            });
        }
    }

    // ---- invitations: who invited me (bound once), whom I invited --------------------------------

    private void routeInvite() {
        onUser("user/inviteInfo", (c, me) -> inviterOf(me));
        onUser("user/inviteBind", (c, me) -> {
            Store.User inviter = store.users.get(c.str("inviteUid"));
            if (inviter == null || inviter == me || me.inviter != null) {
                return Json.fail(inviter == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            me.inviter = inviter.uid;
            return inviterOf(me);
        });
        // the users I invited (with the room each is in), "limit" a page from "index"
        onUser("team/inviteList", (c, me) -> {
            JsonArray page = new JsonArray();
            int skip = Math.max(0, Json.num(c.body, "index", 0));
            for (Store.User u : store.users.values()) {
                if (me.uid.equals(u.inviter) && skip-- <= 0 && page.size() < Json.num(c.body, "limit", 10)) {
                    JsonObject card = u.card();
                    Store.Room room = u.rid == null ? null : store.rooms.get(u.rid);
                    if (room != null) {
                        card.addProperty("rid", room.rid);
                        card.addProperty("roomType", room.type);
                    }
                    page.add(card);
                }
            }
            return page;
        });
    }

    /** My inviter's card (error 0), or the bare envelope while none is bound. */
    private JsonObject inviterOf(Store.User me) {
        Store.User inviter = me.inviter == null ? null : store.users.get(me.inviter);
        JsonObject info = Json.ok();
        if (inviter != null) {
            inviter.card().entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
            info.addProperty("niceUid", inviter.uid);
        }
        return info;
    }

    // ---- router ------------------------------------------------------------------------------

    // ---- KTV: each singer's song list ---------------------------------------------------------

    private void routeMusic() {
        onUser("musicMenu/addMusic", (c, me) -> {
            JsonObject song = Json.obj("_id", String.valueOf(store.nextSongId()), "uid", Long.parseLong(me.uid));
            for (String key : new String[]{"songCode", "musicName", "duration", "poster", "singer", "isCustom"}) {
                if (c.body.has(key) && !c.body.get(key).isJsonNull()) {
                    song.add(key, c.body.get(key));
                }
            }
            if (Json.str(song, "musicName").isEmpty()) {
                return Json.fail(Json.BAD_REQUEST);
            }
            me.songs.add(song);
            return Json.ok("data", song);
        });
        // ten a page, from skip
        onUser("musicMenu/getMusic", (c, me) -> {
            Store.User u = store.users.get(c.str("uid"));
            JsonArray page = new JsonArray();
            List<JsonObject> songs = u == null ? List.of() : u.songs;
            for (int i = Math.max(0, Json.num(c.body, "skip", 0)); i < songs.size() && page.size() < 10; i++) {
                page.add(songs.get(i));
            }
            return Json.ok("data", page);
        });
    }

    void on(String path, Handler handler) {
        routes.put(API + path, handler);
    }

    /** The handler on path, for an area's class that adds to what it answers. */
    Handler route(String path) {
        return routes.get(API + path);
    }

    void onUser(String path, java.util.function.BiFunction<Call, Store.User, JsonElement> handler) {
        on(path, c -> c.me == null ? Json.fail(Json.TOKEN_INVALID) : handler.apply(c, c.me));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith(CDN + H5)) {
                path = path.substring(CDN.length()); // the CDN's web pages (h5/xieyi/...) are this server's too
            }
            if (path.startsWith(CDN)) {
                cdn(ex, path.substring(CDN.length()), in);
                return;
            }
            if (path.startsWith(H5)) {
                // a page with a title only: what a page does, its script does through the app's bridge
                String name = path.substring(H5.length()).replaceAll("[^A-Za-z0-9_.]", "");
                send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + name + "</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Upload> files = type.startsWith("multipart/") ? multipart(type, in) : Map.of();
            String raw = files.isEmpty() ? new String(in, StandardCharsets.UTF_8) : "";
            JsonElement answer;
            synchronized (store) {
                Call call = new Call(path, Json.parse(raw), raw, files,
                        store.byToken(ex.getRequestHeaders().getFirst("authorization")));
                Handler handler = routes.get(path);
                answer = handler != null ? handler.handle(call) : Shapes.emptyAnswer(path);
            }
            // a bare string is the body itself (a picture in Base64)
            String body = answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
            send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET serves a stored file, PUT stores one (the upload address handed out for videos). */
    private void cdn(HttpExchange ex, String path, byte[] body) throws IOException {
        byte[] file;
        synchronized (store) {
            if ("PUT".equals(ex.getRequestMethod())) {
                store.files.put(path, body);
                file = new byte[0];
            } else {
                // an avatar's sized copies (avatar/mid/, avatar/big/) are the stored picture itself
                file = store.files.get(path.replaceFirst("^avatar/(mid|big)/", "avatar/"));
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", file);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** The file parts (those with a file name) of a multipart/form-data body, by field name. */
    static Map<String, Upload> multipart(String contentType, byte[] body) {
        Map<String, Upload> files = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return files;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so string positions are byte positions
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = text.indexOf(boundary); i >= 0; i = text.indexOf(boundary, i + boundary.length())) {
            marks.add(i);
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + boundary.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd < 0) {
                continue;
            }
            String headers = text.substring(start, headerEnd);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            int end = marks.get(k + 1) - 2; // the CRLF before the next boundary
            if (name != null && fileName != null && end >= headerEnd + 4) {
                byte[] bytes = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, bytes, 0, bytes.length);
                files.put(name, new Upload(fileName, bytes));
            }
        }
        return files;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }
}
