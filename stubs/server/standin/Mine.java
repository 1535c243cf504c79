// Stand-in for the app's backend: the mine page's and the profile's own parts. It keeps what each
// user owns of the shop's items (frames, bubbles, medals, entrance effects) and which one is worn;
// the shop's items themselves are what an operator put on sale (StandInServer.putOnSale), and
// owning one comes from an operator's grant (StandInServer.grantEffect). A user the server marks
// as a super model (StandInServer.markSuperModel) may turn stealth on and off: hidden, he enters
// rooms unannounced and is left out of the room's users and the nearby lists. Guardians are the
// users who sent a user gifts, ranked by their roses. Called with the store's lock held.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Mine {

    private final Store store;

    Mine(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        chat.routes().register("hall.hallHandler.effectWear", (me, body) -> wear(me, body, true));
        chat.routes().register("hall.hallHandler.effectUnwear", (me, body) -> wear(me, body, false));
        chat.routes().register("hall.hallHandler.speakerHide", (me, body) -> toggleHidden(me));
        http.onUser("rank/fans", (c, me) -> fans(store.users.get(c.str("charmUid")), me));
    }

    // ---- guardians: who sent the user gifts ----------------------------------------------------

    /**
     * The users who sent u gifts, most roses first, with the viewer's own roses to u. Nobody holds
     * the guardian title (isGuard): that takes a guardian gift, which the catalogue does not sell.
     */
    private JsonObject fans(Store.User u, Store.User viewer) {
        if (u == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(u.fans.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked) {
            JsonObject fan = store.users.get(e.getKey()).card();
            fan.addProperty("score", e.getValue());
            list.add(fan);
        }
        return Json.ok("fansList", list, "isGuard", false,
                "scoreMe", String.valueOf(u.fans.getOrDefault(viewer.uid, 0)));
    }

    // ---- stealth -----------------------------------------------------------------------------

    /** The hidden state the app reads as full stealth ("0": shown). */
    private static final String HIDDEN = "2";

    /** Flips a super model's hidden state and answers the new one; others have no right to it. */
    private JsonObject toggleHidden(Store.User me) {
        if (!Json.bool(me.profile, "superModel")) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        String state = hidden(me) ? "0" : HIDDEN;
        me.profile.addProperty("speakerHide", state);
        return Json.ok("speakerHide", state);
    }

    static boolean hidden(Store.User u) {
        return HIDDEN.equals(Json.str(u.profile, "speakerHide"));
    }

    // ---- dress up: shop items owned and worn --------------------------------------------------

    /**
     * Wears (or takes off) an item the user owns and that has not run out; answers what the user
     * owns of its type, with the one worn under "wear". A worn frame shows on the user's card
     * (headId) in rooms and on the profile.
     */
    private JsonObject wear(Store.User me, JsonObject body, boolean on) {
        String type = Json.str(body, "type");
        String effectId = Json.str(body, "effectId");
        JsonObject owned = me.dress.get(type);
        if (owned == null || !owned.has(effectId) || "wear".equals(effectId)) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        long until = owned.get(effectId).getAsLong();
        if (on && until != FOREVER && until < System.currentTimeMillis()) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (on) {
            owned.addProperty("wear", effectId);
        } else {
            owned.remove("wear");
        }
        if ("head".equals(type)) {
            if (on) {
                me.profile.addProperty("headId", effectId);
            } else {
                me.profile.remove("headId");
            }
        }
        JsonObject answer = Json.ok();
        answer.add(type, owned.deepCopy());
        return answer;
    }

    /** The end time the app reads as "never runs out". */
    static final long FOREVER = 10000L;

    /** Puts an item on sale: it shows in the config's shop (effectShop). */
    static void putOnSale(Store store, String type, String effectId, String name, String source) {
        JsonObject item = Json.obj("id", store.effectShop.size() + 1, "effectId", effectId, "type", type,
                "sub_type", "0", "name", name, "source", source, "show", 1, "diamond", 0,
                "pic", effectId + ".png", "previewPic", effectId + ".png");
        store.effectShop.add(item);
    }

    /** Gives the user an item of the shop for days (0: for good); false when it is not on sale. */
    static boolean grant(Store store, Store.User u, String effectId, int days) {
        for (JsonElement e : store.effectShop) {
            JsonObject item = e.getAsJsonObject();
            if (Json.str(item, "effectId").equals(effectId)) {
                u.dress.computeIfAbsent(Json.str(item, "type"), k -> new JsonObject())
                        .addProperty(effectId, days == 0 ? FOREVER : System.currentTimeMillis() + days * 86400000L);
                return true;
            }
        }
        return false;
    }
}
