// Stand-in for the app's backend: the operator's events. It keeps each event board's ranks and
// rewards (as the operator sets them) and pays a reward once, when its user claims it from the
// event's page.
package standin;

import com.google.gson.JsonObject;

final class Events {

    /** The children's day event, claimed through hall.hallHandler.getChildrenDayReward (its rank board). */
    static final String CHILDREN_DAY = "childrenDay";

    private final Store store;

    Events(Store store, ChatServer chat) {
        this.store = store;
        chat.routes().register("hall.hallHandler.getActivityRankReward", (me, body) ->
                claimRankReward(me, Json.str(body, "activityName"), Json.num(body, "type", 1)));
        chat.routes().register("hall.hallHandler.getChildrenDayReward", (me, body) ->
                claimRankReward(me, CHILDREN_DAY, 1));
    }

    /** The key of a user's place on an event's board (1 the rank board, 2 the help board). */
    static String boardKey(String event, int board, String uid) {
        return event + "/" + board + "/" + uid;
    }

    /**
     * Pays the user's reward on the event's board (roses and cash) and answers the rank and what was
     * paid; refused when the user holds no place on the board or took the reward already.
     */
    private JsonObject claimRankReward(Store.User me, String event, int board) {
        JsonObject place = store.eventRanks.get(boardKey(event, board, me.uid));
        if (place == null) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (Json.bool(place, "taken")) {
            return Json.fail(Json.REWARD_TAKEN);
        }
        place.addProperty("taken", true);
        int diamond = Json.num(place, "diamond", 0);
        int money = Json.num(place, "money", 0);
        me.diamond += diamond;
        me.money += money;
        return Json.ok("rank", Json.num(place, "rank", 0), "diamond", diamond, "money", money);
    }
}
