/*
 * Handlers registered on BackendServer cover chat payment gates, calls, gifts, balances,
 * withdrawals, VIP, ornaments, points goods and invites, all working on the shared State and
 * sending notices over its sockets. Coins and votes move through st.pay and st.move. A call record
 * starts at status 0, becomes 1 when accepted, and ends at 2, 3 or 4 for end, reject or cancel.
 * Each timeCharge moves the call price from payer to receiver until the payer's coins fall short.
 * Orders paid with money are kept at status 0, and only deliver sets them to 1 and grants their
 * coins, VIP days or ornament.
 */
package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorlenia.xilove.server.BackendServer.ApiError;
import com.dorlenia.xilove.server.BackendServer.Req;

import static com.dorlenia.xilove.server.UserApi.one;

/**
 * Backend stand-in: chat gates, calls, gifts, money (orders stay unpaid: billing stand-in), dressing,
 * points mall and invite calls.
 */
final class MoneyApi {

    /** Codes the app handles: a message needs VIP or payment, a call can't be paid, no balance, time charge refused. */
    static final int NEEDS_VIP = 2009;
    static final int CALL_NO_COINS = 2001;
    static final int NO_BALANCE = 1008;
    static final int CHARGE_REFUSED = 1000;

    private MoneyApi() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        // chat gates: VIP members and women write free; the others pay per message with buyImText
        for (String route : new String[]{"im/checkImStatus", "im/checkImImage", "im/checkImVoice"}) {
            s.v2(route, true, r -> {
                JSONObject to = peer(st, r);
                if (!st.isVip(r.me) && r.me.getIntValue("sex") != 2) {
                    throw new ApiError(NEEDS_VIP, "Become VIP to chat freely, or pay " + st.data.getIntValue("imPrice")
                            + " coin for this message");
                }
                return chatOk(st, r, to);
            });
        }
        s.v2("im/buyImText", true, r -> {
            JSONObject to = peer(st, r);
            int price = st.data.getIntValue("imPrice");
            st.pay(r.me, price, NO_BALANCE, "message to " + to.getString("userNickname"));
            st.move(to, "votes", price, "message from " + r.me.getString("userNickname"));
            return chatOk(st, r, to);
        });

        // calls: the man of the pair pays (the caller when both or neither are), at the receiver's price per minute
        s.v2("call/initiate", true, r -> {
            JSONObject to = peer(st, r);
            boolean video = !"voice".equals(r.str("rtcType")) && !"2".equals(r.str("rtcType"));
            if (to.getIntValue(video ? "isVideo" : "isVoice") != 1) {
                throw new ApiError(1, "the user does not take " + (video ? "video" : "voice") + " calls");
            }
            for (JSONObject c : st.calls.values()) {
                if (c.getIntValue("status") <= 1 && (to.getString("id").equals(c.getString("uid")) || to.getString("id").equals(c.getString("touid")))) {
                    throw new ApiError(1, "the user is busy");
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("conversaId", st.nextId());
            c.put("uid", r.uid);
            c.put("touid", to.getString("id"));
            c.put("type", video ? 1 : 2);
            c.put("rtcType", video ? "video" : "voice");
            c.put("status", 0);
            boolean toPays = r.me.getIntValue("sex") != 1 && to.getIntValue("sex") == 1;
            c.put("payer", toPays ? to.getString("id") : r.uid);
            c.put("receiver", toPays ? r.uid : to.getString("id"));
            c.put("price", st.users.get(c.getString("receiver")).getIntValue(video ? "videoValue" : "voiceValue"));
            c.put("total", 0);
            c.put("gift", 0);
            c.put("addtime", st.now());
            st.calls.put(c.getString("conversaId"), c);
            callEvent(s, c, "rtc_initiate", to.getString("id"));
            return one("conversaId", c.getString("conversaId"));
        });
        s.v2("call/accept", true, r -> {
            JSONObject c = call(st, r, 0);
            if (st.users.get(c.getString("payer")).getLongValue("coin") < c.getLongValue("price")) {
                throw new ApiError(CALL_NO_COINS, "not enough coins for this call");
            }
            c.put("status", 1);
            c.put("startTime", st.now());
            callEvent(s, c, "rtc_accept", c.getString("uid"));
            return null;
        });
        s.v2("call/reject", true, r -> end(s, call(st, r, 0), 3, "rtc_reject"));
        s.v2("call/cancel", true, r -> {
            JSONObject c = call(st, r, 0);
            end(s, c, 4, "rtc_cancel");
            return one("conversaId", c.getString("conversaId"));
        });
        s.v2("call/endConversa", true, r -> {
            JSONObject c = call(st, r, -1);
            if (c.getIntValue("status") <= 1) {
                end(s, c, 2, "rtc_end");
            }
            return callInfo(st, c);
        });
        s.v2("call/getConversaInfo", true, r -> callInfo(st, call(st, r, -1)));
        s.v2("call/timeCharge", true, r -> {
            JSONObject c = call(st, r, -1);
            if (c.getIntValue("status") != 1) {
                throw new ApiError(CHARGE_REFUSED, "the call has ended");
            }
            JSONObject payer = st.users.get(c.getString("payer"));
            JSONObject receiver = st.users.get(c.getString("receiver"));
            long price = c.getLongValue("price");
            if (payer.getLongValue("coin") < price) {
                end(s, c, 2, "rtc_end");
                throw new ApiError(CHARGE_REFUSED, "out of coins, the call ends");
            }
            if (price > 0) {
                st.move(payer, "coin", -price, "call with " + receiver.getString("userNickname"));
                st.move(receiver, "votes", price, "call with " + payer.getString("userNickname"));
                c.put("total", c.getLongValue("total") + price);
            }
            boolean low = price > 0 && payer.getLongValue("coin") < 2 * price;
            JSONObject o = one("isTips", low ? 1 : 0);
            o.put("tipMsg", low ? "Less than two minutes of coins left" : "");
            return o;
        });

        // gifts
        s.v2("gift/getGiftList", true, r -> BackendServer.page(r, st.data.getJSONArray("gifts")));
        s.v2("gift/sendGift", true, r -> sendGift(s, r, peer(st, r), gift(st, r.str("giftId")), Math.max(1, r.num("nums", 1)), null));
        s.v2("gift/sendOvoGift", true, r -> sendGift(s, r, peer(st, r), gift(st, r.str("giftId")), Math.max(1, r.num("nums", 1)),
                call(st, r, -1)));
        s.v2("gift/getFriendGift", true, r -> gift(st, st.data.getString("friendGift")));
        s.v2("gift/sendFriendGift", true, r -> sendGift(s, r, peer(st, r), gift(st, st.data.getString("friendGift")), 1, null));
        s.v2("matcher/getTopList", true, r -> {
            Map<String, Long> votes = new LinkedHashMap<>();
            for (JSONObject log : st.giftLog) {
                votes.merge(log.getString("touid"), log.getLongValue("coin"), Long::sum);
            }
            List<JSONObject> top = new ArrayList<>();
            votes.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                if (st.users.containsKey(e.getKey())) {
                    JSONObject row = one("votes", String.valueOf(e.getValue()));
                    row.put("userInfo", st.view(st.users.get(e.getKey()), r.uid));
                    top.add(row);
                }
            });
            for (int i = 1; i < top.size(); i++) {
                top.get(i).put("last", String.valueOf(top.get(i - 1).getLongValue("votes") - top.get(i).getLongValue("votes")));
            }
            return one("topList", top);
        });
        s.v2("gift/getReceiveGiftList", true, r -> BackendServer.page(r, giftsOf(st, r, "touid")));
        s.v2("gift/getSendGiftList", true, r -> BackendServer.page(r, giftsOf(st, r, "uid")));

        // money
        s.v2("user/getAssetInfo", true, r -> {
            JSONObject o = one("coin", r.me.getString("coin"));
            o.put("score", r.me.getString("score"));
            o.put("votes", r.me.getString("votes"));
            return o;
        });
        s.v2("pay/getChargeRule", true, r -> one("rule", st.data.get("chargeRules")));
        s.v2("pay/getChargeOrder", true, r -> order(st, r, "charge", rule(st, "chargeRules", r.str("ruleId")), r.str("payType"), r.uid));
        s.v2("pay/getVipRule", true, r -> {
            JSONObject o = one("rule", st.data.get("vipRules"));
            o.put("privilegeList", st.data.get("vipPrivileges"));
            o.put("vip", myVip(st, r.me));
            return o;
        });
        s.v2("pay/getVipOrder", true, r -> {
            JSONObject rule = rule(st, "vipRules", r.str("ruleId"));
            if ("0".equals(r.str("payType")) || "coin".equals(r.str("payType"))) {
                st.pay(r.me, rule.getLongValue("coin"), NO_BALANCE, "VIP " + rule.getString("name"));
                addVip(st, r.me, rule.getIntValue("days"));
                r.msg = "VIP opened";
                return new JSONObject();
            }
            return order(st, r, "vip", rule, r.str("payType"), r.uid);
        });
        s.v2("pay/cashConfig", true, r -> st.data.get("cash"));
        s.v2("pay/getCashRule", true, r -> {
            JSONArray rules = new JSONArray();
            int rate = st.data.getJSONObject("cash").getIntValue("cashRate");
            for (int money : new int[]{50, 100, 200}) {
                JSONObject rule = one("id", String.valueOf(money));
                rule.put("money", String.valueOf(money));
                rule.put("coin", String.valueOf(money * rate));
                rules.add(rule);
            }
            return one("rule", rules);
        });
        s.v2("pay/getCashAccount", true, r -> one("cashAccount", mine(st.cashAccounts, r.uid)));
        s.v2("pay/setCashAccount", true, r -> {
            if (r.str("account").isEmpty() || r.str("name").isEmpty()) {
                throw new ApiError(1, "account and name are required");
            }
            JSONObject a = one("id", st.nextId());
            a.put("uid", r.uid);
            a.put("type", r.num("type", 1));
            a.put("name", r.str("name"));
            a.put("account", r.str("account"));
            a.put("accountBank", r.str("accountBank"));
            st.cashAccounts.add(a);
            return null;
        });
        s.v2("pay/delCashAccount", true, r -> {
            if (!st.cashAccounts.removeIf(a -> a.getString("id").equals(r.str("accountId")) && r.uid.equals(a.getString("uid")))) {
                throw new ApiError(1, "no such account");
            }
            return null;
        });
        s.v2("pay/setCash", true, r -> {
            // money: yuan (the votes divided by cashRate, as the app sends it); cashTake: the tax in percent
            JSONObject cash = st.data.getJSONObject("cash");
            java.math.BigDecimal money;
            try {
                money = new java.math.BigDecimal(r.str("money"));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "enter an amount");
            }
            if (money.signum() <= 0) {
                throw new ApiError(1, "enter an amount");
            }
            long votes = money.multiply(new java.math.BigDecimal(cash.getString("cashRate")))
                    .setScale(0, java.math.RoundingMode.HALF_UP).longValue();
            if (mine(st.cashAccounts, r.uid).stream().noneMatch(a -> a.getString("id").equals(r.str("accountId")))) {
                throw new ApiError(1, "choose a withdrawal account");
            }
            if (r.me.getLongValue("votes") < votes) {
                throw new ApiError(NO_BALANCE, "not enough votes");
            }
            st.move(r.me, "votes", -votes, "withdrawal of " + money);
            JSONObject c = one("id", st.nextId());
            c.put("uid", r.uid);
            c.put("money", money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            c.put("arrival", money.multiply(java.math.BigDecimal.valueOf(100 - cash.getIntValue("cashTake")))
                    .divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP).toPlainString());
            c.put("votes", votes);
            c.put("accountId", r.str("accountId"));
            c.put("status", 0);
            c.put("statusText", "pending");
            c.put("addtimeText", st.time());
            st.cashRecords.add(0, c);
            s.sockets.system(r.uid, "Withdrawal", "Your withdrawal of " + c.getString("money") + " is being reviewed");
            r.msg = "withdrawal submitted";
            return null;
        });
        s.v2("pay/getCashRecord", true, r -> BackendServer.page(r, mine(st.cashRecords, r.uid)));
        s.v2("pay/getExchangeRule", true, r -> one("rule", st.data.get("exchangeRules")));
        s.v2("pay/doExchange", true, r -> {
            JSONObject rule = rule(st, "exchangeRules", r.str("ruleId"));
            long votes = rule.getLongValue("money");
            if (r.me.getLongValue("votes") < votes) {
                throw new ApiError(NO_BALANCE, "not enough votes");
            }
            long coins = rule.getLongValue("coin") + rule.getLongValue("give");
            st.move(r.me, "votes", -votes, "exchange");
            st.move(r.me, "coin", coins, "exchange");
            st.record(r.uid, "exchange", votes + " votes for " + coins + " coins", "+" + coins);
            return null;
        });
        for (String kind : new String[]{"coin", "votes", "exchange"}) {
            String route = "pay/get" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Record";
            s.v2(route, true, r -> BackendServer.page(r, records(st, r.uid, kind)));
        }
        s.v2("invite/getChargeRecord", true, r -> BackendServer.page(r, records(st, r.uid, "charge")));
        s.v2("invite/getProfitRecord", true, r -> BackendServer.page(r, records(st, r.uid, "profit")));
        // legacy VIP and charge services: coins or an unpaid order; the payment checks never pass
        s.legacy("Vip.BuyVip", true, r -> {
            JSONObject rule = rule(st, "vipRules", r.str("vipid"));
            st.pay(r.me, rule.getLongValue("coin"), NO_BALANCE, "VIP " + rule.getString("name"));
            addVip(st, r.me, rule.getIntValue("days"));
            return myVip(st, r.me);
        });
        s.legacy("Vip.MyVip", true, r -> myVip(st, r.me));
        s.legacy("Vip.getPaypalOrder", true, r -> order(st, r, "vip", rule(st, "vipRules", r.str("vipid")), "paypal", r.uid));
        s.legacy("Vip.updatePaymentStatus", true, r -> {
            throw new ApiError(1, "payment not confirmed");
        });
        s.legacy("Charge.getBraintreeToken", true, r -> {
            throw new ApiError(1, "payment service unavailable");
        });

        // call prices (women set them)
        s.legacy("User.getCallInfo", true, r -> {
            JSONObject o = new JSONObject(true);
            for (String kind : new String[]{"video", "voice"}) {
                JSONArray list = new JSONArray();
                for (Object coin : st.data.getJSONArray("callPrices")) {
                    JSONObject price = one("coin", coin);
                    price.put("canUse", true);
                    price.put("checked", String.valueOf(coin).equals(r.me.getString(kind + "Value")));
                    list.add(price);
                }
                o.put(kind + "list", list);
                o.put(kind + "_value", r.me.getIntValue(kind + "Value"));
                o.put("is" + kind, r.me.getIntValue("is" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1)));
            }
            return o;
        });
        for (String kind : new String[]{"Video", "Voice"}) {
            s.legacy("User.Set" + kind + "Value", true, r -> {
                if (r.me.getIntValue("sex") != 2 || !st.data.getJSONArray("callPrices").contains(r.num("value", -1))) {
                    throw new ApiError(1, "this price can't be set");
                }
                r.me.put(kind.toLowerCase() + "Value", r.num("value", 0));
                r.msg = "saved";
                return one(kind.toLowerCase() + "_value", r.num("value", 0));
            });
            s.legacy("User.Set" + kind + "Switch", true, r -> {
                r.me.put("is" + kind, r.num("is" + kind.toLowerCase(), 0) == 1 ? 1 : 0);
                r.msg = "saved";
                return one("is" + kind.toLowerCase(), r.me.getIntValue("is" + kind));
            });
            s.legacy("User.Get" + kind + "Info", true, r -> {
                JSONObject o = one("coin", r.me.getIntValue(kind.toLowerCase() + "Value"));
                o.put("tips", kind + " calls cost " + o.getString("coin") + " coins a minute");
                return o;
            });
        }

        // dressing
        s.v2("ornament/getOrnamentShopList", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.data.getJSONArray("ornaments")) {
                JSONObject orn = (JSONObject) o;
                if (r.str("ornamentType").isEmpty() || r.str("ornamentType").contains(orn.getString("ornamentType"))) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(orn);
                    item.put("coin", orn.getJSONArray("sku").getJSONObject(0).getString("coin"));
                    item.put("money", orn.getJSONArray("sku").getJSONObject(0).getString("money"));
                    list.add(item);
                }
            }
            return BackendServer.page(r, list);
        });
        s.v2("ornament/userOrnament", true, r -> BackendServer.page(r, ornamentsOf(st, r.uid, r.str("ornamentType"), false)));
        s.v2("ornament/setUserOrnament", true, r -> {
            JSONObject mine = userOrnament(st, r.uid, r.str("userOrnamentId"));
            boolean on = mine.getIntValue("status") != 1;
            for (JSONObject o : st.userOrnaments) {
                if (r.uid.equals(o.getString("uid")) && o.getString("ornamentType").equals(mine.getString("ornamentType"))) {
                    o.put("status", 0);
                }
            }
            mine.put("status", on ? 1 : 0);
            return null;
        });
        s.v2("ornament/buyOrnament", true, r -> {
            JSONObject orn = ornament(st, r.str("ornamentId"));
            JSONArray skus = orn.getJSONArray("sku");
            int index = Math.min(Math.max(0, r.num("skuIndex", 0)), skus.size() - 1);
            JSONObject sku = skus.getJSONObject(index);
            String owner = r.str("toUserId").isEmpty() ? r.uid : peer(st, r).getString("id");
            if ("coin".equals(r.str("payType"))) {
                st.pay(r.me, sku.getLongValue("coin"), NO_BALANCE, "ornament " + orn.getString("name"));
                grant(s, orn, sku.getIntValue("day"), owner, r.uid);
                return new JSONObject();
            }
            JSONObject rule = one("id", orn.getString("id"));
            rule.put("name", orn.getString("name"));
            rule.put("money", sku.getString("money"));
            rule.put("days", sku.getIntValue("day"));
            return order(st, r, "ornament", rule, r.str("payType"), owner);
        });
        s.v2("ornament/userDefaultOrnament", true, r -> {
            String uid = r.str("toUserId").isEmpty() ? r.uid : r.str("toUserId");
            JSONObject o = new JSONObject(true);
            for (JSONObject item : ornamentsOf(st, uid, r.str("ornamentType"), true)) {
                o.put(item.getString("ornamentType"), item);
            }
            return o;
        });
        s.v2("ornament/sendOrnament", true, r -> {
            JSONObject mine = userOrnament(st, r.uid, r.str("ornamentId"));
            String to = r.str("toUserIds").split(",")[0];
            if (!st.users.containsKey(to)) {
                throw new ApiError(1, "user not found");
            }
            mine.put("uid", to);
            mine.put("status", 0);
            pushOrnament(s, mine, to, r.uid);
            return null;
        });

        // points mall
        s.v2("score/getGoodsList", true, r -> BackendServer.page(r, st.data.getJSONArray("goods")));
        s.v2("score/getAddress", true, r -> st.addresses.getOrDefault(r.uid, new JSONObject()));
        s.v2("score/addAddress", true, r -> {
            if (r.str("contactAddress").isEmpty() || r.str("contactMobile").isEmpty() || r.str("contactName").isEmpty()) {
                throw new ApiError(1, "fill in the address, mobile and name");
            }
            JSONObject a = one("contactAddress", r.str("contactAddress"));
            a.put("contactMobile", r.str("contactMobile"));
            a.put("contactName", r.str("contactName"));
            st.addresses.put(r.uid, a);
            r.msg = "address saved";
            return null;
        });
        s.v2("score/excGoods", true, r -> {
            JSONObject goods = null;
            for (Object o : st.data.getJSONArray("goods")) {
                goods = ((JSONObject) o).getString("id").equals(r.str("goodsId")) ? (JSONObject) o : goods;
            }
            if (goods == null) {
                throw new ApiError(1, "no such goods");
            }
            if (!st.addresses.containsKey(r.uid)) {
                throw new ApiError(1, "add a delivery address first");
            }
            if (r.me.getLongValue("score") < goods.getLongValue("score")) {
                throw new ApiError(1, "not enough points");
            }
            st.move(r.me, "score", -goods.getLongValue("score"), "exchange for " + goods.getString("name"));
            r.msg = goods.getString("name") + " exchanged, it will be sent to you";
            return null;
        });

        // invite
        s.v2("invite/setInviteCode", true, r -> setInviter(st, r, r.str("code")));
        s.legacy("Agent.SetAgent", true, r -> setInviter(st, r, r.str("code")));
        s.v2("invite/getCode", true, r -> {
            JSONObject o = new JSONObject(true);
            List<JSONObject> invited = invited(st, r.uid);
            o.put("code", r.me.getString("inviteCode"));
            o.put("url", st.host + "/appapi/Agent/share?code=" + r.me.getString("inviteCode"));
            o.put("rule", "Invite friends: you get 10% of their charges as votes");
            o.put("reward", "10%");
            long total = 0;
            for (JSONObject rec : records(st, r.uid, "profit")) {
                total += Long.parseLong(rec.getString("num").replace("+", ""));
            }
            o.put("rewardTotal", String.valueOf(total));
            o.put("inviteCount", invited.size());
            o.put("inviteTodayCount", 0);
            o.put("giftDivision", 0);
            o.put("chargeDivision", 10);
            o.put("rewardAudit", 0);
            o.put("image", st.host + "/static/invite/" + r.uid + ".png");
            return o;
        });
        s.v2("invite/getList", true, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : invited(st, r.uid)) {
                JSONObject row = st.view(u, r.uid);
                row.put("userInfo", st.view(u, r.uid));
                row.put("totalCoin", u.getString("charged") == null ? "0" : u.getString("charged"));
                row.put("coin", u.getString("coin"));
                long gifts = 0;
                for (JSONObject log : st.giftLog) {
                    gifts += u.getString("id").equals(log.getString("touid")) ? log.getLongValue("coin") : 0;
                }
                long calls = 0;
                for (JSONObject c : st.calls.values()) {
                    calls += u.getString("id").equals(c.getString("receiver")) ? c.getLongValue("total") : 0;
                }
                row.put("giftVotes", String.valueOf(gifts));
                row.put("callVotes", String.valueOf(calls));
                row.put("totalVotes", String.valueOf(gifts + calls));
                rows.add(row);
            }
            return BackendServer.page(r, rows);
        });
    }

    private static JSONObject peer(State st, Req r) {
        JSONObject to = r.other(st, "toUserId");
        if (to.getString("id").equals(r.uid)) {
            throw new ApiError(1, "that is yourself");
        }
        if (st.blocked(r.uid, to.getString("id"))) {
            throw new ApiError(1, "you can't reach this user");
        }
        return to;
    }

    private static JSONObject chatOk(State st, Req r, JSONObject to) {
        String pair = State.pair(r.uid, to.getString("id"));
        st.intimacy.put(pair, st.intimacy.getOrDefault(pair, 0d) + 1);
        JSONObject o = one("content", r.str("content"));
        o.put("intimate", st.intimacy.get(pair));
        return o;
    }

    /** The call named by conversaId, one of its two users asking; status -1 accepts any state. */
    private static JSONObject call(State st, Req r, int status) {
        JSONObject c = st.calls.get(r.str("conversaId"));
        if (c == null || !r.uid.equals(c.getString("uid")) && !r.uid.equals(c.getString("touid"))) {
            throw new ApiError(1, "no such call");
        }
        if (status >= 0 && c.getIntValue("status") != status) {
            throw new ApiError(1, "the call has ended");
        }
        return c;
    }

    private static Object end(BackendServer s, JSONObject c, int status, String action) {
        c.put("status", status);
        c.put("endTime", s.state.now());
        callEvent(s, c, action, null);
        return null;
    }

    /** Tells the call's users (or one of them) of a call event over the WebSocket. */
    private static void callEvent(BackendServer s, JSONObject c, String action, String only) {
        JSONObject data = new JSONObject(true);
        data.put("conversaId", c.getString("conversaId"));
        data.put("rtcType", c.getString("rtcType"));
        data.put("userId", c.getString("uid"));
        data.put("toUserId", c.getString("touid"));
        JSONObject message = one("action", action);
        message.put("data", data);
        for (String uid : new String[]{c.getString("uid"), c.getString("touid")}) {
            if (only == null || only.equals(uid)) {
                s.sockets.push(uid, SocketHub.entity("private", "action", c.getString("uid"), message, null));
            }
        }
    }

    private static JSONObject callInfo(State st, JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"conversaId", "uid", "touid", "type", "status", "total", "gift"}) {
            o.put(k, c.get(k));
        }
        long seconds = c.containsKey("startTime") ? (c.containsKey("endTime") ? c.getLongValue("endTime") : st.now())
                - c.getLongValue("startTime") : 0;
        o.put("length", String.format("%02d:%02d", seconds / 60, seconds % 60));
        return o;
    }

    private static JSONObject gift(State st, String id) {
        for (Object o : st.data.getJSONArray("gifts")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(1, "no such gift");
    }

    /** Moves the coins, records the gift and tells the receiver (and everyone's marquee). */
    private static Object sendGift(BackendServer s, Req r, JSONObject to, JSONObject gift, int nums, JSONObject call) {
        State st = s.state;
        long cost = gift.getLongValue("coin") * nums;
        st.pay(r.me, cost, NO_BALANCE, "gift " + gift.getString("name") + " to " + to.getString("userNickname"));
        st.move(to, "votes", cost, "gift " + gift.getString("name") + " from " + r.me.getString("userNickname"));
        JSONObject log = one("id", st.nextId());
        log.put("uid", r.uid);
        log.put("touid", to.getString("id"));
        log.put("giftId", gift.getString("id"));
        log.put("nums", nums);
        log.put("coin", cost);
        log.put("addtime", st.time());
        st.giftLog.add(0, log);
        String pair = State.pair(r.uid, to.getString("id"));
        st.intimacy.put(pair, st.intimacy.getOrDefault(pair, 0d) + cost);
        if (call != null) {
            call.put("gift", call.getLongValue("gift") + cost);
        }
        JSONObject info = new JSONObject(true);
        info.putAll(gift);
        info.put("nums", nums);
        JSONObject data = new JSONObject(true);
        data.put("method", "gift");
        data.put("userId", r.uid);
        data.put("toUserId", to.getString("id"));
        data.put("nickname", r.me.getString("userNickname"));
        data.put("toNickname", to.getString("userNickname"));
        data.put("avatar", r.me.getString("avatar"));
        data.put("coin", String.valueOf(cost));
        JSONObject message = one("giftInfo", info);
        message.put("data", data);
        message.put("title", gift.getString("name"));
        JSONObject ext = one("userInfo", st.view(r.me, to.getString("id")));
        ext.put("toUserInfo", st.view(to, r.uid));
        s.sockets.push(to.getString("id"), SocketHub.entity("private", "gift", r.uid, message, ext));
        s.sockets.push(null, SocketHub.entity("public", "custom", r.uid, message, ext));
        if (call == null) {
            // a gift outside a call is also a chat message from the sender (ChatReceiveGiftBean)
            JSONObject im = one("method", "sendUserGift");
            im.put("uid", r.uid);
            im.put("uname", r.me.getString("userNickname"));
            im.put("uhead", r.me.getString("avatar"));
            im.put("touid", to.getString("id"));
            im.put("toname", to.getString("userNickname"));
            im.put("toavatar", to.getString("avatar"));
            im.put("giftid", gift.getString("id"));
            im.put("name", gift.getString("name"));
            im.put("thumb", gift.getString("thumb"));
            im.put("type", gift.getIntValue("type"));
            im.put("sendtype", gift.getIntValue("sendtype"));
            im.put("swf", gift.getString("swf"));
            im.put("nums", nums);
            s.imSendCustom(r.uid, to.getString("id"), im);
        }
        return null;
    }

    /** Gifts received by (touid) or sent by (uid) the named user or the caller, summed per gift. */
    private static List<JSONObject> giftsOf(State st, Req r, String side) {
        String uid = r.str("toUserId").isEmpty() ? r.uid : r.str("toUserId");
        Map<String, JSONObject> sums = new LinkedHashMap<>();
        for (JSONObject log : st.giftLog) {
            if (uid.equals(log.getString(side))) {
                JSONObject row = sums.computeIfAbsent(log.getString("giftId"), id -> {
                    JSONObject g = new JSONObject(true);
                    g.putAll(gift(st, id));
                    g.put("nums", 0);
                    return g;
                });
                row.put("nums", row.getIntValue("nums") + log.getIntValue("nums"));
            }
        }
        return new ArrayList<>(sums.values());
    }

    private static JSONObject rule(State st, String list, String id) {
        for (Object o : st.data.getJSONArray(list)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(1, "no such rule");
    }

    /** An order left unpaid, with the parameters a payment SDK would be given. */
    private static JSONObject order(State st, Req r, String kind, JSONObject rule, String payType, String owner) {
        JSONObject o = one("id", "SO" + st.nextId());
        o.put("uid", r.uid);
        o.put("owner", owner);
        o.put("kind", kind);
        o.put("rule", rule);
        o.put("payType", payType);
        o.put("money", rule.containsKey("coinMoney") ? rule.getString("coinMoney") : rule.getString("money"));
        o.put("status", 0);
        st.orders.put(o.getString("id"), o);
        BackendServer.log("order " + o.getString("id") + " (" + kind + ", " + o.getString("money") + ") made, unpaid");
        JSONObject wx = new JSONObject(true);
        wx.put("appid", "wx-standin");
        wx.put("partnerid", "standin");
        wx.put("prepayid", o.getString("id"));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", st.nextId());
        wx.put("timestamp", String.valueOf(st.now()));
        wx.put("sign", "unsigned");
        JSONObject config = one("wx_appid", "wx-standin");
        config.put("aliapp_key", "");
        config.put("aliapp_partner", "");
        config.put("aliapp_seller_id", "");
        JSONObject reply = one("orderId", o.getString("id"));
        reply.put("orderInfo", wx);
        reply.put("orderInfoAlipay", "out_trade_no=" + o.getString("id") + "&total_amount=" + o.getString("money"));
        reply.put("config", config);
        return reply;
    }

    /** Delivers a paid order (test-only billing); false when unknown or already paid. */
    static boolean deliver(BackendServer s, String orderId) {
        State st = s.state;
        JSONObject o = st.orders.get(orderId);
        if (o == null || o.getIntValue("status") != 0 || !st.users.containsKey(o.getString("owner"))) {
            return false;
        }
        o.put("status", 1);
        JSONObject rule = o.getJSONObject("rule");
        JSONObject u = st.users.get(o.getString("owner"));
        if (o.getString("kind").equals("charge")) {
            long coins = rule.getLongValue("coin") + rule.getLongValue("give");
            st.move(u, "coin", coins, "charge " + rule.getString("money"));
            u.put("charged", u.getLongValue("charged") + coins);
            JSONObject inviter = u.getString("invitedBy") == null ? null : st.users.get(u.getString("invitedBy"));
            if (inviter != null) {
                st.record(inviter.getString("id"), "charge", u.getString("userNickname") + " charged", "+" + coins);
                st.move(inviter, "votes", coins / 10, "invite profit");
                st.record(inviter.getString("id"), "profit", "from " + u.getString("userNickname"), "+" + coins / 10);
            }
            JSONObject data = one("method", "charge");
            data.put("nickname", u.getString("userNickname"));
            data.put("avatar", u.getString("avatar"));
            data.put("coin", String.valueOf(coins));
            JSONObject message = one("data", data);
            message.put("desc", "charged ");
            s.sockets.push(null, SocketHub.entity("public", "custom", u.getString("id"), message, null));
        } else if (o.getString("kind").equals("vip")) {
            addVip(st, u, rule.getIntValue("days"));
        } else {
            grant(s, ornament(st, rule.getString("id")), rule.getIntValue("days"), u.getString("id"), o.getString("uid"));
        }
        s.sockets.system(o.getString("uid"), "Payment", "Order " + orderId + " is paid");
        BackendServer.log("order " + orderId + " marked paid");
        return true;
    }

    private static void addVip(State st, JSONObject u, int days) {
        long from = Math.max(st.now(), st.isVip(u) ? u.getLongValue("vipEndTime") : 0);
        u.put("isVip", 1);
        u.put("vipEndTime", from + days * 86400L);
    }

    private static JSONObject myVip(State st, JSONObject u) {
        JSONObject vip = one("isVip", st.isVip(u) ? 1 : 0);
        vip.put("endTime", st.isVip(u) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.getLongValue("vipEndTime") * 1000)) : "");
        return vip;
    }

    private static List<JSONObject> mine(List<JSONObject> rows, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (uid.equals(row.getString("uid"))) {
                list.add(row);
            }
        }
        return list;
    }

    private static List<JSONObject> records(State st, String uid, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : st.records) {
            if (uid.equals(rec.getString("uid")) && kind.equals(rec.getString("kind"))) {
                list.add(rec);
            }
        }
        return list;
    }

    private static JSONObject ornament(State st, String id) {
        for (Object o : st.data.getJSONArray("ornaments")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(1, "no such ornament");
    }

    private static JSONObject userOrnament(State st, String uid, String id) {
        for (JSONObject o : st.userOrnaments) {
            if (o.getString("id").equals(id) && uid.equals(o.getString("uid")) && o.getLongValue("endTime") > st.now()) {
                return o;
            }
        }
        throw new ApiError(1, "no such ornament");
    }

    /** Gives an ornament for some days (longer when the owner has it already) and tells the owner. */
    private static void grant(BackendServer s, JSONObject orn, int days, String owner, String from) {
        State st = s.state;
        JSONObject mine = null;
        for (JSONObject o : st.userOrnaments) {
            mine = owner.equals(o.getString("uid")) && o.getString("ornamentId").equals(orn.getString("id")) ? o : mine;
        }
        if (mine == null) {
            mine = new JSONObject(true);
            mine.putAll(orn);
            mine.put("id", st.nextId());
            mine.put("ornamentId", orn.getString("id"));
            mine.put("uid", owner);
            mine.put("status", 0);
            mine.put("endTime", st.now());
            st.userOrnaments.add(mine);
        }
        mine.put("endTime", Math.max(st.now(), mine.getLongValue("endTime")) + days * 86400L);
        if (!owner.equals(from)) {
            pushOrnament(s, mine, owner, from);
        }
    }

    private static void pushOrnament(BackendServer s, JSONObject mine, String to, String from) {
        JSONObject message = one("ornament", mine);
        message.put("title", mine.getString("name"));
        s.sockets.push(to, SocketHub.entity("private", "ornament", from, message,
                one("userInfo", s.state.view(s.state.users.get(from), to))));
    }

    /** A user's unexpired ornaments of the given types ("chat,avatar"), or only those in use. */
    private static List<JSONObject> ornamentsOf(State st, String uid, String types, boolean inUse) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : st.userOrnaments) {
            if (uid.equals(o.getString("uid")) && o.getLongValue("endTime") > st.now()
                    && (types.isEmpty() || types.contains(o.getString("ornamentType"))) && (!inUse || o.getIntValue("status") == 1)) {
                JSONObject item = new JSONObject(true);
                item.putAll(o);
                long days = (o.getLongValue("endTime") - st.now() + 86399) / 86400;
                item.put("expireText", days + " day(s) left");
                list.add(item);
            }
        }
        return list;
    }

    private static Object setInviter(State st, Req r, String code) {
        if (r.me.getString("invitedBy") != null) {
            throw new ApiError(1, "an invite code is set already");
        }
        for (JSONObject u : st.users.values()) {
            if (code.equalsIgnoreCase(u.getString("inviteCode")) && !u.getString("id").equals(r.uid)) {
                r.me.put("invitedBy", u.getString("id"));
                return null;
            }
        }
        throw new ApiError(1, "invalid invite code");
    }

    private static List<JSONObject> invited(State st, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : st.users.values()) {
            if (uid.equals(u.getString("invitedBy"))) {
                list.add(u);
            }
        }
        return list;
    }
}
