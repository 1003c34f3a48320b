package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.ProcessActivity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.rong.FloatingService;
import com.dorlenia.xilove.rong.RongCallManager;
import com.dorlenia.xilove.server.BackendServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;

import cn.qqtheme.framework.widget.WheelView;
import cn.rongcloud.rtc.api.RCRTCEngine;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The call jobs, signed in through the app. The other side of each call is played by
 * the test as a second device would play it: signed in with its password, through the backend stand-in, the IM
 * relay (call signalling) and the RTC stand-in's room.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static final long WAIT = 15000;
    private static final String HAO = "13800000004";
    private static final String LIN = "13800000001";
    private static final String JUN = "13800000005";
    private static final String MEI = "13800000002";

    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
        // the ring tone plays as a sound of a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /**
     * A video call from a profile, whose own picture follows a slow drag, and which the caller cancels; then a
     * voice call, which the other side refuses.
     */
    @Test
    public void startVideoAndVoiceCall() {
        assertNotNull("main, not " + AppDriver.top(), AppDriver.signIn(HAO));
        Peer lin = Peer.signIn(LIN);
        UserActivity profile = openProfile("Lin");

        tapAskingPermissions(R.id.btn_video);
        CallActivity call = AppDriver.waitFor(CallActivity.class, WAIT);
        assertNotNull("call screen, not " + AppDriver.top(), call);
        JSONObject invite = lin.nextSignal();
        assertEquals(50, invite.getIntValue("action"));
        assertEquals(1, invite.getIntValue("type"));
        String conversaId = invite.getString("conversaId");
        assertEquals(0, status(lin, conversaId));
        assertTrue(AppDriver.until(() -> AppDriver.texts(call).contains("正在等待对方接受视频邀请..."), WAIT));
        View mine = call.findViewById(R.id.my_video_container);
        int top = AppDriver.onMain(mine::getTop);
        for (int i = 0; i <= 10; i++) {
            int y = 200 + 3 * i;
            AppDriver.onMain(() -> mine.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 200
                    ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0)));
            AppDriver.run(40);
        }
        assertEquals(top + 30, (int) AppDriver.onMain(mine::getTop));

        AppDriver.click(R.id.btn_refuse);
        assertTrue(AppDriver.waitFor(UserActivity.class, WAIT) == profile);
        assertEquals(52, lin.nextSignal().getIntValue("action"));
        assertEquals(4, status(lin, conversaId));

        AppDriver.run(600); // the app takes one call tap in 500 ms
        tapAskingPermissions(R.id.btn_voice);
        CallActivity voice = AppDriver.waitFor(CallActivity.class, WAIT);
        assertNotNull("call screen, not " + AppDriver.top(), voice);
        invite = lin.nextSignal();
        assertEquals(2, invite.getIntValue("type"));
        assertTrue(AppDriver.until(() -> AppDriver.texts(voice).contains("正在等待对方接受语音邀请..."), WAIT));
        lin.api("call/reject", "conversaId", invite.getString("conversaId"));
        lin.signal("10004", 2, 53, invite.getString("conversaId"));
        assertTrue(AppDriver.waitFor(UserActivity.class, WAIT) == profile);
        assertEquals("对方暂时无法接通!", ShadowToast.getTextOfLatestToast());
    }

    /** An incoming video call accepted (the call connects and is charged), one refused, one the caller cancels. */
    @Test
    public void receiveCallAcceptRejectOrCallerCancels() {
        assertNotNull("main, not " + AppDriver.top(), AppDriver.signIn(HAO));
        Peer lin = Peer.signIn(LIN);

        String conversaId = lin.call("10004", 1);
        CallActivity call = AppDriver.waitFor(CallActivity.class, WAIT);
        assertNotNull("call screen, not " + AppDriver.top(), call);
        assertTrue(AppDriver.until(() -> AppDriver.texts(call).contains("邀请您进行视频通话..."), WAIT));
        tapAskingPermissions(R.id.btn_answer);
        assertTrue(AppDriver.until(() -> status(lin, conversaId) == 1, WAIT));
        lin.inRoom(true);
        assertTrue(AppDriver.until(() -> AppDriver.texts(call).contains("已通话0分钟"), WAIT));
        assertTrue(AppDriver.until(() -> coins(lin, conversaId) == 20, WAIT));
        lin.api("call/endConversa", "conversaId", conversaId);
        lin.signal("10004", 1, 51, conversaId);
        AppDriver.run(1500);
        lin.inRoom(false);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));

        String refused = lin.call("10004", 2);
        assertNotNull(AppDriver.waitFor(CallActivity.class, WAIT));
        assertTrue(AppDriver.until(() -> AppDriver.texts(AppDriver.top()).contains("邀请您进行语音通话..."), WAIT));
        AppDriver.click(R.id.btn_refuse);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        assertEquals(53, lin.nextSignal().getIntValue("action"));
        assertEquals(3, status(lin, refused));

        String cancelled = lin.call("10004", 1);
        assertNotNull(AppDriver.waitFor(CallActivity.class, WAIT));
        lin.api("call/cancel", "conversaId", cancelled);
        lin.signal("10004", 1, 52, cancelled);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        assertEquals("对方已取消通话", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A man's video call is charged each minute at the woman's price (the first minute at once, with a
     * warning when less than two are left), takes a gift, and ends when his coins run out.
     */
    @Test
    public void chargedEachMinuteWithGiftUntilCoinsRunOut() {
        assertNotNull("main, not " + AppDriver.top(), AppDriver.signIn(JUN));
        Peer lin = Peer.signIn(LIN);
        openProfile("Lin");
        tapAskingPermissions(R.id.btn_video);
        CallActivity call = AppDriver.waitFor(CallActivity.class, WAIT);
        assertNotNull("call screen, not " + AppDriver.top(), call);
        String conversaId = lin.nextSignal().getString("conversaId");
        lin.api("call/accept", "conversaId", conversaId);
        lin.signal("10005", 1, 54, conversaId);
        lin.inRoom(true);

        // Jun has 30 coins, Lin takes 20 a minute: the first minute is paid at once and a warning shows
        assertTrue(AppDriver.until(() -> coins(lin, conversaId) == 20, WAIT));
        assertTrue(AppDriver.until(() -> dialogText().contains("Less than two minutes of coins left"), WAIT));
        AppDriver.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv31).performClick());

        AppDriver.click(R.id.conversation_bar_gift);
        tapText(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rose");
        AppDriver.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.send2).performClick());
        assertTrue(AppDriver.until(() -> info(lin, conversaId).getIntValue("gift") == 1, WAIT));

        // 9 coins can't pay the second minute: the call ends, and Lin is told
        assertTrue(AppDriver.until(() -> !(AppDriver.top() instanceof CallActivity), 75000));
        assertEquals(2, status(lin, conversaId));
        assertEquals(51, lin.nextSignal().getIntValue("action"));
    }

    /**
     * A woman in a voice call moves it into the floating window (granting the overlay permission on the way),
     * comes back, and hangs up: the summary shows the call's length, what it earned and the gifts.
     */
    @Test
    public void floatingWindowThenHangUpToSummary() {
        assertNotNull("main, not " + AppDriver.top(), AppDriver.signIn(LIN));
        Peer hao = Peer.signIn(HAO);
        String conversaId = hao.call("10001", 2);
        CallActivity call = AppDriver.waitFor(CallActivity.class, WAIT);
        assertNotNull("call screen, not " + AppDriver.top(), call);
        tapAskingPermissions(R.id.btn_answer);
        assertTrue(AppDriver.until(() -> status(hao, conversaId) == 1, WAIT));
        hao.inRoom(true);
        assertTrue(AppDriver.until(() -> AppDriver.texts(call).contains("已通话0分钟"), WAIT));
        hao.api("call/timeCharge", "conversaId", conversaId);
        hao.api("gift/sendOvoGift", "conversaId", conversaId, "toUserId", "10001", "giftId", "2", "nums", 1);

        // the system binds the app's FloatingService as it asks; the overlay permission is granted in the settings
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.onMain(() -> shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, FloatingService.class), new ComponentName(app, FloatingService.class),
                Robolectric.buildService(FloatingService.class).create().get().onBind(null)));
        AppDriver.click(R.id.focus_button);
        assertTrue(AppDriver.until(() -> dialogText().contains("最小化需要授权使用"), WAIT));
        AppDriver.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv30).performClick());
        AppDriver.onMain(() -> {
            Intent settings = shadowOf(call).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(call).receiveResult(settings, Activity.RESULT_CANCELED, null);
        });
        assertTrue(AppDriver.until(() -> floatingText(app).contains("已通话0分钟"), WAIT));

        // a tap on the floating window brings the call screen back (CallActivity is singleTask: the same screen)
        AppDriver.onMain(() -> {
            floatingWindow(app).performClick();
            Intent back = shadowOf(app).peekNextStartedActivity();
            assertEquals(CallActivity.class.getName(), back.getComponent().getClassName());
        });
        assertTrue(AppDriver.run(100) == call);
        assertEquals("", floatingText(app));
        AppDriver.click(R.id.conversation_title_exit);
        CallEndActivity end = AppDriver.waitFor(CallEndActivity.class, WAIT);
        assertNotNull("call summary, not " + AppDriver.top(), end);
        assertTrue(AppDriver.until(() -> AppDriver.texts(end).matches(".*\\[00:\\d\\d]\\[10]\\[10].*"), WAIT));
        assertEquals(51, hao.nextSignal().getIntValue("action"));
        AppDriver.click(R.id.iv_close_stats_info);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
    }

    /** The app's floating window while it shows, or null. */
    private static View floatingWindow(Application app) {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (v.findViewById(R.id.tv_message) != null) {
                return v;
            }
        }
        return null;
    }

    /** The texts of the floating window, or "" while none shows. */
    private static String floatingText(Application app) {
        View window = AppDriver.onMain(() -> floatingWindow(app));
        return window == null ? "" : AppDriver.texts(window);
    }

    /** A woman sets her video price and switches voice calls off in the call settings of her "me" tab. */
    @Test
    public void setCallPriceAndSwitch() {
        MainActivity main = (MainActivity) AppDriver.signIn(MEI);
        assertNotNull("main, not " + AppDriver.top(), main);
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        tapText("通话设置");
        ChargeActivity charge = AppDriver.waitFor(ChargeActivity.class, WAIT);
        assertNotNull("call settings, not " + AppDriver.top(), charge);
        assertTrue(AppDriver.until(() -> AppDriver.texts(charge).contains("[视频通话][30钻石/分钟][语音通话][15钻石/分钟]"), WAIT));

        // the row opens the price dialog once the price list, asked for after the prices, is there
        assertTrue(AppDriver.until(() -> {
            if (AppDriver.onMain(() -> charge.getSupportFragmentManager().findFragmentByTag("MainPriceDialogFragment")) == null) {
                AppDriver.click(R.id.tv_user_name);
            }
            return dialogText().contains("视频价格");
        }, WAIT));
        AppDriver.onMain(() -> {
            Dialog prices = ShadowDialog.getLatestDialog();
            ((WheelView) prices.findViewById(R.id.wheel_view)).setSelectedIndex(4);
            prices.findViewById(R.id.confirm).performClick();
        });
        assertTrue(AppDriver.until(() -> AppDriver.texts(charge).contains("[视频通话][50钻石/分钟][语音通话][15钻石/分钟]"), WAIT));

        AppDriver.click(R.id.view_height);
        Peer hao = Peer.signIn(HAO);
        assertTrue(AppDriver.until(() -> hao.api("user/getUserInfo", "toUserId", "10002").getIntValue("isVoice") == 0, WAIT));
        assertEquals(50, hao.api("user/getUserInfo", "toUserId", "10002").getIntValue("videoValue"));
    }

    /** The harmless mistake: a new man, with no coins, accepts a call; the call is refused and the recharge screen opens. */
    @Test
    public void callRefusedForWantOfCoinsLeadsToRecharge() {
        assertNotNull("main, not " + AppDriver.top(), AppDriver.signIn("13800000099"));
        Peer lin = Peer.signIn(LIN);
        String conversaId = lin.call(UserSession.getInstance().getUserId(), 1);
        assertNotNull(AppDriver.waitFor(CallActivity.class, WAIT));
        tapAskingPermissions(R.id.btn_answer);
        assertNotNull("recharge, not " + AppDriver.top(), AppDriver.waitFor(CoinActivity.class, WAIT));
        assertEquals(0, status(lin, conversaId));
        lin.api("call/cancel", "conversaId", conversaId);
        lin.signal(UserSession.getInstance().getUserId(), 1, 52, conversaId);
        assertTrue(AppDriver.until(() -> !RongCallManager.getInstance().isCallActivityOpen(), WAIT));
    }

    /** The text of the dialog shown last, or "". */
    private static String dialogText() {
        Dialog d = AppDriver.onMain(ShadowDialog::getLatestDialog);
        return d == null || !AppDriver.onMain(d::isShowing) ? "" : AppDriver.texts(d.getWindow().getDecorView());
    }

    /** The call as the backend tells one of its users. */
    private static JSONObject info(Peer peer, String conversaId) {
        return peer.api("call/getConversaInfo", "conversaId", conversaId);
    }

    private static int status(Peer peer, String conversaId) {
        return info(peer, conversaId).getIntValue("status");
    }

    /** What the call has charged so far. */
    private static int coins(Peer peer, String conversaId) {
        return info(peer, conversaId).getIntValue("total");
    }

    /** The activity callbacks a screen's creation is heard through. */
    private abstract static class Created implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Taps {@code id} on the screen on top, which asks for permissions through the app's ProcessActivity: "allow"
     * is tapped on each one it asks; AppDriver then closes it and hands its result back.
     */
    private static void tapAskingPermissions(int id) {
        ProcessActivity[] process = new ProcessActivity[1];
        Application.ActivityLifecycleCallbacks watch = new Created() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof ProcessActivity) {
                    process[0] = (ProcessActivity) activity;
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.onMain(() -> app.registerActivityLifecycleCallbacks(watch));
        AppDriver.click(id);
        assertTrue("permission screen", AppDriver.until(() -> process[0] != null, WAIT));
        AppDriver.onMain(() -> {
            app.unregisterActivityLifecycleCallbacks(watch);
            ProcessActivity p = process[0];
            while (!p.isFinishing()) {
                ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
        });
        AppDriver.run(100);
    }

    /** Opens the profile of the user named {@code nickname} from the home list, scrolling down to it. */
    private static UserActivity openProfile(String nickname) {
        AppDriver.until(() -> AppDriver.onMain(() -> {
            View decor = AppDriver.top().getWindow().getDecorView();
            if (AppDriver.find(decor, nickname) == null) {
                scroll(decor);
                return false;
            }
            return true;
        }), WAIT);
        tapText(nickname);
        UserActivity user = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull("profile, not " + AppDriver.top(), user);
        assertTrue(AppDriver.until(() -> AppDriver.texts(user).contains("视频通话"), WAIT));
        return user;
    }

    /** Taps the item showing {@code text} on the screen on top, once it shows. */
    private static void tapText(String text) {
        tapText(() -> AppDriver.top().getWindow().getDecorView(), text);
    }

    /** Taps the item showing {@code text} in the window {@code root} gives, once it shows. */
    private static void tapText(Supplier<View> root, String text) {
        assertTrue(text + " shown", AppDriver.until(() -> AppDriver.onMain(() -> AppDriver.find(root.get(), text)) != null, WAIT));
        AppDriver.onMain(() -> {
            View v = AppDriver.find(root.get(), text);
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            v.performClick();
        });
        AppDriver.run(100);
    }

    /** Scrolls the shown lists in {@code v} down a little, as a finger does. */
    private static void scroll(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView && v.canScrollVertically(1)) {
            ((RecyclerView) v).scrollBy(0, 200);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The other side's device: signed in with its password, it calls the backend and the IM relay. */
    private static final class Peer {
        private static final OkHttpClient HTTP = new OkHttpClient();
        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
        final String uid;
        private final String token;
        private final String imToken;
        private final List<JSONObject> signals = new ArrayList<>();

        private Peer(String uid, String token, String imToken) {
            this.uid = uid;
            this.token = token;
            this.imToken = imToken;
        }

        static Peer signIn(String mobile) {
            JSONObject login = reply(post("/appapi/v2/user/userLogin", null,
                    pairs("username", mobile, "password", "123456")));
            String uid = login.getString("id");
            JSONObject im = post("/imrelay/login", null, pairs("userID", uid, "userSig", login.getString("userSign")));
            return new Peer(uid, login.getString("token"), im.getJSONObject("data").getString("token"));
        }

        /** A v2 call as this user; fails unless it succeeds; returns its data. */
        JSONObject api(String route, Object... kv) {
            return reply(post("/appapi/v2/" + route, token, pairs(kv)));
        }

        /** Calls {@code to} as the app does (call/initiate, then the invite signal); returns the call's id. */
        String call(String to, int type) {
            String conversaId = api("call/initiate", "rtcType", type == 1 ? "video" : "voice", "toUserId", to)
                    .getString("conversaId");
            signal(to, type, 50, conversaId);
            return conversaId;
        }

        /** Sends a call signal (an IM custom message, as chat.ChatNotifier writes it) to {@code to}. */
        void signal(String to, int type, int action, String conversaId) {
            JSONObject bean = pairs("method", "call", "type", type, "action", action, "sendUid", uid, "recUid", to,
                    "show_list", action != 54, "content", "", "conversaId", conversaId);
            JSONObject message = pairs("elemType", 2, "data",
                    Base64.getEncoder().encodeToString(bean.toJSONString().getBytes(StandardCharsets.UTF_8)));
            JSONObject sent = post("/imrelay/send", null, pairs("token", imToken, "receiver", to, "message", message));
            assertEquals(0, sent.getIntValue("code"));
        }

        /** The next call signal this user's IM receives (waiting for it). */
        JSONObject nextSignal() {
            assertTrue("a call signal for " + uid, AppDriver.until(() -> {
                if (signals.isEmpty()) {
                    JSONArray in = post("/imrelay/poll", null, pairs("token", imToken))
                            .getJSONObject("data").getJSONArray("messages");
                    for (int i = 0; i < in.size(); i++) {
                        JSONObject m = in.getJSONObject(i);
                        if (m.getIntValue("elemType") == 2) {
                            JSONObject bean = JSON.parseObject(new String(Base64.getDecoder().decode(m.getString("data")),
                                    StandardCharsets.UTF_8));
                            if ("call".equals(bean.getString("method"))) {
                                signals.add(bean);
                            }
                        }
                    }
                }
                return !signals.isEmpty();
            }, WAIT));
            return signals.remove(0);
        }

        /** Joins ({@code true}) or leaves the call's RTC room, which the app's side has joined. */
        void inRoom(boolean join) {
            AppDriver.onMain(() -> {
                if (join) {
                    RCRTCEngine.getInstance().getRoom().addRemoteUser(uid);
                } else {
                    RCRTCEngine.getInstance().getRoom().removeRemoteUser(uid);
                }
            });
        }

        private static JSONObject pairs(Object... kv) {
            JSONObject o = new JSONObject(true);
            for (int i = 0; i < kv.length; i += 2) {
                o.put(String.valueOf(kv[i]), kv[i + 1]);
            }
            return o;
        }

        private static JSONObject reply(JSONObject r) {
            assertEquals(r.toJSONString(), 0, r.getIntValue("code"));
            return r.getJSONObject("data");
        }

        private static JSONObject post(String path, String token, JSONObject body) {
            Request.Builder request = new Request.Builder().url(BackendServer.HOST + path)
                    .post(RequestBody.create(JSON_TYPE, body.toJSONString()));
            if (token != null) {
                request.header("token", token);
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                return JSON.parseObject(response.body().string());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
