// Stand-in for the app's backend: what the party rooms (types 1, 2, 5) and the PK room (10) do
// beyond entering, seats and gifts: a host's invitations reach the invited users, and the invite
// lists answer from what the store keeps (room/familiar: the user's friends; room/groupMember: the
// members of the user's groups); the seats' and the room's contribution ranks count the roses
// given by gifts in the room; the host switches a party room to exclusive and back, or asks for
// leave; a guest tells it they are not interested in the other guest; an angel room shows who gave
// most and its host crowns this session's angel; a KTV room (type 9) seats its top giver on the gold
// seat, which listeners worship, and its owner crowns his own top giver; world messages are kept,
// paid for and reach every user; an operator's red-packet rain falls in a room and each user's grab pays from the roses put
// into it; in the PK room a user casts the operator's skills on another (paid in roses, landing by
// the two users' levels, onReceiveSkill to the target) and raises their level with roses. Called
// with the store's lock held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PartyRooms {

    /** How long a host on leave may stay away, in minutes. */
    static final int LEAVE_MINUTES = 10;
    /** What a world message costs, in roses (message/config tells the app as worldMsgDiamond). */
    static final int WORLD_MSG_ROSES = 10;

    private final Store store;
    private final ChatServer chat;
    /** Until when (ms) a room's host is on leave, by room id. */
    private final Map<String, Long> leaveUntil = new HashMap<>();
    /** Who told the server they are not interested in whom ("uid>uid"), by room id. */
    private final Map<String, Set<String>> noFeelings = new HashMap<>();
    /** The world messages sent, oldest first. */
    private final List<JsonObject> worldMessages = new ArrayList<>();
    /** The red-packet rain falling in a room, by room id. */
    private final Map<String, Rain> rains = new HashMap<>();

    /** A red-packet rain: its type (normal_redpacket, newYear, cnyear ...), the roses left in it, who grabbed. */
    private static final class Rain {
        final String type;
        int roses;
        final Set<String> grabbed = new LinkedHashSet<>();

        Rain(String type, int roses) {
            this.type = type;
            this.roses = roses;
        }
    }

    PartyRooms(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        chat.routes().register("chat.chatHandler.chooseInvite", this::chooseInvite);
        http.onUser("room/familiar", (c, me) -> familiar(me.friends, Json.num(c.body, "gender", 0)));
        http.onUser("room/groupMember", (c, me) -> familiar(groupMates(me), Json.num(c.body, "gender", 0)));
        chat.routes().register("hall.hallHandler.sendWorldMsg", this::sendWorldMsg);
        http.onUser("message/worldMsg", (c, me) -> worldMsgs(Json.num(c.body, "index", 1), Json.num(c.body, "limit", 30)));
        chat.routes().register("chat.chatHandler.askForLeave", (me, body) -> askForLeave(me, true));
        chat.routes().register("chat.chatHandler.delAskForLeave", (me, body) -> askForLeave(me, false));
        chat.routes().register("chat.chatHandler.nofeeling", (me, body) -> noFeeling(me));
        chat.routes().register("chat.chatHandler.angelBind", (me, body) -> angelBind(me, "5", "onAngelBind"));
        chat.routes().register("chat.chatHandler.angelBindKtv", (me, body) -> angelBind(me, "9", "onAngelBindKtv"));
        chat.routes().register("chat.chatHandler.ktvRevere", (me, body) -> revere(me, Json.str(body, "receiverId")));
        chat.routes().register("chat.chatHandler.change", (me, body) -> change(me));
        chat.routes().register("chat.chatHandler.speakerRank", (me, body) -> speakerRank(me, Json.str(body, "speakerId")));
        chat.routes().register("chat.chatHandler.receiveRank", (me, body) -> receiveRank(me));
        chat.routes().register("hall.hallHandler.redPacketRain", this::grabRain);
        chat.routes().register("chat.chatHandler.newYearRedPacketRain", this::grabRain);
        chat.routes().register("chat.chatHandler.cnyearRedPacketRain", this::grabRain);
        chat.routes().register("hall.hallHandler.sendSkill", this::sendSkill);
        chat.routes().register("hall.hallHandler.skillUp", this::skillUp);
        http.onUser("user/skillCompare", (c, me) -> skillCompare(me, store.users.get(Json.str(c.body, "targetUid")),
                Json.num(c.body, "skillId", 0)));
    }

    // ---- invitations -------------------------------------------------------------------------

    /** The host invites users from the invite lists: each gets the room (onChooseInvite). */
    private JsonObject chooseInvite(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        JsonElement uids = body.get("invitedUids");
        if (uids == null || !uids.isJsonArray() || uids.getAsJsonArray().size() == 0) {
            return Json.fail(Json.BAD_REQUEST);
        }
        JsonObject invite = me.card();
        invite.addProperty("uid", room.rid);
        invite.addProperty("roomType", room.type);
        invite.addProperty("inRoom", true);
        for (JsonElement uid : uids.getAsJsonArray()) {
            Store.User to = store.users.get(uid.getAsString());
            if (to != null && !to.blocked.contains(me.uid)) {
                chat.push(to.uid, "onChooseInvite", invite);
            }
        }
        return Json.ok();
    }

    /** The members of the groups the user is in, the user left out. */
    private Set<String> groupMates(Store.User me) {
        Set<String> uids = new LinkedHashSet<>();
        for (Messages.Group g : store.groups.values()) {
            if (g.members.contains(me.uid)) {
                uids.addAll(g.members);
            }
        }
        uids.remove(me.uid);
        return uids;
    }

    /** These users (friends, group mates), of one gender when asked (1, 2), as the invite list shows them. */
    private JsonObject familiar(Iterable<String> uids, int gender) {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            Store.User u = store.users.get(uid);
            if (u != null && (gender == 0 || u.gender() == gender)) {
                JsonObject card = u.card();
                card.add("avatar", u.profile.get("avatar").deepCopy());
                card.addProperty("diamond", String.valueOf(u.diamond));
                list.add(card);
            }
        }
        return Json.ok("userList", list);
    }

    // ---- ask for leave -----------------------------------------------------------------------

    /**
     * The host asks for leave (LEAVE_MINUTES away, the room stays open) or comes back; the room is
     * told how long is left (onVacate; 0: back).
     */
    private JsonObject askForLeave(Store.User me, boolean leave) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (leave) {
            leaveUntil.put(room.rid, System.currentTimeMillis() + LEAVE_MINUTES * 60_000L);
        } else if (leaveUntil.remove(room.rid) == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        long left = Math.max(0, leaveUntil.getOrDefault(room.rid, 0L) - System.currentTimeMillis()) / 1000;
        JsonObject vacate = Json.obj("rid", room.rid, "askForLeaveTime", LEAVE_MINUTES, "askForLeaveSurplusTime", left);
        chat.pushRoom(room, "onVacate", vacate, null);
        return Json.ok("askForLeaveTime", LEAVE_MINUTES, "askForLeaveSurplusTime", left);
    }

    // ---- not interested ----------------------------------------------------------------------

    /**
     * A guest on a seat is not interested in the guest on the other seat: kept, and the other
     * guest and the host are told (onNoFeeling).
     */
    private JsonObject noFeeling(Store.User me) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        int seat = room.seatOf(me.uid);
        if (seat < 0 || room.seats.length != 2) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        String other = room.seats[1 - seat];
        if (other == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        noFeelings.computeIfAbsent(room.rid, k -> new LinkedHashSet<>()).add(me.uid + ">" + other);
        JsonObject push = Json.obj("rid", room.rid, "uid", me.uid, "targetUid", other, "nofeeling", true);
        chat.push(other, "onNoFeeling", push);
        chat.push(room.ownerUid, "onNoFeeling", push);
        return Json.ok("nofeeling", true);
    }

    // ---- world chat --------------------------------------------------------------------------

    /**
     * A message to the whole world, for its roses: kept, and pushed to every user online, as a
     * world broadcast (onWorld) and as a world line of chat (onMessage, msgType 3, showRange 1).
     */
    private JsonObject sendWorldMsg(Store.User me, JsonObject body) {
        String content = Json.str(body, "content").trim();
        if (content.isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (me.diamond < WORLD_MSG_ROSES) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= WORLD_MSG_ROSES;
        long time = System.currentTimeMillis();
        JsonObject message = me.card();
        message.addProperty("content", content);
        message.addProperty("time", time);
        message.addProperty("msgType", 3);
        message.addProperty("showRange", 1);
        if (me.rid != null) {
            message.addProperty("rid", me.rid);
        }
        worldMessages.add(message);
        JsonObject broadcast = me.card();
        broadcast.addProperty("type", "world");
        broadcast.addProperty("content", content);
        for (String uid : store.users.keySet()) {
            chat.push(uid, "onWorld", broadcast);
            chat.push(uid, "onMessage", message);
        }
        return Json.ok("time", time, "diamond", me.diamond);
    }

    /** The world messages, newest page first (index 1), each page oldest first. */
    private JsonObject worldMsgs(int index, int limit) {
        JsonArray page = new JsonArray();
        int end = worldMessages.size() - (Math.max(index, 1) - 1) * limit;
        for (int i = Math.max(0, end - limit); i < end; i++) {
            page.add(worldMessages.get(i));
        }
        return Json.ok("data", page);
    }

    // ---- red-packet rain ---------------------------------------------------------------------

    /** Roses put into a rain start falling in the room: everyone in it is told (onRedPacketRain). */
    void startRain(String rid, String type, int roses) {
        Store.Room room = store.rooms.get(rid);
        rains.put(rid, new Rain(type, roses));
        chat.pushRoom(room, "onRedPacketRain", Json.obj("rid", rid, "redPacketRain", true, "redPacketType", type), null);
    }

    /**
     * A user's grab of the room's rain, once: the packets tapped by size ("1" small, "2" middle,
     * "3" big) are worth that many roses each, paid from what is left in the rain.
     */
    private JsonObject grabRain(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        Rain rain = room == null ? null : rains.get(room.rid);
        if (rain == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!rain.grabbed.add(me.uid)) {
            return Json.fail(Json.REWARD_TAKEN);
        }
        int worth = Json.num(body, "1", 0) + 2 * Json.num(body, "2", 0) + 3 * Json.num(body, "3", 0);
        int diamond = Math.max(0, Math.min(worth, rain.roses));
        rain.roses -= diamond;
        me.diamond += diamond;
        return Json.ok("type", diamond > 0 ? rain.type : "", "diamond", diamond);
    }

    // ---- mode switch -------------------------------------------------------------------------

    /** The host switches a party room (1) to exclusive (2) or back; everyone in it is told (onRoomChange). */
    private JsonObject change(Store.User me) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid) || !Set.of("1", "2").contains(room.type)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.type = "1".equals(room.type) ? "2" : "1";
        chat.pushRoom(room, "onRoomChange", Json.obj("rid", room.rid, "roomType", room.type), null);
        return Json.ok("roomType", room.type);
    }

    // ---- angel rooms -------------------------------------------------------------------------

    /**
     * The host of an angel room (or the owner of a KTV room) crowns this session's angel: the host's top
     * supporter in the room is crowned with the host, once; everyone in the room is told (onAngelBind;
     * in a KTV room onAngelBindKtv).
     */
    private JsonObject angelBind(Store.User me, String roomType, String route) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid) || !roomType.equals(room.type) || room.angelTopUid != null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        List<Map.Entry<String, Integer>> top = senders(room, me.uid);
        if (top.isEmpty()) {
            return Json.fail(Json.BAD_REQUEST); // no one has given the host anything yet
        }
        room.angelTopUid = top.get(0).getKey();
        Store.User supporter = store.users.get(room.angelTopUid);
        JsonObject crown = Json.obj("angelUid", me.uid, "angelNickName", Json.str(me.profile, "nickName"),
                "angelAvatar", me.avatar(), "angelGender", me.gender(), "angelStatus", "3",
                "topUid", supporter.uid, "topNickName", Json.str(supporter.profile, "nickName"),
                "topAvatar", supporter.avatar(), "topGender", supporter.gender());
        // the highest of the operator's angel levels the supporter's roses reach
        Map.Entry<Integer, Integer> level = null;
        for (Map.Entry<Integer, Integer> e : store.angelLevels.entrySet()) {
            level = e.getValue() <= top.get(0).getValue() ? e : level;
        }
        if (level != null) {
            crown.addProperty("angelLevel", String.valueOf(level.getKey()));
        }
        chat.pushRoom(room, route, crown, null);
        return Json.ok();
    }

    /** A listener worships the KTV room's gold seat (its top giver, receiverId): the room is told (onKtvRevere). */
    private JsonObject revere(Store.User me, String receiverId) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        JsonObject seat = goldSeat(store, room);
        if (seat == null || !Json.str(seat, "uid").equals(receiverId) || receiverId.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        chat.pushRoom(room, "onKtvRevere", Json.obj("senderId", me.uid, "topSponsorId", receiverId), null);
        return Json.ok();
    }

    /**
     * An operator's angel level (2 to 7): the roses the top supporter must have given the host to be
     * crowned at it, and its crowning's animation on the CDN, which message/config's angelCrown names
     * under the level less one (as the app reads it), with the crowning's text on the animation's
     * first text layer and the two users' avatars on its first two image layers.
     */
    void setAngelLevel(int level, int roses, byte[] pag) {
        String name = "angel" + level + ".pag";
        store.files.put("pag/qqs_app_pag_activity_" + name, pag);
        store.angelLevels.put(level, roses);
        String key = String.valueOf(level - 1);
        for (String part : new String[]{"appPAGAni", "replaceTextIndex", "replaceAvatarIndex"}) {
            if (!store.angelCrown.has(part)) {
                store.angelCrown.add(part, new JsonObject());
            }
        }
        store.angelCrown.getAsJsonObject("appPAGAni").addProperty(key, name);
        store.angelCrown.getAsJsonObject("replaceTextIndex").addProperty(key, 0);
        store.angelCrown.getAsJsonObject("replaceAvatarIndex").add(key, Json.toJson(new int[]{0, 1}));
    }

    /**
     * What a room shows on entering: the senders ranked by roses given in the room (angelSends); angel and
     * KTV rooms also each receiver's top supporter and total (angelInfos, the seats' roses) and whether the host
     * may crown (angelStatus 2: someone gave the host roses; 3: crowned); a KTV room its gold seat (topSponsor).
     */
    static void angelState(Store store, Store.Room room, JsonObject info) {
        JsonObject infos = new JsonObject();
        for (String receiver : room.roses.keySet()) {
            List<Map.Entry<String, Integer>> senders = senders(room, receiver);
            Store.User top = store.users.get(senders.get(0).getKey());
            int total = senders.stream().mapToInt(Map.Entry::getValue).sum();
            infos.add(receiver, Json.obj("topUid", top.uid, "nickName", Json.str(top.profile, "nickName"),
                    "avatar", top.avatar(), "gender", top.gender(), "totalAmount", total));
        }
        JsonArray sends = new JsonArray();
        for (Map.Entry<String, Integer> e : givers(room)) {
            JsonObject card = store.users.get(e.getKey()).card();
            card.addProperty("count", e.getValue());
            sends.add(card);
        }
        info.add("angelSends", sends);
        if ("5".equals(room.type) || "9".equals(room.type)) {
            info.add("angelInfos", infos);
            info.addProperty("angelStatus", room.angelTopUid != null ? "3" : room.roses.containsKey(room.ownerUid) ? "2" : "1");
        }
        if ("9".equals(room.type)) {
            info.add("topSponsor", goldSeat(store, room));
        }
    }

    /** A KTV room's gold seat: the room's top giver, by the roses given to anyone in it (isWhole), or null. */
    static JsonObject goldSeat(Store store, Store.Room room) {
        List<Map.Entry<String, Integer>> givers = givers(room);
        if (givers.isEmpty()) {
            return null;
        }
        JsonObject seat = store.users.get(givers.get(0).getKey()).card();
        seat.addProperty("count", givers.get(0).getValue());
        seat.addProperty("isWhole", true);
        return seat;
    }

    /** Who gave roses in the room, to anyone in it, and how many each, most first. */
    private static List<Map.Entry<String, Integer>> givers(Store.Room room) {
        Map<String, Integer> given = new LinkedHashMap<>();
        for (String receiver : room.roses.keySet()) {
            senders(room, receiver).forEach(e -> given.merge(e.getKey(), e.getValue(), Integer::sum));
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        return ranked;
    }

    // ---- contribution ranks ------------------------------------------------------------------

    /** Who gave the speaker roses in the room, most first, and the speaker's total (error 0: the app tests code 0). */
    private JsonObject speakerRank(Store.User me, String speakerId) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        JsonArray ranks = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : senders(room, speakerId)) {
            JsonObject card = store.users.get(e.getKey()).card();
            card.addProperty("amount", String.valueOf(e.getValue()));
            ranks.add(card);
            total += e.getValue();
        }
        return Json.obj("error", 0, "totals", String.valueOf(total), "speakerRanks", ranks);
    }

    /** Who received roses in the room, most first, and the room's total. */
    private JsonObject receiveRank(Store.User me) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        List<Map.Entry<String, Integer>> received = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, Map<String, Integer>> e : room.roses.entrySet()) {
            int sum = e.getValue().values().stream().mapToInt(Integer::intValue).sum();
            received.add(Map.entry(e.getKey(), sum));
            total += sum;
        }
        received.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        JsonArray ranks = new JsonArray();
        for (Map.Entry<String, Integer> e : received) {
            JsonObject card = store.users.get(e.getKey()).card();
            card.addProperty("amount", e.getValue());
            ranks.add(card);
        }
        return Json.obj("error", 0, "totals", String.valueOf(total), "receiveRanks", ranks);
    }

    /** The avatars of the three who gave uid most in the room, as the room's seats show them. */
    static JsonArray rankAvatars(Store store, Store.Room room, String uid) {
        JsonArray avatars = new JsonArray();
        for (Map.Entry<String, Integer> e : senders(room, uid)) {
            if (avatars.size() < 3) {
                avatars.add(store.users.get(e.getKey()).avatar());
            }
        }
        return avatars;
    }

    /**
     * What the room is told after a gift (giftId) to uid (onRoomTopAvatar): uid's place (owner, speaker0 ...)
     * with the avatars of its three top givers, and the room's ranking (in an angel room, with the hearts and
     * crown; in a KTV room, the gold seat only when the gift put a new giver on it, with the gift and who was
     * outdone).
     */
    static JsonObject topAvatars(Store store, Store.Room room, String uid, int giftId) {
        JsonObject top = new JsonObject();
        int index = room.seatOf(uid);
        if (uid.equals(room.ownerUid) || index >= 0) {
            top.addProperty("type", uid.equals(room.ownerUid) ? "owner" : "speaker" + index);
            top.add("avatars", rankAvatars(store, room, uid));
        }
        angelState(store, room, top);
        top.remove("topSponsor");
        JsonObject seat = "9".equals(room.type) ? goldSeat(store, room) : null;
        if (seat != null && !Json.str(seat, "uid").equals(room.goldSeatUid)) {
            seat.addProperty("giftId", giftId);
            seat.addProperty("receiverName", Json.str(store.users.get(uid).profile, "nickName"));
            if (room.goldSeatUid != null) {
                seat.addProperty("oldTopSponsorName", Json.str(store.users.get(room.goldSeatUid).profile, "nickName"));
            }
            room.goldSeatUid = Json.str(seat, "uid");
            top.add("topSponsor", seat);
        }
        return top;
    }

    /** The senders of roses to uid in the room and how many each gave, most first. */
    private static List<Map.Entry<String, Integer>> senders(Store.Room room, String uid) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(room.roses.getOrDefault(uid, Map.of()).entrySet());
        list.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        return list;
    }

    // ---- PK skills ---------------------------------------------------------------------------

    /**
     * me casts a skill on targetUid, paid in roses (currency 1: the skill's diamond) or with props
     * (2: the skill's prop of its props in the bag). It lands by skillCompare's success rate; a landed
     * skill reaches the target (onReceiveSkill) with the effect of the caster's level.
     */
    private JsonObject sendSkill(Store.User me, JsonObject body) {
        JsonObject skill = configOf("skillConfig", Json.num(body, "skillId", 0), -1);
        Store.User target = store.users.get(Json.str(body, "targetUid"));
        if (skill == null || target == null || target == me) {
            return Json.fail(Json.BAD_REQUEST);
        }
        int skillId = Json.num(skill, "id", 0);
        int error = pay(me, body, Json.num(skill, "diamond", 0), Json.num(skill, "prop", 0),
                item -> Json.num(item, "type", 0) == 3 && Json.num(item, "skillId", 0) == skillId);
        if (error != 0) {
            return Json.fail(error);
        }
        JsonObject mine = skillOf(me, Json.num(skill, "id", 0)).deepCopy();
        boolean landed = Math.random() * 100 < successRate(me, target, Json.num(skill, "id", 0));
        mine.addProperty("isSuccess", landed);
        if (landed) {
            JsonObject level = configOf("skillLevelConfig", Json.num(skill, "id", 0), Json.num(mine, "level", 1));
            JsonObject push = me.card();
            push.addProperty("skillId", Json.num(skill, "id", 0));
            push.add("effectShow", level != null && level.has("effectShow") ? level.get("effectShow") : new JsonArray());
            chat.push(target.uid, "onReceiveSkill", push);
        }
        return Json.ok("data", mine, "diamond", me.diamond);
    }

    /** me raises a skill one level, paying the current level's roses (currency 1) or its prop of stars from the bag (2). */
    private JsonObject skillUp(Store.User me, JsonObject body) {
        JsonObject skill = configOf("skillConfig", Json.num(body, "skillId", 0), -1);
        if (skill == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        JsonObject mine = skillOf(me, Json.num(skill, "id", 0));
        JsonObject level = configOf("skillLevelConfig", Json.num(skill, "id", 0), Json.num(mine, "level", 1));
        if (level == null || Json.num(mine, "level", 1) >= Json.num(skill, "maxLevel", 0)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        int error = pay(me, body, Json.num(level, "diamond", 0), Json.num(level, "prop", 0), item -> Json.num(item, "type", 0) == 2);
        if (error != 0) {
            return Json.fail(error);
        }
        mine.addProperty("level", Json.num(mine, "level", 1) + 1);
        JsonObject answer = mine.deepCopy();
        answer.addProperty("isSuccess", true);
        return Json.ok("data", answer, "diamond", me.diamond);
    }

    /**
     * me pays for a skill as body's currency says: roses (1), or props (2: amount of the bag's items of a
     * kind, told to me's app as onPropBag of the amounts taken, negative); the refusal's error, or 0 once paid.
     */
    private int pay(Store.User me, JsonObject body, int roses, int amount, java.util.function.Predicate<JsonObject> kind) {
        if (Json.num(body, "currency", 1) == 2) {
            JsonArray taken = Mine.takeFromBag(me, amount, kind);
            if (taken != null) {
                chat.push(me.uid, "onPropBag", Json.obj("records", taken));
            }
            return taken != null ? 0 : Json.BAG_EMPTY;
        }
        if (me.diamond < roses) {
            return Json.ROSES_LOW;
        }
        me.diamond -= roses;
        return 0;
    }

    /** The target's state of each skill (with the chance that me's cast of it lands), then me's. */
    private JsonObject skillCompare(Store.User me, Store.User target, int skillId) {
        if (target == null || target == me || configOf("skillConfig", skillId, -1) == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        JsonArray list = new JsonArray();
        for (Store.User u : new Store.User[]{target, me}) {
            for (JsonElement skill : store.skillConfig.getAsJsonArray("skillConfig")) {
                JsonObject entry = skillOf(u, Json.num(skill.getAsJsonObject(), "id", 0)).deepCopy();
                entry.addProperty("successRate", String.valueOf(successRate(me, target, Json.num(entry, "skillId", 0))));
                list.add(entry);
            }
        }
        return Json.ok("data", list);
    }

    /** The chance in percent that caster's skill lands on target: all of it unless the target's level is higher. */
    private int successRate(Store.User caster, Store.User target, int skillId) {
        return Math.min(100, 100 * Json.num(skillOf(caster, skillId), "level", 1)
                / Json.num(skillOf(target, skillId), "level", 1));
    }

    /** u's state of a skill (id, skillId, level, fortune): level 1 until raised. */
    private static JsonObject skillOf(Store.User u, int skillId) {
        return u.skills.computeIfAbsent(skillId, id -> Json.obj("id", id, "skillId", id, "level", 1, "fortune", 0));
    }

    /** u's skills as the app keeps them (UserInfo.skills): each of the operator's by its id. */
    static JsonObject skillsOf(Store store, Store.User u) {
        JsonObject skills = new JsonObject();
        for (JsonElement skill : store.skillConfig.has("skillConfig") ? store.skillConfig.getAsJsonArray("skillConfig") : new JsonArray()) {
            int id = Json.num(skill.getAsJsonObject(), "id", 0);
            skills.add(String.valueOf(id), skillOf(u, id).deepCopy());
        }
        return skills;
    }

    /** The operator's entry of list (skillConfig, skillLevelConfig) with id and level (-1: any); null if none. */
    private JsonObject configOf(String list, int id, int level) {
        for (JsonElement e : store.skillConfig.has(list) ? store.skillConfig.getAsJsonArray(list) : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "id", 0) == id && (level < 0 || Json.num(o, "level", 0) == level)) {
                return o;
            }
        }
        return null;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private Store.Room roomOf(Store.User u) {
        return u.rid == null ? null : store.rooms.get(u.rid);
    }
}
