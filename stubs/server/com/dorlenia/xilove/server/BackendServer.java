package com.dorlenia.xilove.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend (v2 JSON API, legacy phalapi API, WebSocket, uploads, H5 pages,
 * IM relay), served by OkHttp's MockWebServer on 127.0.0.1 with its state in memory.
 */
public class BackendServer extends Dispatcher {

    /** The port of the SERVER_HOST meta-data in src/main/AndroidManifest.xml (http://127.0.0.1:18086). */
    public static final int PORT = 18086;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    /** Business code of a v2 reply that succeeded (the legacy API uses 0 in data.code too). */
    public static final int OK = 0;
    /** Code the app treats as "not logged in / token expired" (LuncherActivity, RongHelper). */
    public static final int NOT_LOGGED_IN = 1001;

    /** MockWebServer's own per-request log lines; this server logs each request itself. */
    private static final java.util.logging.Logger MOCK_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final String HANDOVER = "/standin/stop";
    private static BackendServer sInstance;

    final State state;
    final SocketHub sockets;
    private final MockWebServer mServer = new MockWebServer();
    private final ImRelay mRelay;
    private final Map<String, Handler> mV2 = new HashMap<>();
    private final Map<String, Handler> mLegacy = new HashMap<>();
    private final Set<String> mPublic = new HashSet<>();

    /** One API call: the handler's answer is the reply's data (v2) or info (legacy). */
    interface Handler {
        Object handle(Req r);
    }

    /** A refusal carried back to the caller as {code, msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The parameters of one call (JSON body, query and form merged) and its signed-in user. */
    static class Req {
        final JSONObject p;
        String uid;
        JSONObject me;
        /** The message of a successful reply (the app toasts some). */
        String msg = "";

        Req(JSONObject p) {
            this.p = p;
        }

        String str(String key) {
            String v = p.getString(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return str(key).isEmpty() ? def : (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The other user named by the request, refused when unknown. */
        JSONObject other(State s, String key) {
            JSONObject u = s.users.get(str(key));
            if (u == null) {
                throw new ApiError(1, "user not found");
            }
            return u;
        }
    }

    private BackendServer() {
        state = State.load(HOST);
        sockets = new SocketHub(state);
        mRelay = new ImRelay(id -> {
            synchronized (state) {
                JSONObject u = state.users.get(id);
                if (u == null) {
                    return null;
                }
                // a copy: fastjson's JSONObject(Map) wraps the user itself, which would then carry a stale user_nickname
                JSONObject m = new JSONObject(new java.util.HashMap<>(u));
                m.put("user_nickname", u.getString("userNickname"));
                return m;
            }
        });
        UserApi.register(this);
        MoneyApi.register(this);
        ContentApi.register(this);
        mServer.setDispatcher(this);
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (sInstance == null) {
            MOCK_LOG.setLevel(java.util.logging.Level.WARNING);
            BackendServer s = new BackendServer();
            takePort();
            try {
                s.mServer.start(InetAddress.getByName("127.0.0.1"), PORT);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on " + PORT, e);
            }
            log("listening on " + HOST);
            sInstance = s;
        }
        return sInstance;
    }

    /**
     * Robolectric loads this class again in each sandbox, so a JVM can hold several copies: a copy
     * that finds the port taken asks the running one to stop (at HANDOVER) and waits for the port.
     */
    private static void takePort() {
        for (int i = 0; i < 50; i++) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", PORT)) {
                if (i == 0) {
                    probe.getOutputStream().write(("POST " + HANDOVER + " HTTP/1.1\r\nHost: 127.0.0.1\r\n"
                            + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    probe.getInputStream().read();
                }
            } catch (IOException free) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Stops the running server; a later start() begins again from the data file. */
    public static synchronized void stop() {
        if (sInstance != null) {
            try {
                sInstance.mServer.shutdown();
            } catch (IOException e) {
                log("shutdown: " + e);
            }
            sInstance = null;
        }
    }

    /** The running server, or null. */
    public static synchronized BackendServer get() {
        return sInstance;
    }

    /** The last SMS code sent to this mobile number (any purpose), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** A user's balance now ("coin", "votes" or "score"), for a test to check what the app shows. */
    public long balance(String uid, String field) {
        synchronized (state) {
            return state.users.get(uid).getLongValue(field);
        }
    }

    /** The id of the last money order made by this user, or null. */
    public String lastOrderId(String uid) {
        synchronized (state) {
            String id = null;
            for (JSONObject o : state.orders.values()) {
                if (uid.equals(o.getString("uid"))) {
                    id = o.getString("id");
                }
            }
            return id;
        }
    }

    /** Test-only billing: marks an order paid and delivers what it bought (coins, VIP days, an ornament). */
    public boolean markPaid(String orderId) {
        synchronized (state) {
            return MoneyApi.deliver(this, orderId);
        }
    }

    /** Test-only: the operator publishes a release of the app; its APK is served at the URL the version check gives. */
    public void publishRelease(String version, String description) {
        synchronized (state) {
            String path = "/uploads/xilove-" + version + ".apk";
            state.uploads.put(path, ("PK stand-in APK " + version).getBytes(StandardCharsets.UTF_8));
            JSONObject release = new JSONObject(true);
            release.put("version", version);
            release.put("description", description);
            release.put("downloadUrl", HOST + path);
            state.data.put("release", release);
        }
    }

    /** Test-only: the paths of the files uploaded so far. */
    public List<String> uploads() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.uploads.keySet());
        }
    }

    /** Test-only: what the server keeps of a user (a copy), or null. */
    public JSONObject user(String uid) {
        synchronized (state) {
            JSONObject u = state.users.get(uid);
            return u == null ? null : new JSONObject(new HashMap<>(u));
        }
    }

    /** A fresh login token for a user, as a login would give it (for tests that start signed in). */
    public String tokenFor(String uid) {
        synchronized (state) {
            return state.newToken(uid);
        }
    }

    /** Test-only: the user {@code from} sends {@code text} to {@code to} through the IM relay, as that user's client would. */
    public void imSendText(String from, String to, String text) {
        mRelay.sendText(from, to, text);
    }

    /** Test-only: the user {@code from} sends a location (desc as the app writes it) to {@code to} through the IM relay. */
    public void imSendLocation(String from, String to, String desc, double longitude, double latitude) {
        mRelay.sendLocation(from, to, desc, longitude, latitude);
    }

    /**
     * A custom IM message from one user to another, as the real backend sends through Tencent IM's server API; sent
     * apart from the caller, which holds the state's lock (the relay takes its own lock, then the state's).
     */
    void imSendCustom(String from, String to, JSONObject data) {
        new Thread(() -> mRelay.sendCustom(from, to, data), "im-server-send").start();
    }

    /** Test-only: the last message of {@code uid}'s one-to-one conversation with {@code peer} at the IM relay, or null. */
    public JSONObject imLastMessage(String uid, String peer) {
        return mRelay.lastMessage(uid, peer);
    }

    void v2(String route, boolean needsLogin, Handler h) {
        mV2.put(route.toLowerCase(), h);
        if (!needsLogin) {
            mPublic.add("v2:" + route.toLowerCase());
        }
    }

    void legacy(String service, boolean needsLogin, Handler h) {
        mLegacy.put(service.toLowerCase(), h);
        if (!needsLogin) {
            mPublic.add("legacy:" + service.toLowerCase());
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        if (path.startsWith("/imrelay/")) {
            if (!path.endsWith("/poll")) {
                log(request.getMethod() + " " + path);
            }
            return mRelay.dispatch(request);
        }
        if (path.equals(HANDOVER)) {
            log("handing the port over to another copy of the server");
            new Thread(BackendServer::stop).start();
            return new MockResponse().setBody("stopping");
        }
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, StandardCharsets.UTF_8);
        log(request.getMethod() + " " + request.getPath()
                + (body.length == 0 || body.length > 2000 ? "" : " " + text.replaceAll("\"(password2?)\":\"[^\"]*\"", "\"$1\":\"*\"")));
        try {
            if (path.equals("/wss") || path.equals("/wss/")) {
                return sockets.upgrade(url.queryParameter("token"));
            }
            if (path.startsWith("/appapi/v2/")) {
                return call(mV2, "v2:", path.substring("/appapi/v2/".length()), request, params(url, request, text), true);
            }
            if (path.startsWith("/phalapi")) {
                String service = url.queryParameter("service");
                return call(mLegacy, "legacy:", service == null ? "" : service, request, params(url, request, text), false);
            }
            if (path.startsWith("/static/")) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(png(path)));
            }
            synchronized (state) {
                if (path.startsWith("/uploads/")) {
                    byte[] file = state.uploads.get(path);
                    return file == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().write(file));
                }
                if (path.equals("/upload")) {
                    return json(v2Reply(OK, "", ContentApi.upload(this, request.getHeader("Content-Type"), body)));
                }
                MockResponse page = ContentApi.page(this, url, params(url, request, text));
                return page != null ? page : new MockResponse().setResponseCode(404).setBody("not found");
            }
        } catch (RuntimeException e) {
            log("error on " + path + ": " + e);
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse call(Map<String, Handler> routes, String kind, String route, RecordedRequest request,
                              JSONObject p, boolean v2) {
        Handler h = routes.get(route.toLowerCase());
        if (h == null) {
            return new MockResponse().setResponseCode(404).setBody("no such api: " + route);
        }
        Req r = new Req(p);
        synchronized (state) {
            String token = v2 ? request.getHeader("token") : p.getString("token");
            r.uid = token == null ? null : state.tokens.get(token);
            r.me = r.uid == null ? null : state.users.get(r.uid);
            Object data;
            try {
                if (r.me == null && !mPublic.contains(kind + route.toLowerCase())) {
                    throw new ApiError(NOT_LOGGED_IN, "not logged in");
                }
                data = h.handle(r);
            } catch (ApiError e) {
                log(route + " -> " + e.code + " " + e.getMessage());
                return json(v2 ? v2Reply(e.code, e.getMessage(), new JSONObject()) : legacyReply(e.code, e.getMessage(), null));
            }
            return json(v2 ? v2Reply(OK, r.msg, data == null ? new JSONObject() : data) : legacyReply(OK, r.msg, data));
        }
    }

    static JSONObject v2Reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    /** The phalapi shape {ret, data:{code, msg, info[]}, msg}; a JSONArray answer is the whole info list. */
    static JSONObject legacyReply(int code, String msg, Object info) {
        JSONArray list = info instanceof JSONArray ? (JSONArray) info : new JSONArray();
        if (info != null && !(info instanceof JSONArray)) {
            list.add(info);
        }
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", list);
        JSONObject o = new JSONObject(true);
        o.put("ret", 200);
        o.put("data", data);
        o.put("msg", "");
        return o;
    }

    static MockResponse json(JSONObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toJSONString());
    }

    /** Query parameters, then a form or JSON body, merged into one object. */
    private static JSONObject params(HttpUrl url, RecordedRequest request, String body) {
        JSONObject p = new JSONObject();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                p.put(name, url.queryParameter(name));
            }
        }
        String type = String.valueOf(request.getHeader("Content-Type"));
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            p.putAll(JSON.parseObject(trimmed));
        } else if (type.contains("x-www-form-urlencoded") && !trimmed.isEmpty()) {
            for (String pair : trimmed.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return p;
    }

    /** A page of a list as ListEntity reads it: {data, total}; page starts at 1. */
    static JSONObject page(Req r, List<?> all) {
        int rows = Math.max(1, r.num("listRows", 20));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * rows);
        JSONObject o = new JSONObject(true);
        o.put("data", new JSONArray(new java.util.ArrayList<Object>(all.subList(from, Math.min(all.size(), from + rows)))));
        o.put("total", all.size());
        return o;
    }

    /** A plain placeholder PNG whose colour follows the path (e.g. /static/avatar/10001.png). */
    static byte[] png(String path) {
        int size = path.contains("/banner/") ? 160 : 96;
        int w = path.contains("/banner/") ? 360 : size;
        int rgb = (path.hashCode() & 0x7f7f7f) + 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            z.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(head, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    /** Lets `java BackendServer` run it alone until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
