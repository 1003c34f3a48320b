/*
 * Turns each SDK call into a JSON POST to SERVER_HOST/imrelay/op, run on one worker thread, and
 * learns of new and revoked messages, conversation changes and kicks by polling the relay while
 * logged in. The SDK instead keeps its own connection to Tencent's servers, which pushes these
 * events. Results and events are posted to the main thread. The login token is added to every
 * request body that lacks one, and logout or a kick clears the token and stops the polling.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Tencent IM SDK v2's V2TIMManager: logs in to the backend stand-in's IM relay (/imrelay/..., host from
 * the manifest's SERVER_HOST meta-data), polls it while logged in and hands everything to the listeners and
 * callbacks on the main thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    /**
     * scheduleWithFixedDelay waits this long after each poll has finished, so in this stub an
     * event shows up at least 500 ms plus one round trip after the previous poll began. The SDK
     * instead delivers events as they are pushed.
     */
    private static final long POLL_MILLIS = 500;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    /** A relay call that failed, with the relay's code. */
    static class RelayException extends IOException {
        final int code;

        RelayException(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> daemon(r, "imsdk-worker"));
    private final ScheduledExecutorService mPoller = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "imsdk-poll"));
    private final OkHttpClient mClient = new OkHttpClient();
    final List<V2TIMSDKListener> mSdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> mConversationListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> mGroupListeners = new CopyOnWriteArrayList<>();
    private volatile String mHost;
    private volatile String mToken;
    volatile String mUserID;
    private volatile int mLoginStatus = V2TIM_STATUS_LOGOUT;
    private ScheduledFuture<?> mPolling;

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    /** Finds the relay's host in the manifest and checks that it answers; the SDK listeners hear the result. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mHost = info.metaData == null ? null : info.metaData.getString("SERVER_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            mHost = null;
        }
        if (mHost == null) {
            return false;
        }
        onMain(() -> {
            for (V2TIMSDKListener l : mSdkListeners) {
                l.onConnecting();
            }
        });
        mWorker.execute(() -> {
            try {
                post("ping", new JSONObject());
                onMain(() -> {
                    for (V2TIMSDKListener l : mSdkListeners) {
                        l.onConnectSuccess();
                    }
                });
            } catch (IOException e) {
                int code = e instanceof RelayException ? ((RelayException) e).code : 6010;
                onMain(() -> {
                    for (V2TIMSDKListener l : mSdkListeners) {
                        l.onConnectFailed(code, String.valueOf(e.getMessage()));
                    }
                });
            }
        });
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        mSdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        mSdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        mGroupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        mGroupListeners.remove(listener);
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    /** Logs in at the relay (ending this client's earlier session) and starts fetching what waits for the user. */
    public void login(final String userID, final String userSig, final V2TIMCallback callback) {
        mLoginStatus = V2TIM_STATUS_LOGINING;
        mWorker.execute(() -> {
            try {
                if (mToken != null) {
                    try {
                        endSession();
                    } catch (IOException gone) {
                        // the earlier session is already gone at the relay (e.g. it restarted)
                    }
                }
                JSONObject body = new JSONObject();
                body.put("userID", userID);
                body.put("userSig", userSig);
                mToken = post("login", body).getString("token");
                mUserID = userID;
                mLoginStatus = V2TIM_STATUS_LOGINED;
                synchronized (this) {
                    mPolling = mPoller.scheduleWithFixedDelay(this::poll, 0, POLL_MILLIS, TimeUnit.MILLISECONDS);
                }
                onMain(callback::onSuccess);
            } catch (IOException e) {
                mLoginStatus = V2TIM_STATUS_LOGOUT;
                fail(callback::onError, e);
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        mWorker.execute(() -> {
            try {
                endSession();
                onMain(callback::onSuccess);
            } catch (IOException e) {
                fail(callback::onError, e);
            }
        });
    }

    private void endSession() throws IOException {
        String token = mToken;
        stopSession();
        JSONObject body = new JSONObject();
        body.put("token", token);
        post("logout", body);
    }

    private synchronized void stopSession() {
        if (mPolling != null) {
            mPolling.cancel(false);
            mPolling = null;
        }
        mToken = null;
        mUserID = null;
        mLoginStatus = V2TIM_STATUS_LOGOUT;
    }

    /** Fetches what the relay keeps for this user: new and revoked messages, changed conversations, or a kick. */
    private void poll() {
        String token = mToken;
        String self = mUserID;
        if (token == null) {
            return;
        }
        JSONObject data;
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            data = post("poll", body);
        } catch (IOException e) {
            return;
        }
        if (data.getBooleanValue("kicked")) {
            if (token.equals(mToken)) {
                stopSession();
                onMain(() -> {
                    for (V2TIMSDKListener l : mSdkListeners) {
                        l.onKickedOffline();
                    }
                });
            }
            return;
        }
        final List<V2TIMMessage> messages = new ArrayList<>();
        for (Object o : data.getJSONArray("messages")) {
            messages.add(V2TIMMessage.fromJson((JSONObject) o, self));
        }
        final List<String> revoked = data.getJSONArray("revoked").toJavaList(String.class);
        final List<V2TIMConversation> fresh = new ArrayList<>();
        final List<V2TIMConversation> changed = new ArrayList<>();
        for (Object o : data.getJSONArray("conversations")) {
            JSONObject c = (JSONObject) o;
            (c.getBooleanValue("isNew") ? fresh : changed).add(V2TIMConversation.fromJson(c, self));
        }
        final long total = data.getLongValue("totalUnread");
        if (messages.isEmpty() && revoked.isEmpty() && fresh.isEmpty() && changed.isEmpty()) {
            return;
        }
        onMain(() -> {
            for (V2TIMMessage m : messages) {
                for (V2TIMAdvancedMsgListener l : mMsgListeners) {
                    l.onRecvNewMessage(m);
                }
            }
            for (String id : revoked) {
                for (V2TIMAdvancedMsgListener l : mMsgListeners) {
                    l.onRecvMessageRevoked(id);
                }
            }
            for (V2TIMConversationListener l : mConversationListeners) {
                if (!fresh.isEmpty()) {
                    l.onNewConversation(fresh);
                }
                if (!changed.isEmpty()) {
                    l.onConversationChanged(changed);
                }
                if (!fresh.isEmpty() || !changed.isEmpty()) {
                    l.onTotalUnreadMessageCountChanged(total);
                }
            }
        });
    }

    /** Profiles of the users the relay's backend knows, with their custom fields. */
    public void getUsersInfo(List<String> userIDList, final V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        JSONObject body = new JSONObject();
        body.put("ids", userIDList);
        call("users", body, data -> {
            List<V2TIMUserFullInfo> list = new ArrayList<>();
            for (Object o : data.getJSONArray("list")) {
                JSONObject u = (JSONObject) o;
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                info.userID = u.getString("userID");
                for (Map.Entry<String, Object> e : u.getJSONObject("customInfo").entrySet()) {
                    info.customInfo.put(e.getKey(), Base64.getDecoder().decode(String.valueOf(e.getValue())));
                }
                list.add(info);
            }
            return list;
        }, callback);
    }

    /** Stores this user's custom profile fields at the relay. */
    public void setSelfInfo(final V2TIMUserFullInfo info, final V2TIMCallback callback) {
        Map<String, String> custom = new HashMap<>();
        for (Map.Entry<String, byte[]> e : info.customInfo.entrySet()) {
            custom.put(e.getKey(), Base64.getEncoder().encodeToString(e.getValue()));
        }
        JSONObject body = new JSONObject();
        body.put("customInfo", custom);
        call("setSelfInfo", body, data -> {
            for (V2TIMSDKListener l : mSdkListeners) {
                l.onSelfInfoUpdated(info);
            }
            callback.onSuccess();
        }, callback::onError);
    }

    /** The callbacks' error half. */
    interface ErrorSink {
        void onError(int code, String desc);
    }

    /** The callbacks' success half, run on the main thread with the relay's data. */
    interface DataSink {
        void accept(JSONObject data);
    }

    /** Runs a relay call off the main thread and answers on it. */
    void call(String op, JSONObject body, DataSink onData, ErrorSink onError) {
        mWorker.execute(() -> {
            try {
                JSONObject data = post(op, body);
                onMain(() -> onData.accept(data));
            } catch (IOException | RuntimeException e) {
                fail(onError, e);
            }
        });
    }

    /** Runs a relay call off the main thread and hands the converted data to a value callback on it. */
    <T> void call(String op, JSONObject body, Function<JSONObject, T> convert, V2TIMValueCallback<T> callback) {
        mWorker.execute(() -> {
            try {
                T value = convert.apply(post(op, body));
                onMain(() -> callback.onSuccess(value));
            } catch (IOException | RuntimeException e) {
                fail(callback::onError, e);
            }
        });
    }

    /** A relay call for a V2TIMCallback. */
    void call(String op, JSONObject body, V2TIMCallback callback) {
        call(op, body, data -> callback.onSuccess(), callback::onError);
    }

    private void fail(ErrorSink sink, Exception e) {
        int code = e instanceof RelayException ? ((RelayException) e).code : 6010;
        onMain(() -> sink.onError(code, String.valueOf(e.getMessage())));
    }

    void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One JSON call to the relay with this session's token; returns the reply's data or throws its error. */
    JSONObject post(String op, JSONObject body) throws IOException {
        if (mHost == null) {
            throw new RelayException(6013, "sdk not initialized");
        }
        if (!body.containsKey("token")) {
            body.put("token", mToken);
        }
        Request request = new Request.Builder().url(mHost + "/imrelay/" + op)
                .post(RequestBody.create(JSON_TYPE, body.toJSONString())).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RelayException(response.code(), response.message());
            }
            JSONObject reply = JSON.parseObject(response.body().string());
            if (reply.getIntValue("code") != 0) {
                throw new RelayException(reply.getIntValue("code"), reply.getString("desc"));
            }
            JSONObject data = reply.getJSONObject("data");
            return data == null ? new JSONObject() : data;
        }
    }

    /** Uploads a local file to the relay and returns the address it is served at. */
    String upload(String path) throws IOException {
        Request request = new Request.Builder().url(mHost + "/imrelay/upload")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), Files.readAllBytes(new File(path).toPath()))).build();
        try (Response response = mClient.newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data").getString("url");
        }
    }

    byte[] download(String url) throws IOException {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new RelayException(response.code(), response.message());
            }
            return response.body().bytes();
        }
    }

    /** Reads a list of messages from a relay reply as this user sees them. */
    List<V2TIMMessage> messages(JSONArray array) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (Object o : array) {
            list.add(V2TIMMessage.fromJson((JSONObject) o, mUserID));
        }
        return list;
    }
}
