package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** The backend stand-in's state in memory, started from data.json; callers hold its lock. */
final class State {

    /** Fields of a user record that only its owner sees. */
    private static final String[] PRIVATE = {"password", "mobile", "coin", "votes", "score", "userSign", "invitedBy", "device", "deviceId", "conversationTop", "conversationHidden"};

    final String host;
    final JSONObject data;
    final Random random = new Random();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** "a>b": a follows b / a blocked b. */
    final Set<String> follows = new LinkedHashSet<>();
    final Set<String> blacks = new LinkedHashSet<>();
    final Set<String> likes = new LinkedHashSet<>();
    final Set<String> greeted = new LinkedHashSet<>();
    final Map<String, String> remarks = new HashMap<>();
    final Map<String, Double> intimacy = new HashMap<>();
    final List<JSONObject> visits = new ArrayList<>();
    final List<JSONObject> giftLog = new ArrayList<>();
    final List<JSONObject> records = new ArrayList<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, JSONObject> calls = new LinkedHashMap<>();
    final List<JSONObject> dynamics = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> photos = new ArrayList<>();
    final List<JSONObject> userOrnaments = new ArrayList<>();
    final List<JSONObject> cashAccounts = new ArrayList<>();
    final List<JSONObject> cashRecords = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    final Map<String, JSONObject> addresses = new HashMap<>();
    final Map<String, JSONObject> auths = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private long mSeq = 1000;

    private State(String host, JSONObject data) {
        this.host = host;
        this.data = data;
    }

    /** Reads data.json from the classpath, or from stubs/server when the build did not copy it. */
    static State load(String host) {
        String text;
        try (InputStream in = State.class.getResourceAsStream("data.json")) {
            text = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/server/com/dorlenia/xilove/server/data.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: data.json not found", e);
        }
        State s = new State(host, (JSONObject) absolute(JSON.parseObject(text), host));
        for (Object o : s.data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("avatar", host + "/static/avatar/" + u.getString("id") + ".png");
            u.put("userActive", s.now());
            u.put("inviteCode", "X" + u.getString("id"));
            u.put("vid", u.getString("id"));
            for (int i = 1; i <= u.getIntValue("photos"); i++) {
                s.addPhoto(u.getString("id"), host + "/static/photo/" + u.getString("id") + "_" + i + ".png", 0, 0);
            }
            u.remove("photos");
            s.users.put(u.getString("id"), u);
        }
        for (Object o : s.data.getJSONArray("giftLog") == null ? new JSONArray() : s.data.getJSONArray("giftLog")) {
            JSONObject log = new JSONObject(true);
            log.put("id", s.nextId());
            log.putAll((JSONObject) o);
            log.put("addtime", s.time());
            s.giftLog.add(log);
        }
        for (Object o : s.data.getJSONArray("dynamics")) {
            JSONObject d = (JSONObject) o;
            List<String> thumbs = new ArrayList<>();
            for (int i = 1; i <= d.getIntValue("thumbs"); i++) {
                thumbs.add(host + "/static/dynamic/" + d.getString("uid") + "_" + i + ".png");
            }
            JSONObject dynamic = s.addDynamic(d.getString("uid"), d.getString("title"), d.getIntValue("type"), thumbs, "", "", "", 0);
            for (Object c : d.getJSONArray("comments") == null ? new JSONArray() : d.getJSONArray("comments")) {
                JSONObject comment = s.addComment(dynamic, ((JSONObject) c).getString("uid"), dynamic.getString("uid"), "0",
                        ((JSONObject) c).getString("content"), "", 0);
                for (Object r : ((JSONObject) c).getJSONArray("replies")) {
                    s.addComment(dynamic, ((JSONObject) r).getString("uid"), comment.getString("uid"), comment.getString("id"),
                            ((JSONObject) r).getString("content"), "", 0);
                }
            }
        }
        return s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Makes the data file's server paths ("/static/..", "/appapi/..") into URLs on this host. */
    private static Object absolute(Object v, String host) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(absolute(e.getValue(), host));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), host));
            }
        } else if (v instanceof String && (((String) v).startsWith("/static/") || ((String) v).startsWith("/appapi/"))) {
            return host + v;
        }
        return v;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    String nextId() {
        return String.valueOf(++mSeq);
    }

    String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        users.get(uid).put("userSign", "sig-" + uid + "-" + token.substring(0, 8));
        return token;
    }

    JSONObject newUser(String mobile, String password) {
        String id = String.valueOf(20000 + users.size());
        while (users.containsKey(id)) {
            id = String.valueOf(Integer.parseInt(id) + 1);
        }
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("userNickname", "user" + id);
        u.put("sex", 0);
        u.put("avatar", host + "/static/avatar/" + id + ".png");
        // a new account's profile fields are empty strings, as the app reads them (IM profile, profile pages)
        u.put("age", 0);
        u.put("birthDay", "");
        u.put("province", "");
        u.put("city", "");
        u.put("signature", "");
        u.put("height", "");
        u.put("weight", "");
        u.put("marriage", "");
        u.put("occupation", "");
        u.put("isVip", 0);
        u.put("vipEndTime", 0);
        u.put("coin", 0);
        u.put("votes", 0);
        u.put("score", 0);
        u.put("online", 1);
        u.put("isVideo", 1);
        u.put("isVoice", 1);
        u.put("videoValue", 0);
        u.put("voiceValue", 0);
        u.put("inviteCode", "X" + id);
        u.put("vid", id);
        u.put("userActive", now());
        users.put(id, u);
        return u;
    }

    JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    boolean isVip(JSONObject u) {
        return u.getIntValue("isVip") == 1 && u.getLongValue("vipEndTime") > now();
    }

    boolean blocked(String a, String b) {
        return blacks.contains(a + ">" + b) || blacks.contains(b + ">" + a);
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    /** Changes a balance (coin, votes or score) and writes the record the bill pages list. */
    void move(JSONObject u, String field, long delta, String title) {
        u.put(field, u.getLongValue(field) + delta);
        record(u.getString("id"), field, title, (delta > 0 ? "+" : "") + delta);
    }

    /** A bill row (kind: coin, votes, score, exchange, charge, profit) as RecordEntity reads it. */
    void record(String uid, String kind, String title, String num) {
        JSONObject r = new JSONObject(true);
        r.put("id", nextId());
        r.put("uid", uid);
        r.put("kind", kind);
        r.put("title", title);
        r.put("num", num);
        r.put("addtime", time());
        records.add(0, r);
    }

    /** Takes coins or refuses with the given code. */
    void pay(JSONObject u, long coins, int code, String title) {
        if (u.getLongValue("coin") < coins) {
            throw new BackendServer.ApiError(code, "not enough coins");
        }
        move(u, "coin", -coins, title);
    }

    /** A user as another user (or itself) sees it, with the relations between the two. */
    JSONObject view(JSONObject u, String viewer) {
        String id = u.getString("id");
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.remove("device");
        if (!id.equals(viewer)) {
            for (String k : PRIVATE) {
                v.remove(k);
            }
        }
        v.put("isVip", isVip(u) ? 1 : 0);
        v.put("isThird", 0);
        // the profile shows it as it comes (its "active" line): a time, not the seconds the lists sort by
        v.put("userActive", u.getLongValue("userActive") == 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.getLongValue("userActive") * 1000)));
        List<String> urls = new ArrayList<>();
        for (JSONObject p : photos) {
            if (id.equals(p.getString("uid")) && p.getIntValue("isprivate") == 0) {
                urls.add(p.getString("thumb"));
            }
        }
        v.put("photo", urls);
        int fans = 0;
        int attents = 0;
        for (String f : follows) {
            fans += f.endsWith(">" + id) ? 1 : 0;
            attents += f.startsWith(id + ">") ? 1 : 0;
        }
        v.put("fansCount", fans);
        v.put("attentCount", attents);
        int visitors = 0;
        int fresh = 0;
        for (JSONObject visit : visits) {
            if (id.equals(visit.getString("touid"))) {
                visitors++;
                fresh += visit.getIntValue("isNew");
            }
        }
        v.put("visitorCount", visitors);
        v.put("newVisitor", fresh);
        if (viewer != null && !id.equals(viewer)) {
            boolean attent = follows.contains(viewer + ">" + id);
            boolean attentMe = follows.contains(id + ">" + viewer);
            v.put("isAttent", attent ? 1 : 0);
            v.put("isAttentMe", attentMe ? 1 : 0);
            v.put("isPrivateFriend", attent && attentMe ? 1 : 0);
            v.put("isBlack", blacks.contains(viewer + ">" + id) ? 1 : 0);
            v.put("remark", remarks.get(viewer + ">" + id));
            v.put("intimate", intimacy.getOrDefault(pair(viewer, id), 0d));
        }
        return v;
    }

    JSONObject addPhoto(String uid, String thumb, int isPrivate, int coin) {
        JSONObject p = new JSONObject(true);
        p.put("id", nextId());
        p.put("uid", uid);
        p.put("thumb", thumb);
        p.put("isprivate", isPrivate);
        p.put("coin", coin);
        p.put("status", 1);
        p.put("views", 0);
        p.put("addtime", time());
        photos.add(0, p);
        return p;
    }

    JSONObject addDynamic(String uid, String title, int type, List<String> thumbs, String videoThumb, String href,
                          String voice, int length) {
        JSONObject d = new JSONObject(true);
        d.put("id", nextId());
        d.put("uid", uid);
        d.put("title", title);
        d.put("type", type);
        d.put("thumbs", thumbs);
        d.put("videoThumb", videoThumb);
        d.put("href", href);
        d.put("voice", voice);
        d.put("length", length);
        d.put("likes", 0);
        d.put("comments", 0);
        d.put("datetime", time());
        dynamics.add(0, d);
        return d;
    }

    /** A comment on {@code dynamic} (a reply when {@code parentid} is not "0"), text or voice (voice URL not empty). */
    JSONObject addComment(JSONObject dynamic, String uid, String touid, String parentid, String content, String voice,
                          int length) {
        JSONObject c = new JSONObject(true);
        c.put("id", nextId());
        c.put("dynamicid", dynamic.getString("id"));
        c.put("uid", uid);
        c.put("touid", touid);
        c.put("commentid", parentid);
        c.put("parentid", parentid);
        c.put("content", content);
        c.put("at_info", "");
        c.put("type", voice.isEmpty() ? 0 : 1);
        c.put("voice", voice);
        c.put("length", length);
        c.put("likes", 0);
        c.put("datetime", time());
        comments.add(c);
        dynamic.put("comments", dynamic.getIntValue("comments") + 1);
        return c;
    }
}
