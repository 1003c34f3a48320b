package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.dorlenia.xilove.server.BackendServer.ApiError;
import com.dorlenia.xilove.server.BackendServer.Req;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static com.dorlenia.xilove.server.UserApi.one;

/**
 * Backend stand-in: dynamics, comments, photos, verification (OCR and face verification recognise
 * nothing), uploads, sharing, live messages and the H5 pages.
 */
final class ContentApi {

    private ContentApi() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        // dynamics
        s.v2("dynamic/getList", true, r -> BackendServer.page(r, dynamics(st, r, d -> true)));
        s.v2("dynamic/getAttentList", true, r -> BackendServer.page(r, dynamics(st, r,
                d -> st.follows.contains(r.uid + ">" + d.getString("uid")))));
        s.v2("dynamic/getMineList", true, r -> BackendServer.page(r, dynamics(st, r, d -> r.uid.equals(d.getString("uid")))));
        s.v2("dynamic/getHomeList", true, r -> BackendServer.page(r, dynamics(st, r,
                d -> r.str("toUserId").equals(d.getString("uid")))));
        s.v2("dynamic/addDynamic", true, r -> {
            if (r.str("title").isEmpty() && r.str("thumb").isEmpty() && r.str("href").isEmpty() && r.str("voice").isEmpty()) {
                throw new ApiError(1, "write something or add a picture, video or voice");
            }
            List<String> thumbs = new ArrayList<>();
            for (String t : r.str("thumb").split(",")) {
                if (!t.trim().isEmpty()) {
                    thumbs.add(t.trim());
                }
            }
            st.addDynamic(r.uid, r.str("title"), r.num("type", 0), thumbs, r.str("videoThumb"), r.str("href"),
                    r.str("voice"), r.num("length", 0));
            return null;
        });
        s.legacy("Dynamic.addLike", true, r -> like(find(st.dynamics, r.str("dynamicid"), "dynamic"), "d", st, r));
        s.legacy("Dynamic.addCommentLike", true, r -> like(find(st.comments, r.str("commentid"), "comment"), "c", st, r));
        s.legacy("Dynamic.setComment", true, r -> {
            JSONObject d = find(st.dynamics, r.str("dynamicid"), "dynamic");
            boolean voice = r.num("type", 0) == 1;
            if (voice ? r.str("voice").isEmpty() : r.str("content").isEmpty()) {
                throw new ApiError(1, "the comment is empty");
            }
            JSONObject c = st.addComment(d, r.uid, r.str("touid").isEmpty() ? d.getString("uid") : r.str("touid"),
                    r.str("parentid").isEmpty() ? "0" : r.str("parentid"), r.str("content"), voice ? r.str("voice") : "",
                    r.num("length", 0));
            c.put("commentid", r.str("commentid").isEmpty() ? "0" : r.str("commentid"));
            c.put("at_info", r.str("at_info"));
            return one("comments", d.getString("comments"));
        });
        s.legacy("Dynamic.GetComments", true, r -> {
            JSONObject d = find(st.dynamics, r.str("dynamicid"), "dynamic");
            List<JSONObject> top = comments(st, r, c -> c.getString("dynamicid").equals(d.getString("id")) && "0".equals(c.getString("parentid")));
            JSONObject o = one("comments", d.getString("comments"));
            int page = Math.max(1, r.num("p", 1));
            o.put("commentlist", top.subList(Math.min(top.size(), (page - 1) * 20), Math.min(top.size(), page * 20)));
            return o;
        });
        s.legacy("Dynamic.getReplys", true, r -> {
            long after = r.str("last_replyid").matches("\\d+") ? Long.parseLong(r.str("last_replyid")) : 0;
            List<JSONObject> replies = comments(st, r, c -> c.getString("parentid").equals(r.str("commentid"))
                    && Long.parseLong(c.getString("id")) > after);
            return one("lists", replies.subList(0, Math.min(replies.size(), 20)));
        });

        // photos
        s.v2("photo/getList", true, r -> BackendServer.page(r, photos(st, r.str("toUserId"), !r.str("toUserId").equals(r.uid))));
        s.v2("photo/getMineList", true, r -> BackendServer.page(r, photos(st, r.uid, false)));
        s.legacy("Photo.SetPhotos", true, r -> {
            if (r.str("thumb").isEmpty()) {
                throw new ApiError(1, "no picture");
            }
            int isPrivate = r.num("isprivate", 0) == 0 ? 0 : 1;
            // the app's format: one name, or several as ";a;b"
            for (String thumb : r.str("thumb").split(";")) {
                String name = thumb.trim();
                if (!name.isEmpty()) {
                    st.addPhoto(r.uid, name, isPrivate, isPrivate == 1 ? r.num("coin", 0) : 0);
                }
            }
            return null;
        });
        s.legacy("Photo.DelPhoto", true, r -> {
            st.photos.remove(myPhoto(st, r));
            return null;
        });
        s.legacy("Photo.SetPublic", true, r -> {
            JSONObject p = myPhoto(st, r);
            p.put("isprivate", 0);
            p.put("coin", 0);
            return null;
        });
        s.legacy("Wall.SetCover", true, r -> {
            if (r.str("thumb").isEmpty()) {
                throw new ApiError(1, "no picture");
            }
            r.me.put("wallCover", r.str("thumb"));
            r.msg = "cover set";
            return null;
        });

        // verification: requests are kept for review; OCR and face verification recognise nothing
        s.v2("auth/getAuthInfo", true, r -> st.auths.getOrDefault(r.uid, new JSONObject()));
        s.v2("auth/setAuth", true, r -> setAuth(st, r, r.str("cardFont"), r.str("cardBack")));
        s.v2("auth/setAuthIdCard", true, r -> {
            if (r.str("cardFont").isEmpty() || r.str("cardBack").isEmpty()) {
                throw new ApiError(1, "both sides of the card are needed");
            }
            return setAuth(st, r, r.str("cardFont"), r.str("cardBack"));
        });
        s.legacy("Auth.setAuth", true, r -> {
            JSONObject a = st.auths.computeIfAbsent(r.uid, k -> new JSONObject(true));
            a.put("cardFont", r.str("card_font"));
            a.put("cardBack", r.str("card_back"));
            a.put("status", 0);
            return null;
        });
        s.legacy("Auth.getAuth", true, r -> st.auths.getOrDefault(r.uid, new JSONObject()));
        s.v2("auth/getHnAuth", true, r -> one("status", r.me.getIntValue("hnAuth") - 1));
        s.v2("auth/setHnAuth", true, r -> {
            r.me.put("hnAuth", 1);
            return null;
        });
        s.v2("user/getTeamStatus", true, r -> {
            JSONObject team = r.me.getJSONObject("team");
            return team == null ? one("status", -1) : team;
        });
        s.v2("user/teamApply", true, r -> {
            if (r.str("name").isEmpty() || r.str("mobile").isEmpty() || r.str("teamName").isEmpty()) {
                throw new ApiError(1, "name, mobile and team name are required");
            }
            JSONObject team = new JSONObject(true);
            team.putAll(r.p);
            team.remove("language");
            team.remove("version");
            team.put("status", 0);
            r.me.put("team", team);
            return null;
        });
        s.v2("common/idCardOrc", true, r -> one("cards", new JSONArray()));
        s.legacy("Auth.initFaceVerify", true, r -> one("certifyId", "face-" + r.uid + "-" + st.nextId()));
        s.legacy("Auth.faceVerifyStatus", true, r -> {
            throw new ApiError(1, "not verified");
        });

        // uploads
        s.v2("common/getQiniuToken", true, r -> {
            JSONObject o = one("token", "up-" + r.uid + "-" + st.nextId());
            o.put("domain", st.host + "/uploads/");
            o.put("uploadUrl", st.host + "/upload");
            return o;
        });
        s.legacy("Upload.getCosInfo", true, r -> {
            JSONObject o = one("bucket", "uploads");
            o.put("region", "local");
            o.put("uploadUrl", st.host + "/upload");
            o.put("domain", st.host + "/uploads/");
            return o;
        });

        // sharing and messages
        s.v2("common/getShareInfo", true, r -> {
            JSONObject data = r.p.getJSONObject("shareData") == null ? new JSONObject() : r.p.getJSONObject("shareData");
            JSONObject o = new JSONObject(true);
            if (data.containsKey("dynamicId")) {
                JSONObject d = find(st.dynamics, data.getString("dynamicId"), "dynamic");
                o.put("text", d.getString("title"));
                o.put("url", st.host + "/appapi/Video/share?id=" + d.getString("id"));
            } else if (data.containsKey("touid")) {
                JSONObject u = st.users.get(data.getString("touid"));
                o.put("text", u == null ? "" : u.getString("userNickname"));
                o.put("url", st.host + "/index.php?g=appapi&m=home&a=index&touid=" + data.getString("touid"));
            } else {
                o.put("text", r.me.getString("userNickname") + " invites you");
                o.put("url", st.host + "/appapi/Agent/share?code=" + r.me.getString("inviteCode"));
            }
            o.put("desc", "Meet new people and chat by video");
            return o;
        });
        s.v2("message/sendLiveMsg", true, r -> {
            JSONObject to = r.other(st, "liveUserId");
            JSONObject message = r.p.getJSONObject("message") == null ? new JSONObject() : r.p.getJSONObject("message");
            s.sockets.push(to.getString("id"), SocketHub.entity("live", r.str("messageType"), r.uid, message,
                    one("userInfo", st.view(r.me, to.getString("id")))));
            return null;
        });
        s.v2("message/messageReceiveAfter", true, r -> {
            BackendServer.log("message " + r.str("messageId") + " received by " + r.uid);
            return null;
        });
    }

    private static List<JSONObject> dynamics(State st, Req r, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : st.dynamics) {
            JSONObject author = st.users.get(d.getString("uid"));
            if (author != null && !st.blocked(r.uid, author.getString("id")) && filter.test(d)) {
                JSONObject v = new JSONObject(true);
                v.putAll(d);
                v.put("isLike", st.likes.contains(r.uid + ">d" + d.getString("id")) ? 1 : 0);
                v.put("userInfo", st.view(author, r.uid));
                list.add(v);
            }
        }
        return list;
    }

    private static List<JSONObject> comments(State st, Req r, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : st.comments) {
            JSONObject author = st.users.get(c.getString("uid"));
            if (author != null && filter.test(c)) {
                JSONObject v = new JSONObject(true);
                v.putAll(c);
                v.put("likes", c.getString("likes"));
                v.put("islike", st.likes.contains(r.uid + ">c" + c.getString("id")) ? 1 : 0);
                v.put("userinfo", st.view(author, r.uid));
                JSONObject to = st.users.get(c.getString("touid"));
                v.put("touserinfo", to == null ? null : st.view(to, r.uid));
                if ("0".equals(c.getString("parentid"))) {
                    List<JSONObject> replies = comments(st, r, x -> x.getString("parentid").equals(c.getString("id")));
                    v.put("replys", replies.size());
                    v.put("replylist", replies.subList(0, Math.min(1, replies.size())));
                }
                list.add(v);
            }
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> rows, String id, String what) {
        for (JSONObject row : rows) {
            if (row.getString("id").equals(id)) {
                return row;
            }
        }
        throw new ApiError(1, "no such " + what);
    }

    /** Toggles the caller's like on a dynamic ("d") or comment ("c"): {islike, nums}. */
    private static JSONObject like(JSONObject row, String kind, State st, Req r) {
        String key = r.uid + ">" + kind + row.getString("id");
        boolean on = st.likes.add(key);
        if (!on) {
            st.likes.remove(key);
        }
        row.put("likes", Math.max(0, row.getIntValue("likes") + (on ? 1 : -1)));
        JSONObject o = one("islike", on ? 1 : 0);
        o.put("nums", row.getString("likes"));
        return o;
    }

    private static List<JSONObject> photos(State st, String uid, boolean countView) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : st.photos) {
            if (p.getString("uid").equals(uid)) {
                if (countView) {
                    p.put("views", p.getIntValue("views") + 1);
                }
                list.add(p);
            }
        }
        return list;
    }

    private static JSONObject myPhoto(State st, Req r) {
        JSONObject p = find(st.photos, r.str("photoid"), "photo");
        if (!r.uid.equals(p.getString("uid"))) {
            throw new ApiError(1, "no such photo");
        }
        return p;
    }

    private static Object setAuth(State st, Req r, String front, String back) {
        if (r.str("name").isEmpty() || !r.str("cerNo").matches("\\d{17}[\\dXx]") || !idCheckDigit(r.str("cerNo"))) {
            throw new ApiError(1, "enter your name and a valid ID number");
        }
        JSONObject a = st.auths.computeIfAbsent(r.uid, k -> new JSONObject(true));
        a.put("name", r.str("name"));
        a.put("cerNo", r.str("cerNo"));
        a.put("cardFont", front);
        a.put("cardBack", back);
        a.put("status", 0);
        return null;
    }

    /** Whether the last character of an 18-character ID number is the check digit of the first 17 (GB 11643). */
    private static boolean idCheckDigit(String cerNo) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cerNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return Character.toUpperCase(cerNo.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    /** Stores an upload (multipart field with a file name, or the raw body) and gives its URL. */
    static JSONObject upload(BackendServer s, String contentType, byte[] body) {
        byte[] file = body;
        String name = "file";
        String type = String.valueOf(contentType);
        if (type.contains("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int fn = part.indexOf("filename=\"");
                if (head > 0 && fn > 0 && fn < head) {
                    name = part.substring(fn + 10, part.indexOf('"', fn + 10));
                    String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    break;
                }
            }
        }
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "/uploads/" + s.state.nextId() + ext.replaceAll("[^.\\w]", "");
        s.state.uploads.put(path, file);
        BackendServer.log("stored upload " + path + " (" + file.length + " bytes)");
        JSONObject o = one("url", s.state.host + path);
        o.put("key", path.substring("/uploads/".length()));
        o.put("hash", Integer.toHexString(Arrays.hashCode(file)));
        return o;
    }

    /** The H5 pages of conf.HtmlConfig / config.AgreementType, or null for another path. */
    static MockResponse page(BackendServer s, HttpUrl url, JSONObject p) {
        State st = s.state;
        String path = url.encodedPath().toLowerCase();
        String token = p.getString("token");
        JSONObject me = token == null ? null : st.users.get(st.tokens.get(token));
        if (path.startsWith("/appapi/pay/notify") || path.startsWith("/appapi/vipback/notify") || path.startsWith("/appapi/ornament/notify")) {
            return new MockResponse().setBody("fail");
        }
        String title;
        StringBuilder body = new StringBuilder();
        switch (path) {
            case "/appapi/page/detail":
                String[] pages = {"", "Privacy policy", "User agreement", "Billing terms", "About us", "Account cancellation"};
                int id = p.getIntValue("id");
                title = id == 14 ? "VIP service agreement" : id > 0 && id < pages.length ? pages[id] : null;
                if (title == null) {
                    return null;
                }
                body.append("<p>The ").append(title.toLowerCase()).append(" of this app.</p>");
                break;
            case "/appapi/service/index":
                title = "Customer service";
                body.append("<p>Questions about your account, payments or calls: write to customer service.</p>");
                break;
            case "/appapi/agent/index":
            case "/appapi/agent/agent":
                title = path.endsWith("index") ? "Invite rewards" : "Agent";
                body.append("<p>Invite friends and earn 10% of their charges as votes.</p>");
                if (me != null) {
                    body.append("<p>Your invite code: ").append(esc(me.getString("inviteCode"))).append("</p>");
                }
                break;
            case "/appapi/agent/share":
                title = "Invitation";
                body.append("<p>Join with invite code ").append(esc(p.getString("code"))).append(".</p>");
                break;
            case "/appapi/agent/profit":
                title = "Invite profits";
                records(st, me, body, "profit", "");
                break;
            case "/appapi/agent/cash":
            case "/appapi/cash/index":
                title = "Withdrawals";
                body.append(me == null ? "<p>Please log in.</p>" : "<table>");
                for (JSONObject c : st.cashRecords) {
                    if (me != null && me.getString("id").equals(c.getString("uid"))) {
                        row(body, "Withdrawal", c.getString("money"), c.getString("addtimeText") + " " + c.getString("statusText"));
                    }
                }
                body.append(me == null ? "" : "</table>");
                break;
            case "/appapi/record/expend":
            case "/appapi/record/income":
            case "/appapi/record/vote_income":
            case "/appapi/record/exchange":
                String kind = path.endsWith("expend") ? "coin" : path.endsWith("exchange") ? "exchange" : "votes";
                title = path.endsWith("expend") ? "Spending" : path.endsWith("exchange") ? "Exchanges" : "Income";
                records(st, me, body, kind, path.endsWith("expend") ? "-" : path.endsWith("exchange") ? "" : "+");
                break;
            case "/appapi/auth/index":
            case "/appapi/auth/task":
            case "/appapi/auth/top_week":
            case "/appapi/auth/sevenroom":
            case "/appapi/auth/reward_desc":
            case "/appapi/auth/level":
                String[] names = {"index", "Matchmaker certification", "task", "Matchmaker tasks", "top_week", "Weekly ranking",
                        "sevenroom", "Seven-day rooms", "reward_desc", "Reward rules", "level", "Matchmaker levels"};
                title = names[Arrays.asList(names).indexOf(path.substring("/appapi/auth/".length())) + 1];
                body.append("<p>").append(title).append(" for matchmakers.</p>");
                break;
            case "/appapi/video/share":
                JSONObject d = null;
                for (JSONObject x : st.dynamics) {
                    d = x.getString("id").equals(p.getString("id")) ? x : d;
                }
                title = "Shared moment";
                body.append("<p>").append(d == null ? "This moment is gone." : esc(d.getString("title"))).append("</p>");
                break;
            case "/index.php":
                JSONObject u = st.users.get(p.getString("touid"));
                title = "Profile";
                body.append("<p>").append(u == null ? "No such user." : esc(u.getString("userNickname")) + ", "
                        + u.getString("age") + ", " + esc(u.getString("city"))).append("</p>");
                break;
            case "/portal/app/manghe":
                title = "Blind box";
                body.append("<p>Open a blind box to meet someone new.</p>");
                break;
            default:
                return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /** The user's bill rows of one kind, only those whose amount starts with sign ("" for all). */
    private static void records(State st, JSONObject me, StringBuilder body, String kind, String sign) {
        if (me == null) {
            body.append("<p>Please log in.</p>");
            return;
        }
        body.append("<table>");
        for (JSONObject rec : st.records) {
            if (me.getString("id").equals(rec.getString("uid")) && kind.equals(rec.getString("kind")) && rec.getString("num").startsWith(sign)) {
                row(body, rec.getString("title"), rec.getString("num"), rec.getString("addtime"));
            }
        }
        body.append("</table>");
    }

    private static void row(StringBuilder body, String a, String b, String c) {
        body.append("<tr><td>").append(esc(a)).append("</td><td>").append(esc(b)).append("</td><td>").append(esc(c)).append("</td></tr>");
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
