// Stand-in for the app's backend: the message tab's server side. It keeps the official account
// (user 10000, whose messages reach a user as private messages), the parties (a guest taking a
// seat in a host's room) for the party records, and the reports users send with their pictures,
// each answered back by the official account.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Messages {

    /** The official account's uid (the app opens its chat from the message tab's first row). */
    static final String OFFICIAL = "10000";

    private final Store store;
    private final ChatServer chat;

    Messages(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        Store.User official = new Store.User(OFFICIAL);
        official.profile.addProperty("nickName", "官方小助手");
        official.profile.add("avatar", new JsonArray());
        official.profile.addProperty("gender", 2);
        store.users.put(OFFICIAL, official);
        http.onUser("record/miai", this::partyRecords);
        http.onUser("report/detail", this::report);
    }

    /** A private message from the official account to uid, as a server notice. */
    void official(String uid, String content) {
        chat.routes().sendPrivate(store.users.get(OFFICIAL), Json.obj("receiverId", uid, "content", content));
    }

    // ---- party records ----------------------------------------------------------------------

    /** A guest took a seat in a host's room: a party of the two, kept for both. */
    static void party(Store store, Store.Room room, Store.User guest) {
        if (!guest.uid.equals(room.ownerUid)) {
            store.parties.add(new String[]{room.ownerUid, guest.uid, String.valueOf(System.currentTimeMillis())});
        }
    }

    /** My parties, newest first, ten from "index": the host and the one I sat with. */
    private JsonElement partyRecords(HttpApi.Call c, Store.User me) {
        List<JsonObject> mine = new ArrayList<>();
        for (String[] p : store.parties) {
            if (p[0].equals(me.uid) || p[1].equals(me.uid)) {
                Store.User owner = store.users.get(p[0]);
                Store.User other = store.users.get(p[0].equals(me.uid) ? p[1] : p[0]);
                mine.add(0, Json.obj("ownerUid", owner.uid, "ownerAvatar", owner.avatar(), "ownerGender", owner.gender(),
                        "miaiUid", other.uid, "miaiNickName", Json.str(other.profile, "nickName"),
                        "miaiAvatar", other.avatar(), "miaiGender", other.gender(),
                        "miaiAge", Json.num(other.profile, "age", 0), "miaiLocation", Json.str(other.profile, "location"),
                        "createTime", Long.parseLong(p[2])));
            }
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, Json.num(c.body, "index", 0)); i < mine.size() && page.size() < 10; i++) {
            page.add(mine.get(i));
        }
        return Json.ok("records", page);
    }

    // ---- reports and feedback ---------------------------------------------------------------

    /**
     * A report of a user (user.uid) with its type, text and pictures (uploaded before under
     * report/): kept, and answered by the official account.
     */
    private JsonElement report(HttpApi.Call c, Store.User me) {
        JsonObject user = c.body.has("user") && c.body.get("user").isJsonObject() ? c.body.getAsJsonObject("user") : null;
        Store.User reported = user == null ? null : store.users.get(Json.str(user, "uid"));
        if (reported == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        JsonArray pictures = c.body.has("pictures") && c.body.get("pictures").isJsonArray()
                ? c.body.getAsJsonArray("pictures") : new JsonArray();
        for (JsonElement key : pictures) {
            if (!store.files.containsKey(key.getAsString())) {
                return Json.fail(Json.BAD_REQUEST);
            }
        }
        if (pictures.size() == 0 || Json.num(c.body, "type", 0) <= 0) {
            return Json.fail(Json.BAD_REQUEST);
        }
        long time = System.currentTimeMillis();
        store.reports.add(Json.obj("uid", me.uid, "reportedUid", reported.uid, "type", Json.num(c.body, "type", 0),
                "content", c.str("content"), "pictures", pictures.deepCopy(), "time", time));
        Store.User official = store.users.get(OFFICIAL);
        return Json.ok("status", "success", "avatar", official.avatar(), "nickName", Json.str(official.profile, "nickName"),
                "content", "已收到你对" + Json.str(reported.profile, "nickName") + "(ID " + reported.uid
                        + ")的举报，我们会尽快核实处理", "time", time);
    }
}
