// Stand-in for the app's backend: what the home page, its tasks, ranks and invitations ask for
// beyond rooms and profiles. It recommends an open room the user is not in (when the operator's
// invitation pop-ups are on), pays a returning user's reward once, and gives the daily tasks from
// what the user did today (rooms entered, gifts sent, room messages), paying each task's roses
// once, and its discount-card draws (listed until used on a room card or expired); it keeps the
// guests' ratings of hosts, and places the user in a province and city from the coordinates sent. Its leaderboards rank the users by the roses they
// received and the users they invited this week or month, and list the rewards paid for them; the
// invite event's ranks and lists come from whom each user invited (with the income an operator
// credited, claimed once), and each user's share QR code is made here. In exclusive rooms it passes
// applications to the host and charges the guest seat. The
// task centre's tasks, once taken, progress with the days the user is active; it lists
// those days with the time spent in rooms, and the beans and activity the tasks took and gave.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Home {

    /**
     * The daily tasks: id, type (1 a room-card discount to draw; 3 rooms entered, 4 gifts sent, 5
     * room messages, each counted today), what is counted, how many, the roses paid.
     */
    private static final Object[][] DAILY_TASKS = {
            {1, 1, "", 3, 0, "抽取房卡折扣", "分享3位好友即可使用"},
            {3, 3, "enterRoom", 1, 10, "进入count/total个房间", "奖励10玫瑰"},
            {4, 4, "gift", 1, 20, "送出count/total次礼物", "奖励20玫瑰"},
            {5, 5, "message", 3, 10, "在房间发言count/total次", "奖励10玫瑰"}};

    /** The discounts a card draw can give (tenths of the price). */
    private static final String[] DISCOUNTS = {"5", "6", "7", "8", "9"};

    /** How long a drawn discount card may be used. */
    private static final long CARD_DAYS = 7;

    /** What a daily task's share carries (the app picks one of three). */
    private static final JsonArray SHARE_INFOS = new JsonArray();

    static {
        SHARE_INFOS.add(Json.obj("id", 1, "content", "一起来聚会吧", "img", "share_1.png"));
        SHARE_INFOS.add(Json.obj("id", 2, "content", "我在这里等你", "img", "share_2.png"));
        SHARE_INFOS.add(Json.obj("id", 3, "content", "快来领房卡折扣", "img", "share_3.png"));
    }

    /** The cities a position is placed in: province, city, latitude, longitude (within 100 km). */
    private static final Object[][] CITIES = {
            {"北京", "北京市", 39.90, 116.40}, {"上海", "上海市", 31.23, 121.47},
            {"广东省", "广州市", 23.13, 113.26}, {"广东省", "深圳市", 22.54, 114.06},
            {"浙江省", "杭州市", 30.27, 120.15}, {"四川省", "成都市", 30.57, 104.07}};

    /**
     * The task centre's tasks: id, name, beans to take it, beans it pays, activity score, how many
     * times a user may take it, the days of activity it asks for, the days it runs (beans and score
     * in ten-thousandths, as the app shows them).
     */
    private static final Object[][] TASK_CONFIGS = {
            {1, "新手任务", 0, 10, 10000, 1, 1, 3},
            {2, "活跃任务", 100, 150, 50000, 3, 3, 7}};

    /** What a minute on the guest seat of an exclusive (type 2) room costs the guest, in roses. */
    private static final int EXCLUSIVE_ROSES = 20;

    private final Store store;
    private final ChatServer chat;
    private final HttpApi http;

    Home(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        this.http = http;
        routeRecommend();
        routeTasks();
        routeLocation();
        routeRooms();
        routeRanks();
        routeInvites();
    }

    // ---- recommended rooms -------------------------------------------------------------------

    private void routeRecommend() {
        chat.routes().register("hall.hallHandler.recommendRoom", (me, body) -> recommendRoom(me));
    }

    // ---- rewards, daily tasks, the task centre -----------------------------------------------

    private void routeTasks() {
        // a returning user's reward: offered while it waits, paid into the balance once
        http.onUser("oldUser/homeReward", (c, me) -> Json.ok("data", Json.obj("isHomeReward", me.returnReward > 0)));
        http.onUser("oldUser/acceptReward", (c, me) -> {
            if (me.returnReward <= 0) {
                return Json.fail(Json.NOT_FOUND);
            }
            me.diamond += me.returnReward;
            me.returnReward = 0;
            return Json.ok("diamond", me.diamond);
        });
        http.onUser("dailytask/dailyTaskInfo", (c, me) -> {
            JsonArray tasks = new JsonArray();
            for (Object[] task : DAILY_TASKS) {
                tasks.add(dailyTask(me, task));
            }
            return Json.ok("dailyTaskInfos", tasks, "shareInfos", SHARE_INFOS.deepCopy());
        });
        // "type" carries the task's id
        http.onUser("dailytask/drawCard", (c, me) -> {
            Object[] task = dailyTask(Json.num(c.body, "type", 0));
            String key = LocalDate.now() + " " + Json.str(c.body, "type");
            if (task == null || (int) task[1] != 1 || me.draws.containsKey(key)) {
                return Json.fail(task == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            // the app's discount cards are for the exclusive, seven and auction rooms' cards (1 to 9)
            JsonObject card = Store.ROOM_CARDS.get(store.random.nextInt(9)).getAsJsonObject();
            String id = me.uid + "-" + key.replace(' ', '-');
            JsonObject draw = Json.obj("disType", Json.num(card, "id", 0), "discount",
                    DISCOUNTS[store.random.nextInt(DISCOUNTS.length)], "total", String.valueOf(task[3]),
                    "shareId", id, "disCardId", id, "deadTime", System.currentTimeMillis() + CARD_DAYS * 86400000L);
            me.draws.put(key, draw);
            return Json.ok("taskInfos", draw.deepCopy());
        });
        // the cards drawn that are neither used nor expired
        http.onUser("dailytask/getDiscountCard", (c, me) -> {
            JsonArray cards = new JsonArray();
            for (JsonObject draw : me.draws.values()) {
                if (discountCard(me, Json.str(draw, "disCardId")) != null) {
                    cards.add(draw.deepCopy());
                }
            }
            return Json.ok("discountCard", cards);
        });
        chat.routes().register("hall.hallHandler.dailyTaskReward", (me, body) -> {
            Object[] task = dailyTask(Json.num(body, "taskId", 0));
            if (task == null || (int) task[1] == 1 || me.today(String.valueOf(task[2])) < (int) task[3]
                    || me.today("claim " + task[0]) > 0) {
                return Json.fail(task == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            me.did("claim " + task[0]);
            me.diamond += (int) task[4];
            return Json.ok("diamond", me.diamond);
        });
        // sharing a claimed reward pays it once more
        chat.routes().register("hall.hallHandler.shareTaskReward", (me, body) -> {
            Object[] task = dailyTask(Json.num(body, "taskId", 0));
            if (task == null || me.today("claim " + task[0]) == 0 || me.today("share " + task[0]) > 0) {
                return Json.fail(task == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            me.did("share " + task[0]);
            me.diamond += (int) task[4];
            return Json.ok("diamond", me.diamond);
        });
        // the task centre: a task taken (its beans paid) progresses by 5 a day the user was active
        // (rooms entered, gifts sent, room messages) from the day it was taken
        http.onUser("task/list", (c, me) -> {
            JsonArray configs = new JsonArray();
            for (Object[] t : TASK_CONFIGS) {
                configs.add(Json.obj("id", t[0], "name", t[1], "costBeans", t[2], "rewardBeans", t[3],
                        "activeScore", t[4], "amount", t[5], "activeDay", String.valueOf(t[6]),
                        "taskDay", String.valueOf(t[7])));
            }
            JsonArray infos = new JsonArray();
            for (JsonObject task : me.tasks) {
                Object[] t = taskConfig(Json.num(task, "taskId", 0));
                long taken = task.get("createTime").getAsLong();
                LocalDate first = java.time.Instant.ofEpochMilli(taken).atZone(java.time.ZoneId.systemDefault())
                        .toLocalDate();
                int progress = 0;
                for (LocalDate day = first; !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                    boolean active = false;
                    for (String what : new String[]{"enterRoom", "gift", "message"}) {
                        active |= me.done.getOrDefault(day + " " + what, 0) > 0;
                    }
                    progress += active ? 5 : 0;
                }
                JsonObject info = task.deepCopy();
                info.addProperty("progress", Math.min(progress, (int) t[6] * 5));
                info.addProperty("status", 1);
                info.addProperty("activeDay", String.valueOf(t[6]));
                info.addProperty("activeEnd", taken + (int) t[6] * 86400000L);
                info.addProperty("taskEnd", taken + (int) t[7] * 86400000L);
                infos.add(info);
            }
            return Json.ok("taskConfigs", configs, "taskInfo", infos);
        });
        chat.routes().register("hall.hallHandler.taskReceive", (me, body) -> {
            Object[] t = taskConfig(Json.num(body, "taskId", 0));
            if (t == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            long taken = me.tasks.stream().filter(task -> Json.num(task, "taskId", 0) == (int) t[0]).count();
            int beans = Json.num(me.profile, "beans", 0);
            if (taken >= (int) t[5] || beans < (int) t[2]) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            me.profile.addProperty("beans", beans - (int) t[2]);
            // taking a task costs its beans and adds its activity score
            me.beanRecords.add(Json.obj("type", 1, "amount", -(int) t[2], "time", System.currentTimeMillis()));
            me.activeRecords.add(Json.obj("type", 1, "amount", t[4], "time", System.currentTimeMillis()));
            me.tasks.add(Json.obj("_id", java.util.UUID.randomUUID().toString(), "taskId", t[0],
                    "createTime", System.currentTimeMillis()));
            return Json.ok("beans", beans - (int) t[2]);
        });
        // the days the user was active, newest first, with the seconds spent in rooms ("yyyyMMdd")
        http.onUser("task/dayTime", (c, me) -> {
            List<String> days = new ArrayList<>();
            for (String key : me.done.keySet()) {
                String day = key.substring(0, 10);
                if (!days.contains(day) && !key.contains("claim") && !key.contains("share")) {
                    days.add(day);
                }
            }
            days.sort(Collections.reverseOrder());
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, Json.num(c.body, "index", 0)); i < days.size() && page.size() < 10; i++) {
                int seconds = me.done.getOrDefault(days.get(i) + " roomSeconds", 0);
                if (me.rid != null && days.get(i).equals(LocalDate.now().toString())) {
                    seconds += (int) ((System.currentTimeMillis() - me.roomSince) / 1000);
                }
                page.add(Json.obj("date", days.get(i).replace("-", ""), "second", seconds));
            }
            return page;
        });
        // the beans the user has and earned today, the activity of the tasks taken; their records newest first
        http.onUser("record/beans", (c, me) -> {
            int today = 0;
            for (JsonObject r : me.beanRecords) {
                boolean earned = Json.num(r, "amount", 0) > 0 && r.get("time").getAsLong() >= millis(LocalDate.now());
                today += earned ? Json.num(r, "amount", 0) : 0;
            }
            return Json.ok("beans", String.valueOf(Json.num(me.profile, "beans", 0)), "todayBeans",
                    String.valueOf(today), "records", newest(me.beanRecords, c));
        });
        http.onUser("record/active", (c, me) -> {
            int base = 0;
            for (JsonObject r : me.activeRecords) {
                base += Json.num(r, "amount", 0);
            }
            return Json.ok("activeBase", String.valueOf(base), "activeAdd", "0", "records", newest(me.activeRecords, c));
        });
    }

    /** A page (index, limit) of records, newest first. */
    private static JsonArray newest(List<JsonObject> records, HttpApi.Call c) {
        JsonArray page = new JsonArray();
        int limit = Json.num(c.body, "limit", 10);
        for (int i = records.size() - 1 - Math.max(0, Json.num(c.body, "index", 0)); i >= 0 && page.size() < limit; i--) {
            page.add(records.get(i).deepCopy());
        }
        return page;
    }

    // ---- location ----------------------------------------------------------------------------

    private void routeLocation() {
        // where the user is: worked out from the coordinates sent
        http.onUser("city/ip2region", (c, me) -> placeOf(num(c, "latitude"), num(c, "longitude")));
        http.onUser("city/geoQueryPoint", (c, me) -> placeOf(num(c, "lat"), num(c, "lng")));
        http.onUser("city/report", (c, me) -> {
            JsonObject place = placeOf(num(c, "latitude"), num(c, "longitude"));
            if ("未知".equals(Json.str(place, "province"))) {
                return Json.fail(Json.NOT_FOUND);
            }
            settle(me, Json.str(place, "province"), Json.str(place, "city"));
            return Json.ok();
        });
        // the user takes the place found as theirs
        chat.routes().register("hall.hallHandler.updateLocation", (me, body) -> {
            String province = Json.str(body, "province");
            String city = Json.str(body, "city");
            if (province.isEmpty() || city.isEmpty() || "未知".equals(province)) {
                return Json.fail(Json.BAD_REQUEST);
            }
            settle(me, province, city);
            return Json.ok("province", province, "city", city);
        });
    }

    // ---- rooms: ratings of hosts, exclusive seats --------------------------------------------

    private void routeRooms() {
        // a guest rates the host after a session on the host's seat: the latest rating of each guest is kept
        http.onUser("matchmaker/satisfy", (c, me) -> {
            Store.User host = store.users.get(c.str("matchmaker"));
            int type = Json.num(c.body, "type", -1);
            if (host == null || host == me || type < 0 || type > 1) {
                return Json.fail(host == null ? Json.NOT_FOUND : Json.BAD_REQUEST);
            }
            host.ratings.put(me.uid, type);
            return Json.ok();
        });
        // exclusive (type 2) rooms: a user applies from outside, the host invites the applicant in,
        // and the guest seat is paid minute by minute from the guest's roses to the host
        chat.routes().register("hall.hallHandler.speakerExclusiveApply", (me, body) -> {
            Store.Room room = store.rooms.get(Json.str(body, "rid"));
            if (room == null || !"2".equals(room.type) || room.ownerUid.equals(me.uid)) {
                return Json.fail(room == null ? Json.ROOM_CLOSED : Json.NOT_ALLOWED);
            }
            if (me.diamond < EXCLUSIVE_ROSES) {
                return Json.fail(Json.ROSES_LOW);
            }
            room.applies.add(me.uid);
            JsonObject apply = me.card();
            apply.addProperty("rid", room.rid);
            chat.push(room.ownerUid, "onSpeakerApply", apply);
            return Json.ok();
        });
        chat.routes().register("hall.hallHandler.speakerExclusive", (me, body) -> {
            Store.Room room = me.rid == null ? null : store.rooms.get(me.rid);
            if (room == null || !"2".equals(room.type) || room.seatOf(me.uid) < 0) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            if (me.diamond < EXCLUSIVE_ROSES) {
                return Json.fail(Json.ROSES_LOW);
            }
            Store.User owner = store.users.get(room.ownerUid);
            me.diamond -= EXCLUSIVE_ROSES;
            owner.money += EXCLUSIVE_ROSES;
            owner.did("income", EXCLUSIVE_ROSES);
            return Json.ok("diamond", me.diamond);
        });
    }

    // ---- leaderboards ------------------------------------------------------------------------

    private void routeRanks() {
        // the leaderboards of this week or month: roses received from gifts, users invited
        http.onUser("rank/income", (c, me) -> board(c, u -> sum(u, "income", since(c))));
        http.onUser("rank/invite", (c, me) -> board(c, u -> invited(u, since(c))));
        // the rewards paid to the user for a place on a finished board, newest first
        http.onUser("rank/record", (c, me) -> {
            JsonArray records = new JsonArray();
            for (int i = me.rankRewards.size() - 1; i >= 0; i--) {
                records.add(me.rankRewards.get(i).deepCopy());
            }
            return records;
        });
    }

    // ---- invitations -------------------------------------------------------------------------

    private void routeInvites() {
        // inviting: the invite-for-cash event's ranks and my invitees with the income the operator
        // credited me that a claim pays (the unpaid part; rewardStatus 1 while there is some), the
        // recommender's points (one a user invited), and the user's own QR code for sharing
        http.onUser("record/qixiInviteRank", (c, me) -> {
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            JsonArray notice = new JsonArray();
            for (Store.User u : store.users.values()) {
                Store.User inviter = u.inviter == null ? null : store.users.get(u.inviter);
                if (inviter != null) {
                    notice.add(Json.str(inviter.profile, "nickName") + "邀请了" + Json.str(u.profile, "nickName"));
                }
            }
            return Json.ok("inviteCount", invitees(me).size(), "income", me.inviteIncome - me.inviteIncomePaid,
                    "notice", notice, "rewardStatus", me.inviteIncome > me.inviteIncomePaid ? 1 : 0,
                    "startTime", millis(first), "endTime", millis(first.plusMonths(1)) - 1, "records", inviters());
        });
        // the claim pays what is unpaid into the income, once
        chat.routes().register("hall.hallHandler.getQixiInviteReward", (me, body) -> {
            int unpaid = me.inviteIncome - me.inviteIncomePaid;
            if (unpaid <= 0) {
                return Json.fail(me.inviteIncome > 0 ? Json.REWARD_TAKEN : Json.NOT_ALLOWED);
            }
            me.inviteIncomePaid = me.inviteIncome;
            me.money += unpaid;
            me.moneyRecord(21, unpaid, "");
            return Json.ok("money", me.money);
        });
        http.onUser("record/qixiInviteList", (c, me) -> {
            JsonArray list = new JsonArray();
            for (Store.User u : invitees(me)) {
                JsonObject card = u.card();
                card.addProperty("uid", Integer.parseInt(u.uid));
                card.addProperty("isReal", Json.bool(u.profile, "real") ? 1 : 0);
                card.addProperty("createTime", u.createTime);
                list.add(card);
            }
            return list;
        });
        http.onUser("activity/recommendRank", (c, me) -> Json.ok("scoreMe", String.valueOf(invitees(me).size()),
                "records", inviters()));
        http.onUser("activity/recommendRecord", (c, me) -> {
            JsonArray page = new JsonArray();
            List<Store.User> invited = invitees(me);
            int limit = Json.num(c.body, "limit", 20);
            for (int i = Math.max(0, Json.num(c.body, "index", 0)); i < invited.size() && page.size() < limit; i++) {
                Store.User u = invited.get(i);
                page.add(Json.obj("nickName", Json.str(u.profile, "nickName"), "avatar", u.avatar(), "score", "1",
                        "desc", "邀请好友注册", "createTime", u.createTime));
            }
            return page;
        });
        // the body is the PNG itself, in Base64
        http.onUser("user/wxACode", (c, me) -> new com.google.gson.JsonPrimitive(
                qrCode("https://127.0.0.1:" + http.port() + "/h5/invite.html?inviteCode=" + me.uid)));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static double num(HttpApi.Call c, String key) {
        try {
            return Double.parseDouble(c.str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The province and city of a position (the nearest city of the table within 100 km); "未知" for
     * both when none is near.
     */
    private static JsonObject placeOf(double latitude, double longitude) {
        Object[] nearest = null;
        double best = 100;
        for (Object[] city : CITIES) {
            double km = distanceKm(latitude, longitude, (double) city[2], (double) city[3]);
            if (km < best) {
                best = km;
                nearest = city;
            }
        }
        return nearest == null ? Json.ok("province", "未知", "city", "未知")
                : Json.ok("province", nearest[0], "city", nearest[1]);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Keeps the user's province and city (the city is the location others see). */
    private static void settle(Store.User me, String province, String city) {
        me.profile.addProperty("province", province);
        me.profile.addProperty("location", city);
    }

    /** The first day of the week or month the call asks for ("week", "month"). */
    private static LocalDate since(HttpApi.Call c) {
        LocalDate today = LocalDate.now();
        return "month".equals(c.str("type")) ? today.withDayOfMonth(1) : today.with(java.time.DayOfWeek.MONDAY);
    }

    /** How much of what the user did from the day since to today. */
    private static int sum(Store.User u, String what, LocalDate since) {
        int total = 0;
        for (LocalDate day = since; !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            total += u.done.getOrDefault(day + " " + what, 0);
        }
        return total;
    }

    /** The users the inviter brought in who signed up from the day since. */
    private int invited(Store.User inviter, LocalDate since) {
        int count = 0;
        for (Store.User u : invitees(inviter)) {
            count += u.createTime >= millis(since) ? 1 : 0;
        }
        return count;
    }

    /** The 50 users with the highest score above 0, highest first, as the rank beans read them. */
    private JsonArray board(HttpApi.Call c, java.util.function.ToIntFunction<Store.User> score) {
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (score.applyAsInt(u) > 0) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> score.applyAsInt(b) - score.applyAsInt(a));
        JsonArray board = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 50; i++) {
            Store.User u = ranked.get(i);
            board.add(Json.obj("uid", u.uid, "nickName", Json.str(u.profile, "nickName"),
                    "score", String.valueOf(score.applyAsInt(u)), "rank", String.valueOf(i + 1)));
        }
        return board;
    }

    /** The users inviter brought in, first signed up first. */
    private List<Store.User> invitees(Store.User inviter) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (inviter.uid.equals(u.inviter)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The inviters, most users invited first, with how many (score, inviteReal), their income and their place. */
    private JsonArray inviters() {
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (!invitees(u).isEmpty()) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> invitees(b).size() - invitees(a).size());
        JsonArray records = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 100; i++) {
            Store.User u = ranked.get(i);
            JsonObject record = u.card();
            record.addProperty("uid", Integer.parseInt(u.uid));
            record.addProperty("score", String.valueOf(invitees(u).size()));
            record.addProperty("inviteReal", invitees(u).size());
            record.addProperty("income", String.valueOf(u.inviteIncome - u.inviteIncomePaid));
            record.addProperty("curSort", i + 1);
            records.add(record);
        }
        return records;
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A QR code of text as a PNG, in Base64. */
    private static String qrCode(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] taskConfig(int id) {
        for (Object[] t : TASK_CONFIGS) {
            if ((int) t[0] == id) {
                return t;
            }
        }
        return null;
    }

    /** The user's discount card disCardId if it is neither used nor expired, else null. */
    static JsonObject discountCard(Store.User me, String disCardId) {
        for (JsonObject draw : me.draws.values()) {
            if (Json.str(draw, "disCardId").equals(disCardId) && !Json.bool(draw, "used")
                    && draw.get("deadTime").getAsLong() > System.currentTimeMillis()) {
                return draw;
            }
        }
        return null;
    }

    private static Object[] dailyTask(int id) {
        for (Object[] task : DAILY_TASKS) {
            if ((int) task[0] == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * A daily task as the user stands with it today. Status: 1 to do (or to draw), 2 drawn (to
     * share), 3 done (to claim), 4 claimed.
     */
    private static JsonObject dailyTask(Store.User me, Object[] task) {
        JsonObject info = Json.obj("taskId", task[0], "type", task[1], "title", task[5], "desc", task[6],
                "reward", task[4], "total", String.valueOf(task[3]), "icon", "task_" + task[0] + ".png",
                // no shop effects and no friends' avatars go with these tasks
                "effectReward", new JsonArray(), "avatarInfos", new JsonArray());
        JsonObject draw = me.draws.get(LocalDate.now() + " " + task[0]);
        int count = (int) task[1] == 1 ? 0 : Math.min(me.today(String.valueOf(task[2])), (int) task[3]);
        info.addProperty("count", String.valueOf(count));
        int status = me.today("claim " + task[0]) > 0 ? 4 : draw != null ? 2 : count >= (int) task[3] ? 3 : 1;
        if (draw != null) {
            for (java.util.Map.Entry<String, JsonElement> e : draw.entrySet()) {
                info.add(e.getKey(), e.getValue());
            }
        }
        info.addProperty("status", status);
        return info;
    }

    /**
     * The newest open party or exclusive room (types 1, 2) of another host that the user is not in
     * and neither blocked, with its host's card and its first guest; none when there is none.
     */
    private JsonObject recommendRoom(Store.User me) {
        List<Store.Room> rooms = new ArrayList<>(store.rooms.values());
        Collections.reverse(rooms);
        for (Store.Room room : rooms) {
            Store.User owner = store.users.get(room.ownerUid);
            if ((!"1".equals(room.type) && !"2".equals(room.type)) || owner == me || room.members.contains(me.uid)
                    || me.blocked.contains(owner.uid) || owner.blocked.contains(me.uid)) {
                continue;
            }
            JsonObject info = owner.card();
            info.addProperty("uid", room.rid);
            info.addProperty("roomType", room.type);
            info.addProperty("inRoom", true);
            for (String uid : room.seats) {
                if (uid != null) {
                    Store.User guest = store.users.get(uid);
                    info.addProperty("gusetUid", guest.uid);
                    info.addProperty("guestNickName", Json.str(guest.profile, "nickName"));
                    info.addProperty("guestAvatar", guest.avatar());
                    break;
                }
            }
            return Json.ok("recommendInfo", info);
        }
        return Json.ok();
    }
}
