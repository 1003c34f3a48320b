/*
 * An in-memory chat relay answers mock web server requests. dispatch takes the op from the path,
 * then stores or serves uploaded bytes. For every other op it reads a JSON body, maps the login
 * token to a user and runs the op while holding the object lock. send, and the sendText,
 * sendLocation and sendCustom helpers, stamp each message with the next sequence number and file
 * it in the sender's and receivers' conversations. Each receiver's unread count rises and the
 * message is queued in that receiver's inbox. poll hands over and clears the inbox, the revoked
 * ids and the changed conversations. A second login moves the old token into the kicked set, so
 * that token's next poll reports kicked once.
 */
package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The IM relay of the backend stand-in, which the Tencent IM v2 stand-in (stubs/lib com.tencent.imsdk.v2) talks to:
 * sessions per user (a second login kicks the first), messages kept per receiver until polled, each user's
 * conversations (last message, unread count, pin), history, revoke, user profiles, groups and uploaded files.
 * Every call is a JSON POST to /imrelay/OP answered with {code, desc, data}; files are served at /imrelay/file/ID.
 */
public class ImRelay {

    /** One conversation as one user sees it. */
    private static class Conv {
        String id;
        int type;
        String peer;
        final List<String> msgs = new ArrayList<>();
        int unread;
        boolean pinned;
        long orderKey;
    }

    /** What the relay keeps for one user. */
    private static class Session {
        String token;
        final List<JSONObject> inbox = new ArrayList<>();
        final List<String> revoked = new ArrayList<>();
        final Set<String> changed = new LinkedHashSet<>();
        final Set<String> fresh = new HashSet<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        final Map<String, String> customInfo = new HashMap<>();
        JSONObject pushConfig;
    }

    private final Function<String, Map<String, Object>> mUsers;
    private final Map<String, String> mTokens = new HashMap<>();
    private final Set<String> mKicked = new HashSet<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, JSONObject> mMessages = new HashMap<>();
    private final Map<String, JSONObject> mGroups = new LinkedHashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mSeq;

    public ImRelay(Function<String, Map<String, Object>> users) {
        mUsers = users;
    }

    /** Answers one /imrelay/ request. */
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String op = request.getPath().substring("/imrelay/".length());
        int q = op.indexOf('?');
        if (q >= 0) {
            op = op.substring(0, q);
        }
        if (op.startsWith("file/")) {
            byte[] bytes = mFiles.get(op.substring(5));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(bytes));
        }
        if ("upload".equals(op)) {
            String id = UUID.randomUUID().toString().replace("-", "");
            mFiles.put(id, request.getBody().readByteArray());
            JSONObject data = new JSONObject();
            data.put("url", "http://" + request.getHeader("Host") + "/imrelay/file/" + id);
            return reply(0, "", data);
        }
        String text = request.getBody().readUtf8();
        JSONObject in = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        if ("ping".equals(op)) {
            return reply(0, "", new JSONObject());
        }
        if ("login".equals(op)) {
            return login(in.getString("userID"), in.getString("userSig"));
        }
        String token = in.getString("token");
        String uid = token == null ? null : mTokens.get(token);
        if (uid == null) {
            if ("poll".equals(op) && mKicked.remove(token)) {
                JSONObject data = new JSONObject();
                data.put("kicked", true);
                return reply(0, "", data);
            }
            return reply(6014, "not logged in", null);
        }
        Session me = mSessions.get(uid);
        JSONObject data = new JSONObject();
        switch (op) {
            case "logout":
                mTokens.remove(token);
                me.token = null;
                break;
            case "poll":
                data.put("messages", new ArrayList<>(me.inbox));
                data.put("revoked", new ArrayList<>(me.revoked));
                JSONArray convs = new JSONArray();
                for (String id : me.changed) {
                    Conv c = me.convs.get(id);
                    if (c != null) {
                        JSONObject o = convJson(c);
                        o.put("isNew", me.fresh.contains(id));
                        convs.add(o);
                    }
                }
                data.put("conversations", convs);
                data.put("totalUnread", totalUnread(me));
                me.inbox.clear();
                me.revoked.clear();
                me.changed.clear();
                me.fresh.clear();
                break;
            case "send":
                return send(uid, in.getJSONObject("message"), in.getString("receiver"), in.getString("groupID"));
            case "history": {
                String groupId = in.getString("groupID");
                Conv c = me.convs.get(groupId != null ? "group_" + groupId : "c2c_" + in.getString("userID"));
                JSONArray list = new JSONArray();
                if (c != null) {
                    int end = c.msgs.size();
                    String last = in.getString("lastMsgID");
                    if (last != null && c.msgs.contains(last)) {
                        end = c.msgs.indexOf(last);
                    }
                    int count = in.getIntValue("count");
                    for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                        list.add(mMessages.get(c.msgs.get(i)));
                    }
                }
                data.put("list", list);
                break;
            }
            case "find": {
                JSONArray list = new JSONArray();
                for (Object id : in.getJSONArray("ids")) {
                    for (Conv c : me.convs.values()) {
                        if (c.msgs.contains(id)) {
                            list.add(mMessages.get(id));
                            break;
                        }
                    }
                }
                data.put("list", list);
                break;
            }
            case "read":
                for (Conv c : me.convs.values()) {
                    if ((in.getBooleanValue("all") || c.id.equals(in.getString("conversationID"))) && c.unread > 0) {
                        c.unread = 0;
                        me.changed.add(c.id);
                    }
                }
                break;
            case "deleteMessages":
                for (Conv c : me.convs.values()) {
                    if (c.msgs.removeAll(in.getJSONArray("ids"))) {
                        me.changed.add(c.id);
                    }
                }
                break;
            case "revoke":
                return revoke(uid, in.getString("msgID"));
            case "conversations": {
                List<Conv> all = new ArrayList<>(me.convs.values());
                all.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.orderKey, a.orderKey));
                JSONArray ids = in.getJSONArray("ids");
                int type = in.getIntValue("type");
                JSONArray list = new JSONArray();
                for (Conv c : all) {
                    if ((ids == null || ids.contains(c.id)) && (type == 0 || c.type == type)) {
                        list.add(convJson(c));
                    }
                }
                int from = (int) Math.min(in.getLongValue("nextSeq"), list.size());
                int to = (int) Math.min((long) from + in.getIntValue("count"), list.size());
                data.put("list", ids != null ? list : new JSONArray(list.subList(from, to)));
                data.put("nextSeq", to);
                data.put("finished", to >= list.size());
                break;
            }
            case "totalUnread":
                data.put("count", totalUnread(me));
                break;
            case "deleteConversation":
                if (me.convs.remove(in.getString("conversationID")) == null) {
                    return reply(6004, "conversation not found", null);
                }
                break;
            case "pin": {
                Conv c = me.convs.get(in.getString("conversationID"));
                if (c == null) {
                    return reply(6004, "conversation not found", null);
                }
                c.pinned = in.getBooleanValue("pin");
                me.changed.add(c.id);
                break;
            }
            case "users": {
                JSONArray list = new JSONArray();
                for (Object id : in.getJSONArray("ids")) {
                    if (mUsers.apply(String.valueOf(id)) != null) {
                        JSONObject o = new JSONObject();
                        o.put("userID", id);
                        o.put("customInfo", customInfo(String.valueOf(id)));
                        list.add(o);
                    }
                }
                data.put("list", list);
                break;
            }
            case "setSelfInfo":
                for (Map.Entry<String, Object> e : in.getJSONObject("customInfo").entrySet()) {
                    me.customInfo.put(e.getKey(), String.valueOf(e.getValue()));
                }
                break;
            case "pushConfig":
                me.pushConfig = in;
                break;
            case "createGroup":
                return createGroup(uid, in.getJSONObject("group"), in.getJSONArray("members"));
            case "groups": {
                JSONArray list = new JSONArray();
                for (JSONObject g : mGroups.values()) {
                    if (g.getJSONArray("members").contains(uid)) {
                        list.add(g);
                    }
                }
                data.put("list", list);
                break;
            }
            case "groupMembers": {
                JSONObject g = mGroups.get(in.getString("groupID"));
                if (g == null) {
                    return reply(10010, "group not found", null);
                }
                data.put("list", g.getJSONArray("members"));
                break;
            }
            default:
                return reply(404, "unknown op " + op, null);
        }
        return reply(0, "", data);
    }

    /** Logs a user in with the userSign the backend gave at its login; an older session of the same user is kicked. */
    private MockResponse login(String uid, String userSig) {
        Map<String, Object> user = uid == null ? null : mUsers.apply(uid);
        if (user == null) {
            return reply(6011, "invalid userID", null);
        }
        if (userSig == null || userSig.isEmpty() || !userSig.equals(String.valueOf(user.get("userSign")))) {
            return reply(70003, "invalid userSig", null);
        }
        Session s = session(uid);
        if (s.token != null) {
            mTokens.remove(s.token);
            mKicked.add(s.token);
        }
        s.token = UUID.randomUUID().toString();
        mTokens.put(s.token, uid);
        JSONObject data = new JSONObject();
        data.put("token", s.token);
        return reply(0, "", data);
    }

    /** A text message from one user to another, as that user's client sends it. */
    public synchronized void sendText(String from, String to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("elemType", 1);
        msg.put("text", text);
        send(from, msg, to, null);
    }

    /** A location message from one user to another. */
    public synchronized void sendLocation(String from, String to, String desc, double longitude, double latitude) {
        JSONObject msg = new JSONObject();
        msg.put("elemType", 7);
        msg.put("desc", desc);
        msg.put("longitude", longitude);
        msg.put("latitude", latitude);
        send(from, msg, to, null);
    }

    /** A custom message (its data JSON) from one user to another. */
    public synchronized void sendCustom(String from, String to, JSONObject data) {
        JSONObject msg = new JSONObject();
        msg.put("elemType", 2);
        msg.put("data", Base64.getEncoder().encodeToString(data.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        send(from, msg, to, null);
    }

    /** The last message of a user's one-to-one conversation with peer, or null. */
    public synchronized JSONObject lastMessage(String uid, String peer) {
        Conv c = session(uid).convs.get("c2c_" + peer);
        return c == null || c.msgs.isEmpty() ? null : mMessages.get(c.msgs.get(c.msgs.size() - 1));
    }

    /** Stores a message from uid and queues it for the receiver, or every other member of the group. */
    private MockResponse send(String uid, JSONObject msg, String receiver, String groupId) {
        List<String> to = new ArrayList<>();
        if (groupId != null && !groupId.isEmpty()) {
            JSONObject g = mGroups.get(groupId);
            if (g == null || !g.getJSONArray("members").contains(uid)) {
                return reply(10007, "not a group member", null);
            }
            for (Object m : g.getJSONArray("members")) {
                to.add(String.valueOf(m));
            }
            to.remove(uid);
            receiver = null;
        } else if (receiver == null || mUsers.apply(receiver) == null) {
            return reply(6011, "invalid receiver", null);
        } else {
            groupId = null;
            to.add(receiver);
        }
        JSONObject stored = stamp(uid, msg, receiver, groupId);
        deliver(uid, stored, to);
        JSONObject data = new JSONObject();
        data.put("message", stored);
        return reply(0, "", data);
    }

    /** Gives a message its id, sender, sender's name and face, time and state. */
    private JSONObject stamp(String uid, JSONObject msg, String receiver, String groupId) {
        JSONObject stored = new JSONObject(new LinkedHashMap<>(msg));
        Map<String, Object> user = mUsers.apply(uid);
        String id = msg.getString("msgID");
        stored.put("msgID", id == null || mMessages.containsKey(id) ? UUID.randomUUID().toString() : id);
        stored.put("sender", uid);
        stored.put("receiver", receiver);
        stored.put("groupID", groupId);
        stored.put("nickName", user == null ? null : user.get("user_nickname"));
        stored.put("faceUrl", user == null ? null : user.get("avatar"));
        stored.put("timestamp", System.currentTimeMillis() / 1000);
        stored.put("seq", ++mSeq);
        stored.put("status", 2);
        mMessages.put(stored.getString("msgID"), stored);
        return stored;
    }

    /** Puts a stored message in the sender's conversation and in each receiver's, with an unread mark and a place in the inbox. */
    private void deliver(String uid, JSONObject stored, List<String> to) {
        String groupId = stored.getString("groupID");
        addToConv(session(uid), groupId != null ? groupId : stored.getString("receiver"), groupId != null, stored);
        for (String r : to) {
            Session s = session(r);
            Conv c = addToConv(s, groupId != null ? groupId : uid, groupId != null, stored);
            c.unread++;
            s.inbox.add(stored);
        }
    }

    private Conv addToConv(Session s, String peer, boolean group, JSONObject stored) {
        String id = (group ? "group_" : "c2c_") + peer;
        Conv c = s.convs.get(id);
        if (c == null) {
            c = new Conv();
            c.id = id;
            c.type = group ? 2 : 1;
            c.peer = peer;
            s.convs.put(id, c);
            s.fresh.add(id);
        }
        c.msgs.add(stored.getString("msgID"));
        c.orderKey = stored.getLongValue("seq");
        s.changed.add(id);
        return c;
    }

    /** Marks one's own message revoked and tells the other side of its conversation. */
    private MockResponse revoke(String uid, String msgId) {
        JSONObject m = msgId == null ? null : mMessages.get(msgId);
        if (m == null || !uid.equals(m.getString("sender"))) {
            return reply(20016, "message can't be revoked", null);
        }
        m.put("status", 6);
        for (Session s : mSessions.values()) {
            for (Conv c : s.convs.values()) {
                if (c.msgs.contains(msgId)) {
                    s.changed.add(c.id);
                    if (s != mSessions.get(uid)) {
                        s.revoked.add(msgId);
                    }
                }
            }
        }
        return reply(0, "", new JSONObject());
    }

    /** Creates a group of the creator and the members; a group tips message tells each of them. */
    private MockResponse createGroup(String uid, JSONObject group, JSONArray members) {
        String id = "@TGS#" + (mGroups.size() + 1);
        JSONArray all = new JSONArray();
        all.add(uid);
        for (Object m : members) {
            if (!all.contains(m)) {
                all.add(m);
            }
        }
        JSONObject g = new JSONObject(new LinkedHashMap<>(group));
        g.put("groupID", id);
        g.put("owner", uid);
        g.put("members", all);
        mGroups.put(id, g);
        JSONObject tips = new JSONObject();
        tips.put("elemType", 9);
        tips.put("tipsType", 2);
        tips.put("tipsMembers", new JSONArray(new ArrayList<>(members)));
        List<String> to = new ArrayList<>();
        for (Object m : all) {
            to.add(String.valueOf(m));
        }
        to.remove(uid);
        deliver(uid, stamp(uid, tips, null, id), to);
        JSONObject data = new JSONObject();
        data.put("groupID", id);
        return reply(0, "", data);
    }

    private JSONObject convJson(Conv c) {
        JSONObject o = new JSONObject();
        o.put("conversationID", c.id);
        o.put("type", c.type);
        if (c.type == 1) {
            o.put("userID", c.peer);
            Map<String, Object> user = mUsers.apply(c.peer);
            o.put("showName", user == null ? c.peer : user.get("user_nickname"));
            o.put("faceUrl", user == null ? null : user.get("avatar"));
        } else {
            JSONObject g = mGroups.get(c.peer);
            o.put("groupID", c.peer);
            o.put("showName", g == null ? c.peer : g.getString("groupName"));
            o.put("faceUrl", g == null ? null : g.getString("faceUrl"));
        }
        o.put("unreadCount", c.unread);
        o.put("pinned", c.pinned);
        o.put("orderKey", c.orderKey);
        o.put("lastMessage", c.msgs.isEmpty() ? null : mMessages.get(c.msgs.get(c.msgs.size() - 1)));
        return o;
    }

    private long totalUnread(Session s) {
        long n = 0;
        for (Conv c : s.convs.values()) {
            n += c.unread;
        }
        return n;
    }

    /** A user's profile fields (base64 values): what the backend keeps, overlaid by what the user set. */
    private JSONObject customInfo(String uid) {
        JSONObject o = new JSONObject();
        Map<String, Object> user = mUsers.apply(uid);
        String[][] keys = {{"nickname", "user_nickname"}, {"avatar", "avatar"}, {"sex", "sex"}, {"age", "age"},
                {"city", "city"}, {"sign", "signature"}, {"Vip", "vipEndTime"}};
        for (String[] k : keys) {
            Object v = user.get(k[1]);
            if (v != null) {
                o.put(k[0], Base64.getEncoder().encodeToString(String.valueOf(v).getBytes()));
            }
        }
        o.putAll(session(uid).customInfo);
        return o;
    }

    private Session session(String uid) {
        Session s = mSessions.get(uid);
        if (s == null) {
            s = new Session();
            mSessions.put(uid, s);
        }
        return s;
    }

    private static MockResponse reply(int code, String desc, JSONObject data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("desc", desc);
        o.put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toJSONString());
    }
}
