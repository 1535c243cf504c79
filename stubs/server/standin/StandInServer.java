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
    private Events events;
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
            events = new Events(store, chat, http);
            partyRooms = new PartyRooms(store, chat, http);
            new Mine(store, chat, http);
            new Wallet(store, chat, http, accounts);
            new ShowRooms(store, chat, http);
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

    /** The last payment order uid placed: {orderId, goodsId, goodsType, "paid" or "unpaid", price in yuan, "alipay" or "wechat"}, or null. */
    public String[] lastOrder(String uid) {
        synchronized (store) {
            String[] last = null;
            for (Store.Order o : store.orders.values()) {
                if (o.uid.equals(uid)) {
                    last = new String[]{o.orderId, o.goodsId, o.goodsType, o.paid ? "paid" : "unpaid", o.price, o.alipay ? "alipay" : "wechat"};
                }
            }
            return last;
        }
    }

    /**
     * Marks an order paid, as the payment service would: the buyer gets the package's roses (a room
     * card: its days, on mmThree/mmSeven/mmAuction/mmKtv by its type, go to the user it was bought
     * for, told its new end time by onUpdate; the discount card it was bought with is used up) and
     * the push onChargeOrder.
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
            if (order.diamond > 0) {
                buyer.roseRecord(1, order.diamond);
            }
            Wallet.deliver(store, chat, order, buyer);
            JsonObject discount = order.disCardId == null ? null : Home.discountCard(buyer, order.disCardId);
            if (discount != null) {
                discount.addProperty("used", true);
            }
            JsonObject card = "roomCard".equals(order.goodsType) ? Store.roomCard(order.goodsId) : null;
            if (card != null) {
                // a card bought for another user is that user's
                Store.User holder = order.receiveId != null ? store.users.get(order.receiveId) : buyer;
                String type = Json.str(card, "type");
                String until = "mm" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
                long from = Math.max(System.currentTimeMillis(), Long.parseLong("0" + Json.str(holder.profile, until)));
                holder.profile.addProperty(until, from + Json.num(card, "time", 0) * 86400000L);
                chat.push(holder.uid, "onUpdate", Json.obj(until, Json.str(holder.profile, until)));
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
     * and the apk, served from the CDN; told to everyone online (onVersionUpdate).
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

    /** An operator credits uid fen of the invite event's income, which the user claims once (快速领取). */
    public void creditInviteIncome(String uid, int fen) {
        synchronized (store) {
            store.users.get(uid).inviteIncome += fen;
        }
    }

    /**
     * An operator pays uid a leaderboard reward: for place rank on a finished board (type 1 week
     * income, 2 week invites, 3 month income, 4 month invites), amount in fen.
     */
    public void payRankReward(String uid, int type, int rank, int amount) {
        synchronized (store) {
            store.users.get(uid).rankRewards.add(Json.obj("type", type, "rank", String.valueOf(rank),
                    "amount", amount, "createTime", System.currentTimeMillis()));
        }
    }

    /** An operator puts a picture on the CDN (e.g. "share/share_1.png", what a daily task's share shows; an event poster's background under bg/). */
    public void putCdnFile(String path, byte[] bytes) {
        synchronized (store) {
            store.files.put(path, bytes);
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

    // ---- money: what an operator offers ----------------------------------------------------

    /** Puts a host point package on offer (message/config agentPoint): points for price yuan. */
    public void offerPointPackage(String id, int point, String price) {
        synchronized (store) {
            store.pointGoods.add(Json.obj("id", id, "point", point, "price", price));
        }
    }

    /** Puts a package on offer that turns price yuan of income into diamond roses (charge/exchange). */
    public void offerExchangePackage(String id, int diamond, String price) {
        synchronized (store) {
            store.exchangeGoods.add(Json.obj("id", id, "diamond", diamond, "price", price));
        }
    }

    /**
     * Attaches rewards to the rose package goodsId, given with it when paid through Alipay: a JSON array,
     * each with what the panel shows (type, effectId, img, content), the roses it pays (diamond) and, a
     * shop item on sale (type 2), its days (0: for good).
     */
    public void setChargeReward(String goodsId, String rewards) {
        synchronized (store) {
            store.chargeRewards.put(goodsId, com.google.gson.JsonParser.parseString(rewards).getAsJsonArray());
        }
    }

    /** A user who passed the real-name check under this name (what the face check would have found). */
    public void markRealName(String uid, String realName) {
        synchronized (store) {
            markRealName(uid);
            store.users.get(uid).profile.addProperty("realName", realName);
        }
    }

    /** Offers payouts by method (1: WeChat, 3: Alipay), in these amounts of yuan, up to countLimit withdrawals a day. */
    public void offerWithdraw(int method, int countLimit, int... amounts) {
        synchronized (store) {
            if (!store.withdrawOffer.getAsJsonArray("withdrawShow").contains(new com.google.gson.JsonPrimitive(method))) {
                store.withdrawOffer.getAsJsonArray("withdrawShow").add(method);
            }
            for (int amount : amounts) {
                if (!store.withdrawOffer.getAsJsonArray("withdrawAmounts").contains(new com.google.gson.JsonPrimitive(amount))) {
                    store.withdrawOffer.getAsJsonArray("withdrawAmounts").add(amount);
                }
            }
            store.withdrawOffer.addProperty("withdrawCountLimit", countLimit);
        }
    }

    /**
     * Offers a coupon each user may claim once on the withdraw page: for withdrawing withdrawMoney yuan,
     * discountMoney yuan off the fee, valid days from the claim (below 1: already expired then).
     */
    public void offerWithdrawCoupon(String couponId, int withdrawMoney, String discountMoney, int days) {
        offerWithdrawCoupon(couponId, withdrawMoney, discountMoney, days, 0);
    }

    /**
     * The same coupon, claimed waiting for friends: valid days only once that many users signed up with
     * the holder's invite code after the claim.
     */
    public void offerWithdrawCoupon(String couponId, int withdrawMoney, String discountMoney, int days, int friends) {
        synchronized (store) {
            store.withdrawCoupons.add(Json.obj("couponId", couponId, "withdrawMoney", String.valueOf(withdrawMoney),
                    "discountMoney", discountMoney, "days", days, "friends", friends));
        }
    }

    /**
     * A text and picture (on the CDN under share/) a user shares to WeChat for friends to activate a
     * coupon (cash/control's couponShare; the app picks one of the first three).
     */
    public void addCouponShare(String content, String img) {
        synchronized (store) {
            store.withdrawOffer.getAsJsonArray("couponShare").add(Json.obj("content", content, "img", img));
        }
    }

    /**
     * The operator's monthly limits on a user's withdrawals, in yuan (0: none): from warn on the app warns
     * that the platform pays the tax; a withdrawal taking the month above max is refused.
     */
    public void setWithdrawLimits(int warn, int max) {
        synchronized (store) {
            store.withdrawWarn = warn * 100L;
            store.withdrawMax = max * 100L;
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
     * The operator grants a host (uid) a luck draw of the act a guest (forUid) performs (onAcquirementSlot);
     * hall.hallHandler.acquirementSlot draws it, once, from the prize table "acquirementSlot" (setPrizeTable;
     * each prize's id the act, 1 to 8, and the roses it pays the host).
     */
    public void grantLuckDraw(String uid, String forUid) {
        synchronized (store) {
            events.grantLuckDraw(uid, forUid);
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
     * The operator's PK skills (message/config) as a JSON object: skillConfig [{id, name, maxLevel,
     * diamond (a cast's roses), desc, senderTextF ...}], skillLevelConfig [{id, level, diamond (the
     * upgrade's roses), fortuneMax, effectShow}], skillLevelIconConfig [{stage, icon, iconGray}] and
     * skillStageEach. Users hold each skill at level 1 until they raise it.
     */
    public void setSkillConfig(String config) {
        synchronized (store) {
            store.skillConfig = com.google.gson.JsonParser.parseString(config).getAsJsonObject();
        }
    }

    /**
     * The operator sets a switch or value of message/config (e.g. "sendGiftMultEnable" true,
     * "miaiNew" 10, "voiceMsg" true) as JSON; it is sent from the next config fetch on.
     */
    public void setConfig(String key, String json) {
        synchronized (store) {
            store.configValues.add(key, com.google.gson.JsonParser.parseString(json));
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

    // ---- home pushes ------------------------------------------------------------------------

    /** The operator runs an event of type ("national": the room-card sale) from startTime to endTime (ms); told to everyone online. */
    public void startEvent(String type, long startTime, long endTime) {
        startEvent(type, startTime, endTime, "");
    }

    /** startEvent shown only to displayRole ("1": room owners, "2": everyone else; "": all). */
    public void startEvent(String type, long startTime, long endTime, String displayRole) {
        synchronized (store) {
            events.startEvent(type, startTime, endTime, displayRole);
        }
    }

    /** The operator names a couple of the single-love event (2022single): its board (activity/singleLoveRank) ranks them in that order. */
    public void addSingleLoveCouple(String uid, String partnerUid) {
        synchronized (store) {
            store.singleLoveCouples.add(new String[]{uid, partnerUid});
        }
    }

    /** The operator announces maintenance in minutes (1 or less: the servers stop now) with its text, to everyone online. */
    public void announceStop(int minutes, String msg) {
        synchronized (store) {
            events.announceStop(minutes, msg);
        }
    }

    /**
     * The operator's notice to uid, or to everyone online (uid null), as JSON: type (2: a toast of content for
     * sustainTime seconds; 1, 3, 4: a pop-up of toastImg, opening toastUrl; 5: a violation notice of content),
     * title, content ...
     */
    public void remind(String uid, String popup) {
        synchronized (store) {
            events.remind(uid, com.google.gson.JsonParser.parseString(popup).getAsJsonObject());
        }
    }

    /**
     * The operator starts a crit gift, told to everyone online: giftId worth multi times (暴击xmulti) with img its
     * picture meanwhile, content said in the rooms, tipContent (on tipImg) in the pop-up.
     */
    public void startMultiGift(int giftId, int multi, String img, String content, String tipImg, String tipContent) {
        synchronized (store) {
            events.multiGift(Json.obj("giftId", String.valueOf(giftId), "multi", String.valueOf(multi), "img", img,
                    "multContent", content, "tipImg", tipImg, "tipContent", tipContent));
        }
    }

    /** The operator stops the crit gift running, told to everyone online. */
    public void stopMultiGift() {
        synchronized (store) {
            events.multiGift(null);
        }
    }

    /** The operator grants uid a reward of roses, shown as count of the item name (icon under the CDN's background path). */
    public void grantItemReward(String uid, String title, String name, String icon, int count, int roses) {
        synchronized (store) {
            events.itemReward(store.users.get(uid), title, name, icon, count, roses);
        }
    }

    /**
     * The operator gives uid shop items on sale (numeric effect ids) for days (0: for good) with luck points, as a
     * reward of kind (the app's effectUiType: "cnyear" the new year's, any other its plain reward); false when one
     * is not on sale.
     */
    public boolean grantEffectReward(String uid, String kind, int days, int luckPoint, String... effectIds) {
        synchronized (store) {
            return events.effectReward(store.users.get(uid), kind, days, luckPoint, effectIds);
        }
    }

    /** The operator asks uid's app for its log (style 1: the app asks the user first, showing content). */
    public void askForLog(String uid, int style, String content) {
        synchronized (store) {
            events.askForLog(uid, style, content);
        }
    }

    /** The files uid uploaded into folder ("report/": reports, pictures of private chats, logs), by name. */
    public java.util.List<String> uploadsOf(String uid, String folder) {
        synchronized (store) {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (String key : store.files.keySet()) {
                if (key.startsWith(folder + uid + "_")) {
                    names.add(key.substring(folder.length()));
                }
            }
            java.util.Collections.sort(names);
            return names;
        }
    }

    /** The operator grants uid a drive-traffic reward of roses: offered on home with content and the item name, paid once. */
    public void grantDriveTrafficReward(String uid, String content, String name, int roses) {
        synchronized (store) {
            com.google.gson.JsonArray rewards = new com.google.gson.JsonArray();
            rewards.add(Json.obj("name", name, "icon", ""));
            store.driveTrafficRewards.put(uid, Json.obj("content", content, "rewards", rewards, "diamond", roses, "taken", false));
        }
    }

    /**
     * The operator offers uid the pretty ID niceUid (for VIP level vipRank; content the offer's text, where
     * "niceUid" and "vipRank" are replaced): told at once (onNiceAccount) and with message/config until claimed.
     */
    public void grantNiceAccount(String uid, String niceUid, int vipRank, String content) {
        synchronized (store) {
            events.niceAccount(store.users.get(uid), niceUid, vipRank, content);
        }
    }

    /** The operator grants uid the 心动 reward of amount roses (showType 1) or cash in fen (other): offered with message/config, paid once. */
    public void grantXindongReward(String uid, int showType, int amount) {
        synchronized (store) {
            store.xindongRewards.put(uid, Json.obj("amount", amount, "showType", showType, "isReceived", false));
        }
    }

    /**
     * The operator grants uid a ticket red envelope (back: a returning user's; else a register ticket, paid
     * only to a user real-named) of awardFen fen cash (awardType 1) or awardFen / 10 roses: offered with
     * message/config until opened. Returns the ticket.
     */
    public String grantAwardTicket(String uid, boolean back, int awardType, int awardFen) {
        synchronized (store) {
            String ticket = java.util.UUID.randomUUID().toString();
            store.awardTickets.put(ticket, Json.obj("uid", uid, "back", back, "awardType", awardType, "awardFen", awardFen));
            return ticket;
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

    /**
     * An operator puts an item in uid's bag, told to uid's app (onPropBag): type 2 skill upgrade stars, 3 props of
     * skillId, other types amount of the gift giftId; until endTime (ms).
     */
    public void grantBagItem(String uid, int type, int giftId, int skillId, int amount, long endTime) {
        synchronized (store) {
            Mine.grantBag(chat, store.users.get(uid), Json.obj("type", type, "giftId", giftId, "skillId", skillId,
                    "amount", amount, "endTime", endTime));
        }
    }

    /** Marks the user a super model, as an operator would: he may turn stealth on (speakerHide). */
    public void markSuperModel(String uid) {
        synchronized (store) {
            store.users.get(uid).profile.addProperty("superModel", true);
        }
    }

    /** Marks the user as having a risk history, as an operator would: his profile then carries riskHistory. */
    public void markRisk(String uid) {
        synchronized (store) {
            store.users.get(uid).profile.addProperty("riskHistory", true);
        }
    }

    /** Sets a lover level (config loverConfig), as an operator would: its id, the gift that buys it, its name. */
    public void addLoverLevel(int id, int giftId, String name) {
        synchronized (store) {
            store.loverConfig.add(Json.obj("id", id, "giftId", giftId, "level", id, "name", name));
        }
    }

    /**
     * Gives the user an event's entrance tail (activity as the app names it, e.g. "2023goddess";
     * level "1" or "2") until endTime (ms), as the event's reward would.
     */
    public void grantActivityTail(String uid, String activity, String level, long endTime) {
        synchronized (store) {
            Mine.grantTail(store.users.get(uid), activity, level, endTime);
        }
    }

    /** Keeps an item out of dress up's mounts and entrance effects (message/dressFilter), as an operator would. */
    public void hideFromDressUp(String effectId) {
        synchronized (store) {
            store.dressFilter.add(effectId);
        }
    }

    // ---- auction and KTV rooms (ShowRooms) --------------------------------------------------

    /** Puts a song in the song library singers add songs from (an operator's work). */
    public void addLibrarySong(long songCode, String musicName, String singer, int durationSeconds) {
        synchronized (store) {
            store.songLibrary.add(Json.obj("songCode", songCode, "musicName", musicName, "singer", singer,
                    "duration", durationSeconds));
        }
    }

    /** Gives a library song its lyrics (LRC text), which the CDN serves zipped at lyric/<songCode>.zip. */
    public void addLibraryLyric(long songCode, String lrc) {
        synchronized (store) {
            store.files.put("lyric/" + songCode + ".zip", ShowRooms.zipped(songCode + ".lrc", lrc));
        }
    }

    // ---- party rooms: red-packet rain ------------------------------------------------------

    /** An operator's red-packet rain of roses (type normal_redpacket, newYear, cnyear ...) starts falling in room rid. */
    public void startRedPacketRain(String rid, String type, int roses) {
        synchronized (store) {
            partyRooms.startRain(rid, type, roses);
        }
    }

    /**
     * An operator's angel level (2 to 7: 银色贵族 … 乾坤帝皇守护): the roses a host's top supporter in an
     * angel room must have given the host to be crowned at it (onAngelBind's angelLevel), and its
     * crowning's animation (a PAG file), put on the CDN and named in message/config's angelCrown.
     */
    public void setAngelLevel(int level, int roses, byte[] pag) {
        synchronized (store) {
            partyRooms.setAngelLevel(level, roses, pag);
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
