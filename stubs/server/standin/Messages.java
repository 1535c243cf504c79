// Stand-in for the app's backend: the message tab's server side. It keeps the official account
// (user 10000, whose messages reach a user as private messages), the parties (a guest taking a
// seat in a host's room) for the party records, the reports users send with their pictures, each
// answered back by the official account, and the groups: their owner, admins, members, muted
// members, chat records and operation log, with the group chat's pushes to the members in it; and
// the teams users joined on a supervisor's invitation card.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Messages {

    /** The official account's uid (the app opens its chat from the message tab's first row). */
    static final String OFFICIAL = "10000";

    /** Joining a group costs a man this many roses (the app checks the same amount first). */
    private static final int GROUP_JOIN_ROSES = 20;

    /** A group: its owner, admins and members (the owner among them), and what was said in it. */
    static final class Group {
        final String gid;
        final String ownerUid;
        String name;
        String avatar;
        String introduction;
        final Set<String> admins = new LinkedHashSet<>();
        final Set<String> members = new LinkedHashSet<>();
        /** Muted until (ms), by uid. */
        final Map<String, Long> forbidden = new HashMap<>();
        final Deque<JsonObject> records = new ArrayDeque<>();
        /** The operation log, oldest first: type (1 admin set, 2 admin unset, 3 quit, 4 joined, 5 kicked). */
        final List<JsonObject> log = new ArrayList<>();

        Group(String gid, String ownerUid) {
            this.gid = gid;
            this.ownerUid = ownerUid;
        }

        boolean manages(String uid) {
            return ownerUid.equals(uid) || admins.contains(uid);
        }
    }

    private final Store store;
    private final ChatServer chat;
    /** The group chat each user has open, by uid (Store.groupChats). */
    private final Map<String, String> inGroup;
    /** The team (its supervisor's uid) each user joined, by uid; and the open team invitations. */
    private final Map<String, String> teamOf = new HashMap<>();
    private final Set<String> teamInvites = new LinkedHashSet<>();

    Messages(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        this.chat = chat;
        this.inGroup = store.groupChats;
        Store.User official = new Store.User(OFFICIAL);
        official.profile.addProperty("nickName", "官方小助手");
        official.profile.add("avatar", new JsonArray());
        official.profile.addProperty("gender", 2);
        store.users.put(OFFICIAL, official);
        http.onUser("record/miai", this::partyRecords);
        http.onUser("report/detail", this::report);
        ChatRoutes routes = chat.routes();
        routes.register("hall.hallHandler.groupCreate", this::groupCreate);
        routes.register("hall.hallHandler.groupEnter", this::groupEnter);
        routes.register("hall.hallHandler.groupLeave", (me, body) -> {
            inGroup.remove(me.uid);
            return Json.ok();
        });
        routes.register("hall.hallHandler.groupSend", this::groupSend);
        routes.register("hall.hallHandler.groupJoin", this::groupJoin);
        routes.register("hall.hallHandler.groupQuit", this::groupQuit);
        routes.register("hall.hallHandler.groupSetting", this::groupSetting);
        routes.register("hall.hallHandler.groupAdmin", this::groupAdmin);
        routes.register("hall.hallHandler.groupInvite", this::groupInvite);
        // a team invitation card's 同意: one team a user, and only on an open invitation
        http.onUser("supervisor/agreeJoin", (c, me) -> {
            String supervisor = c.str("supervisor");
            if (teamOf.containsKey(me.uid)) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            if (!teamInvites.contains(supervisor + ">" + me.uid)) {
                return Json.fail(Json.NOT_FOUND);
            }
            teamInvites.remove(supervisor + ">" + me.uid);
            teamOf.put(me.uid, supervisor);
            return Json.ok("status", "success");
        });
        http.onUser("group/details", this::groupDetails);
        http.onUser("group/members", (c, me) -> {
            Group g = store.groups.get(c.str("gid"));
            if (g == null) {
                return Json.fail(Json.NOT_FOUND);
            }
            JsonArray page = new JsonArray();
            List<String> uids = new ArrayList<>(g.members);
            for (int i = Math.max(0, Json.num(c.body, "index", 0)); i < uids.size() && page.size() < Json.num(c.body, "limit", 20); i++) {
                page.add(member(g, uids.get(i)));
            }
            return Json.ok("members", page);
        });
        http.onUser("group/queryMember", (c, me) -> {
            Group g = store.groups.get(c.str("gid"));
            return g == null || !g.members.contains(c.str("uid")) ? Json.fail(Json.NOT_FOUND)
                    : Json.ok("userInfo", member(g, c.str("uid")));
        });
        http.onUser("group/operateLog", (c, me) -> {
            Group g = store.groups.get(c.str("gid"));
            if (g == null || !g.manages(me.uid)) {
                return Json.fail(g == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
            }
            JsonArray list = new JsonArray();
            for (int i = g.log.size() - 1; i >= 0; i--) {
                list.add(g.log.get(i).deepCopy());
            }
            return Json.ok("operateList", list);
        });
    }

    /** A private message from the official account to uid, as a server notice. */
    void official(String uid, String content) {
        chat.routes().sendPrivate(store.users.get(OFFICIAL), Json.obj("receiverId", uid, "content", content));
    }

    /** A supervisor invites uid into his team: the invitation card reaches uid as a private message. */
    void teamInvite(String supervisorUid, String uid) {
        teamInvites.add(supervisorUid + ">" + uid);
        chat.routes().sendPrivate(store.users.get(supervisorUid), Json.obj("receiverId", uid, "content", "【群组邀请】"));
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

    // ---- groups -----------------------------------------------------------------------------

    /** The groups user u is in, as the profile lists them (gids: their ids as numbers). */
    static JsonArray[] groupsOf(Store store, Store.User u) {
        JsonArray gids = new JsonArray();
        JsonArray groups = new JsonArray();
        for (Group g : store.groups.values()) {
            if (g.members.contains(u.uid)) {
                gids.add(Integer.parseInt(g.gid));
                groups.add(Json.obj("gid", g.gid, "name", g.name, "avatar", g.avatar, "introduction", g.introduction,
                        "location", Json.str(store.users.get(g.ownerUid).profile, "location"), "count", g.members.size()));
            }
        }
        return new JsonArray[]{gids, groups};
    }

    private JsonObject groupCreate(Store.User me, JsonObject body) {
        String name = Json.str(body, "name").trim();
        if (name.isEmpty() || Json.str(body, "introduction").isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        // a user has one group, its id the owner's uid (the app tells the owner by gid == uid)
        if (store.groups.containsKey(me.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        Group g = new Group(me.uid, me.uid);
        g.name = name;
        g.avatar = Json.str(body, "avatar");
        g.introduction = Json.str(body, "introduction");
        g.members.add(me.uid);
        store.groups.put(g.gid, g);
        return Json.ok("gid", g.gid);
    }

    private JsonObject groupEnter(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        if (g == null || !g.members.contains(me.uid)) {
            return Json.fail(g == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
        }
        inGroup.put(me.uid, g.gid);
        JsonObject owner = store.users.get(g.ownerUid).card();
        owner.addProperty("gid", g.gid);
        JsonArray records = new JsonArray();
        g.records.forEach(records::add);
        JsonObject info = Json.ok("name", g.name, "ownerInfo", owner, "admin", Json.GSON.toJsonTree(g.admins), "records", records);
        Long until = g.forbidden.get(me.uid);
        if (until != null && until > System.currentTimeMillis()) {
            info.addProperty("forbidTime", until);
        }
        return info;
    }

    private JsonObject groupSend(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        if (g == null || !g.members.contains(me.uid)) {
            return Json.fail(g == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
        }
        Long until = g.forbidden.get(me.uid);
        if (until != null && until > System.currentTimeMillis()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        long time = System.currentTimeMillis();
        JsonObject message = me.card();
        message.addProperty("content", Json.str(body, "content"));
        message.addProperty("time", time);
        tell(g, "onGroupMessage", message, true);
        return Json.ok("time", time);
    }

    /**
     * A gift sent in a group's chat (type "group"): a gift line for the group the sender has open.
     * False when the sender has none open.
     */
    static boolean groupGift(Store store, ChatServer chat, Store.User sender, JsonObject gift) {
        Group g = store.groups.get(store.groupChats.get(sender.uid));
        if (g == null) {
            return false;
        }
        JsonObject line = gift.deepCopy();
        line.addProperty("type", "gift");
        g.records.addLast(line);
        for (String uid : g.members) {
            if (g.gid.equals(store.groupChats.get(uid))) {
                chat.push(uid, "onGroupGift", line);
            }
        }
        return true;
    }

    /** Pushes to the members who have the group's chat open; a chat line or notice is kept. */
    private void tell(Group g, String route, JsonObject body, boolean record) {
        if (record) {
            g.records.addLast(body);
            while (g.records.size() > 50) {
                g.records.removeFirst();
            }
        }
        for (String uid : g.members) {
            if (g.gid.equals(inGroup.get(uid))) {
                chat.push(uid, route, body);
            }
        }
    }

    /** Joins by the detail page, a fan group in a room, or an invitation card: a man pays 20 roses. */
    private JsonObject groupJoin(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        if (g == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (g.members.contains(me.uid)) {
            return Json.ok("diamond", me.diamond);
        }
        if (me.gender() == 1) {
            if (me.diamond < GROUP_JOIN_ROSES) {
                return Json.fail(Json.ROSES_LOW);
            }
            me.diamond -= GROUP_JOIN_ROSES;
        }
        g.members.add(me.uid);
        operate(g, 4, me, me);
        tell(g, "onGroupOperate", Json.obj("type", "join", "uid", me.uid, "nickName", Json.str(me.profile, "nickName"),
                "content", Json.str(me.profile, "nickName") + "加入了群组", "time", System.currentTimeMillis()), true);
        return Json.ok("diamond", me.diamond);
    }

    private JsonObject groupQuit(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        if (g == null || !g.members.contains(me.uid) || g.ownerUid.equals(me.uid)) {
            return Json.fail(g == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
        }
        g.members.remove(me.uid);
        g.admins.remove(me.uid);
        inGroup.remove(me.uid);
        operate(g, 3, me, me);
        return Json.ok();
    }

    private JsonObject groupSetting(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        if (g == null || !g.manages(me.uid)) {
            return Json.fail(g == null ? Json.NOT_FOUND : Json.NOT_ALLOWED);
        }
        String name = Json.str(body, "name").trim();
        if (name.isEmpty() || Json.str(body, "introduction").isEmpty()) {
            return Json.fail(Json.BAD_REQUEST);
        }
        g.name = name;
        g.introduction = Json.str(body, "introduction");
        if (!Json.str(body, "avatar").isEmpty()) {
            g.avatar = Json.str(body, "avatar");
        }
        return Json.ok();
    }

    /**
     * type 1 makes a member admin, 2 takes it back (the owner only); 3 puts a member out, 4 mutes
     * one for a day (the owner, or an admin over plain members).
     */
    private JsonObject groupAdmin(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        Store.User other = store.users.get(Json.str(body, "operatedId"));
        int type = Json.num(body, "type", 0);
        if (g == null || other == null || !g.members.contains(other.uid)) {
            return Json.fail(Json.NOT_FOUND);
        }
        boolean owner = g.ownerUid.equals(me.uid);
        if (!g.manages(me.uid) || other == me || g.ownerUid.equals(other.uid)
                || (!owner && (type <= 2 || g.admins.contains(other.uid)))) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        switch (type) {
            case 1:
                g.admins.add(other.uid);
                operate(g, 1, me, other);
                break;
            case 2:
                g.admins.remove(other.uid);
                operate(g, 2, me, other);
                break;
            case 3:
                tell(g, "onGroupOperate", Json.obj("type", "kick", "uid", other.uid, "nickName",
                        Json.str(other.profile, "nickName"), "content", Json.str(other.profile, "nickName") + "被移出群组",
                        "time", System.currentTimeMillis()), true);
                g.members.remove(other.uid);
                g.admins.remove(other.uid);
                inGroup.remove(other.uid);
                operate(g, 5, me, other);
                break;
            case 4:
                g.forbidden.put(other.uid, System.currentTimeMillis() + 24 * 3600_000L);
                tell(g, "onGroupForbid", Json.obj("uid", other.uid, "time", 24), false);
                break;
            default:
                return Json.fail(Json.BAD_REQUEST);
        }
        return Json.ok("groupInfo", Json.obj("gid", g.gid, "admin", Json.GSON.toJsonTree(g.admins)));
    }

    private void operate(Group g, int type, Store.User by, Store.User on) {
        g.log.add(Json.obj("type", type, "avatar", by.avatar(), "gender", by.gender(),
                "operateName", Json.str(by.profile, "nickName"), "operatedName", Json.str(on.profile, "nickName"),
                "createTime", System.currentTimeMillis()));
    }

    /** A member invites a friend: the invitation card reaches the friend as a private message. */
    private JsonObject groupInvite(Store.User me, JsonObject body) {
        Group g = store.groups.get(Json.str(body, "gid"));
        Store.User friend = store.users.get(Json.str(body, "invitedId"));
        if (g == null || friend == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        if (!g.members.contains(me.uid) || g.members.contains(friend.uid)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        return chat.routes().sendPrivate(me, Json.obj("receiverId", friend.uid, "content", Json.str(body, "content"),
                "gid", g.gid + "____" + g.name + "____" + g.avatar));
    }

    private JsonElement groupDetails(HttpApi.Call c, Store.User me) {
        Group g = store.groups.get(c.str("gid"));
        if (g == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        int women = 0;
        JsonArray members = new JsonArray();
        for (String uid : g.members) {
            women += store.users.get(uid).gender() == 2 ? 1 : 0;
            members.add(member(g, uid));
        }
        return Json.ok("groupInfo", Json.obj("gid", g.gid, "name", g.name, "avatar", g.avatar,
                "introduction", g.introduction, "admin", Json.GSON.toJsonTree(g.admins), "femaleCount", String.valueOf(women)),
                "members", members);
    }

    private JsonObject member(Group g, String uid) {
        JsonObject card = store.users.get(uid).card();
        card.addProperty("admin", g.admins.contains(uid));
        return card;
    }
}
