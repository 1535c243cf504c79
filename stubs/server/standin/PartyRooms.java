// Stand-in for the app's backend: what the party rooms (types 1, 2, 5) and the PK room (10) do
// beyond entering, seats and gifts: a host's invitations reach the invited users, and the invite
// lists answer from what the store keeps (room/familiar: the user's friends). Called with the
// store's lock held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PartyRooms {

    private final Store store;
    private final ChatServer chat;

    PartyRooms(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        chat.routes().register("chat.chatHandler.chooseInvite", this::chooseInvite);
        http.onUser("room/familiar", (c, me) -> familiar(me, Json.num(c.body, "gender", 0)));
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

    /** The user's friends, of one gender when asked (1, 2), as the invite list shows them. */
    private JsonObject familiar(Store.User me, int gender) {
        JsonArray list = new JsonArray();
        for (String uid : me.friends) {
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

    // ---- helpers -----------------------------------------------------------------------------

    private Store.Room roomOf(Store.User u) {
        return u.rid == null ? null : store.rooms.get(u.rid);
    }
}
