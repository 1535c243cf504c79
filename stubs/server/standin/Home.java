// Stand-in for the app's backend: what the home page, its tasks, ranks and invitations ask for
// beyond rooms and profiles. It keeps the operator's switch for the app's invitation pop-ups,
// recommends an open room the user is not in, and pays a returning user's reward once.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Home {

    private final Store store;

    Home(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        // the app's settings: the rest of the answer empty
        http.on("message/control", c -> {
            JsonObject settings = Shapes.emptyAnswer("center-api-qqs/message/control").getAsJsonObject();
            settings.addProperty("toastStatus", store.invitePopups);
            return settings;
        });
        chat.routes().register("hall.hallHandler.recommendRoom", (me, body) -> recommendRoom(me));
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
