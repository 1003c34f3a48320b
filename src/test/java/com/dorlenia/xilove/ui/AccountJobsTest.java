package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each from a fresh install's first launch through the app's own
 * screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final long WAIT = 15000;

    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /** The first launch shows the privacy notice from the server; accepting it opens the login screen. */
    private LoginActivity acceptPrivacy() {
        AppDriver.launch();
        assertTrue("privacy notice shown", AppDriver.until(() -> privacyDialog() != null, WAIT));
        Dialog dialog = privacyDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Privacy policy"));
        AppDriver.onMain(() -> dialog.findViewById(R.id.confirm).performClick());
        return AppDriver.waitFor(LoginActivity.class, WAIT);
    }

    private static Dialog privacyDialog() {
        return AppDriver.onMain(() -> {
            // While the top is null or not a FragmentActivity, there is no notice to find yet.
            if (!(AppDriver.top() instanceof FragmentActivity)) {
                return null;
            }
            DialogFragment f = (DialogFragment) ((FragmentActivity) AppDriver.top()).getSupportFragmentManager()
                    .findFragmentByTag("OnShelfLoginTipDialogFragment");
            // The fragment can exist before its dialog is created or after it is dismissed. Only a
            // dialog that shows counts.
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        });
    }

    /** The main screen with its five tabs (home, rooms, centre, messages, me). */
    private static MainActivity assertMain() {
        MainActivity main = AppDriver.waitFor(MainActivity.class, WAIT);
        assertNotNull("main screen, not " + AppDriver.top(), main);
        assertEquals(Integer.valueOf(5), AppDriver.onMain(() ->
                ((ViewGroup) main.findViewById(R.id.activity_main_tabGroup)).getChildCount()));
        assertEquals(Integer.valueOf(5), AppDriver.onMain(() ->
                ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).getAdapter().getCount()));
        return main;
    }

    /**
     * Accept the notice, then log in with the SMS code the server sent (an empty code is refused first); the
     * next start from the launcher goes through the guide straight to main.
     */
    @Test
    public void smsCodeLoginAfterPrivacyNotice() {
        LoginActivity login = acceptPrivacy();
        assertNotNull("login screen, not " + AppDriver.top(), login);
        // The default of true makes this fail when accepting the notice stored nothing.
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean("is_fast_tip_init", true));
        AppDriver.click(R.id.agree);
        AppDriver.type(R.id.ed_phone, "13800000001");
        AppDriver.click(R.id.bt_send_code);
        assertTrue(AppDriver.until(() -> BackendServer.get().lastSmsCode("13800000001") != null, WAIT));
        AppDriver.click(R.id.tv_submit);
        // An empty code is refused with a toast, and the login screen stays on top.
        assertEquals(login.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.top() instanceof LoginActivity);
        AppDriver.type(R.id.ed_code, BackendServer.get().lastSmsCode("13800000001"));
        AppDriver.click(R.id.tv_submit);
        assertMain();
        assertEquals("10001", UserSession.getInstance().getUserId());

        AppDriver.close();
        // The session kept on disk takes the second launch from LuncherActivity to main without a
        // login.
        AppDriver.launch();
        assertTrue(AppDriver.top() instanceof LuncherActivity);
        assertMain();
    }

    /**
     * Reset a forgotten password with the SMS code, then log in with the new one on the password screen (an
     * empty password is refused first).
     */
    @Test
    public void resetPasswordThenPasswordLogin() {
        assertNotNull(acceptPrivacy());
        AppDriver.click(R.id.tv_forget_password);
        assertNotNull(AppDriver.waitFor(ForgetPassWordActivity.class, WAIT));
        AppDriver.type(R.id.et_phone, "13800000003");
        AppDriver.click(R.id.btn_code);
        assertTrue(AppDriver.until(() -> BackendServer.get().lastSmsCode("13800000003") != null, WAIT));
        AppDriver.type(R.id.et_code, BackendServer.get().lastSmsCode("13800000003"));
        AppDriver.type(R.id.et_pwd, "654321");
        AppDriver.type(R.id.et_pwd2, "654321");
        AppDriver.click(R.id.btn_submit);
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));

        AppDriver.click(R.id.btn_login_mimi);
        assertNotNull(AppDriver.waitFor(LoginPassWordActivity.class, WAIT));
        AppDriver.click(R.id.agree);
        AppDriver.type(R.id.ed_phone, "13800000003");
        AppDriver.click(R.id.tv_submit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.top() instanceof LoginPassWordActivity);
        AppDriver.type(R.id.ed_password, "654321");
        AppDriver.click(R.id.tv_submit);
        assertMain();
        assertEquals("10003", UserSession.getInstance().getUserId());
    }

    /**
     * Register a new number with its SMS code (a too short password is refused first), complete the basic
     * profile, land on main.
     */
    @Test
    public void registerThenCompleteProfile() {
        assertNotNull(acceptPrivacy());
        AppDriver.click(R.id.tv_toRegister);
        assertNotNull(AppDriver.waitFor(RegisterActivity.class, WAIT));
        AppDriver.type(R.id.et_phone, "13912345678");
        AppDriver.click(R.id.btn_code);
        assertTrue(AppDriver.until(() -> BackendServer.get().lastSmsCode("13912345678") != null, WAIT));
        AppDriver.type(R.id.et_code, BackendServer.get().lastSmsCode("13912345678"));
        AppDriver.type(R.id.et_pwd, "abc");
        AppDriver.click(R.id.btn_submit);
        // until, not a plain assert, because the toast can appear after the click returns.
        assertTrue(AppDriver.until(() -> "password too short".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // the same code still serves with a longer password
        AppDriver.type(R.id.et_pwd, "secret1");
        AppDriver.click(R.id.btn_submit);
        assertNotNull(AppDriver.waitFor(LoginSexActivity.class, WAIT));
        AppDriver.type(R.id.ed_nickName, "Tester");
        // bt_man is expected to be stored as sex 1, as checked below.
        AppDriver.click(R.id.bt_man);
        AppDriver.click(R.id.bt_submit);
        assertMain();
        // the server keeps the profile the new user gave
        UserEntity[] me = new UserEntity[1];
        // getUserInfo runs with the new user's session, so it reads back the profile stored on the
        // server.
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                me[0] = entity.getData();
            }
        });
        assertTrue(AppDriver.until(() -> me[0] != null, WAIT));
        assertEquals("Tester", me[0].getUserNickname());
        assertEquals(1, me[0].getSex());
    }

    /** One-key and WeChat login run through sign-in stand-ins that refuse; the user stays on login. */
    @Test
    public void oneKeyAndWechatLoginRefused() {
        LoginActivity login = acceptPrivacy();
        assertNotNull(login);
        // no carrier gateway: once the number-auth SDK is prepared, the one-key button is hidden
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() ->
                login.findViewById(R.id.btn_one_key).getVisibility() == View.GONE), WAIT));
        AppDriver.click(R.id.agree);
        AppDriver.click(R.id.btnWechatLogin);
        AppDriver.run(200);
        assertEquals("请重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.top() instanceof LoginActivity);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /** Log out from the settings of the "me" tab, back to login. */
    @Test
    public void logoutFromSettings() {
        MainActivity main = (MainActivity) AppDriver.signIn("13800000004");
        assertNotNull(main);
        // The Integer 4 is boxed. findViewWithTag compares tags with equals, so the tab's tag must
        // be the Integer 4, not the String "4".
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(200);
        AppDriver.click(R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        AppDriver.click(R.id.logout_btn);
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /**
     * The same account signs in on another phone (backend login, then IM login), which ends this phone's IM
     * session: the app shows the notice, and its confirm leads to login.
     */
    @Test
    public void loginElsewhereEndsSession() throws IOException {
        assertNotNull(AppDriver.signIn("13800000005"));
        assertTrue("IM signed in", AppDriver.until(() ->
                V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, WAIT));
        JSONObject login = new JSONObject();
        login.put("username", "13800000005");
        login.put("password", "123456");
        // A second client logs in with the same account, outside the app, as the other phone
        // would.
        JSONObject other = post("/appapi/v2/user/userLogin", login).getJSONObject("data");
        JSONObject im = new JSONObject();
        im.put("userID", other.getString("id"));
        im.put("userSig", other.getString("userSign"));
        // An IM login with the same userID on the relay ends the app's IM session. Code 0 is the
        // relay's success.
        assertEquals(0, post("/imrelay/login", im).getIntValue("code"));

        assertNotNull(AppDriver.waitFor(LoginInvalidActivity.class, WAIT));
        assertFalse(UserSession.getInstance().isLoggedIn());
        AppDriver.click(R.id.confirm);
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));
    }

    /** A call of another client of the backend stand-in; returns its reply. */
    private static JSONObject post(String path, JSONObject body) throws IOException {
        Request request = new Request.Builder().url(BackendServer.HOST + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is read inside the try, before the response is closed.
            return JSON.parseObject(response.body().string());
        }
    }
}
