// Stand-in for the app's backend: the users' money beyond the rose balance. It keeps the records
// of each user's rose changes (paid orders, gifts, red packets, friend applies) and hands them out
// newest first.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Wallet {

    private final Store store;

    Wallet(Store store, ChatServer chat, HttpApi http) {
        this.store = store;
        // a page of the user's rose records ("index" records skipped, "limit" a page; "type" only that type)
        http.onUser("record/diamond", (c, me) -> Json.ok("records", page(me.roseRecords, c.body)));
    }

    /** The records newest first, "index" skipped, up to "limit"; with a "type", that type only. */
    private static JsonArray page(List<JsonObject> records, JsonObject body) {
        int skip = Math.max(0, Json.num(body, "index", 0));
        int limit = Json.num(body, "limit", 10);
        String type = Json.str(body, "type");
        JsonArray page = new JsonArray();
        for (int i = records.size() - 1; i >= 0 && page.size() < limit; i--) {
            JsonObject r = records.get(i);
            if ((type.isEmpty() || type.equals(Json.str(r, "type"))) && skip-- <= 0) {
                page.add(r.deepCopy());
            }
        }
        return page;
    }
}
