package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.dorlenia.xilove.server.BackendServer.ApiError;
import com.dorlenia.xilove.server.BackendServer.Req;

/** Backend stand-in: account, profile, app config, discover and social calls. */
final class UserApi {

    /** Fields updateInfo / setUserSetting never change (balances, VIP, identity). */
    private static final List<String> LOCKED = Arrays.asList("id", "mobile", "password", "coin", "votes", "score",
            "isVip", "vipEndTime", "isAuth", "isReal", "token", "userSign", "inviteCode", "invitedBy");

    private UserApi() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        // account
        s.v2("common/getCode", false, r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(1, "invalid mobile number");
            }
            // The six-digit code is only kept in memory (under mobile and event, and as the
            // number's last code) and written to the log; no text message is sent to the phone, as
            // a real verification-code service would send one, so a test reads the code from the
            // log.
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.sms.put(mobile + "|" + r.str("event"), code);
            st.lastSms.put(mobile, code);
            BackendServer.log("SMS code for " + mobile + " (" + r.str("event") + "): " + code);
            return null;
        });
        s.v2("user/mobileLogin", false, r -> {
            checkCode(st, r.str("mobile"), "login", r.str("code"));
            JSONObject u = st.byMobile(r.str("mobile"));
            return login(st, u != null ? u : st.newUser(r.str("mobile"), ""));
        });
        s.v2("user/userLogin", false, r -> {
            JSONObject u = st.byMobile(r.str("username"));
            u = u != null ? u : st.users.get(r.str("username"));
            if (u == null || u.getString("password") == null || u.getString("password").isEmpty()
                    || !u.getString("password").equals(r.str("password"))) {
                throw new ApiError(1, "wrong account or password");
            }
            return login(st, u);
        });
        s.v2("user/userRegister", false, r -> {
            if (st.byMobile(r.str("mobile")) != null) {
                throw new ApiError(1, "this number is already registered");
            }
            if (r.str("password").length() < 6) {
                throw new ApiError(1, "password too short");
            }
            checkCode(st, r.str("mobile"), "register", r.str("code"));
            return login(st, st.newUser(r.str("mobile"), r.str("password")));
        });
        s.v2("user/forgetPassword", false, r -> {
            String code = st.lastSms.get(r.str("mobile"));
            JSONObject u = st.byMobile(r.str("mobile"));
            if (code == null || !code.equals(r.str("code")) || u == null) {
                throw new ApiError(1, "wrong verification code");
            }
            if (r.str("password").length() < 6 || !r.str("password").equals(r.str("password2"))) {
                throw new ApiError(1, "the passwords do not match");
            }
            st.lastSms.remove(r.str("mobile"));
            u.put("password", r.str("password"));
            return null;
        });
        // sign-in services (number auth, third-party login) are stand-ins that never verify anyone
        for (String route : new String[]{"user/aliVerifyLogin", "user/verifyBindMobile", "user/v1LoginByThird"}) {
            s.v2(route, false, r -> {
                throw new ApiError(1, "sign-in service unavailable");
            });
        }
        // The token is only "rong-" followed by the caller's id, built here; it is not issued by
        // RongCloud's server, which is where real RongCloud tokens come from.
        s.v2("live/getRongcloudToken", true, r -> one("token", "rong-" + r.uid));

        // profile
        s.v2("user/getUserInfo", true, r -> {
            if (r.str("toUserId").isEmpty() || r.str("toUserId").equals(r.uid)) {
                return st.view(r.me, r.uid);
            }
            JSONObject other = r.other(st, "toUserId");
            visit(st, r.uid, other.getString("id"));
            return st.view(other, r.uid);
        });
        s.v2("user/updateInfo", true, r -> update(st, r));
        s.v2("user/setUserSetting", true, r -> update(st, r));
        s.v2("user/setOnlineStatus", true, r -> {
            r.me.put("online", r.num("online", 1));
            r.me.put("userActive", st.now());
            return null;
        });
        s.v2("common/setDeviceInfo", false, r -> {
            if (r.me != null) {
                r.me.put("device", r.p);
            }
            return null;
        });
        s.v2("common/reportChannel", false, r -> {
            if (r.me != null) {
                r.me.put("channel", r.str("channel"));
                r.me.put("deviceId", r.str("deviceId"));
            }
            return null;
        });
        s.legacy("User.getUserHome", true, r -> {
            JSONObject other = r.other(st, "touid");
            JSONObject home = st.view(other, r.uid);
            int count = 0;
            for (JSONObject d : st.dynamics) {
                count += other.getString("id").equals(d.getString("uid")) ? 1 : 0;
            }
            home.put("dynamics", count);
            return home;
        });
        s.legacy("user.getBaseData", true, r -> {
            JSONObject o = new JSONObject(true);
            o.put("provinces", st.data.get("provinces"));
            o.put("occupation", st.data.get("occupations"));
            o.put("marriage", st.data.get("marriages"));
            return o;
        });
        s.v2("common/getProvince", false, r -> one("provinces", st.data.get("provinces")));
        s.legacy("Login.getCancelCondition", true, r -> cancelCondition(r.me));
        s.legacy("Login.cancelAccount", true, r -> {
            if (cancelCondition(r.me).getIntValue("can_cancel") != 1) {
                throw new ApiError(1, "the account cannot be cancelled yet");
            }
            s.sockets.close(r.uid);
            st.users.remove(r.uid);
            st.tokens.values().removeIf(r.uid::equals);
            st.follows.removeIf(f -> f.startsWith(r.uid + ">") || f.endsWith(">" + r.uid));
            return null;
        });

        // app config
        s.v2("common/getConfig", false, r -> {
            JSONObject o = new JSONObject(true);
            o.put("ali_auth_android", "");
            // This is a fixed key string, not an app key registered with RongCloud.
            o.put("rongcloud_appkey", "standin-appkey");
            o.put("socket_server", st.host.replace("http://", "ws://") + "/wss");
            o.put("chatserver", st.host);
            o.put("admin", "");
            o.put("im_tips", "");
            o.put("login_type", Arrays.asList("phone"));
            o.put("share_type", Arrays.asList("wx", "qq"));
            return o;
        });
        s.v2("common/getPrivateAlert", false, r -> {
            JSONObject msg1 = new JSONObject(true);
            msg1.put("title", "User agreement");
            msg1.put("url", st.host + "/appapi/page/detail?id=2");
            JSONObject msg2 = new JSONObject(true);
            msg2.put("title", "Privacy policy");
            msg2.put("url", st.host + "/appapi/page/detail?id=1");
            JSONObject alert = new JSONObject(true);
            alert.put("title", "Privacy notice");
            // the dialog links each message title where the content names it
            alert.put("content", "Please read the User agreement and the Privacy policy before you go on.");
            alert.put("message", Arrays.asList(msg1, msg2));
            return one("login_alert", alert);
        });
        s.v2("common/getLauncherPage", false, r -> {
            JSONObject o = one("url", st.host + "/static/launcher/1.png");
            o.put("href", "");
            return o;
        });
        s.v2("common/getGuidePage", false, r -> {
            JSONObject o = new JSONObject(true);
            o.put("guide_switch", "1");
            o.put("type", "0");
            o.put("time", "1");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                JSONObject g = one("thumb", st.host + "/static/guide/" + i + ".png");
                // the first picture advertises a page of the app's own site
                g.put("href", i == 1 ? st.host + "/portal/app/manghe" : "");
                list.add(g);
            }
            o.put("list", list);
            return o;
        });
        s.v2("common/version", false, r -> {
            // the latest release (none published: the caller's own version), offered when newer than the caller's
            JSONObject release = st.data.getJSONObject("release");
            JSONObject o = one("version", release == null ? r.str("version") : release.getString("version"));
            boolean newer = release != null && newer(release.getString("version"), r.str("version"));
            o.put("isUpdate", newer ? 1 : 0);
            o.put("downloadUrl", newer ? release.getString("downloadUrl") : "");
            o.put("description", newer ? release.getString("description") : "");
            return o;
        });
        s.v2("common/getImListSet", true, r -> {
            JSONObject o = new JSONObject(true);
            o.put("systemImId", new JSONArray());
            o.put("conversationHidden", r.me.getJSONArray("conversationHidden") == null ? new JSONArray() : r.me.getJSONArray("conversationHidden"));
            o.put("conversationTop", r.me.getJSONArray("conversationTop") == null ? new JSONArray() : r.me.getJSONArray("conversationTop"));
            return o;
        });
        s.v2("common/getBanner", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Object b : st.data.getJSONArray("banners")) {
                if (((JSONObject) b).getIntValue("pageIndex") == r.num("pageIndex", 1)) {
                    list.add(b);
                }
            }
            return one("slideItem", list);
        });
        s.v2("common/getSayHelloList", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object text : st.data.getJSONArray("sayHello")) {
                list.add(one("content", text));
            }
            return one("sayHello", list);
        });
        s.v2("im/checkSayHello", true, r -> {
            List<String> ids = new ArrayList<>();
            for (String id : r.str("toUserId").split(",")) {
                if (st.users.containsKey(id) && !id.equals(r.uid) && !st.blocked(r.uid, id) && st.greeted.add(r.uid + ">" + id)) {
                    ids.add(id);
                }
            }
            return one("toUserIds", ids);
        });

        // discover
        s.v2("matcher/homeList", true, r -> BackendServer.page(r, people(st, r, u -> true, null)));
        s.v2("matcher/activeList", true, r -> BackendServer.page(r, people(st, r, u -> true,
                Comparator.comparingLong((JSONObject u) -> -u.getLongValue("online") * 1000000000000L - u.getLongValue("userActive")))));
        s.v2("matcher/latestList", true, r -> BackendServer.page(r, people(st, r, u -> true,
                Comparator.comparingLong((JSONObject u) -> -Long.parseLong(u.getString("id"))))));
        s.v2("matcher/nearList", true, r -> {
            String city = r.str("city").isEmpty() ? r.me.getString("city") : r.str("city");
            return BackendServer.page(r, people(st, r, u -> city != null && city.equals(u.getString("city")), null));
        });
        s.v2("matcher/matchVideo", true, r -> BackendServer.page(r, people(st, r,
                u -> u.getIntValue("isVideo") == 1 && u.getIntValue("online") == 1, null)));
        s.v2("matcher/search", true, r -> {
            String key = r.str("keyword");
            return BackendServer.page(r, people(st, r, u -> key.isEmpty() || key.equals(u.getString("id"))
                    || String.valueOf(u.getString("userNickname")).toLowerCase().contains(key.toLowerCase()), null));
        });
        s.v2("live/getList", true, r -> {
            String type = r.str("type");
            String key = r.str("keyword");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : people(st, r, u -> (!type.matches("1|video") || u.getIntValue("isVideo") == 1)
                    && (!type.matches("2|voice|blinddate_voice") || u.getIntValue("isVoice") == 1)
                    && (!"1".equals(r.str("isSpecial")) || u.getIntValue("isAuth") == 1)
                    && (key.isEmpty() || String.valueOf(u.getString("userNickname")).contains(key)), null)) {
                JSONObject live = one("liveUserInfo", u);
                live.put("uid", u.getString("id"));
                list.add(live);
            }
            return BackendServer.page(r, list);
        });

        // social
        s.v2("user/setAttent", true, r -> {
            String to = r.other(st, "toUserId").getString("id");
            String key = r.uid + ">" + to;
            if (!st.follows.remove(key)) {
                if (st.blocked(r.uid, to)) {
                    throw new ApiError(1, "blocked");
                }
                st.follows.add(key);
            }
            JSONObject o = one("isAttent", st.follows.contains(key) ? 1 : 0);
            o.put("uid", to);
            return o;
        });
        s.v2("user/getAttentList", true, r -> BackendServer.page(r, related(st, r, st.follows, true)));
        s.v2("user/getFollowList", true, r -> BackendServer.page(r, related(st, r, st.follows, false)));
        s.v2("user/blackList", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String b : st.blacks) {
                if (b.startsWith(r.uid + ">") && st.users.containsKey(b.substring(b.indexOf('>') + 1))) {
                    list.add(st.view(st.users.get(b.substring(b.indexOf('>') + 1)), r.uid));
                }
            }
            return BackendServer.page(r, list);
        });
        s.v2("user/getVisitorList", true, r -> BackendServer.page(r, visitors(st, r, true)));
        s.v2("user/getToVisitList", true, r -> BackendServer.page(r, visitors(st, r, false)));
        s.v2("user/setUserRemark", true, r -> {
            st.remarks.put(r.uid + ">" + r.other(st, "toUserId").getString("id"), r.str("remark"));
            r.msg = "remark saved";
            return null;
        });
        s.v2("user/setBlack", true, r -> {
            String to = r.other(st, "toUserId").getString("id");
            String key = r.uid + ">" + to;
            if (!st.blacks.remove(key)) {
                st.blacks.add(key);
                st.follows.remove(key);
                st.follows.remove(to + ">" + r.uid);
            }
            return one("isBlack", st.blacks.contains(key) ? 1 : 0);
        });
        s.v2("user/getMultiInfo", true, r -> {
            Object ids = r.p.get("toUserIds");
            List<Object> list = ids instanceof List ? new ArrayList<Object>((List<?>) ids)
                    : new ArrayList<Object>(Arrays.asList(String.valueOf(ids).split(",")));
            List<JSONObject> users = new ArrayList<>();
            for (Object id : list) {
                JSONObject u = st.users.get(String.valueOf(id).trim());
                if (u != null) {
                    users.add(st.view(u, r.uid));
                }
            }
            return one("multiInfo", users);
        });
        s.legacy("User.getReportClass", false, r -> {
            JSONArray list = new JSONArray();
            for (Object name : st.data.getJSONArray("reportClasses")) {
                list.add(one("name", name));
            }
            return list;
        });
        s.legacy("User.setReport", true, r -> {
            JSONObject other = r.other(st, "touid");
            JSONObject report = one("uid", r.uid);
            report.put("touid", other.getString("id"));
            report.put("content", r.str("content"));
            report.put("thumb", r.str("thumb"));
            report.put("addtime", st.time());
            st.reports.add(report);
            BackendServer.log("report on " + other.getString("id") + ": " + r.str("content"));
            return null;
        });
    }

    /** Whether dotted version a is later than b (e.g. 1.0.23 after 1.0.22). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static void checkCode(State st, String mobile, String event, String code) {
        String sent = st.sms.get(mobile + "|" + event);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(1, "wrong verification code");
        }
        st.sms.remove(mobile + "|" + event);
    }

    private static JSONObject login(State st, JSONObject u) {
        String token = st.newToken(u.getString("id"));
        u.put("online", 1);
        u.put("userActive", st.now());
        JSONObject v = st.view(u, u.getString("id"));
        v.put("token", token);
        v.put("userSign", u.getString("userSign"));
        BackendServer.log("login of " + u.getString("id") + " token " + token);
        return v;
    }

    /** Applies the fields the app sends (snake_case or camelCase) to the signed-in user. */
    private static Object update(State st, Req r) {
        for (String key : r.p.keySet()) {
            if (key.equals("language") || key.equals("version")) {
                continue;
            }
            StringBuilder camel = new StringBuilder();
            for (String part : key.split("_")) {
                camel.append(camel.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            String field = camel.toString();
            if (LOCKED.contains(field) || field.equals("sex") && r.me.getIntValue("sex") != 0) {
                continue;
            }
            r.me.put(field, r.p.get(key));
            if (field.equals("birthDay") && !r.p.containsKey("age") && r.str(key).matches("\\d{4}.*")) {
                r.me.put("age", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(r.str(key).substring(0, 4)));
            }
        }
        return null;
    }

    private static JSONObject cancelCondition(JSONObject me) {
        JSONObject balance = one("title", "No balance left");
        balance.put("content", "Coins and votes are used up or withdrawn");
        balance.put("is_ok", me.getLongValue("coin") == 0 && me.getLongValue("votes") == 0 ? 1 : 0);
        JSONObject o = one("can_cancel", balance.getIntValue("is_ok"));
        o.put("list", Arrays.asList(balance));
        return o;
    }

    /** Records that viewer opened the profile of owner (one row per pair, counted). */
    private static void visit(State st, String viewer, String owner) {
        for (JSONObject v : st.visits) {
            if (viewer.equals(v.getString("uid")) && owner.equals(v.getString("touid"))) {
                v.put("times", v.getIntValue("times") + 1);
                v.put("visitTime", st.time());
                v.put("isNew", 1);
                st.visits.remove(v);
                st.visits.add(0, v);
                return;
            }
        }
        JSONObject v = one("uid", viewer);
        v.put("touid", owner);
        v.put("times", 1);
        v.put("visitTime", st.time());
        v.put("isNew", 1);
        st.visits.add(0, v);
    }

    /** Other users the caller may see (not blocked either way; the other sex first when the caller has one). */
    private static List<JSONObject> people(State st, Req r, Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        int sex = r.me.getIntValue("sex");
        for (JSONObject u : st.users.values()) {
            if (!u.getString("id").equals(r.uid) && !st.blocked(r.uid, u.getString("id")) && filter.test(u)
                    && (sex == 0 || u.getIntValue("sex") != sex)) {
                list.add(u);
            }
        }
        if (order != null) {
            list.sort(order);
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject u : list) {
            views.add(st.view(u, r.uid));
        }
        return views;
    }

    /** Users the caller follows (outgoing) or who follow the caller. */
    private static List<JSONObject> related(State st, Req r, Iterable<String> pairs, boolean outgoing) {
        List<JSONObject> list = new ArrayList<>();
        for (String f : pairs) {
            String a = f.substring(0, f.indexOf('>'));
            String b = f.substring(f.indexOf('>') + 1);
            String other = outgoing ? b : a;
            if ((outgoing ? a : b).equals(r.uid) && st.users.containsKey(other) && !st.blocked(r.uid, other)) {
                list.add(0, st.view(st.users.get(other), r.uid));
            }
        }
        return list;
    }

    /** Visits to the caller (visitors; read ones lose their new mark) or by the caller. */
    private static List<JSONObject> visitors(State st, Req r, boolean toMe) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : st.visits) {
            String other = toMe ? v.getString("uid") : v.getString("touid");
            if ((toMe ? v.getString("touid") : v.getString("uid")).equals(r.uid) && st.users.containsKey(other)
                    && !st.blocked(r.uid, other)) {
                JSONObject row = one("visitTime", v.getString("visitTime"));
                row.put("times", v.getIntValue("times"));
                row.put("userInfo", st.view(st.users.get(other), r.uid));
                list.add(row);
                if (toMe) {
                    v.put("isNew", 0);
                }
            }
        }
        return list;
    }
}
