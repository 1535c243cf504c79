// Stand-in for the app's backend: the chat socket's routes (connector.entryHandler.*,
// hall.hallHandler.*, chat.chatHandler.*), answered from the store, and the pushes they cause:
// what one user sends into a room (chat, gift, seat change, red packet) reaches the others in it,
// a private message reaches its receiver. Routes the server keeps nothing for answer success with
// an empty data object; paid ones it keeps no price for are refused. Called with the store's lock
// held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatRoutes {

    /**
     * Paid actions (and money out) the server keeps no price, stock or account for: refused, so
     * that nothing is had for free.
     */
    private static final Set<String> UNPRICED = Set.of(
            "hall.hallHandler.exchangeGold", "hall.hallHandler.withdrawCash", "hall.hallHandler.agentCharge",
            "hall.hallHandler.hitEgg", "hall.hallHandler.slot",
            "hall.hallHandler.hitChest");

    /** Adding a friend costs this many roses (the app checks the same amount before asking). */
    private static final int FRIEND_APPLY_ROSES = 20;

    /** A new user's seat costs this many roses (the app takes the same off its balance). */
    private static final int NEWBIE_SEAT_ROSES = 1;

    /** Profile fields the client may not set through hall.hallHandler.setting. */
    private static final Set<String> SERVER_FIELDS = Set.of(
            "uid", "niceUid", "inviteCode", "avatar", "diamond", "money", "cash", "phone", "phoneBind",
            "wxBind", "createTime", "rid", "roomType", "giftSend", "giftReceive", "isfriend", "error", "real",
            "beans", "superModel", "riskHistory", "speakerHide", "maritalCheck", "maritalProof");

    /** A socket route kept by one of the areas' own classes: the caller (logged in) and the body. */
    interface Route {
        JsonObject handle(Store.User me, JsonObject body);
    }

    private final Store store;
    private final ChatServer server;
    /** The areas' own routes (register), tried before the ones this class keeps nothing for. */
    private final Map<String, Route> areaRoutes = new java.util.HashMap<>();

    ChatRoutes(Store store, ChatServer server) {
        this.store = store;
        this.server = server;
    }

    JsonObject handle(ChatServer.Session session, String route, JsonObject body) {
        if (route.equals("connector.entryHandler.enterHall")) {
            return enterHall(session, body);
        }
        Store.User me = session.uid == null ? null : store.users.get(session.uid);
        if (me == null) {
            return Json.fail(Json.TOKEN_INVALID);
        }
        switch (route) {
            // rooms
            case "hall.hallHandler.createRoom":
                return createRoom(me, body);
            case "hall.hallHandler.getRoomList":
                return roomList(body);
            case "connector.entryHandler.enterRoom":
                return enterRoom(me, body);
            case "connector.entryHandler.leaveRoom":
                leaveRoom(me, "leave");
                return Json.ok();
            // seats
            case "hall.hallHandler.speaker":
                // a guest the host invited takes the seat by accepting: the room hears the host seated him
                return takeSeat(me, me, Json.num(body, "index", -1), invited(me) ? "onSpeakerOne" : "onSpeaker");
            case "hall.hallHandler.speakerNewbie":
                return newbieSeat(me, Json.num(body, "index", -1));
            case "chat.chatHandler.speakerOne":
                return inviteToSeat(me, body);
            case "chat.chatHandler.unspeaker":
            case "chat.chatHandler.unspeakerOne":
                return leaveSeat(me, body);
            case "chat.chatHandler.speakerMute":
                return muteSeat(me, body);
            case "hall.hallHandler.speakerApply":
                return applySeat(me, true);
            case "hall.hallHandler.speakerApplyDel":
                return applySeat(me, false);
            // auctions
            case "chat.chatHandler.auctionStart":
                return auctionStart(me, body);
            // room moderation
            case "chat.chatHandler.kickRoom":
                return kick(me, Json.str(body, "forbidId"));
            case "chat.chatHandler.forbid":
                return forbid(me, Json.str(body, "forbidId"), Json.num(body, "time", 24));
            // messages, gifts, red packets
            case "chat.chatHandler.send":
                return sendChat(me, body);
            case "hall.hallHandler.sendGift":
                return sendGift(me, body, List.of(Json.str(body, "receiverId")));
            case "hall.hallHandler.sendGiftMult":
                return sendGift(me, body, strings(body.get("receiverIds")));
            case "hall.hallHandler.sendPrivate":
                return sendPrivate(me, body);
            case "hall.hallHandler.sendRedPacket":
                return sendRedPacket(me, body);
            case "hall.hallHandler.getRedPacket":
                return grabRedPacket(me, Json.num(body, "redPacketId", -1));
            // account
            case "hall.hallHandler.updateDiamond":
                return Json.ok("diamond", me.diamond, "money", me.money);
            case "hall.hallHandler.setting":
                return setting(me, body);
            case "hall.hallHandler.friendApply":
                return friendApply(me, Json.str(body, "friendId"));
            case "hall.hallHandler.blockUser":
                return block(me, Json.str(body, "blockUid"), Json.num(body, "type", 1) == 1);
            case "hall.hallHandler.getNearby":
            case "hall.hallHandler.getNearbyNew":
                return nearby(me, body);
            default:
                if (areaRoutes.containsKey(route)) {
                    return areaRoutes.get(route).handle(me, body);
                }
                if (UNPRICED.contains(route)) {
                    return Json.fail(Json.UNAVAILABLE);
                }
                return Json.ok("data", new JsonObject());
        }
    }

    void register(String route, Route handler) {
        areaRoutes.put(route, handler);
    }

    /**
     * The socket closed: a seated user (an owner on his own seat) keeps his seat, away (onSpeakerLeave), until he
     * enters again (onSpeakerReAdd), leaves or is taken off; anyone else is gone from the room. An owner's room
     * stays open.
     */
    void disconnected(String uid) {
        Store.User u = store.users.get(uid);
        Store.Room room = u == null ? null : roomOf(u);
        if (room != null && room.members.contains(uid) && (room.seatOf(uid) >= 0 || uid.equals(room.ownerUid))) {
            room.away.add(uid);
            server.pushRoom(room, "onSpeakerLeave", Json.obj("uid", uid, "rid", room.rid), uid);
        } else if (u != null) {
            leaveRoom(u, "offline");
        }
    }

    // ---- hall log-in -------------------------------------------------------------------------

    private JsonObject enterHall(ChatServer.Session session, JsonObject body) {
        Store.User u = store.byToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail(Json.TOKEN_INVALID);
        }
        JsonObject location = body.has("location") && body.get("location").isJsonObject()
                ? body.getAsJsonObject("location") : new JsonObject();
        String city = Json.str(location, "city");
        if (!city.isEmpty() && !"未知".equals(city)) {
            u.profile.addProperty("location", city);
        }
        server.bind(session, u.uid);
        // whom the user blocked and who blocked him, which the app keeps from each log-in
        JsonObject user = HttpApi.profileOf(store, u, u);
        user.add("blockList", Json.GSON.toJsonTree(u.blocked));
        JsonArray blockedBy = new JsonArray();
        store.users.values().stream().filter(o -> o.blocked.contains(u.uid)).forEach(o -> blockedBy.add(o.uid));
        user.add("blockedList", blockedBy);
        return Json.ok("user", user);
    }

    // ---- rooms -------------------------------------------------------------------------------

    private JsonObject createRoom(Store.User me, JsonObject body) {
        String type = Json.str(body, "roomType");
        if (type.isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        // a host has one room: an earlier one closes
        for (Store.Room old : new ArrayList<>(store.rooms.values())) {
            if (old.ownerUid.equals(me.uid)) {
                closeRoom(old);
            }
        }
        String name = Json.str(body, "name");
        Store.Room room = store.createRoom(me, type, name.isEmpty() ? Json.str(me.profile, "nickName") : name,
                Json.str(body, "welcome"));
        me.hosted.add(room.createTime);
        return Json.ok("rid", room.rid, "roomType", room.type, "name", room.name);
    }

    private JsonObject roomList(JsonObject body) {
        String type = Json.str(body, "roomType");
        boolean byType = Set.of("1", "2", "5", "7", "8", "9", "10").contains(type);
        Set<String> shown = new HashSet<>(strings(body.get("rids")));
        int limit = Json.num(body, "limit", 50);
        JsonArray list = new JsonArray();
        for (Store.Room room : store.rooms.values()) {
            if ((!byType || room.type.equals(type)) && !shown.contains(room.rid) && list.size() < limit) {
                list.add(listItem(room));
            }
        }
        return Json.obj("error", 0, "roomList", list);
    }

    private JsonObject listItem(Store.Room room) {
        Store.User owner = store.users.get(room.ownerUid);
        JsonObject item = Json.obj("rid", room.rid, "name", room.name, "roomType", room.type,
                "ownerUid", Integer.parseInt(owner.uid), "ownerName", Json.str(owner.profile, "nickName"),
                "ownerAvatar", owner.avatar(), "ownerGender", owner.gender(), "speakerCount", seated(room));
        for (String uid : room.seats) {
            if (uid != null) {
                Store.User guest = store.users.get(uid);
                item.addProperty("gusetUid", Integer.parseInt(uid));
                item.addProperty("guestNickName", Json.str(guest.profile, "nickName"));
                item.addProperty("guestAvatar", guest.avatar());
                break;
            }
        }
        JsonArray avatars = new JsonArray();
        for (String uid : room.members) {
            avatars.add(store.users.get(uid).avatar());
        }
        item.add("avatars", avatars);
        return item;
    }

    private JsonObject enterRoom(Store.User me, JsonObject body) {
        Store.Room room = store.rooms.get(Json.str(body, "rid"));
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (me.rid != null && !me.rid.equals(room.rid)) {
            leaveRoom(me, "leave");
        }
        // a hidden user is announced too, his card saying so (speakerHide): the rooms leave him out
        if (room.members.add(me.uid)) {
            JsonObject entrant = withRoom(me.card(), room);
            // the entrance he wears (dress up's 座驾), which the room's entry banner shows
            JsonObject enter = me.dress.get("enter");
            if (enter != null && enter.has("wear")) {
                entrant.add("enterId", enter.get("wear"));
            }
            server.pushRoom(room, "onAdd", entrant, me.uid);
            me.did("enterRoom");
            me.roomSince = System.currentTimeMillis();
        }
        room.visitors.add(me.uid);
        if (room.away.remove(me.uid)) {
            server.pushRoom(room, "onSpeakerReAdd", Json.obj("uid", me.uid, "rid", room.rid), me.uid);
        }
        me.rid = room.rid;
        return roomInfo(room, me);
    }

    private JsonObject roomInfo(Store.Room room, Store.User me) {
        Store.User owner = store.users.get(room.ownerUid);
        JsonArray speakers = new JsonArray();
        for (int i = 0; i < room.seats.length; i++) {
            speakers.add(room.seats[i] == null ? JsonNull.INSTANCE : seatCard(room, i));
        }
        JsonArray users = new JsonArray();
        int onlines = 0;
        for (String uid : room.members) {
            users.add(store.users.get(uid).card());
            onlines += Mine.hidden(store.users.get(uid)) ? 0 : 1;
        }
        JsonArray records = new JsonArray();
        room.records.forEach(records::add);
        JsonObject ownerInfo = owner.card();
        ownerInfo.add("rankAvatars", PartyRooms.rankAvatars(store, room, owner.uid));
        if (store.groups.containsKey(owner.uid)) {
            ownerInfo.addProperty("gid", owner.uid); // the host's fan group (its id the owner's uid)
        }
        JsonObject info = Json.ok("statusCode", 0, "rid", room.rid, "roomType", room.type, "name", room.name,
                "welcome", room.welcome, "ownerInfo", ownerInfo, "speaker", speakers, "users", users,
                "onlines", String.valueOf(onlines), "records", records,
                "serverTime", System.currentTimeMillis(),
                "agoraConfig", Json.obj("channelName", room.rid, "token", ""));
        Long until = room.forbidden.get(me.uid);
        if (until != null && until > System.currentTimeMillis()) {
            info.addProperty("forbidTime", until);
        }
        JsonArray queue = new JsonArray();
        room.musicQueue.forEach(queue::add);
        info.add("musicQueue", queue);
        // how many songs the queue takes: the app's own default
        info.addProperty("musicQueueLen", 200);
        // props (face effects) the room offers: none
        info.add("faceEffects", new JsonArray());
        PartyRooms.angelState(store, room, info);
        info.addProperty("auctionStatus", room.auctionStatus);
        info.addProperty("hotScore", String.valueOf(roses(room, null)));
        ShowRooms.roomInfo(store, room, info);
        if (store.multiGift != null) {
            // the operator's crit gift running now, with its picture
            info.addProperty("multiGiftId", Json.str(store.multiGift, "giftId"));
            info.addProperty("multiImg", Json.str(store.multiGift, "img"));
        }
        if (room.auctionInfo != null) {
            info.add("auctionInfo", room.auctionInfo);
        }
        return info;
    }

    /** Takes the user out of their room; the owner leaving closes it. */
    private void leaveRoom(Store.User u, String reason) {
        Store.Room room = u.rid == null ? null : store.rooms.get(u.rid);
        u.rid = null;
        if (room == null || !room.members.remove(u.uid)) {
            return;
        }
        u.did("roomSeconds", (int) ((System.currentTimeMillis() - u.roomSince) / 1000));
        freeSeat(room, room.seatOf(u.uid));
        room.away.remove(u.uid);
        room.applies.remove(u.uid);
        room.invites.remove(u.uid);
        if (u.uid.equals(room.ownerUid) && !"offline".equals(reason)) {
            closeRoom(room);
        } else {
            server.pushRoom(room, "onLeave", Json.obj("uid", u.uid, "reason", reason), null);
        }
    }

    private void closeRoom(Store.Room room) {
        store.rooms.remove(room.rid);
        JsonObject destroy = Json.obj("rid", room.rid);
        if ("5".equals(room.type)) {
            // the angel room's session points: each user given roses in it, his score the roses he was given there
            JsonArray ranks = new JsonArray();
            room.roses.keySet().forEach(uid -> ranks.add(Json.obj("uid", uid,
                    "score", String.valueOf(roses(room, uid)))));
            destroy.add("ranks", ranks);
        }
        server.pushRoom(room, "onRoomDestroy", destroy, room.ownerUid);
        if ("10".equals(room.type)) {
            // the PK room's close
            server.pushRoom(room, "onSystemRoomOffline", Json.obj("rid", room.rid), room.ownerUid);
        }
        // the host's summary of his live: its length, his income in it, how many others came in
        room.visitors.remove(room.ownerUid);
        server.push(room.ownerUid, "onLiveBroadcastFinish", Json.obj("liveTime",
                System.currentTimeMillis() - room.createTime, "income", roses(room, room.ownerUid),
                "spectatorNum", room.visitors.size()));
        for (String uid : room.members) {
            store.users.get(uid).rid = null;
        }
        room.members.clear();
    }

    // ---- seats -------------------------------------------------------------------------------

    private JsonObject takeSeat(Store.User actor, Store.User user, int index, String route) {
        Store.Room room = roomOf(actor);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        JsonObject refused = seatRefused(room, user, index);
        if (refused != null) {
            return refused;
        }
        int old = room.seatOf(user.uid);
        if (old >= 0 && old != index) {
            freeSeat(room, old);
        }
        room.seats[index] = user.uid;
        room.muted[index] = false;
        room.applies.remove(user.uid);
        room.invites.remove(user.uid);
        Messages.party(store, room, user);
        server.pushRoom(room, route, Json.obj("user", seatCard(room, index), "index", index, "on", true,
                "rid", room.rid), null);
        return Json.ok("index", index);
    }

    /**
     * A new user (signed up less than message/config's miaiNew minutes ago) takes a free seat for a
     * rose, seated as hall.hallHandler.speaker seats him; past that window he has no right to it.
     */
    private JsonObject newbieSeat(Store.User me, int index) {
        if (System.currentTimeMillis() >= me.createTime + Json.num(store.configValues, "miaiNew", 0) * 60_000L) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (me.diamond < NEWBIE_SEAT_ROSES) {
            return Json.fail(Json.ROSES_LOW);
        }
        JsonObject seated = takeSeat(me, me, index, "onSpeaker");
        if (Json.num(seated, "code", 0) == 200) {
            me.diamond -= NEWBIE_SEAT_ROSES;
        }
        return seated;
    }

    /** Why user can't take seat index of room (the answer refusing it), or null. */
    private JsonObject seatRefused(Store.Room room, Store.User user, int index) {
        if (index < 0 || index >= room.seats.length || !room.members.contains(user.uid)) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (room.seats[index] != null && !room.seats[index].equals(user.uid)) {
            return Json.fail(Json.SEAT_TAKEN);
        }
        return null;
    }

    /**
     * The host seats an applicant at once; anyone else in the room is asked (onInviteGuest: the host
     * and the seat) and takes a seat only by accepting (hall.hallHandler.speaker).
     */
    private JsonObject inviteToSeat(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room != null && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        Store.User guest = store.users.get(Json.str(body, "speakerId"));
        int index = Json.num(body, "index", -1);
        if (guest == null || room == null || room.applies.contains(guest.uid)) {
            return guest == null ? Json.fail(Json.NOT_FOUND) : takeSeat(me, guest, index, "onSpeakerOne");
        }
        JsonObject refused = seatRefused(room, guest, index);
        if (refused != null) {
            return refused;
        }
        room.invites.add(guest.uid);
        server.push(guest.uid, "onInviteGuest", Json.obj("uid", me.uid, "nickName", Json.str(me.profile, "nickName"),
                "avatar", me.avatar(), "gender", me.gender(), "rid", room.rid, "index", index));
        return Json.ok();
    }

    private boolean invited(Store.User u) {
        Store.Room room = roomOf(u);
        return room != null && room.invites.contains(u.uid);
    }

    private JsonObject leaveSeat(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        String uid = Json.str(body, "speakerId");
        int index = uid.isEmpty() ? Json.num(body, "index", room.seatOf(me.uid)) : room.seatOf(uid);
        if (index < 0 || index >= room.seats.length || room.seats[index] == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (!room.seats[index].equals(me.uid) && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        Store.User seated = store.users.get(room.seats[index]);
        freeSeat(room, index);
        if (room.away.contains(seated.uid)) {
            leaveRoom(seated, "offline"); // taken off while away: gone from the room too
        }
        return Json.ok();
    }

    private void freeSeat(Store.Room room, int index) {
        if (index >= 0 && room.seats[index] != null) {
            String uid = room.seats[index];
            room.seats[index] = null;
            room.muted[index] = false;
            if (index == 0 && "7".equals(room.type)) {
                room.auctionStatus = 0; // the guest up for auction left: the auction is off
                room.auctionInfo = null;
            }
            server.pushRoom(room, "onUnspeakerOne", Json.obj("index", index, "rid", room.rid, "uid", uid), null);
        }
    }

    private JsonObject muteSeat(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        int index = Json.num(body, "index", -1);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (index < 0 || index >= room.seats.length || room.seats[index] == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (!room.seats[index].equals(me.uid) && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.muted[index] = Json.bool(body, "mute");
        server.pushRoom(room, "onSpeakerMute", Json.obj("index", index, "mute", room.muted[index],
                "uid", room.seats[index]), null);
        return Json.ok();
    }

    private JsonObject applySeat(Store.User me, boolean apply) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (apply && room.applies.add(me.uid)) {
            JsonObject card = me.card();
            card.addProperty("speakerApply", true);
            card.addProperty("diamond", String.valueOf(me.diamond));
            server.push(room.ownerUid, "onSpeakerApply", card);
        } else if (!apply && room.applies.remove(me.uid)) {
            server.push(room.ownerUid, "onSpeakerApplyDel", me.card());
        }
        return Json.ok();
    }

    private JsonObject seatCard(Store.Room room, int index) {
        JsonObject card = store.users.get(room.seats[index]).card();
        card.addProperty("mute", room.muted[index]);
        card.addProperty("speakerType", "normal");
        card.add("rankAvatars", PartyRooms.rankAvatars(store, room, room.seats[index]));
        card.addProperty("videoStatus", room.auctionVideo.getOrDefault(room.seats[index], 0));
        return card;
    }

    private int seated(Store.Room room) {
        int n = 0;
        for (String uid : room.seats) {
            n += uid == null ? 0 : 1;
        }
        return n;
    }

    // ---- auctions ----------------------------------------------------------------------------

    /**
     * The guest on the auction seat (seat 0 of a type 7 room) puts a relation with a duration up
     * for auction, bid with an auction gift: bidding opens for the room.
     */
    private JsonObject auctionStart(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!"7".equals(room.type) || !me.uid.equals(room.seats[0]) || room.auctionStatus == 1) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        int giftId = Json.num(body, "giftId", 0);
        int relationId = Json.num(body, "relationId", 0);
        int timeId = Json.num(body, "timeId", 0);
        JsonObject relation = null;
        for (JsonElement e : Store.AUCTION_RELATIONS) {
            if (Json.num(e.getAsJsonObject(), "id", 0) == relationId) {
                relation = e.getAsJsonObject();
            }
        }
        if (giftId < 1000 || giftId >= 2000 || Store.gift(giftId) == null || relation == null
                || !strings(relation.get("time")).contains(String.valueOf(timeId))) {
            return Json.fail(Json.BAD_REQUEST);
        }
        room.auctionStatus = 1;
        room.auctionInfo = Json.obj("giftId", giftId, "relationId", relationId, "timeId", timeId);
        server.pushRoom(room, "onAuctionStatus", Json.obj("auctionStatus", 1, "auctionInfo", room.auctionInfo), null);
        return Json.ok();
    }

    // ---- moderation --------------------------------------------------------------------------

    private JsonObject kick(Store.User me, String uid) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid) || uid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (!room.members.contains(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        server.pushRoom(room, "onKickRoom", Json.obj("uid", uid, "rid", room.rid), null);
        room.members.remove(uid);
        room.away.remove(uid);
        room.applies.remove(uid);
        room.invites.remove(uid);
        freeSeat(room, room.seatOf(uid));
        store.users.get(uid).rid = null;
        return Json.ok();
    }

    private JsonObject forbid(Store.User me, String uid, int hours) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (!room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.forbidden.put(uid, System.currentTimeMillis() + hours * 3600_000L);
        server.pushRoom(room, "onForbid", Json.obj("uid", uid, "time", String.valueOf(hours)), null);
        return Json.ok();
    }

    // ---- chat, gifts, private messages, red packets -----------------------------------------

    private JsonObject sendChat(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        Long until = room.forbidden.get(me.uid);
        if (until != null && until > System.currentTimeMillis()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        long time = System.currentTimeMillis();
        JsonObject message = withRoom(me.card(), room);
        message.addProperty("content", Json.str(body, "content"));
        message.addProperty("time", time);
        for (String key : new String[]{"danmuId", "voiceUrl", "voiceTime", "msgType"}) {
            if (body.has(key)) {
                message.add(key, body.get(key)); // a voice message: its uploaded file and length
            }
        }
        room.record(message);
        server.pushRoom(room, "onMessage", message, null);
        me.did("message");
        return Json.ok("time", time);
    }

    private JsonObject sendGift(Store.User me, JsonObject body, List<String> receiverIds) {
        JsonObject gift = Store.gift(Json.num(body, "giftId", -1));
        if (gift == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        List<Store.User> receivers = new ArrayList<>();
        for (String uid : receiverIds) {
            Store.User u = store.users.get(uid);
            if (u == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            receivers.add(u);
        }
        if (receivers.isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        int amount = Math.max(1, Json.num(body, "giftAmount", 1));
        int cost = Json.num(gift, "diamond", 0) * amount;
        boolean bagGift = Json.bool(body, "bagGift");
        if (!bagGift && me.diamond < cost * receivers.size()) {
            return Json.fail(Json.ROSES_LOW);
        }
        // a song order (KTV): the gift goes to the singer, for a song of the singer's list
        boolean songOrder = Json.num(body, "ktvGiftType", 0) == 1;
        JsonObject song = null;
        if (songOrder) {
            for (JsonObject item : receivers.get(0).songs) {
                if (Json.str(item, "_id").equals(Json.str(body, "musicMenuId"))) {
                    song = item;
                }
            }
            if (song == null && !Json.str(body, "musicMenuId").isEmpty()) {
                return Json.fail(Json.NOT_FOUND);
            }
            if (ShowRooms.belowSongGift(receivers.get(0), gift)) {
                return Json.fail(Json.NOT_ALLOWED);
            }
        }
        // a cut-in (KTV): the gift to the singer also pays for the place in the queue of a waiting song
        boolean cutIn = Json.num(body, "ktvGiftType", 0) == 2;
        JsonObject cutSong = cutIn ? ShowRooms.queued(roomOf(me), Json.str(body, "musicId")) : null;
        if (cutIn && cutSong == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        int giftId = Json.num(gift, "id", 0);
        // a bag gift comes out of the sender's bag instead of his roses
        if (bagGift && Mine.takeFromBag(me, amount * receivers.size(), item -> Json.num(item, "giftId", 0) == giftId
                && Json.num(item, "type", 0) != 2 && Json.num(item, "type", 0) != 3) == null) {
            return Json.fail(Json.BAG_EMPTY);
        }
        Store.Room room = roomOf(me);
        long time = System.currentTimeMillis();
        boolean inRoom = false;
        for (Store.User to : receivers) {
            if (!bagGift) {
                me.diamond -= cost;
                me.roseRecord(3, -cost);
            }
            to.money += cost;
            to.did("income", cost);
            to.moneyRecord(4, cost, me.uid);
            me.giftSend.merge(giftId, amount, Integer::sum);
            to.giftReceive.merge(giftId, amount, Integer::sum);
            to.fans.merge(me.uid, cost, Integer::sum);
            if (giftId == Mine.GUARD_GIFT) {
                to.guardGiftFrom.add(me.uid);
            }
            JsonObject message = me.card();
            message.addProperty("receiverId", to.uid);
            message.addProperty("receiverName", Json.str(to.profile, "nickName"));
            message.addProperty("receiverAvatar", to.avatar());
            message.addProperty("receiverGender", to.gender());
            message.addProperty("giftId", giftId);
            message.addProperty("giftName", Json.str(gift, "name"));
            message.addProperty("giftIcon", Json.str(gift, "icon"));
            if (gift.has("appPAGAni")) {
                message.addProperty("appPAGAni", Json.str(gift, "appPAGAni"));
            }
            message.addProperty("giftAmount", String.valueOf(amount));
            message.addProperty("costAmount", String.valueOf(cost));
            message.addProperty("currencyType", "diamond");
            message.addProperty("isCombo", Json.num(body, "isCombo", 0));
            message.addProperty("time", time);
            if (room != null && room.members.contains(to.uid)) {
                room.roses.computeIfAbsent(to.uid, k -> new java.util.LinkedHashMap<>()).merge(me.uid, cost, Integer::sum);
                room.record(withRoom(message, room));
                server.pushRoom(room, "onGift", message, null);
                server.pushRoom(room, "onRoomTopAvatar", PartyRooms.topAvatars(store, room, to.uid, giftId), null);
                inRoom = true;
                if (to.uid.equals(room.ownerUid)) {
                    server.push(to.uid, "onOwnerIncome", Json.obj("ownerIncome", roses(room, to.uid)));
                }
                if (to != me && !to.friends.contains(me.uid)) {
                    // a gift to one not yet a friend is also an application to be his friend
                    to.friendApplies.add(me.uid);
                    JsonObject apply = me.card();
                    apply.addProperty("applyId", me.uid);
                    apply.addProperty("giftId", giftId);
                    server.push(to.uid, "onApply", apply);
                }
            } else if ("group".equals(Json.str(body, "type")) && Messages.groupGift(store, server, me, message)) {
                // told to the group whose chat the sender has open
            } else {
                server.push(to.uid, "onGift", message);
                server.push(me.uid, "onGift", message);
            }
        }
        if (inRoom) {
            server.pushRoom(room, "onHotScore", Json.obj("hotScore", String.valueOf(roses(room, null))), null);
        }
        if ("auction".equals(Json.str(body, "giftType")) && room != null) {
            ShowRooms.bid(server, store, room, me, amount * receivers.size());
        }
        if (songOrder && room != null) {
            orderSong(room, me, receivers.get(0), song, giftId, cost);
        } else if (cutSong != null) {
            ShowRooms.cutIn(server, store, room, me, cutSong, giftId, cost);
        } else if (room != null && room.playingMusic != null && receivers.size() == 1
                && Json.str(room.playingMusic, "speakerId").equals(receivers.get(0).uid)) {
            ShowRooms.paid(room, Json.str(room.playingMusic, "id"), me, cost);
        }
        me.did("gift");
        // a lover level's gift in a private chat (scene 2: a room's, 3: the full one) asks the other to be lovers
        int scene = Json.num(body, "scene", 0);
        JsonObject asked = (scene == 2 || scene == 3) && receivers.size() == 1
                ? Mine.askByGift(store, server, me, receivers.get(0), giftId) : null;
        if (asked != null) {
            return Json.ok("time", Long.parseLong(Json.str(asked, "createTime")), "diamond", me.diamond,
                    "type", "loverSendApply", "loverConfigId", Json.num(asked, "loverConfigId", 1));
        }
        return Json.ok("time", time, "diamond", me.diamond);
    }

    /** Puts the song (null: the singer's choice) in the room's queue, paid cost roses, and tells the room. */
    private void orderSong(Store.Room room, Store.User orderer, Store.User singer, JsonObject song, int giftId, int cost) {
        JsonObject order = Json.obj("id", String.valueOf(store.nextSongOrderId()), "speakerId", singer.uid,
                "speakerAvatar", singer.avatar(), "speakerNickName", Json.str(singer.profile, "nickName"),
                "speakerGender", singer.gender(), "orderUid", orderer.uid, "orderAvatar", orderer.avatar(),
                "orderNickName", Json.str(orderer.profile, "nickName"), "orderGender", orderer.gender(),
                "giftId", giftId);
        if (song != null) {
            order.addProperty("musicId", Json.str(song, "_id"));
            for (String key : new String[]{"musicName", "singer", "songCode", "duration"}) {
                if (song.has(key)) {
                    order.add(key, song.get(key));
                }
            }
        }
        room.musicQueue.add(order);
        ShowRooms.paid(room, Json.str(order, "id"), orderer, cost);
        // the single-song room (type 8) hears of orders as onRequestMusic, and its head's singer is asked to sing
        server.pushRoom(room, "8".equals(room.type) ? "onRequestMusic" : "onRequestSong", order, null);
        if (room.musicQueue.size() == 1) {
            ShowRooms.inviteSinger(server, room);
        }
    }

    JsonObject sendPrivate(Store.User me, JsonObject body) {
        Store.User to = store.users.get(Json.str(body, "receiverId"));
        if (to == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (to.blocked.contains(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        // each message is stamped later than the one before: the app keys a message by sender, receiver and time, and
        // took a second one in the same millisecond for the first again (not counted unread)
        long time = store.lastMessageTime = Math.max(System.currentTimeMillis(), store.lastMessageTime + 1);
        JsonObject message = Json.obj("sendId", me.uid, "receiverId", to.uid, "content", Json.str(body, "content"),
                "time", time, "nickName", Json.str(me.profile, "nickName"), "avatar", me.avatar(),
                "gender", me.gender());
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!message.has(e.getKey())) {
                message.add(e.getKey(), e.getValue()); // type and the card/invitation fields
            }
        }
        // a user who shielded the sender gets none of his messages; the sender is answered as ever
        if (to.shielded.contains(me.uid)) {
            return Json.ok("time", time);
        }
        if (server.online(to.uid)) {
            server.push(to.uid, "onPrivate", message);
        } else {
            to.offline.computeIfAbsent(me.uid, k -> new ArrayList<>()).add(message);
        }
        return Json.ok("time", time);
    }

    private JsonObject sendRedPacket(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        int diamond = Json.num(body, "diamond", 0);
        int number = Json.num(body, "number", 0);
        if (number < 1 || diamond < number) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (me.diamond < diamond) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= diamond;
        me.roseRecord(18, -diamond);
        Store.RedPacket packet = store.createRedPacket(room, me, diamond, number);
        JsonObject push = me.card();
        push.addProperty("redPacketId", packet.id);
        push.addProperty("rid", Integer.parseInt(room.rid));
        push.addProperty("roomType", Integer.parseInt(room.type));
        push.addProperty("diamond", diamond);
        push.addProperty("type", Json.num(body, "type", 0));
        push.addProperty("time", packet.time);
        push.addProperty("snatchTime", 0);
        push.addProperty("surplusTime", 0);
        server.pushRoom(room, "onRedPacket", push, null);
        return Json.ok("redPacketId", packet.id, "diamond", me.diamond);
    }

    private JsonObject grabRedPacket(Store.User me, int id) {
        Store.RedPacket packet = store.redPackets.get(id);
        if (packet == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        int share = 0;
        if (!packet.taken(me.uid) && !packet.shares.isEmpty()) {
            share = packet.shares.poll();
            me.diamond += share;
            me.roseRecord(16, share);
            JsonObject record = me.card();
            record.addProperty("diamond", share);
            record.addProperty("createTime", System.currentTimeMillis());
            packet.records.add(record);
        }
        JsonArray records = new JsonArray();
        packet.records.forEach(records::add);
        Store.User sender = store.users.get(packet.senderUid);
        return Json.ok("status", share > 0 ? "0" : "1", "diamond", share,
                "redPacketInfo", Json.obj("userNickName", Json.str(sender.profile, "nickName"),
                        "number", packet.number, "getNum", packet.records.size(), "diamond", packet.diamond),
                "redPacketRecordInfo", records);
    }

    // ---- account -----------------------------------------------------------------------------

    private JsonObject setting(Store.User me, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!SERVER_FIELDS.contains(e.getKey()) && e.getValue().isJsonPrimitive()) {
                me.profile.add(e.getKey(), e.getValue());
            }
        }
        return Json.ok();
    }

    private JsonObject friendApply(Store.User me, String uid) {
        Store.User to = store.users.get(uid);
        if (to == null || uid.equals(me.uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (to.friends.contains(me.uid) || to.friendApplies.contains(me.uid)) {
            return Json.ok();
        }
        if (me.diamond < FRIEND_APPLY_ROSES) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= FRIEND_APPLY_ROSES;
        me.roseRecord(5, -FRIEND_APPLY_ROSES);
        to.friendApplies.add(me.uid);
        return Json.ok("diamond", me.diamond);
    }

    private JsonObject block(Store.User me, String uid, boolean block) {
        if (!store.users.containsKey(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (block) {
            me.blocked.add(uid);
        } else {
            me.blocked.remove(uid);
        }
        // the blocked user's app learns it at once (type 1 blocked, 2 unblocked): it leaves the blocker's room
        server.push(uid, "onBlock", Json.obj("uid", me.uid, "type", block ? 1 : 2));
        return Json.ok();
    }

    /**
     * The other users (not the official account), newest first, up to limit, in the province (and
     * city) asked for; none blocked either way. One page only: a further page (refresh false) is empty.
     */
    private JsonObject nearby(Store.User me, JsonObject body) {
        JsonArray list = new JsonArray();
        if (body.has("refresh") && !Json.bool(body, "refresh")) {
            return Json.ok("userList", list);
        }
        // the province (and city) asked for, as a name or {province, city}: only users placed there
        JsonElement where = body.get("location");
        JsonObject place = where != null && where.isJsonObject() ? where.getAsJsonObject()
                : Json.obj("province", where != null && where.isJsonPrimitive() ? where.getAsString() : "");
        String province = Json.str(place, "province");
        String city = Json.str(place, "city");
        List<Store.User> all = new ArrayList<>(store.users.values());
        java.util.Collections.reverse(all);
        for (Store.User u : all) {
            if (list.size() >= Json.num(body, "limit", 50)) {
                break;
            }
            if (u == me || Messages.OFFICIAL.equals(u.uid) || me.blocked.contains(u.uid) || u.blocked.contains(me.uid)
                    || Mine.hidden(u) || !province.isEmpty() && !province.equals(Json.str(u.profile, "province"))
                    || !city.isEmpty() && !city.equals(Json.str(u.profile, "location"))) {
                continue;
            }
            JsonObject card = u.card();
            card.addProperty("createTime", u.createTime);
            card.addProperty("friend", me.friends.contains(u.uid));
            Store.Room room = roomOf(u);
            if (room != null) {
                withRoom(card, room).addProperty("roomType", room.type);
            }
            list.add(card);
        }
        return Json.ok("userList", list);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private Store.Room roomOf(Store.User u) {
        return u.rid == null ? null : store.rooms.get(u.rid);
    }

    /** The roses given by gifts in the room since it opened, to uid (null: to anyone): its heat, a host's income. */
    private static int roses(Store.Room room, String uid) {
        return room.roses.entrySet().stream().filter(e -> uid == null || e.getKey().equals(uid))
                .flatMap(e -> e.getValue().values().stream()).mapToInt(Integer::intValue).sum();
    }

    private static JsonObject withRoom(JsonObject card, Store.Room room) {
        card.addProperty("rid", room.rid);
        return card;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.isBlank()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }
}
