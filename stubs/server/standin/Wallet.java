// Stand-in for the app's backend: the users' money beyond the rose balance. It keeps the records
// of each user's rose changes (paid orders, gifts, red packets, friend applies) and hands them out
// newest first; income from gifts received, its records, and its exchange for roses in the
// operator's packages; its payout (the methods, amounts and fee coupons the operator offers, some
// active only once friends signed up with the holder's invite code, the
// Alipay and WeChat accounts and agreements for the payout services, bank cards, withdrawals and
// their progress, and the tax status against the operator's monthly limits); host points (bought
// in the operator's point packages, spent on VIP for another user, with their records); a host's
// month (rooms opened, points spent); VIP had from a paid order or from a host's points.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

final class Wallet {

    private static final long DAY = 86400000L;

    private final Store store;
    private final ChatServer chat;
    private final Accounts accounts;

    Wallet(Store store, ChatServer chat, HttpApi http, Accounts accounts) {
        this.store = store;
        this.chat = chat;
        this.accounts = accounts;
        // a page of the user's rose records ("index" records skipped, "limit" a page; "type" only that type)
        http.onUser("record/diamond", (c, me) -> Json.ok("records", page(me.roseRecords, c.body)));
        http.onUser("record/point", (c, me) -> Json.ok("records", page(me.pointRecords, c.body)));
        http.onUser("record/monthPoint", (c, me) -> month(me));
        // the rewards the operator attached to rose packages, given with a package paid through Alipay
        http.onUser("charge/getAlipayChargeReward", (c, me) -> {
            JsonArray list = new JsonArray();
            store.chargeRewards.forEach((id, rewards) -> list.add(Json.obj("chargeId", id, "rewards", rewards.deepCopy())));
            return Json.ok("rewardList", list);
        });
        // a host buys VIP for another user with points: 7 days for 30, 30 days for 99
        chat.routes().register("hall.hallHandler.vipCharge", this::vipCharge);
        // income: gifts received (1 fen a rose of the gift's price), exchanged for roses in the operator's packages
        http.onUser("charge/exchange", (c, me) -> store.exchangeGoods.deepCopy());
        http.onUser("record/money", (c, me) -> Json.ok("records", page(me.moneyRecords, c.body),
                "incomeToday", String.valueOf(income(me, startOfDay())), "monthIncome", String.valueOf(income(me, startOfMonth())),
                "withdrawAll", String.valueOf(withdrawn(me, 0)), "withdrawMonth", String.valueOf(withdrawn(me, startOfMonth())),
                "exchange", store.exchangeGoods.size() > 0, "forbidWithdraw", false));
        chat.routes().register("hall.hallHandler.exchange", this::exchange);
        // payouts: the methods and amounts on offer, the Alipay account and agreement kept, withdrawals
        // within the limits taken off the income and listed as in payment
        http.onUser("cash/control", (c, me) -> cashControl(me));
        http.onUser("cash/bindAlipayAccount", (c, me) -> {
            if (c.str("alipayAccount").isEmpty()) {
                return Json.fail(Json.BAD_REQUEST);
            }
            me.alipayAccount = c.str("alipayAccount");
            return Json.ok();
        });
        // the payout agreements, one for each payout service
        for (String kind : new String[]{"alipay", "mst", "yzh", "hyg"}) {
            http.onUser("cash/" + kind + "Sign", (c, me) -> {
                me.signTimes.put(kind, System.currentTimeMillis());
                return signInfo(me);
            });
        }
        // an account for the payout service: Alipay, or a bank card with its phone
        http.onUser("cash/bindAccount", (c, me) -> {
            if (!c.str("alipayAccount").isEmpty()) {
                me.alipayAccount = c.str("alipayAccount");
            } else if (c.str("bankNumber").matches("[0-9]{15,19}")) {
                me.bankCards.add(Json.obj("cardNo", c.str("bankNumber"), "bankName", "银行卡", "bankPhone", c.str("bankPhone")));
            } else {
                return Json.fail(Json.BAD_REQUEST);
            }
            return signInfo(me);
        });
        // a WeChat account for payouts: one WeChat knows, not bound for payouts by another user
        http.onUser("cash/bindWxApp", (c, me) -> {
            String wx = c.str("code");
            if (accounts.wxAccountOf(wx) == null) {
                return Json.fail(Json.BAD_REQUEST);
            }
            for (Store.User other : store.users.values()) {
                if (other != me && wx.equals(other.payoutWx)) {
                    return Json.fail(Json.WX_TAKEN);
                }
            }
            me.payoutWx = wx;
            return Json.ok();
        });
        // the tax on a withdrawal of "amount" fen with this month's: 1 above the operator's most, 2 from
        // its warning on (the platform pays the tax), 3 below
        http.onUser("cash/queryWithStatus", (c, me) -> Json.ok("showInfo", taxStatus(me, Json.num(c.body, "amount", 0)),
                "showLoading", false));
        http.onUser("cash/withdrawGeneral", (c, me) -> withdraw(me, c.body));
        chat.routes().register("hall.hallHandler.withdraw", this::withdraw);
        // bank cards of a user who passed the real-name check: 15 to 19 digits
        http.onUser("user/bindBank", (c, me) -> {
            String cardNo = c.str("cardNo");
            if (!Json.bool(me.profile, "real")) {
                return Json.fail(Json.NOT_ALLOWED);
            }
            if (!cardNo.matches("[0-9]{15,19}")) {
                return Json.fail(Json.BAD_REQUEST);
            }
            me.bankCards.add(Json.obj("cardNo", cardNo, "bankName", "银行卡"));
            return Json.ok("status", "success");
        });
        http.onUser("user/bankList", (c, me) -> {
            JsonArray list = new JsonArray();
            me.bankCards.forEach(card -> list.add(card.deepCopy()));
            return list;
        });
        // fee coupons: the operator's offers, claimed all at once, listed with their end; one that needs
        // friends waits (deadTime 0, with a shareId to share) until they signed up
        http.onUser("cash/getExclusiveCoupon", (c, me) -> {
            long now = System.currentTimeMillis();
            for (JsonObject offer : unclaimed(me)) {
                int friends = Json.num(offer, "friends", 0);
                me.coupons.add(Json.obj("couponId", Json.str(offer, "couponId"),
                        "shareId", friends > 0 ? me.uid + "-" + Json.str(offer, "couponId") : "",
                        "withdrawMoney", Json.str(offer, "withdrawMoney"), "discountMoney", Json.str(offer, "discountMoney"),
                        "deadTime", friends > 0 ? 0 : now + Json.num(offer, "days", 0) * DAY, "total", friends,
                        "avatarInfos", new JsonArray(), "claimTime", now, "days", Json.num(offer, "days", 0)));
            }
            return Json.ok();
        });
        http.onUser("cash/alipayRecord", (c, me) -> {
            JsonArray list = new JsonArray();
            for (int i = me.withdrawals.size() - 1; i >= 0; i--) {
                list.add(me.withdrawals.get(i).deepCopy());
            }
            return list;
        });
    }

    /**
     * What a paid order brings beyond roses: a point package its points, a VIP package its days, a rose
     * package paid through Alipay the rewards attached to it (told to the buyer: onAlipayChargeReward).
     */
    static void deliver(Store store, ChatServer chat, Store.Order order, Store.User buyer) {
        if ("point".equals(order.goodsType)) {
            for (JsonElement e : store.pointGoods) {
                JsonObject goods = e.getAsJsonObject();
                if (Json.str(goods, "id").equals(order.goodsId)) {
                    buyer.agentPoint += Json.num(goods, "point", 0);
                    buyer.pointRecords.add(Json.obj("type", 1, "amount", Json.str(goods, "point"),
                            "time", System.currentTimeMillis()));
                }
            }
        } else if ("vip365".equals(order.goodsType)) {
            addVip(chat, buyer, "vip365", 365);
        } else if ("diamond".equals(order.goodsType) && order.alipay && store.chargeRewards.containsKey(order.goodsId)) {
            JsonArray rewards = store.chargeRewards.get(order.goodsId);
            for (JsonElement e : rewards) {
                JsonObject reward = e.getAsJsonObject();
                buyer.diamond += Json.num(reward, "diamond", 0);
                if (Json.num(reward, "type", 0) == 2) {
                    Mine.grant(store, buyer, Json.str(reward, "effectId"), Json.num(reward, "days", 0));
                }
            }
            chat.push(buyer.uid, "onAlipayChargeReward", Json.obj("rewardList", rewards.deepCopy()));
        }
    }

    /** Adds days of VIP to the user's, and tells the user's app (onUpdate). */
    private static void addVip(ChatServer chat, Store.User u, String type, int days) {
        u.vipEndTime = Math.max(System.currentTimeMillis(), u.vipEndTime) + days * DAY;
        u.vipType = type;
        chat.push(u.uid, "onUpdate", Json.obj("vipType", type, "vipEndTime", String.valueOf(u.vipEndTime)));
    }

    private JsonObject vipCharge(Store.User me, JsonObject body) {
        String type = Json.str(body, "chargeType");
        int days = "vip7".equals(type) ? 7 : "vip30".equals(type) ? 30 : 0;
        int price = days == 7 ? 30 : 99;
        Store.User to = store.users.get(Json.str(body, "chargeUid"));
        if (days == 0 || to == null) {
            return Json.fail(days == 0 ? Json.BAD_REQUEST : Json.NOT_FOUND);
        }
        if (me.agentPoint < price) {
            return Json.fail(Json.POINTS_LOW);
        }
        me.agentPoint -= price;
        me.pointRecords.add(Json.obj("type", 3, "amount", String.valueOf(-price), "buyUid", to.uid,
                "time", System.currentTimeMillis()));
        addVip(chat, to, type, days);
        return Json.ok("agentPoint", me.agentPoint);
    }

    private JsonObject exchange(Store.User me, JsonObject body) {
        JsonObject goods = null;
        for (JsonElement e : store.exchangeGoods) {
            if (Json.str(e.getAsJsonObject(), "id").equals(Json.str(body, "exchangeId"))) {
                goods = e.getAsJsonObject();
            }
        }
        if (goods == null) {
            return Json.fail(Json.NOT_FOUND);
        }
        int cost = Json.num(goods, "price", 0) * 100;
        if (me.money < cost) {
            return Json.fail(Json.MONEY_LOW);
        }
        me.money -= cost;
        me.moneyRecord(2, -cost, "");
        me.diamond += Json.num(goods, "diamond", 0);
        me.roseRecord(98, Json.num(goods, "diamond", 0));
        return Json.ok("diamond", me.diamond, "money", me.money);
    }

    /** The page's switches that open a payout method, by method (1 WeChat, 2 bank, 3 Alipay, 4 to 11 the services'). */
    private static final String[][] METHOD_SWITCHES = {{}, {"unionid", "wxWhite"}, {"bank", "bankWhite"}, {"alipay", "white"},
            {"yzhWx", "wxWhite"}, {"yzhBank", "bankWhite"}, {"yzhAlipay", "white"}, {"alipayAPI", "alipayAPIWhite"},
            {"mstAlipay", "mstAlipayWhite"}, {"mstWx", "mstWxWhite"}, {"hygAlipay", "hygAlipayWhite"}, {"hygWx", "hygWxWhite"}};

    private JsonObject cashControl(Store.User me) {
        JsonObject page = Shapes.emptyAnswer("center-api-qqs/cash/control").getAsJsonObject();
        store.withdrawOffer.entrySet().forEach(e -> page.add(e.getKey(), e.getValue().deepCopy()));
        for (JsonElement method : store.withdrawOffer.getAsJsonArray("withdrawShow")) {
            for (String open : METHOD_SWITCHES[method.getAsInt()]) {
                page.addProperty(open, true);
            }
        }
        page.addProperty("availableMoney", me.money);
        page.addProperty("withdrawCount", withdrawalsToday(me));
        page.addProperty("name", Json.str(me.profile, "nickName"));
        page.addProperty("alipayAccount", me.alipayAccount);
        page.addProperty("cardNumber", me.bankCards.isEmpty() ? "" : Json.str(me.bankCards.get(0), "cardNo"));
        // the same card, as the bank card info reads it
        page.addProperty("cardNo", Json.str(page, "cardNumber"));
        String[] wx = me.payoutWx == null ? null : accounts.wxAccountOf(me.payoutWx);
        page.addProperty("bindWx", wx != null);
        page.addProperty("wxNickname", wx == null ? "" : wx[0]);
        page.addProperty("wxAvatar", wx == null ? "" : wx[1]);
        signInfo(me).entrySet().forEach(e -> page.add(e.getKey(), e.getValue()));
        page.addProperty("firstWithdraw", true);
        JsonArray offers = new JsonArray();
        unclaimed(me).forEach(offer -> offers.add(offer.deepCopy()));
        JsonArray held = new JsonArray();
        me.coupons.forEach(coupon -> held.add(helped(me, coupon).deepCopy()));
        // 1: coupons to claim; 0: none to claim, some held; -1: none at all
        page.addProperty("couponState", offers.size() > 0 ? 1 : held.size() > 0 ? 0 : -1);
        page.add("couponList", offers);
        page.add("exclusiveInfos", held);
        page.add("taskInfos", new JsonArray());
        return page;
    }

    /** When the user signed each payout agreement (0: not signed). */
    private static JsonObject signInfo(Store.User me) {
        JsonObject info = Json.ok();
        for (String kind : new String[]{"alipay", "mst", "yzh", "hyg"}) {
            long time = me.signTimes.getOrDefault(kind, 0L);
            info.addProperty("alipay".equals(kind) ? "signTime" : kind + "SignTime", time);
        }
        return info;
    }

    /** The agreement a payout method needs, and whether its account is bound. */
    private static String agreement(int method) {
        return method == 8 || method == 9 ? "mst" : method == 10 || method == 11 ? "hyg"
                : method >= 4 && method <= 7 ? "yzh" : "alipay";
    }

    private static boolean accountBound(Store.User me, int method) {
        switch (method) {
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                return !me.alipayAccount.isEmpty();
            case 2:
            case 5:
                return !me.bankCards.isEmpty();
            case 4:
            case 9:
            case 11:
                return me.payoutWx != null;
            default:
                return false; // WeChat without a payout service (1): not paid out here
        }
    }

    /**
     * A coupon waiting for friends: the avatars of the users who signed up with the holder's invite code
     * since it was claimed, up to its total; with the last of them it is active for the offer's days.
     */
    private JsonObject helped(Store.User me, JsonObject coupon) {
        if (coupon.get("deadTime").getAsLong() != 0) {
            return coupon;
        }
        int total = Json.num(coupon, "total", 0);
        JsonArray avatars = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (me.uid.equals(u.inviter) && u.createTime >= coupon.get("claimTime").getAsLong() && avatars.size() < total) {
                avatars.add(u.avatar());
                if (avatars.size() == total) {
                    coupon.addProperty("deadTime", u.createTime + Json.num(coupon, "days", 0) * DAY);
                }
            }
        }
        coupon.add("avatarInfos", avatars);
        return coupon;
    }

    /** The operator's coupons the user has not claimed yet. */
    private List<JsonObject> unclaimed(Store.User me) {
        List<JsonObject> offers = new java.util.ArrayList<>();
        for (JsonObject offer : store.withdrawCoupons) {
            boolean claimed = false;
            for (JsonObject coupon : me.coupons) {
                claimed |= Json.str(coupon, "couponId").equals(Json.str(offer, "couponId"));
            }
            if (!claimed) {
                offers.add(offer);
            }
        }
        return offers;
    }

    /** A withdrawal of "amount" fen by method "type": within what is offered, to a bound account, agreement signed. */
    private JsonObject withdraw(Store.User me, JsonObject body) {
        int amount = Json.num(body, "amount", 0);
        int method = Json.num(body, "type", 0);
        boolean offered = store.withdrawOffer.getAsJsonArray("withdrawShow").contains(new com.google.gson.JsonPrimitive(method))
                && store.withdrawOffer.getAsJsonArray("withdrawAmounts").contains(new com.google.gson.JsonPrimitive(amount / 100));
        if (!offered || amount % 100 != 0) {
            return Json.fail(Json.BAD_REQUEST);
        }
        if (!accountBound(me, method) || !me.signTimes.containsKey(agreement(method))
                || withdrawalsToday(me) >= Json.num(store.withdrawOffer, "withdrawCountLimit", 0) || taxStatus(me, amount) == 1) {
            return Json.fail(Json.NOT_ALLOWED);
        }
        if (me.money < amount) {
            return Json.fail(Json.MONEY_LOW);
        }
        // a coupon sent along is used up with the withdrawal it was for
        me.coupons.removeIf(coupon -> Json.str(coupon, "couponId").equals(Json.str(body, "couponId"))
                && Json.num(coupon, "withdrawMoney", 0) * 100 == amount);
        me.money -= amount;
        me.moneyRecord(7, -amount, "");
        // paid out by hand later: it stays in payment ("1")
        me.withdrawals.add(Json.obj("total", String.valueOf(amount), "createTime", String.valueOf(System.currentTimeMillis()),
                "payStatus", "1", "failMsg", "", "type", method));
        return Json.ok("money", me.money);
    }

    /** 1: this month's withdrawals with amount (fen) go above the operator's most; 2: reach its warning; 3: neither. */
    private int taxStatus(Store.User me, long amount) {
        long month = withdrawn(me, startOfMonth()) + amount;
        return store.withdrawMax > 0 && month > store.withdrawMax ? 1
                : store.withdrawWarn > 0 && month >= store.withdrawWarn ? 2 : 3;
    }

    private static int withdrawalsToday(Store.User me) {
        int count = 0;
        for (JsonObject w : me.withdrawals) {
            count += Long.parseLong(Json.str(w, "createTime")) >= startOfDay() ? 1 : 0;
        }
        return count;
    }

    /** Income received (fen) since from. */
    private static long income(Store.User me, long from) {
        long sum = 0;
        for (JsonObject r : me.moneyRecords) {
            int amount = Json.num(r, "amount", 0);
            sum += amount > 0 && r.get("time").getAsLong() >= from ? amount : 0;
        }
        return sum;
    }

    /** Income withdrawn (fen, type 7) since from. */
    private static long withdrawn(Store.User me, long from) {
        long sum = 0;
        for (JsonObject r : me.moneyRecords) {
            sum += Json.num(r, "type", 0) == 7 && r.get("time").getAsLong() >= from ? -Json.num(r, "amount", 0) : 0;
        }
        return sum;
    }

    private static long startOfDay() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static long startOfMonth() {
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(startOfDay());
        month.set(Calendar.DAY_OF_MONTH, 1);
        return month.getTimeInMillis();
    }

    /** The host's month: days since the first room opened, rooms opened and points spent this month. */
    private JsonObject month(Store.User me) {
        long from = startOfMonth();
        int rooms = 0;
        for (long opened : me.hosted) {
            rooms += opened >= from ? 1 : 0;
        }
        int spent = 0;
        for (JsonObject r : me.pointRecords) {
            int amount = Json.num(r, "amount", 0);
            spent += amount < 0 && r.get("time").getAsLong() >= from ? -amount : 0;
        }
        long days = me.hosted.isEmpty() ? 0 : (System.currentTimeMillis() - me.hosted.get(0)) / DAY;
        return Json.ok("days", days, "monthCount", String.valueOf(rooms), "monthTime", "0", "pointAmount", spent,
                "incomeToday", income(me, startOfDay()), "incomeMonth", income(me, from));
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
