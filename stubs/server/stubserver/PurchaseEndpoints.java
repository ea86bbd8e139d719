package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Buying maps with the coins ("gold") the server keeps for each user, and the purchase history.
 * Receipts of store purchases of coins can't be verified here: they are answered as unpaid.
 */
final class PurchaseEndpoints {

    private PurchaseEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // buy a map for sale: "2" bought already, "3" not enough coins, "4" wrong password
        server.route("/api/v2/api11", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request, user);
            if (map.price <= 0 || map.owner == user || Rows.buyers(store, map).contains(user)) {
                return reply(map.price <= 0 ? "0" : "2");
            }
            if (!map.password.isEmpty() && !map.password.equals(request.param("password"))) {
                return reply("4");
            }
            if (user.gold < map.price) {
                return reply("3");
            }
            user.gold -= map.price;
            Store.Purchase purchase = store.add(store.purchases, new Store.Purchase());
            purchase.user = user;
            purchase.map = map;
            purchase.gold = map.price;
            map.downloadedBy.add(user);
            // MapItemApi: MAPROW under the names this reply uses
            Map<String, Object> row = Rows.map(store, map, user);
            row.put("user_created", row.get("user"));
            row.put("list_user_download", row.get("download_by"));
            row.put("category_type", row.get("_type"));
            row.put("numberId", map.numberId);
            row.put("user_gold", String.valueOf(user.gold));
            row.put("is_deleted", 0);
            row.put("status", "1");
            return reply("1", row);
        });

        // a receipt of a store purchase of coins: unpaid, no coins
        server.route("/api/v2/api12", request -> {
            store.caller(request);
            return reply("0");
        });

        // the maps the user bought, newest first
        server.route("/api/v2/api15", request -> {
            Store.User user = store.caller(request);
            List<Store.Purchase> bought = new ArrayList<>();
            for (Store.Purchase purchase : Rows.newestFirst(store.purchases)) {
                if (purchase.user == user) {
                    bought.add(purchase);
                }
            }
            return history(request, Rows.rows(bought, purchase -> obj("id", purchase.id,
                    "category", obj("name", purchase.map.name), "gold", purchase.gold, "created_at", purchase.createdAt)));
        });

        // the coins the user bought: none, since no receipt is ever paid (api12)
        server.route("/api/v2/api16", request -> {
            store.caller(request);
            return history(request, new ArrayList<>());
        });
    }

    /** A page of a history, from offset on. */
    private static Object history(Request request, List<Object> rows) {
        int offset = Math.min(rows.size(), request.integer("offset", 0));
        return reply("1", obj("total", rows.size(), "offset", String.valueOf(offset),
                "rows", rows.subList(offset, Math.min(rows.size(), offset + request.integer("limit", 20)))));
    }
}
