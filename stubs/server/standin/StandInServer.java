// Stand-in for the app's backend and chat server, for runs and tests on 127.0.0.1 only: the HTTPS
// API with its CDN, and the Pomelo chat socket over WSS, on free ports chosen at start, sharing
// one in-memory store. The app is pointed here through the system properties app.baseUrl and
// app.cdnUrl (read by cn.torvalor.utils.AppConfig) and trusts the certificate through
// -Djavax.net.ssl.trustStore=stubs/server/standin/trust.p12 (password "standin", PKCS12).
package standin;

import com.google.gson.JsonObject;

public final class StandInServer {

    /** The trust store holding the server's certificate, and its password. */
    public static final String TRUST_STORE = Tls.TRUSTSTORE;
    public static final String TRUST_STORE_PASSWORD = Tls.PASSWORD;

    private final Store store = new Store();
    private HttpApi http;
    private ChatServer chat;
    private Accounts accounts;
    private Messages messages;
    private PartyRooms partyRooms;

    /** Starts both servers; returns this. */
    public synchronized StandInServer start() {
        if (http != null) {
            return this;
        }
        try {
            javax.net.ssl.SSLContext tls = Tls.serverContext();
            chat = new ChatServer(store, tls);
            chat.startAndWait();
            http = new HttpApi(store, tls, chat::getPort);
            // the areas' own classes add their HTTP and socket routes here, before the start
            accounts = new Accounts(store, chat, http);
            new Home(store, chat, http);
            messages = new Messages(store, chat, http);
            new Events(store, chat, http);
            partyRooms = new PartyRooms(store, chat, http);
            new Mine(store, chat, http);
            http.start();
            return this;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop();
            http = null;
        }
        if (chat != null) {
            try {
                chat.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            chat = null;
        }
    }

    public int httpPort() {
        return http.port();
    }

    public int chatPort() {
        return chat.getPort();
    }

    /** "https://127.0.0.1:<port>/": the value for app.baseUrl. */
    public String httpBaseUrl() {
        return "https://127.0.0.1:" + httpPort() + "/";
    }

    /** The CDN, served by the same host: the value for app.cdnUrl. */
    public String cdnUrl() {
        return httpBaseUrl() + "cdn/";
    }

    /** The chat socket address as the app builds it from user/connector. */
    public String chatUrl() {
        return "wss://127.0.0.1:" + chatPort() + "/ws/" + chatPort();
    }

    /**
     * Sets app.baseUrl and app.cdnUrl to this server, and the trust store to trust.p12 unless one
     * is set already (that part only works before the JVM's first TLS connection).
     */
    public StandInServer useForApp() {
        System.setProperty("app.baseUrl", httpBaseUrl());
        System.setProperty("app.cdnUrl", cdnUrl());
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", TRUST_STORE);
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return this;
    }

    // ---- test hooks ------------------------------------------------------------------------

    /** The last SMS code sent to phone and not used yet, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /**
     * A user who signed up by phone before and set gender and age (no longer a newbie), with a
     * fresh token, as after a log-in: {uid, token}.
     */
    public String[] signUp(String phone, int gender, int age) {
        synchronized (store) {
            Store.User u = store.byPhone.get(phone);
            if (u == null) {
                u = store.createUser();
                u.phone = phone;
                store.byPhone.put(phone, u);
            }
            return returning(u, gender, age);
        }
    }

    /** The user with gender and age set and a fresh token: {uid, token}. */
    private String[] returning(Store.User u, int gender, int age) {
        u.profile.addProperty("gender", gender);
        u.profile.addProperty("age", age);
        return new String[]{u.uid, store.issueToken(u)};
    }

    /** Closes the user's chat socket from the server's side, as a server restart would. */
    public void dropConnection(String uid) {
        chat.drop(uid);
    }

    /** A user who passed the real-name check before (a face check this server cannot make itself). */
    public void markRealName(String uid) {
        synchronized (store) {
            store.users.get(uid).profile.addProperty("real", true);
        }
    }

    /** The last payment order uid placed: {orderId, goodsId, goodsType, "paid" or "unpaid"}, or null. */
    public String[] lastOrder(String uid) {
        synchronized (store) {
            String[] last = null;
            for (Store.Order o : store.orders.values()) {
                if (o.uid.equals(uid)) {
                    last = new String[]{o.orderId, o.goodsId, o.goodsType, o.paid ? "paid" : "unpaid"};
                }
            }
            return last;
        }
    }

    /**
     * Marks an order paid, as the payment service would: the buyer gets the package's roses (a room
     * card: its days, on mmThree/mmSeven/mmAuction/mmKtv by its type) and the push onChargeOrder.
     * False for an unknown or already paid order.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            Store.User buyer = store.users.get(order.uid);
            buyer.diamond += order.diamond;
            JsonObject card = "roomCard".equals(order.goodsType) ? Store.roomCard(order.goodsId) : null;
            if (card != null) {
                String type = Json.str(card, "type");
                String until = "mm" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
                long from = Math.max(System.currentTimeMillis(), Long.parseLong("0" + Json.str(buyer.profile, until)));
                buyer.profile.addProperty(until, from + Json.num(card, "time", 0) * 86400000L);
            }
            JsonObject push = Json.obj("orderId", order.orderId, "goodsId", order.goodsId,
                    "goodsType", order.goodsType, "diamond", buyer.diamond);
            chat.push(buyer.uid, "onChargeOrder", push);
            return true;
        }
    }

    /**
     * An operator puts up a banner in one of message/banner's lists ("bannerList": the rooms tab,
     * "mineBannerList": the mine page, ...): type 2 with a url opens that web page; other types open
     * the screen the app picks by the picture's name (img, under the CDN's banner/).
     */
    public void addBanner(String list, int type, String url, String img) {
        synchronized (store) {
            store.banners.computeIfAbsent(list, k -> new com.google.gson.JsonArray()).add(Json.obj(
                    "id", store.banners.values().stream().mapToInt(com.google.gson.JsonArray::size).sum() + 1,
                    "type", type, "url", url, "img", img, "title", "", "content", ""));
        }
    }

    // ---- start, account and settings ------------------------------------------------------------

    /**
     * Puts an update on offer, as an operator would: the version, its notes, whether it is forced,
     * and the apk, served from the CDN.
     */
    public void offerUpdate(int versionCode, String versionName, String notes, boolean forced, byte[] apk) {
        synchronized (store) {
            accounts.offerUpdate(versionCode, versionName, notes, forced, apk);
        }
    }

    /** Takes the update off offer again. */
    public void withdrawUpdate() {
        synchronized (store) {
            accounts.withdrawUpdate();
        }
    }

    /** Sign-ups by invitation only (on) or open to all (off): a new user's log-in then asks for an invite code. */
    public void inviteOnly(boolean on) {
        synchronized (store) {
            accounts.inviteOnly(on);
        }
    }

    /** The token the carrier's one-key log-in hands the app for phone (the Shanyan stand-in's result). */
    public String carrierToken(String phone) {
        synchronized (store) {
            return accounts.carrierToken(phone);
        }
    }

    /** What the face verification service reports for the user's face checks: passed, or failed with reason. */
    public void faceResult(String uid, boolean passed, String reason) {
        synchronized (store) {
            accounts.faceResult(uid, passed, reason);
        }
    }

    /** A user who signed up by WeChat (the code's account) before, set gender and age, and has no phone bound: {uid, token}. */
    public String[] signUpByWx(String wxCode, int gender, int age) {
        synchronized (store) {
            return returning(accounts.wxUser(wxCode), gender, age);
        }
    }

    /** What WeChat reports to the server for the account a log-in code stands for: its nickname and avatar. */
    public void wxAccount(String wxCode, String nickName, String avatarUrl) {
        synchronized (store) {
            accounts.wxAccount(wxCode, nickName, avatarUrl);
        }
    }

    // ---- home, tasks, ranks and invitations ---------------------------------------------------

    /** An operator turns the app's invitation pop-ups (recommended rooms) on or off: message/control's toastStatus. */
    public void setInvitePopups(boolean on) {
        synchronized (store) {
            store.invitePopups = on;
        }
    }

    /** The server grants uid roses for coming back after a long absence; the user takes them once. */
    public void grantReturnReward(String uid, int roses) {
        synchronized (store) {
            store.users.get(uid).returnReward = roses;
        }
    }

    /** The user's roses, as the server holds them. */
    public int roses(String uid) {
        synchronized (store) {
            return store.users.get(uid).diamond;
        }
    }

    /** How guests rated the host uid after a session: rating type (0, 1) by guest. */
    public java.util.Map<String, Integer> ratingsOf(String uid) {
        synchronized (store) {
            return new java.util.LinkedHashMap<>(store.users.get(uid).ratings);
        }
    }

    // ---- messages and groups ----

    /** A notice from the official account (user 10000) to uid, as a private message. */
    public void officialMessage(String uid, String content) {
        synchronized (store) {
            messages.official(uid, content);
        }
    }

    /**
     * A supervisor's invitation of uid into his team (made outside the app): the card reaches uid
     * as a private message, and its 同意 (supervisor/agreeJoin) joins the team.
     */
    public void teamInvite(String supervisorUid, String uid) {
        synchronized (store) {
            messages.teamInvite(supervisorUid, uid);
        }
    }

    // ---- events and games ------------------------------------------------------------------

    /**
     * The operator's board of an event (activityName, e.g. "qixi"; "childrenDay" for the children's
     * day event; board 1 the rank board, 2 the help board): uid holds rank there, with a reward of
     * diamond roses and money fen, paid once when the user claims it.
     */
    public void setEventRank(String event, int board, String uid, int rank, int diamond, int money) {
        synchronized (store) {
            store.eventRanks.put(Events.boardKey(event, board, uid),
                    Json.obj("rank", rank, "diamond", diamond, "money", money, "taken", false));
        }
    }

    /**
     * The operator's prize table of a game at a stake ("catchDoll/30", "catchDoll/100",
     * "catchDoll/200"; "hitPumpkin/30", "hitPumpkin/100"; "salute/1" ...), as a JSON array of prizes:
     * each with its weight in the draw (1 when unset), the roses (diamond), cash (money, fen) and
     * salute fragments (saluteDebris: {saluteId: count}) it pays, and what the app shows (rewardId,
     * rewardType, name, count, img).
     */
    public void setPrizeTable(String table, String prizes) {
        synchronized (store) {
            store.prizeTables.put(table, com.google.gson.JsonParser.parseString(prizes).getAsJsonArray());
        }
    }

    /**
     * The operator's salutes (activity/saluteInfo) as a JSON object: saluteConfig [{id, name}],
     * saluteLitConfig [{saluteId, amount, diamond, debris}] (the price of lighting a salute amount
     * times in roses and in its fragments, -1 where not offered) and saluteRewardConfig [{id, name}]
     * (the prizes' names by rewardType). Each salute draws from the prize table "salute/id".
     */
    public void setSaluteConfig(String config) {
        synchronized (store) {
            store.saluteConfig = com.google.gson.JsonParser.parseString(config).getAsJsonObject();
        }
    }

    /**
     * An operator puts up an event's entrance in the rooms (room/queryEntrance; the room's activity
     * banner) from startTime to endTime (ms): type is what it opens ("pumpkin": smash the pumpkin,
     * "salute", "newYear": the claw machine), icon its picture under the CDN's qqs background path.
     */
    public void addRoomEntrance(String type, String icon, long startTime, long endTime) {
        synchronized (store) {
            store.roomEntrances.add(Json.obj("type", type, "icon", icon, "jumpType", 0, "jumpUrl", "",
                    "displayRole", "", "startTime", String.valueOf(startTime), "endTime", String.valueOf(endTime)));
        }
    }

    // ---- mine page and profile: shop items, stealth, lovers -------------------------------

    /** Puts a dress-up item on sale (type head, bubbel, medal, enter), as an operator would. */
    public void putOnSale(String type, String effectId, String name, String source) {
        synchronized (store) {
            Mine.putOnSale(store, type, effectId, name, source);
        }
    }

    /** Gives the user an item on sale for days (0: for good), as an operator's reward would. */
    public boolean grantEffect(String uid, String effectId, int days) {
        synchronized (store) {
            return Mine.grant(store, store.users.get(uid), effectId, days);
        }
    }

    /** Marks the user a super model, as an operator would: he may turn stealth on (speakerHide). */
    public void markSuperModel(String uid) {
        synchronized (store) {
            store.users.get(uid).profile.addProperty("superModel", true);
        }
    }

    /** Sets a lover level (config loverConfig), as an operator would: its id, the gift that buys it, its name. */
    public void addLoverLevel(int id, int giftId, String name) {
        synchronized (store) {
            store.loverConfig.add(Json.obj("id", id, "giftId", giftId, "level", id, "name", name));
        }
    }

    // ---- party rooms: red-packet rain ------------------------------------------------------

    /** An operator's red-packet rain of roses (type normal_redpacket, newYear, cnyear ...) starts falling in room rid. */
    public void startRedPacketRain(String rid, String type, int roses) {
        synchronized (store) {
            partyRooms.startRain(rid, type, roses);
        }
    }

    /** Starts the servers, points this JVM's app settings at them and prints the addresses. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer().start().useForApp();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in backend  " + server.httpBaseUrl());
        System.out.println("stand-in CDN      " + server.cdnUrl());
        System.out.println("stand-in chat     " + server.chatUrl());
        System.out.println("app settings      -Dapp.baseUrl=" + server.httpBaseUrl() + " -Dapp.cdnUrl=" + server.cdnUrl()
                + " -Djavax.net.ssl.trustStore=" + TRUST_STORE + " -Djavax.net.ssl.trustStorePassword="
                + TRUST_STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
