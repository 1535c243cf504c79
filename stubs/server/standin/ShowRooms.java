// Stand-in for the app's backend: the auction room's (type 7) work after the auction starts
// (auctionStart is in ChatRoutes). It keeps the bids of the running auction (how many auction
// gifts each bidder sent the guest) and pushes their rank to the room; the room's owner closes
// the auction as a deal (the top bidder wins the relation) or unsold, then ends it; the relations
// deals made are kept for user/auctionList. The guest's camera and the mics of the room's places
// (owner, guest, bidders) are switched by their users or the owner, for all to see. Its five VIP
// seats are paid for (20 roses each), taken at the user's wish or the owner's invitation. The
// owner names the room's emcees (who agree to it) and invites to the emcee seat; an emcee may take
// the free seat, and runs the auction as the owner does. In KTV rooms (types 8, 9) the owner (or
// the singer) starts the ordered song at the head of the queue and it ends, for the room to hear;
// singers add songs from the song library (an operator's, through a test hook; a song's lyrics are
// a zip on the CDN) to their own list and name the least gift an order of theirs takes. The owner names the room's
// cut-in gift, whose roses are the room's cut-in price; a cut-in gift for a waiting song raises that song's price,
// and once it passes every other waiting song's and the room's the song goes to the head of the queue (the prices
// start again when a song ends, as the app has them). In the single-song room
// (type 8) the singer of the queue's head is asked to sing it, and may give it up. Who paid for a song (its order,
// gifts to its singer as it is sung) is kept for its support list, the songs a user sang for the user's history.
// Called with the store's lock held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ShowRooms {

    /** A VIP seat costs this many roses (the price the app's invitation names). */
    private static final int VIP_SEAT_ROSES = 20;

    private final Store store;
    private final ChatServer chat;

    ShowRooms(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        chat.routes().register("chat.chatHandler.auctionMark", (me, body) -> mark(me));
        chat.routes().register("chat.chatHandler.auctionEnd", (me, body) -> end(me));
        chat.routes().register("chat.chatHandler.auctionVideoChange", this::video);
        chat.routes().register("chat.chatHandler.auctionMute", (me, body) -> mute(me, Json.str(body, "muteUid"), body));
        chat.routes().register("chat.chatHandler.auctionRankMute", (me, body) -> mute(me, Json.str(body, "uid"), body));
        chat.routes().register("hall.hallHandler.auctionVipApply", this::vipApply);
        chat.routes().register("chat.chatHandler.auctionVipInvite", this::vipInvite);
        chat.routes().register("chat.chatHandler.auctionVipOff", this::vipOff);
        chat.routes().register("chat.chatHandler.emceeCandidate", (me, body) -> emceeAsk(me, Json.str(body, "candidateUid"), true));
        chat.routes().register("chat.chatHandler.emceeCandidateAccept", (me, body) -> emceeCandidateAccept(me));
        chat.routes().register("chat.chatHandler.emceeCandidateClear", (me, body) -> emceeCandidateClear(me, Json.str(body, "candidateUid")));
        chat.routes().register("chat.chatHandler.emceeInvite", (me, body) -> emceeAsk(me, Json.str(body, "inviteUid"), false));
        chat.routes().register("hall.hallHandler.emceeInviteAccept", (me, body) -> emceeSeat(me, true));
        chat.routes().register("chat.chatHandler.emceeApply", (me, body) -> emceeSeat(me, false));
        chat.routes().register("chat.chatHandler.emceeClear", (me, body) -> emceeClear(me));
        chat.routes().register("chat.chatHander.emceeMute", (me, body) -> mute(me, me.uid, body));
        chat.routes().register("chat.chatHandler.ktvStartPlay", (me, body) -> startSong(me, Json.str(body, "musicId")));
        chat.routes().register("chat.chatHandler.ktvFinishPlay", (me, body) -> finishSong(me, Json.str(body, "musicId")));
        chat.routes().register("hall.hallHandler.updateRequestSongGift", this::songGift);
        chat.routes().register("chat.chatHandler.updateCutLineGift", this::cutLineGift);
        chat.routes().register("chat.chatHandler.giveupMusic", (me, body) -> giveUp(me, Json.str(body, "musicId")));
        chat.routes().register("chat.chatHandler.getSenderOfMusic", (me, body) -> senders(me, Json.str(body, "musicId")));
        http.onUser("music/historySing", (c, me) -> history(me));
        http.onUser("musicLibrary/hot", (c, me) -> library(me, "", Json.num(c.body, "skip", 0), Json.num(c.body, "limit", 20)));
        http.on("music/hot", c -> singleSongs(""));
        http.onUser("musicLibrary/search", (c, me) -> library(me, c.str("keyword"), 0, Integer.MAX_VALUE));
        http.onUser("musicMenu/delMusic", (c, me) -> me.songs.removeIf(song -> Json.str(song, "_id").equals(c.str("id")))
                ? Json.ok() : Json.fail(Json.NOT_FOUND));
        http.onUser("musicMenu/topMusic", (c, me) -> topSong(me, c.str("id")));
        http.on("ktv/getGiftList", c -> Json.ok("data", songGifts()));
        http.on("user/emceeCandidateList", c -> emceeCandidates(store.rooms.get(c.str("uid"))));
        http.onUser("user/auctionList", (c, me) -> relations(c.str("uid").isEmpty() ? me.uid : c.str("uid")));
    }

    /** A bid: bidder sent gifts auction gifts in room; the new rank goes to the room. */
    static void bid(ChatServer chat, Store store, Store.Room room, Store.User bidder, int gifts) {
        if (!"7".equals(room.type) || room.auctionStatus != 1) {
            return;
        }
        room.auctionBids.merge(bidder.uid, gifts, Integer::sum);
        chat.pushRoom(room, "onAuctionRank", Json.obj("auctionRank", rank(store, room)), null);
    }

    /** The bidders, highest total first, as the room's rank seats show them. */
    private static JsonArray rank(Store store, Store.Room room) {
        List<Map.Entry<String, Integer>> bids = new ArrayList<>(room.auctionBids.entrySet());
        bids.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> bid : bids) {
            JsonObject card = store.users.get(bid.getKey()).card();
            card.addProperty("totalAmount", bid.getValue());
            list.add(card);
        }
        return list;
    }

    /**
     * The owner (or emcee) closes the bidding: with bids, a deal (status 2) that gives the top bidder the
     * relation with the guest for the auction's duration; without, unsold (-1) and over.
     */
    private JsonObject mark(Store.User me) {
        Store.Room room = anchorRoom(me);
        if (room == null || room.auctionStatus != 1) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (room.auctionBids.isEmpty()) {
            chat.pushRoom(room, "onAuctionStatus", Json.obj("auctionStatus", -1), null);
            close(room);
            return Json.ok();
        }
        JsonArray rank = rank(store, room);
        JsonObject winner = rank.get(0).getAsJsonObject();
        JsonObject relation = relationOf(Json.num(room.auctionInfo, "relationId", 0));
        store.auctionRelations.add(Json.obj("sendUid", Json.str(winner, "uid"), "uid", room.seats[0],
                "relationName", Json.str(relation, "relation"), "diamond", Json.num(winner, "totalAmount", 0)
                        * Json.num(Store.gift(Json.num(room.auctionInfo, "giftId", 0)), "diamond", 0),
                "endTime", System.currentTimeMillis() + durationOf(Json.num(room.auctionInfo, "timeId", 0)) * 1000L));
        room.auctionStatus = 2;
        chat.pushRoom(room, "onAuctionStatus", Json.obj("auctionStatus", 2, "auctionInfo", room.auctionInfo,
                "auctionRank", rank), null);
        return Json.ok();
    }

    /** The owner (or emcee) ends the auction (after a deal): the room is back to no auction (status 0). */
    private JsonObject end(Store.User me) {
        Store.Room room = anchorRoom(me);
        if (room == null || room.auctionStatus == 0) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        chat.pushRoom(room, "onAuctionStatus", Json.obj("auctionStatus", 0), null);
        close(room);
        return Json.ok();
    }

    private static void close(Store.Room room) {
        room.auctionStatus = 0;
        room.auctionInfo = null;
        room.auctionBids.clear();
    }

    /** The guest on the auction seat turns the camera on (videoStatus 0) or off (1); the room sees it. */
    private JsonObject video(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null || !"7".equals(room.type) || !me.uid.equals(room.seats[0])) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        int status = Json.num(body, "videoStatus", 0);
        room.auctionVideo.put(me.uid, status);
        chat.pushRoom(room, "onVideoStatus", Json.obj("uid", me.uid, "videoStatus", status), null);
        return Json.ok();
    }

    /** A mic in the auction room turned off or on, by its user or by the owner; the room sees it. */
    private JsonObject mute(Store.User me, String uid, JsonObject body) {
        Store.Room room = roomOf(me);
        if (room == null || !room.members.contains(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!uid.equals(me.uid) && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        boolean mute = Json.bool(body, "mute");
        int index = room.seatOf(uid);
        if (index >= 0) {
            room.muted[index] = mute;
        }
        chat.pushRoom(room, "onAuctionMute", Json.obj("uid", uid, "index", index, "mute", mute), null);
        return Json.ok();
    }

    /**
     * Adds to the room's info what auction and KTV rooms have more: the VIP seats (null when free),
     * the emcee, the song being sung.
     */
    static void roomInfo(Store store, Store.Room room, JsonObject info) {
        if (room.playingMusic != null) {
            info.add("playingMusic", room.playingMusic);
        }
        JsonArray list = new JsonArray();
        for (String uid : room.vipSeats) {
            list.add(uid == null ? null : store.users.get(uid).card());
        }
        info.add("auctionVip", list);
        if (room.emceeUid != null) {
            info.add("emceeInfo", store.users.get(room.emceeUid).card());
        }
        info.addProperty("cutLineGiftId", Json.num(store.users.get(room.ownerUid).profile, "cutLineGiftId", 0));
        info.addProperty("roomCutLineDiamond", roomCutLine(store, room));
    }

    /**
     * The owner asks a user in the room to be one of the room's emcees (candidate) or to take the
     * emcee seat now; the user is asked.
     */
    private JsonObject emceeAsk(Store.User me, String uid, boolean candidate) {
        Store.Room room = ownRoom(me);
        if (room == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (!room.members.contains(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        (candidate ? room.emceeCandidateAsked : room.emceeAsked).add(uid);
        chat.push(uid, candidate ? "onEmceeCandidateInvite" : "onEmceeInvite", Json.obj("uid", me.uid,
                "niceUid", me.uid, "gender", me.gender(), "ownerNickName", Json.str(me.profile, "nickName"), "role", 1));
        return Json.ok();
    }

    /** The user asked to be an emcee agrees: the room's emcees now include the user. */
    private JsonObject emceeCandidateAccept(Store.User me) {
        Store.Room room = roomOf(me);
        if (room == null || !room.emceeCandidateAsked.remove(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.emceeCandidates.add(me.uid);
        chat.pushRoom(room, "onEmceeCandidateAccept", me.card(), null);
        return Json.ok();
    }

    /** The owner takes a user off the room's emcees (and off the emcee seat). */
    private JsonObject emceeCandidateClear(Store.User me, String uid) {
        Store.Room room = ownRoom(me);
        if (room == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (!room.emceeCandidates.remove(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (uid.equals(room.emceeUid)) {
            unseatEmcee(room);
        }
        return Json.ok();
    }

    /** The user takes the free emcee seat: as the owner invited them, or as one of the room's emcees. */
    private JsonObject emceeSeat(Store.User me, boolean invited) {
        Store.Room room = roomOf(me);
        if (room == null) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (invited ? !room.emceeAsked.remove(me.uid) : !room.emceeCandidates.contains(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (room.emceeUid != null) {
            return Json.fail(Json.SEAT_TAKEN);
        }
        room.emceeUid = me.uid;
        chat.pushRoom(room, "onEmcee", Json.obj("emceeInfo", me.card()), null);
        return Json.ok();
    }

    /** The emcee leaves the seat, or the owner takes them off it. */
    private JsonObject emceeClear(Store.User me) {
        Store.Room room = roomOf(me);
        if (room == null || room.emceeUid == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (!room.emceeUid.equals(me.uid) && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        unseatEmcee(room);
        return Json.ok();
    }

    private void unseatEmcee(Store.Room room) {
        String uid = room.emceeUid;
        room.emceeUid = null;
        chat.pushRoom(room, "onUnemcee", Json.obj("emceeUid", uid, "uid", uid), null);
    }

    private JsonObject emceeCandidates(Store.Room room) {
        JsonArray list = new JsonArray();
        if (room != null) {
            for (String uid : room.emceeCandidates) {
                list.add(store.users.get(uid).card());
            }
        }
        return Json.ok("data", list);
    }

    /**
     * The user takes a free VIP seat, of their own wish (isInvite 0) or as the owner invited them (1),
     * and pays its price.
     */
    private JsonObject vipApply(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        int index = Json.num(body, "index", -1);
        if (room == null || !"7".equals(room.type)) {
            return Json.fail(Json.ROOM_CLOSED);
        }
        if (index < 0 || index >= room.vipSeats.length) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (Json.num(body, "isInvite", 0) == 1 && !room.vipInvites.contains(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (room.vipSeats[index] != null || java.util.Arrays.asList(room.vipSeats).contains(me.uid)) {
            return Json.fail(Json.SEAT_TAKEN);
        }
        if (me.diamond < VIP_SEAT_ROSES) {
            return Json.fail(Json.ROSES_LOW);
        }
        me.diamond -= VIP_SEAT_ROSES;
        room.vipInvites.remove(me.uid);
        room.vipSeats[index] = me.uid;
        chat.pushRoom(room, "onAuctionVip", Json.obj("index", index, "on", true, "user", me.card(), "rid", room.rid), null);
        return Json.ok("data", Json.obj("isPaid", 1), "diamond", me.diamond);
    }

    /** The owner invites a user in the room to a VIP seat; the user is asked (a paid seat: style 3). */
    private JsonObject vipInvite(Store.User me, JsonObject body) {
        Store.Room room = ownRoom(me);
        String uid = Json.str(body, "inviteUid");
        if (room == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (!room.members.contains(uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        room.vipInvites.add(uid);
        chat.push(uid, "onAuctionInvite", Json.obj("uid", me.uid, "niceUid", me.uid, "gender", me.gender(),
                "ownerNickName", Json.str(me.profile, "nickName"), "role", 1, "index", Json.num(body, "index", 0),
                "style", 3));
        return Json.ok();
    }

    /** A VIP seat is freed, by its user or by the owner. */
    private JsonObject vipOff(Store.User me, JsonObject body) {
        Store.Room room = roomOf(me);
        int index = Json.num(body, "index", -1);
        if (room == null || index < 0 || index >= room.vipSeats.length || room.vipSeats[index] == null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        String uid = room.vipSeats[index];
        if (!uid.equals(me.uid) && !room.ownerUid.equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.vipSeats[index] = null;
        chat.pushRoom(room, "onAuctionVip", Json.obj("index", index, "on", false,
                "user", store.users.get(uid).card(), "rid", room.rid), null);
        return Json.ok();
    }

    /**
     * KTV rooms: the owner (or the singer) starts the song at the head of the queue; the room
     * hears which, and who sings it.
     */
    private JsonObject startSong(Store.User me, String musicId) {
        Store.Room room = roomOf(me);
        if (room == null || room.musicQueue.isEmpty() || room.playingMusic != null) {
            return Json.fail(Json.BAD_REQUEST);
        }
        JsonObject song = room.musicQueue.get(0);
        if (!Json.str(song, "id").equals(musicId)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!room.ownerUid.equals(me.uid) && !Json.str(song, "speakerId").equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.musicQueue.remove(0);
        room.playingMusic = song;
        Store.User singer = store.users.get(Json.str(song, "speakerId"));
        singer.sung.removeIf(sung -> Json.str(sung, "name").equals(Json.str(song, "musicName")));
        singer.sung.add(0, Json.obj("name", Json.str(song, "musicName"), "singer", Json.str(song, "singer"),
                "songCode", Json.num(song, "songCode", 0), "duration", Json.num(song, "duration", 0)));
        if ("8".equals(room.type)) { // the single-song room hears the song leave the queue to be sung
            chat.pushRoom(room, "onRemoveMusic", Json.obj("musicId", musicId, "type", "startSing"), null);
        } else {
            chat.pushRoom(room, "onStartPlay", Json.obj("musicId", musicId, "nextMusicId", room.musicQueue.isEmpty()
                    ? "" : Json.str(room.musicQueue.get(0), "id"), "isTop", 0,
                    "topSponsor", PartyRooms.goldSeat(store, room)), null);
        }
        return Json.ok();
    }

    /** KTV rooms: the song being sung ends, by its singer or the owner; the room hears it. */
    private JsonObject finishSong(Store.User me, String musicId) {
        Store.Room room = roomOf(me);
        if (room == null || room.playingMusic == null || !Json.str(room.playingMusic, "id").equals(musicId)) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!room.ownerUid.equals(me.uid) && !Json.str(room.playingMusic, "speakerId").equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        room.playingMusic = null;
        room.musicQueue.forEach(song -> song.addProperty("cutLineDiamond", 0));
        if ("8".equals(room.type)) { // the single-song room hears the song end as onPlayingFinish
            chat.pushRoom(room, "onPlayingFinish", Json.obj("musicId", musicId), null);
        } else {
            chat.pushRoom(room, "onFinishPlay", Json.obj("finishMusicId", musicId, "nextMusicId", room.musicQueue.isEmpty()
                    ? "" : Json.str(room.musicQueue.get(0), "id"), "cutLineDiamond", 0, "roomCutLineDiamond", roomCutLine(store, room),
                    "topSponsor", PartyRooms.goldSeat(store, room)), null);
        }
        inviteSinger(chat, room);
        return Json.ok();
    }

    /** Single-song rooms (type 8): with no song being sung, the singer of the queue's head is asked to sing it. */
    static void inviteSinger(ChatServer chat, Store.Room room) {
        if ("8".equals(room.type) && room.playingMusic == null && !room.musicQueue.isEmpty()) {
            JsonObject song = room.musicQueue.get(0);
            chat.pushRoom(room, "onSingInvite", Json.obj("uid", Json.str(song, "speakerId"), "musicId",
                    Json.str(song, "id"), "musicName", Json.str(song, "musicName")), null);
        }
    }

    /** The songs the user sang, the latest first (the 点歌台's 最近 tab). */
    private static JsonObject history(Store.User me) {
        JsonArray list = new JsonArray();
        me.sung.forEach(list::add);
        return Json.ok("list", list);
    }

    /** The singer gives up a song of theirs in the queue: it leaves the queue, for the room to see. */
    private JsonObject giveUp(Store.User me, String musicId) {
        Store.Room room = roomOf(me);
        JsonObject song = queued(room, musicId);
        if (song == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!Json.str(song, "speakerId").equals(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        boolean head = room.musicQueue.indexOf(song) == 0;
        room.musicQueue.remove(song);
        chat.pushRoom(room, "onRemoveMusic", Json.obj("musicId", musicId, "type", "giveup"), null);
        if (head) {
            inviteSinger(chat, room);
        }
        return Json.ok();
    }

    /** The waiting song order musicId in room's queue, or null. */
    static JsonObject queued(Store.Room room, String musicId) {
        return room == null ? null : room.musicQueue.stream()
                .filter(order -> Json.str(order, "id").equals(musicId)).findFirst().orElse(null);
    }

    /**
     * A cut-in gift of roses from sender for the waiting song: its price rises by them; once it passes every other
     * waiting song's and the room's, the song goes to the head of the queue (isTop 1). The room hears it.
     */
    static void cutIn(ChatServer chat, Store store, Store.Room room, Store.User sender, JsonObject song, int giftId, int roses) {
        int price = Json.num(song, "cutLineDiamond", 0) + roses;
        song.addProperty("cutLineDiamond", price);
        boolean top = price > roomCutLine(store, room) && room.musicQueue.stream()
                .allMatch(other -> other == song || Json.num(other, "cutLineDiamond", 0) < price);
        if (top) {
            room.musicQueue.remove(song);
            room.musicQueue.add(0, song);
        }
        chat.pushRoom(room, "onMusicQueue", Json.obj("musicId", Json.str(song, "id"), "isTop", top ? 1 : 0,
                "cutLineDiamond", price, "senderNickName", Json.str(sender.profile, "nickName"), "giftId", giftId), null);
    }

    /** The room's cut-in price: the roses of the owner's cut-in gift, 0 while he has chosen none. */
    private static int roomCutLine(Store store, Store.Room room) {
        JsonObject gift = Store.gift(Json.num(store.users.get(room.ownerUid).profile, "cutLineGiftId", 0));
        return gift == null ? 0 : Json.num(gift, "diamond", 0);
    }

    /** The user paid roses for the song order musicId: its order, or a gift to its singer as it is sung. */
    static void paid(Store.Room room, String musicId, Store.User user, int roses) {
        room.songSenders.computeIfAbsent(musicId, k -> new java.util.LinkedHashMap<>()).merge(user.uid, roses, Integer::sum);
    }

    /** Who paid for a song order of the user's room, the most roses first. */
    private JsonObject senders(Store.User me, String musicId) {
        Store.Room room = roomOf(me);
        Map<String, Integer> paid = room == null ? null : room.songSenders.get(musicId);
        if (paid == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(paid.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray senders = new JsonArray();
        for (Map.Entry<String, Integer> e : list) {
            JsonObject card = store.users.get(e.getKey()).card();
            card.addProperty("amount", String.valueOf(e.getValue()));
            senders.add(card);
        }
        return Json.ok("data", senders);
    }

    /**
     * The song library (what an operator put in, StandInServer.addLibrarySong): the songs whose name
     * or singer holds keyword, from skip, up to limit; isAdded 1 for those in the user's own list.
     */
    private JsonObject library(Store.User me, String keyword, int skip, int limit) {
        JsonArray page = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject song : store.songLibrary) {
            if (Json.str(song, "musicName").contains(keyword) || Json.str(song, "singer").contains(keyword)) {
                found.add(song);
            }
        }
        for (int i = Math.max(0, skip); i < found.size() && page.size() < limit; i++) {
            JsonObject song = found.get(i).deepCopy();
            boolean added = me.songs.stream().anyMatch(mine -> Json.str(mine, "songCode").equals(Json.str(song, "songCode")));
            song.addProperty("isAdded", added ? 1 : 0);
            page.add(song);
        }
        return Json.ok("data", page);
    }

    /** The single-song room's 点歌台: the library's songs whose name or singer holds keyword, named as it reads them. */
    private JsonObject singleSongs(String keyword) {
        JsonArray list = new JsonArray();
        for (JsonObject song : store.songLibrary) {
            if (Json.str(song, "musicName").contains(keyword) || Json.str(song, "singer").contains(keyword)) {
                JsonObject item = song.deepCopy();
                item.addProperty("name", Json.str(song, "musicName"));
                list.add(item);
            }
        }
        return Json.ok("list", list);
    }

    /** The user's song moves to the top of the user's own list. */
    private JsonObject topSong(Store.User me, String id) {
        for (JsonObject song : me.songs) {
            if (Json.str(song, "_id").equals(id)) {
                me.songs.remove(song);
                me.songs.add(0, song);
                return Json.ok();
            }
        }
        return Json.fail(Json.NOT_FOUND);
    }

    /** The gifts that order a song (the KTV gift box), as the catalogue has them. */
    private static JsonArray songGifts() {
        JsonArray gifts = new JsonArray();
        for (JsonElement box : Store.KTV_GIFT_BOX) {
            gifts.add(Store.gift(Json.num(box.getAsJsonObject(), "giftId", 0)));
        }
        return gifts;
    }

    /** The singer's choice of the least gift a song order of theirs takes; the room hears it. */
    private JsonObject songGift(Store.User me, JsonObject body) {
        int giftId = Json.num(body, "giftId", 0);
        if (!songGifts().contains(Store.gift(giftId))) {
            return Json.fail(Json.BAD_REQUEST);
        }
        me.profile.addProperty("requestSongGiftId", giftId);
        Store.Room room = roomOf(me);
        if (room != null) {
            chat.pushRoom(room, "onKtvGiftEdit", Json.obj("uid", me.uid, "requestSongGiftId", giftId), null);
        }
        return Json.ok();
    }

    /** The owner's choice of the room's cut-in gift (one of the song gifts), kept for his rooms from now on. */
    private JsonObject cutLineGift(Store.User me, JsonObject body) {
        int giftId = Json.num(body, "giftId", 0);
        if (ownRoom(me) == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (!songGifts().contains(Store.gift(giftId))) {
            return Json.fail(Json.BAD_REQUEST);
        }
        me.profile.addProperty("cutLineGiftId", giftId);
        return Json.ok();
    }

    /** A song order for singer with gift is below the least gift the singer takes. */
    static boolean belowSongGift(Store.User singer, JsonObject gift) {
        JsonObject least = Store.gift(Json.num(singer.profile, "requestSongGiftId", 0));
        return least != null && Json.num(gift, "diamond", 0) < Json.num(least, "diamond", 0);
    }

    /** The user's relations made at auctions, each showing the other side: won and won of them. */
    private JsonObject relations(String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.auctionRelations) {
            boolean won = Json.str(r, "sendUid").equals(uid);
            if (!won && !Json.str(r, "uid").equals(uid)) {
                continue;
            }
            Store.User other = store.users.get(Json.str(r, won ? "uid" : "sendUid"));
            JsonObject item = other.card();
            item.addProperty("uid", Integer.parseInt(other.uid));
            item.addProperty("sendUid", Integer.parseInt(Json.str(r, "sendUid")));
            for (String key : new String[]{"relationName", "diamond", "endTime"}) {
                item.add(key, r.get(key));
            }
            item.addProperty("auctionLevel", 1);
            list.add(item);
        }
        return Json.ok("auctionList", list);
    }

    private Store.Room roomOf(Store.User me) {
        return me.rid == null ? null : store.rooms.get(me.rid);
    }

    /** The room the user owns and is in, or null. */
    private Store.Room ownRoom(Store.User me) {
        Store.Room room = roomOf(me);
        return room != null && room.ownerUid.equals(me.uid) ? room : null;
    }

    /** The room the user owns or is the emcee of, and is in, or null. */
    private Store.Room anchorRoom(Store.User me) {
        Store.Room room = roomOf(me);
        return room != null && (room.ownerUid.equals(me.uid) || me.uid.equals(room.emceeUid)) ? room : null;
    }

    private static JsonObject relationOf(int id) {
        for (JsonElement e : Store.AUCTION_RELATIONS) {
            if (Json.num(e.getAsJsonObject(), "id", 0) == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static int durationOf(int timeId) {
        for (JsonElement e : Store.AUCTION_TIMES) {
            if (Json.num(e.getAsJsonObject(), "id", 0) == timeId) {
                return Json.num(e.getAsJsonObject(), "duration", 0);
            }
        }
        return 0;
    }

    /** A zip holding one file, name, of the text: a song's lyrics as the music centre hands them out. */
    static byte[] zipped(String name, String text) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zip.toByteArray();
    }
}
