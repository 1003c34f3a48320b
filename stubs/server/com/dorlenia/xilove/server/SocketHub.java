package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/** Backend stand-in: the message WebSocket at /wss/?token= (init, message pushes, close; reads the uid heartbeat). */
final class SocketHub {

    private final State mState;
    private final Map<String, List<WebSocket>> mSockets = new HashMap<>();

    SocketHub(State state) {
        mState = state;
    }

    /** Upgrades a request whose token belongs to a user; refuses the others. */
    MockResponse upgrade(String token) {
        final String uid;
        synchronized (mState) {
            uid = token == null ? null : mState.tokens.get(token);
        }
        if (uid == null) {
            return new MockResponse().setResponseCode(403).setBody("not logged in");
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private boolean mBeat;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (mSockets) {
                    mSockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(webSocket);
                }
                JSONObject data = new JSONObject();
                data.put("client_id", UUID.randomUUID().toString());
                JSONObject frame = new JSONObject(true);
                frame.put("type", "init");
                frame.put("data", data);
                webSocket.send(frame.toJSONString());
                BackendServer.log("socket open for " + uid);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (!mBeat) {
                    mBeat = true;
                    BackendServer.log("socket heartbeat from " + uid + ": " + bytes.utf8());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                BackendServer.log("socket text from " + uid + ": " + text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                remove(uid, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                remove(uid, webSocket);
            }
        });
    }

    private void remove(String uid, WebSocket webSocket) {
        synchronized (mSockets) {
            List<WebSocket> list = mSockets.get(uid);
            if (list != null) {
                list.remove(webSocket);
            }
        }
        BackendServer.log("socket closed for " + uid);
    }

    /** Builds a SocketEntity: {conversationType, messageType, sendUser, message, ext}. */
    static JSONObject entity(String conversationType, String messageType, String sendUser, JSONObject message, JSONObject ext) {
        JSONObject e = new JSONObject(true);
        e.put("conversationType", conversationType);
        e.put("messageType", messageType);
        e.put("sendUser", sendUser);
        e.put("message", message);
        e.put("ext", ext == null ? new JSONObject() : ext);
        return e;
    }

    /** Sends a "message" frame (data: the entity as a JSON string) to one user, or to everyone when uid is null. */
    void push(String uid, JSONObject entity) {
        JSONObject frame = new JSONObject(true);
        frame.put("type", "message");
        frame.put("data", entity.toJSONString());
        List<WebSocket> targets = new ArrayList<>();
        synchronized (mSockets) {
            for (Map.Entry<String, List<WebSocket>> e : mSockets.entrySet()) {
                if (uid == null || uid.equals(e.getKey())) {
                    targets.addAll(e.getValue());
                }
            }
        }
        for (WebSocket ws : targets) {
            ws.send(frame.toJSONString());
        }
        BackendServer.log("push " + entity.getString("messageType") + " to " + (uid == null ? "all" : uid)
                + " (" + targets.size() + " socket(s))");
    }

    /** A "system" notice to one user (the app shows it when sendUser is that user). */
    void system(String uid, String title, String content) {
        JSONObject message = new JSONObject(true);
        message.put("title", title);
        message.put("content", content);
        push(uid, entity("private", "system", uid, message, null));
    }

    /** Sends a "close" frame to a user's sockets (their login ended). */
    void close(String uid) {
        List<WebSocket> targets;
        synchronized (mSockets) {
            targets = new ArrayList<>(mSockets.getOrDefault(uid, new ArrayList<>()));
        }
        for (WebSocket ws : targets) {
            ws.send("{\"type\":\"close\",\"data\":{}}");
        }
    }
}
