// Stand-in for the app's backend: everything the server keeps, in memory (users and tokens made at
// log-in, SMS codes, profiles, rooms and seats, chat records, private messages, red packets,
// orders, uploaded files), plus the server's catalogue of gifts and rose packages. Callers hold
// the store's lock (synchronized (store)) around every read and change.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class Store {

    static final class User {
        final String uid;
        final long createTime = System.currentTimeMillis();
        String token;
        String phone;
        String wx;
        String inviter;
        int diamond;
        int money;
        /** What the user set: nickName, gender, age, avatar (list), declaration, setting fields. */
        final JsonObject profile = new JsonObject();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> friendApplies = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        /** The users whose private chat this user shielded (message/shield). */
        final Set<String> shielded = new LinkedHashSet<>();
        final Map<Integer, Integer> giftSend = new TreeMap<>();
        final Map<Integer, Integer> giftReceive = new TreeMap<>();
        /** Private messages that arrived while the user was offline, by sender. */
        final Map<String, List<JsonObject>> offline = new LinkedHashMap<>();
        /** Visits to the user's profile page not handed out yet: the visitor's card and the time. */
        final List<JsonObject> lookers = new ArrayList<>();
        /** The user's song list (KTV): what others can order the user to sing. */
        final List<JsonObject> songs = new ArrayList<>();
        /** The songs the user sang (KTV), the latest first. */
        final List<JsonObject> sung = new ArrayList<>();
        /** The room the user is in. */
        String rid;
        /** Teenage mode: on while a password is set. */
        String nonagePassword;
        /** When the user cancelled the account (0: not cancelled). */
        long cancelTime;
        /** The user used the one gender change (user/chooseGenderOnce). */
        boolean genderChanged;
        /** Roses the server granted the user for coming back after a long absence, not taken yet. */
        int returnReward;
        /**
         * What the user did, by day and kind ("2026-12-15 enterRoom", "... gift", "... message",
         * "... claim 3"): what the daily tasks count.
         */
        final Map<String, Integer> done = new HashMap<>();
        /**
         * The discount cards the user drew for daily tasks (room card id, discount, disCardId, deadTime;
         * "used" once a room card bought with it is paid), by "day taskId".
         */
        final Map<String, JsonObject> draws = new HashMap<>();
        /** How the guests who sat with this host rated the session (matchmaker/satisfy): type by rater. */
        final Map<String, Integer> ratings = new LinkedHashMap<>();
        /** The task centre's tasks the user took: _id, taskId, createTime. */
        final List<JsonObject> tasks = new ArrayList<>();
        /**
         * Shop items the user owns, by type (head, bubbel, medal, enter, bg): effectId to the time
         * it runs out, and "wear": the one worn.
         */
        final Map<String, JsonObject> dress = new HashMap<>();
        /** Roses' worth of gifts received, by sender (the guardian ranking). */
        final Map<String, Integer> fans = new HashMap<>();
        /** The senders of the guardian gift to the user (Mine.GUARD_GIFT). */
        final Set<String> guardGiftFrom = new LinkedHashSet<>();
        /** The user's rose changes (record/diamond), oldest first: type, amount (signed), time, leftAmount. */
        final List<JsonObject> roseRecords = new ArrayList<>();
        /** Host points: bought in point packages, spent on VIP for other users; their records (record/point). */
        int agentPoint;
        final List<JsonObject> pointRecords = new ArrayList<>();
        /** When the user opened a room of its own, oldest first. */
        final List<Long> hosted = new ArrayList<>();
        /** VIP: the package last had ("vip7", "vip30", "vip365"; "" none) and until when (ms). */
        String vipType = "";
        long vipEndTime;
        /** The user's income changes (record/money), oldest first: type, amount in fen (signed), relateUid, time. */
        final List<JsonObject> moneyRecords = new ArrayList<>();
        /**
         * Payouts: the Alipay account bound, when each payout agreement was signed ("alipay", "mst", "yzh",
         * "hyg"; missing: not signed), the withdrawals made.
         */
        String alipayAccount = "";
        final Map<String, Long> signTimes = new HashMap<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        /** Bank cards bound for payouts: cardNo, bankName. */
        final List<JsonObject> bankCards = new ArrayList<>();
        /**
         * Withdraw fee coupons claimed: couponId, withdrawMoney, discountMoney, deadTime (0 while it waits
         * for friends), shareId, total (friends needed), avatarInfos (theirs), claimTime, days.
         */
        final List<JsonObject> coupons = new ArrayList<>();
        /**
         * The leaderboard rewards the user was paid: type (1-4: week/month income/invite), rank,
         * amount (fen), createTime.
         */
        final List<JsonObject> rankRewards = new ArrayList<>();
        /** The invite event's income the operator credited the user (fen), and how much of it was claimed. */
        int inviteIncome;
        int inviteIncomePaid;
        /** When the user entered the room it is in (the time spent there counts, day by day, as "roomSeconds"). */
        long roomSince;
        /** The task centre's beans and activity changes, oldest first: type, amount (signed), time. */
        final List<JsonObject> beanRecords = new ArrayList<>();
        final List<JsonObject> activeRecords = new ArrayList<>();
        /** The WeChat account (the code WeChat gave for it) bound for payouts; null: none. */
        String payoutWx;
        /** The user's PK skills by skill id: id, skillId, level, fortune. */
        final Map<Integer, JsonObject> skills = new TreeMap<>();
        /**
         * The user's bag, as the app's PackageItem: type (2: skill upgrade stars, 3: a skill's props, others:
         * gifts), giftId, skillId, amount, endTime (ms).
         */
        final List<JsonObject> bag = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
        }

        /** Counts one more of what (enterRoom, gift, message, ...) for today. */
        void did(String what) {
            did(what, 1);
        }

        /** Adds amount of what (income: roses received) to today's count. */
        void did(String what, int amount) {
            done.merge(java.time.LocalDate.now() + " " + what, amount, Integer::sum);
        }

        int today(String what) {
            return done.getOrDefault(java.time.LocalDate.now() + " " + what, 0);
        }

        boolean newbie() {
            return !profile.has("gender") || !profile.has("age");
        }

        String avatar() {
            JsonElement list = profile.get("avatar");
            return list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0
                    ? list.getAsJsonArray().get(0).getAsString() : "";
        }

        /** Records a change of the user's roses, made before this call, under the app's type. */
        void roseRecord(int type, int amount) {
            roseRecords.add(Json.obj("type", type, "amount", amount, "time", System.currentTimeMillis(), "leftAmount", diamond));
        }

        /** Records a change of the user's income, made before this call, under the app's type. */
        void moneyRecord(int type, int amount, String relateUid) {
            moneyRecords.add(Json.obj("type", type, "amount", amount, "relateUid", relateUid, "time", System.currentTimeMillis()));
        }

        int gender() {
            return Json.num(profile, "gender", 0);
        }

        /**
         * How the user shows in rooms, lists and pushes; age, location, frame, guardian title worn and stealth
         * (speakerHide, which rooms read to leave him out) only once set.
         */
        JsonObject card() {
            JsonObject card = Json.obj("uid", uid, "nickName", Json.str(profile, "nickName"), "avatar", avatar(),
                    "gender", gender());
            for (String key : new String[]{"age", "location", "headId", "requestSongGiftId", "guardName", "speakerHide"}) {
                if (!Json.str(profile, key).isEmpty()) {
                    card.add(key, profile.get(key));
                }
            }
            return card;
        }
    }

    static final class Room {
        final String rid;
        /** 1 party, 2 exclusive (the host may switch between them), 5 angel, 7 auction, 8/9 KTV, 10 PK. */
        String type;
        final String ownerUid;
        final String name;
        final String welcome;
        final long createTime = System.currentTimeMillis();
        /** Guest seats: the uid on each, null when free. */
        final String[] seats;
        final boolean[] muted;
        final Set<String> members = new LinkedHashSet<>();
        /** Everyone who entered since the room opened (its viewers); the seated members whose socket dropped (away). */
        final Set<String> visitors = new LinkedHashSet<>();
        final Set<String> away = new LinkedHashSet<>();
        final Set<String> applies = new LinkedHashSet<>();
        /** Who the host invited to a seat and has not taken one yet. */
        final Set<String> invites = new LinkedHashSet<>();
        /** Chat forbidden until (ms), by uid. */
        final Map<String, Long> forbidden = new HashMap<>();
        final Deque<JsonObject> records = new ArrayDeque<>();
        /** KTV rooms (types 8, 9): the songs ordered and not sung yet. */
        final List<JsonObject> musicQueue = new ArrayList<>();
        /** Auction rooms (type 7): 0 none, 1 bidding; what is up for auction (giftId, relationId, timeId). */
        int auctionStatus;
        JsonObject auctionInfo;

        Room(String rid, String type, String ownerUid, String name, String welcome) {
            this.rid = rid;
            this.type = type;
            this.ownerUid = ownerUid;
            this.name = name;
            this.welcome = welcome;
            this.seats = new String[seatCount(type)];
            this.muted = new boolean[seats.length];
        }

        int seatOf(String uid) {
            for (int i = 0; i < seats.length; i++) {
                if (uid.equals(seats[i])) {
                    return i;
                }
            }
            return -1;
        }

        void record(JsonObject message) {
            records.addLast(message);
            while (records.size() > 50) {
                records.removeFirst();
            }
        }

        /** Roses given by gifts in the room: by receiver, then by sender (the seats' contribution ranks). */
        final Map<String, Map<String, Integer>> roses = new LinkedHashMap<>();
        /** Angel and KTV rooms (types 5, 9): the top supporter the host crowned with this session's angel, or null. */
        String angelTopUid;
        /** KTV rooms (type 9): the top giver the room was last told sits on the gold seat (PartyRooms), or null. */
        String goldSeatUid;
        /** Auction rooms: the running auction's bids, auction gifts sent by bidder (ShowRooms). */
        final Map<String, Integer> auctionBids = new LinkedHashMap<>();
        /** Auction rooms: the guests' cameras, 0 on, 1 off (ShowRooms). */
        final Map<String, Integer> auctionVideo = new HashMap<>();
        /** Auction rooms: the five VIP seats (uid, null when free) and who the owner invited to one (ShowRooms). */
        final String[] vipSeats = new String[5];
        final Set<String> vipInvites = new LinkedHashSet<>();
        /**
         * Auction rooms: the emcee on the emcee seat (null: none), the room's emcees, and who the owner
         * asked to be one or to take the seat (ShowRooms).
         */
        String emceeUid;
        final Set<String> emceeCandidates = new LinkedHashSet<>();
        final Set<String> emceeCandidateAsked = new LinkedHashSet<>();
        final Set<String> emceeAsked = new LinkedHashSet<>();
        /** KTV rooms: the song being sung, taken off the queue (ShowRooms); null: none. */
        JsonObject playingMusic;
        /** KTV rooms: by song order id, the roses each user paid for it (the order, gifts to its singer as it is sung). */
        final Map<String, Map<String, Integer>> songSenders = new HashMap<>();
    }

    static final class Order {
        final String orderId;
        final String uid;
        final String goodsId;
        final String goodsType;
        final int diamond;
        final String price;
        boolean paid;
        /** The user a room card is bought for (null: the buyer). */
        String receiveId;
        /** The discount card a room card is bought with (null: none), used up once paid. */
        String disCardId;
        /** Paid through Alipay (charge/alipay): the package's Alipay rewards come with it. */
        boolean alipay;

        Order(String orderId, String uid, String goodsId, String goodsType, int diamond, String price) {
            this.orderId = orderId;
            this.uid = uid;
            this.goodsId = goodsId;
            this.goodsType = goodsType;
            this.diamond = diamond;
            this.price = price;
        }
    }

    static final class RedPacket {
        final int id;
        final String rid;
        final String senderUid;
        final int diamond;
        final int number;
        final long time = System.currentTimeMillis();
        final Deque<Integer> shares = new ArrayDeque<>();
        final List<JsonObject> records = new ArrayList<>();

        RedPacket(int id, String rid, String senderUid, int diamond, int number) {
            this.id = id;
            this.rid = rid;
            this.senderUid = senderUid;
            this.diamond = diamond;
            this.number = number;
        }

        boolean taken(String uid) {
            for (JsonObject r : records) {
                if (uid.equals(Json.str(r, "uid"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A post in the feed: what its author sent (content, pictures, video, location, topicId), who
     * likes it, and its comments, each with its replies ("replys"), oldest first.
     */
    static final class Trend {
        final String id;
        final String uid;
        final long createTime = System.currentTimeMillis();
        final JsonObject post;
        final Set<String> likers = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();

        Trend(String id, String uid, JsonObject post) {
            this.id = id;
            this.uid = uid;
            this.post = post;
        }
    }

    /** A log-in waiting for its phone number (WeChat log-in of an unknown account), or for an invite code. */
    static final class Pending {
        final String tempToken = "t" + UUID.randomUUID().toString().replace("-", "");
        String wx;
        /** A sign-up by phone waiting for its invite code. */
        String phone;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, User> byWx = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, RedPacket> redPackets = new LinkedHashMap<>();
    /** The time the last private message was stamped with. */
    long lastMessageTime;
    final Map<String, Trend> trends = new LinkedHashMap<>();
    /** Who likes each comment and reply, by its id. */
    final Map<String, Set<String>> commentLikers = new HashMap<>();
    /** Banners an operator put up, by the list of message/banner they show in (bannerList, mineBannerList, ...). */
    final Map<String, JsonArray> banners = new LinkedHashMap<>();
    /** Files served under the CDN address, by path ("avatar/100001_1.jpg"). */
    final Map<String, byte[]> files = new HashMap<>();
    {
        // the pictures (and animations, cdn/pag/gift/) of the gifts the server sells and of the salute page's
        // buttons (placeholders, one plain shape each, in cdn/gift/ and cdn/bg/)
        List<String> paths = new ArrayList<>();
        for (JsonElement gift : GIFTS) {
            paths.add("gift/" + Json.str(gift.getAsJsonObject(), "img"));
            if (gift.getAsJsonObject().has("appPAGAni")) {
                paths.add("pag/gift/" + Json.str(gift.getAsJsonObject(), "appPAGAni"));
            }
        }
        for (String button : new String[] {"navArrow", "btnRule", "btnRecord", "start", "soundOn", "soundOff", "rewardBtn"}) {
            paths.add("bg/qqs_bg_rocket_" + button + "_v1.png");
        }
        for (String path : paths) {
            try {
                files.put(path, Files.readAllBytes(Paths.get(CDN_FILES, path)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    final Random random = new Random();

    /** The host point packages on offer (id, point, price in yuan): what an operator sets up (StandInServer). */
    final JsonArray pointGoods = new JsonArray();
    /** The packages income is exchanged for roses in (id, diamond, price in yuan): what an operator sets up. */
    final JsonArray exchangeGoods = new JsonArray();
    /**
     * The rewards the operator attached to rose packages paid through Alipay, by package id: each with
     * what the app shows (type, effectId, img, content), the roses it pays (diamond) and, a shop item
     * (type 2), its days.
     */
    final Map<String, JsonArray> chargeRewards = new LinkedHashMap<>();
    /**
     * How income is paid out, as an operator sets it up: the methods offered (withdrawShow), the amounts in
     * yuan (withdrawAmounts), the withdrawals a user may make a day (withdrawCountLimit) and what a user
     * shares for friends to activate a coupon (couponShare: content, img).
     */
    final JsonObject withdrawOffer = Json.obj("withdrawShow", new JsonArray(), "withdrawAmounts", new JsonArray(),
            "withdrawCountLimit", 0, "couponShare", new JsonArray());
    /**
     * Withdraw fee coupons on offer to claim: couponId, withdrawMoney (yuan), discountMoney, days valid,
     * friends (the users who must sign up with the holder's invite code before it is active; 0: none).
     */
    final List<JsonObject> withdrawCoupons = new ArrayList<>();
    /**
     * The operator's monthly limits on a user's withdrawals (fen; 0: none): from the warning one on the
     * platform pays the tax, above the most one a withdrawal is refused.
     */
    long withdrawWarn;
    long withdrawMax;

    private int nextUid = 100001;
    private int nextOrder = 1;
    private int nextRedPacket = 1;
    private int nextFile = 1;
    private int nextSong = 1;
    private int nextSongOrder = 1;
    private int nextTrendItem = 1;
    /** The dress-up shop's items (config effectShop): what an operator put on sale. */
    final JsonArray effectShop = new JsonArray();
    /** The lover levels (config loverConfig: id, giftId, level, name): what an operator set. */
    final JsonArray loverConfig = new JsonArray();
    /**
     * Lover records, oldest first: questions (loverStatus 1 asked, 2 agreed, 3 refused, 4 one had a
     * lover already) and bonds ended (5); an agreed one is the bond until it carries "ended".
     */
    final List<JsonObject> loverRecords = new ArrayList<>();

    /** The folder of the files the CDN holds from the start (the gifts' pictures under gift/, the salute page's buttons' under bg/). */
    static final String CDN_FILES = "stubs/server/standin/cdn";
    /** The gifts the server sells: id, name, price in roses. */
    static final JsonArray GIFTS = new JsonArray();
    /** The topics posts can be filed under: id, title, picture. */
    static final JsonArray TOPICS = new JsonArray();
    /** The rose packages: goods id, price in yuan, roses, chargeType (0 WeChat, 1 Alipay). */
    static final JsonArray ROSE_GOODS = new JsonArray();

    /**
     * What auction rooms put up: the relations (each with the ids of the durations it allows) and the
     * durations in seconds. The gifts bid with are the catalogue's ids 1000 to 1999.
     */
    /** The gifts that order a song in KTV rooms, by catalogue id. */
    static final JsonArray KTV_GIFT_BOX = new JsonArray();
    static final JsonArray AUCTION_RELATIONS = new JsonArray();
    /**
     * The live-room cards: exclusive, seven-seat, auction and KTV rooms, each for 1, 7 or 30 days,
     * price in yuan (ids 1 to 12, in that order).
     */
    static final JsonArray ROOM_CARDS = new JsonArray();
    static final JsonArray AUCTION_TIMES = new JsonArray();

    static {
        GIFTS.add(Json.obj("id", 1, "name", "玫瑰", "diamond", 1, "img", "gift_1.png", "icon", "gift_1.png", "show", 1));
        GIFTS.add(Json.obj("id", 2, "name", "爱心", "diamond", 10, "img", "gift_2.png", "icon", "gift_2.png", "show", 1));
        GIFTS.add(Json.obj("id", 3, "name", "城堡", "diamond", 100, "img", "gift_3.png", "icon", "gift_3.png", "show", 1));
        GIFTS.add(Json.obj("id", Mine.GUARD_GIFT, "name", "守护天使", "diamond", 30, "img", "gift_4.png", "icon", "gift_4.png", "show", 1));
        GIFTS.add(Json.obj("id", 1001, "name", "拍卖之心", "diamond", 20, "img", "gift_1001.png", "icon", "gift_1001.png", "show", 1));
        // the rooms' quick gift (送花, 送爱心) and the 壁咚 prompt's gift: a rose each, kept out of the gift lists (show 0)
        GIFTS.add(Json.obj("id", 100, "name", "小心心", "diamond", 1, "img", "gift_100.png", "icon", "gift_100.png", "show", 0));
        GIFTS.add(Json.obj("id", 99, "name", "壁咚", "diamond", 1, "img", "gift_99.png", "icon", "gift_99.png", "show", 0));
        // the 牛仔裤 prize: its receiver (and the room's owner) is told to give an address for the jeans
        GIFTS.add(Json.obj("id", 69, "name", "牛仔裤", "diamond", 520, "img", "gift_69.png", "icon", "gift_69.png", "show", 1,
                "appPAGAni", "gift_69.pag"));
        KTV_GIFT_BOX.add(Json.obj("id", 1, "giftId", 2));
        KTV_GIFT_BOX.add(Json.obj("id", 2, "giftId", 3));
        AUCTION_TIMES.add(Json.obj("id", 1, "duration", 3600));
        AUCTION_TIMES.add(Json.obj("id", 2, "duration", 86400));
        JsonArray times = new JsonArray();
        times.add(1);
        times.add(2);
        AUCTION_RELATIONS.add(Json.obj("id", 1, "relation", "一日情侣", "time", times));
        int card = 1;
        for (String room : new String[]{"three", "seven", "auction", "ktv"}) {
            for (int[] days : new int[][]{{1, 6}, {7, 30}, {30, 98}}) {
                ROOM_CARDS.add(Json.obj("id", card++, "type", room, "time", days[0], "price", days[1], "diamond", 0, "discount", ""));
            }
        }
        ROSE_GOODS.add(Json.obj("id", "1", "price", "6", "diamond", 60, "chargeType", 0));
        ROSE_GOODS.add(Json.obj("id", "2", "price", "30", "diamond", 300, "chargeType", 0));
        ROSE_GOODS.add(Json.obj("id", "3", "price", "98", "diamond", 980, "chargeType", 1));
        TOPICS.add(Json.obj("topicId", 1, "title", "周末去哪儿", "img", "topic_1.png"));
        TOPICS.add(Json.obj("topicId", 2, "title", "晒晒今日穿搭", "img", "topic_2.png"));
    }

    static JsonObject gift(int id) {
        return find(GIFTS, String.valueOf(id));
    }

    static JsonObject roseGoods(String id) {
        return find(ROSE_GOODS, id);
    }

    static JsonObject roomCard(String id) {
        return find(ROOM_CARDS, id);
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Guest seats of each room type (the owner's place is not a seat). */
    static int seatCount(String roomType) {
        switch (roomType) {
            case "1":
            case "2":
            case "7":
                return 2;
            case "5":
                return 6;
            case "8":
                return 10; // the single-song room's listeners' seats, beside the singer's
            default:
                return 8;
        }
    }

    User createUser() {
        User u = new User(String.valueOf(nextUid++));
        u.profile.addProperty("nickName", "用户" + u.uid);
        u.profile.add("avatar", new JsonArray());
        users.put(u.uid, u);
        return u;
    }

    /** A fresh token for the user; the one from an earlier log-in stops working. */
    String issueToken(User u) {
        if (u.token != null) {
            byToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return u.token;
    }

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    String sendSmsCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True when code is the last one sent to phone; a right code is used up. */
    boolean useSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** A room's id is its owner's uid (the app tells the owner by rid == its own uid). */
    Room createRoom(User owner, String type, String name, String welcome) {
        Room r = new Room(owner.uid, type, owner.uid, name, welcome);
        rooms.put(r.rid, r);
        return r;
    }

    Order createOrder(User u, String goodsId, String goodsType, int diamond, String price) {
        Order o = new Order(String.format("SI%08d", nextOrder++), u.uid, goodsId, goodsType, diamond, price);
        orders.put(o.orderId, o);
        return o;
    }

    RedPacket createRedPacket(Room room, User sender, int diamond, int number) {
        RedPacket p = new RedPacket(nextRedPacket++, room.rid, sender.uid, diamond, number);
        // every share gets at least one rose, the rest is dealt at random
        int[] shares = new int[number];
        for (int i = 0; i < number; i++) {
            shares[i] = 1;
        }
        for (int left = diamond - number; left > 0; left--) {
            shares[random.nextInt(number)]++;
        }
        for (int s : shares) {
            p.shares.add(s);
        }
        redPackets.put(p.id, p);
        return p;
    }

    /** A new id for a post ("t1"), comment ("c2") or reply ("r3"). */
    String nextTrendId(String kind) {
        return kind + nextTrendItem++;
    }

    int nextSongId() {
        return nextSong++;
    }

    int nextSongOrderId() {
        return nextSongOrder++;
    }

    String saveFile(String folder, String owner, String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = owner + "_" + (nextFile++) + (dot >= 0 ? fileName.substring(dot) : "");
        files.put(folder + name, bytes);
        return name;
    }

    /** The operator's switch for the app's invitation pop-ups (message/control's toastStatus): on unless turned off. */
    boolean invitePopups = true;
    /** Parties for the party records: {host uid, guest uid, time} of each guest taking a seat. */
    final List<String[]> parties = new ArrayList<>();
    /** Reports users sent: who, whom, type, text, picture keys, time. */
    final List<JsonObject> reports = new ArrayList<>();
    /** Groups by gid. */
    final Map<String, Messages.Group> groups = new LinkedHashMap<>();
    /**
     * The events' boards as the operator set them, by Events.boardKey(event, board, uid): the user's
     * rank, the reward (diamond: roses, money: cash in fen) and whether it was taken.
     */
    final Map<String, JsonObject> eventRanks = new HashMap<>();
    /**
     * The games' prize tables as the operator set them, by game and stake ("catchDoll/30",
     * "hitPumpkin/100"): each prize with its weight in the draw, the roses (diamond) and cash
     * (money, fen) it pays, and what the app shows of it.
     */
    final Map<String, JsonArray> prizeTables = new HashMap<>();
    /** What each play of a game drew, by game, oldest first: the prize, uid, nickName, rewardAmount, time. */
    final Map<String, List<JsonObject>> gameRecords = new HashMap<>();
    /**
     * The salutes as the operator set them: saluteConfig (id, name), saluteLitConfig (saluteId,
     * amount, and its price in roses "diamond" and fragments "debris", -1 where not offered) and
     * saluteRewardConfig (the prizes' names by rewardType).
     */
    JsonObject saluteConfig = new JsonObject();
    /**
     * The PK skills as the operator set them (message/config): skillConfig (id, name, maxLevel, the
     * cast's price diamond, desc ...), skillLevelConfig (id, level, the upgrade's price diamond,
     * fortuneMax, effectShow), skillLevelIconConfig (stage, icon, iconGray) and skillStageEach.
     */
    JsonObject skillConfig = new JsonObject();
    /** The operator's switches and values (setConfig), sent in message/config over the defaults. */
    final JsonObject configValues = new JsonObject();
    /** The operator's angel levels (PartyRooms): the roses a crowning at each needs, by level. */
    final TreeMap<Integer, Integer> angelLevels = new TreeMap<>();
    /** message/config's angelCrown: the crownings' animations by level less one (appPAGAni) and their layers. */
    final JsonObject angelCrown = new JsonObject();
    /** Each user's salute fragments, by uid: the count by salute id. */
    final Map<String, JsonObject> saluteDebris = new HashMap<>();
    /**
     * The events' entrances rooms show, as the operator put them up: type (the game it opens, e.g.
     * "pumpkin"), icon, startTime and endTime (ms).
     */
    final JsonArray roomEntrances = new JsonArray();
    /** The operator's events (message/config's activity): id, type (e.g. "national"), startTime and endTime (ms). */
    final JsonArray activities = new JsonArray();
    /** The single-love event's couples (2022single), as the operator named them: {uid, partner's uid}. */
    final List<String[]> singleLoveCouples = new ArrayList<>();
    /**
     * The drive-traffic rewards the operator granted, by uid: content (the offer's text), rewards
     * [{name, icon}] (what it shows), diamond (the roses it pays) and whether it was taken.
     */
    final Map<String, JsonObject> driveTrafficRewards = new HashMap<>();
    /** The crit gift the operator runs (onMultiGift: giftId, multi, img, multContent, tipImg, tipContent), or null. */
    JsonObject multiGift;
    /** The pretty IDs the operator offered, by uid: niceUid, vipRank and the offer's text (contentMap); gone once claimed. */
    final Map<String, JsonObject> niceOffers = new HashMap<>();
    /** The 心动 rewards the operator granted, by uid: amount (roses, or cash in fen), showType (1: roses), isReceived. */
    final Map<String, JsonObject> xindongRewards = new HashMap<>();
    /**
     * The ticket red envelopes the operator granted, by ticket: uid, back (a returning user's; else a
     * register ticket), awardType (1: cash), awardFen (cash in fen, or ten times the roses), used once paid.
     */
    final Map<String, JsonObject> awardTickets = new LinkedHashMap<>();
    /** The group chat each user has open (gid), by uid. */
    final Map<String, String> groupChats = new HashMap<>();
    /** Relations auction deals made (ShowRooms): sendUid (winner), uid (guest), relationName, diamond, endTime. */
    final List<JsonObject> auctionRelations = new ArrayList<>();

    /** The song library (ShowRooms): songCode, musicName, singer, duration; an operator's, through a test hook. */
    final List<JsonObject> songLibrary = new ArrayList<>();
    /** The effect ids an operator keeps out of dress up's mounts and entrance effects (message/dressFilter). */
    final JsonArray dressFilter = new JsonArray();
}
