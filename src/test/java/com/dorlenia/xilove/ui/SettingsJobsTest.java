/*
 * Robolectric UI tests for settings, account deletion, teen mode, permissions, version and log
 * upload, web pages, identity verification, the splash guide and presence reporting. Each test
 * signs in through AppDriver with BackendServer started in @Before, taps real views, and checks
 * the result in SharedPreferencesHelper, UserSession, the server's records, a toast or the
 * WebView's last loaded URL. Helpers at the end find settings rows by adapter title, draw gesture
 * patterns by tapping grid cells, answer permission requests raised on ProcessActivity, and hand
 * WebView links straight to its WebViewClient. galleryPicture registers a one-picture Gallery
 * provider under the MediaStore authority, so the image pickers list that picture.
 */
package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.SettingAdapter2;
import com.dorlenia.xilove.base.ProcessActivity;
import com.dorlenia.xilove.base.WebViewActivity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.SettingEntity;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.util.LogFileUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings and app jobs, each signed in through the app's own login, through the
 * app's own screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Bound for every AppDriver.until and waitFor call here; a wait that runs out fails the
     * assertion around it.
     */
    private static final long WAIT = 15000;

    /**
     * Runs before each test, starting BackendServer and then installing the app fresh.
     */
    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    /**
     * JUnit runs this after each test, failed ones included.
     */
    @After
    public void close() {
        AppDriver.close();
    }

    /** The toggles are kept, hiding the city reaches the server, the cache clears, the pages open. */
    @Test
    public void settings() {
        openFromMe("13800000201", R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        // Each local toggle is read back from SharedPreferencesHelper right after the tap, without
        // polling.
        tapSetting("大字体模式");
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("text_big", false));
        tapSetting("个性化推荐");
        // The default of true stands for the setting being on before the tap, so false shows the
        // tap turned it off.
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean("set_gexing", true));
        tapSetting("音效");
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("chatMusicClose"));
        tapSetting("隐藏地址");
        String uid = UserSession.getInstance().getUserId();
        // Unlike the local toggles, this one is checked on the server and so is polled.
        assertTrue(AppDriver.until(() -> BackendServer.get().user(uid).getIntValue("showCity") == 1, WAIT));
        tapSetting("清除缓存");
        assertTrue(AppDriver.until(() -> "成功清除緩存".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        tapSetting("用户协议");
        // The agreement URL carries id=2 plus the session's uid and token; only its end is
        // compared, so the host does not matter.
        assertTrue(loadedUrl(AppDriver.waitFor(WebViewActivity.class, WAIT)).endsWith("/appapi/page/detail?id=2&uid="
                + uid + "&token=" + UserSession.getInstance().getToken()));
        // Back returns to the settings list so tapSetting can find the next row.
        back();
        tapSetting("黑名单");
        assertNotNull(AppDriver.waitFor(BlackActivity.class, WAIT));
    }

    /** With no balance left the conditions are met; the account is deleted and the app goes back to login. */
    @Test
    public void deleteAccount() {
        openFromMe("13800000202", R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        String uid = UserSession.getInstance().getUserId();
        tapSetting("注销账号");
        CancelConditionActivity conditions = AppDriver.waitFor(CancelConditionActivity.class, WAIT);
        assertNotNull(conditions);
        // The enabled button and the "No balance left" text are polled together, as both depend on
        // the conditions being loaded.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> conditions.findViewById(R.id.cancel_confirm).isEnabled())
                && AppDriver.texts(conditions).contains("No balance left"), WAIT));
        AppDriver.click(R.id.cancel_confirm);
        assertNotNull(AppDriver.waitFor(CancelAccountActivity.class, WAIT));
        AppDriver.click(R.id.tv_cancel_agreement);
        // The deletion agreement is page id=5, with no session parameters.
        assertTrue(loadedUrl(AppDriver.waitFor(WebViewActivity.class, WAIT)).endsWith("/appapi/page/detail?id=5"));
        back();
        AppDriver.click(R.id.btn_cancel_account);
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The server's lookup returns null once the user is deleted.
        assertNull("the server forgot the user", BackendServer.get().user(uid));
    }

    /** Teen mode is turned on from the daily notice with a pattern; it replaces the main screen and stops recharges. */
    @Test
    public void teenMode() {
        assertNotNull(AppDriver.signIn("13800000203"));
        // The teen notice appears by itself after sign-in, so the test polls for it instead of
        // opening it.
        assertTrue(AppDriver.until(() -> teenDialog() != null, WAIT));
        AppDriver.onMain(() -> teenDialog().findViewById(R.id.tv_confirm).performClick());
        assertNotNull(AppDriver.waitFor(LocusPassWordActivity.class, WAIT));
        // Three points are refused; the next two draws enter the four-point pattern 1-2-3-6 and
        // then repeat it.
        draw(1, 2, 3);
        assertEquals("至少连接4个点", ShadowToast.getTextOfLatestToast());
        draw(1, 2, 3, 6);
        draw(1, 2, 3, 6);
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("Adolescent"));
        YoungstersSetActivity teen = AppDriver.waitFor(YoungstersSetActivity.class, WAIT);
        assertNotNull("teen-mode screen in place of main, not " + AppDriver.top(), teen);
        assertTrue(AppDriver.texts(teen).contains("未成年模式-已开启"));

        // no screen leads to recharging now; opened anyway, paying asks for the pattern and makes no order
        AppDriver.onMain(() -> ActivityNavigator.toCoin(teen));
        assertNotNull(AppDriver.waitFor(CoinActivity.class, WAIT));
        AppDriver.click(R.id.btn_pay_confirm);
        assertNotNull(AppDriver.waitFor(LocusPassWordActivity.class, WAIT));
        // No order id recorded for the user shows the payment did not start.
        assertNull(BackendServer.get().lastOrderId(UserSession.getInstance().getUserId()));
        // 1-4-7-8 differs from the pattern that was set, so it is refused.
        draw(1, 4, 7, 8);
        assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
        draw(1, 2, 3, 6);
        // The right pattern turns teen mode off, and the coin screen comes back.
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean("Adolescent"));
        assertNotNull(AppDriver.waitFor(CoinActivity.class, WAIT));
    }

    /** The permissions screen shows the camera as refused; tapping it asks, and once allowed it shows granted. */
    @Test
    public void permissions() {
        openFromMe("13800000204", R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        tapSetting("权限设置");
        PermissionSettingActivity screen = AppDriver.waitFor(PermissionSettingActivity.class, WAIT);
        assertNotNull(screen);
        // Icons are compared by the resource id their drawable was created from.
        assertEquals(R.mipmap.icon_switch_off, iconRes(screen, R.id.camera_icon));
        AppDriver.click(R.id.camera_icon);
        ProcessActivity ask = AppDriver.waitFor(ProcessActivity.class, WAIT);
        assertNotNull(ask);
        assertTrue(AppDriver.texts(ask).contains("相机权限使用说明"));
        // allow grants the camera request raised from ProcessActivity and reports the result back
        // to it.
        allow();
        assertNotNull(AppDriver.waitFor(PermissionSettingActivity.class, WAIT));
        assertTrue(AppDriver.until(() -> iconRes(screen, R.id.camera_icon) == R.mipmap.icon_switch_on, WAIT));
    }

    /** About shows the version; a published release is offered; the logs are uploaded. */
    @Test
    public void aboutUpdateAndLogs() throws Exception {
        openFromMe("13800000205", R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        tapSetting("关于栖恋");
        VersionActivity about = AppDriver.waitFor(VersionActivity.class, WAIT);
        assertNotNull(about);
        // texts puts each shown text in square brackets, so the version label must appear as one
        // whole text.
        assertTrue(AppDriver.texts(about).contains("[栖恋1.0.22]"));
        AppDriver.click(R.id.tv_version_intro);
        // Tapping the intro changes the label to a longer form.
        assertTrue(AppDriver.texts(about).contains("[栖恋1.0.22(97)normal]"));

        // A newer release is published on the server; the finally block publishes the old release
        // again with an empty note, even when an assertion fails.
        BackendServer.get().publishRelease("1.0.23", "Clearer video calls");
        try {
            AppDriver.click(R.id.update_version);
            assertTrue(AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                    && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Clearer video calls"), WAIT));
            // its two buttons show their words; not now: the offer goes away
            String offer = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The offer's texts must end with its two buttons, confirm then cancel.
            assertTrue(offer, offer.endsWith("[确定][取消]"));
            // This clickText searches the dialog's window rather than the top screen.
            AppDriver.onMain(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
            assertFalse(AppDriver.onMain(() -> ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            BackendServer.get().publishRelease("1.0.22", "");
        }

        // The upload count before the tap, so that growth can be detected.
        int uploaded = BackendServer.get().uploads().size();
        assertTrue("the app keeps a log", LogFileUtils.getLogFiles().length > 0);
        AppDriver.click(R.id.upload_logs);
        // The success toast is read at once, while the upload itself and the removal of the logs
        // are polled afterwards.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.until(() -> BackendServer.get().uploads().size() > uploaded, WAIT));
        // Uploaded log files are removed from the device.
        assertTrue(AppDriver.until(() -> LogFileUtils.getLogFiles().length == 0, WAIT));
    }

    /** Customer service opens in the web screen with the session appended; the page's app links are handled. */
    @Test
    public void webPages() throws Exception {
        // shadowStateView on the me tab opens customer service in WebViewActivity.
        openFromMe("13800000206", R.id.shadowStateView);
        WebViewActivity web = AppDriver.waitFor(WebViewActivity.class, WAIT);
        assertNotNull(web);
        String url = loadedUrl(web);
        assertTrue(url, url.contains("/appapi/service/index?&uid=" + UserSession.getInstance().getUserId() + "&token="));
        // The Robolectric WebView only records URLs and loads no content, so the page is fetched
        // with OkHttp to check that the server serves it.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("<title>Customer service</title>"));
        }
        // the page's links, as the web view hands them to the app
        link(web, "copy://XL20261213");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XL20261213", AppDriver.onMain(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        String help = BackendServer.HOST + "/appapi/page/detail?id=4";
        // An http link on the same host is loaded in the same web view.
        link(web, help);
        assertEquals(help, loadedUrl(web));
        // no Alipay app on this device: the app offers to install it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link(web, "alipays://platformapi/startapp?appId=20000067");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Dialog offer = AppDriver.onMain(ShadowDialog::getLatestDialog);
        assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("未检测到支付宝客户端，请安装后重试。"));
        // button2 is the negative button of an AlertDialog, so this declines the offer.
        AppDriver.onMain(() -> offer.findViewById(android.R.id.button2).performClick());
        link(web, "goauth://");
        assertNotNull(AppDriver.waitFor(AuthActivity.class, WAIT));
    }

    /** The ID card with both pictures from the album; a number that fails its check is refused; face check fails. */
    @Test
    public void verification() throws Exception {
        openFromMe("13800000003", R.id.specialStateView);
        AuthActivity hub = AppDriver.waitFor(AuthActivity.class, WAIT);
        assertNotNull(hub);
        // Both rows start unverified; texts shows each row's title and status as adjacent
        // bracketed texts.
        assertTrue(AppDriver.until(() -> AppDriver.texts(hub).contains("[实名认证][未认证]")
                && AppDriver.texts(hub).contains("[人脸认证][未认证]"), WAIT));
        // Row 0 is the real-name check; row 1, used below, is the face check.
        tapRow(hub, 0);
        CardIdActivity card = AppDriver.waitFor(CardIdActivity.class, WAIT);
        assertNotNull(card);
        // One gallery picture serves both sides of the card picked below.
        galleryPicture("card.png");
        cardSide(R.id.font);
        cardSide(R.id.back);
        AppDriver.type(R.id.name, "Yu Lan");
        AppDriver.type(R.id.card, "110105194912310021");
        AppDriver.click(R.id.submit);
        // The first number is refused, and the card screen stays on top.
        assertTrue(AppDriver.until(() -> "enter your name and a valid ID number".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(AppDriver.top() instanceof CardIdActivity);
        AppDriver.type(R.id.card, "11010519491231002X");
        AppDriver.click(R.id.submit);
        // The second number passes; the hub comes back and the real-name row shows under review.
        assertTrue(AppDriver.until(() -> AppDriver.top() instanceof AuthActivity
                && AppDriver.texts(hub).contains("[实名认证][审核中]"), WAIT));

        tapRow(hub, 1);
        assertNotNull(AppDriver.waitFor(Face2Activity.class, WAIT));
        AppDriver.run(1000);
        AppDriver.click(R.id.btn_startauth);
        // The face check ends in the not verified toast and leaves Face2Activity on top.
        assertTrue(AppDriver.until(() -> "not verified".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(AppDriver.top() instanceof Face2Activity);
    }

    /** A later launch shows the guide pictures; the advertised page opens on a tap and closing it leads to main. */
    @Test
    public void splashAndGuide() {
        assertNotNull(AppDriver.signIn("13800000207"));
        // The splash picture setting is stored after sign-in; the test waits for it before
        // closing, so that the next launch has guide pictures to show.
        assertTrue(AppDriver.until(() -> SharedPreferencesHelper.getInstance().getString("luncher_image") != null, WAIT));
        AppDriver.close();
        // launch starts the app again and returns the splash screen.
        LuncherActivity splash = (LuncherActivity) AppDriver.launch();
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> {
            ViewGroup guide = guide(splash);
            return guide != null && guide.getChildCount() == 2;
        }), WAIT));
        // Tapping the guide opens the advertised page in a WebView placed inside img_container.
        AppDriver.onMain(() -> guide(splash).performClick());
        AppDriver.run(200);
        WebView ad = AppDriver.onMain(() -> find(splash.findViewById(R.id.img_container), WebView.class));
        assertNotNull("the advertised page", ad);
        assertEquals(BackendServer.HOST + "/portal/app/manghe", AppDriver.onMain(() -> shadowOf(ad).getLastLoadedUrl()));
        AppDriver.run(3000);
        // Three seconds later the splash screen is still on top, because the app waits while the
        // page is shown.
        assertTrue("the guide waits while the page shows", AppDriver.top() instanceof LuncherActivity);
        AppDriver.click(R.id.sure);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
    }

    /** At start the app reports its channel with the device id, and the IM login marks the user online. */
    @Test
    public void presenceAndChannel() {
        // ANDROID_ID is set before sign-in so that the app reports this device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        assertNotNull(AppDriver.signIn("13800000208"));
        String uid = UserSession.getInstance().getUserId();
        // The online field reaching 3 is the mark the test expects from the IM login; channel and
        // deviceId are then asserted without polling, so they must already be stored.
        assertTrue(AppDriver.until(() -> BackendServer.get().user(uid).getIntValue("online") == 3, WAIT));
        assertEquals("normal", BackendServer.get().user(uid).getString("channel"));
        assertEquals("a1b2c3d4e5", BackendServer.get().user(uid).getString("deviceId"));
    }

    // ---- what a user sees and taps

    /** Signs in as {@code mobile}, opens the "me" tab and taps {@code id} on it. */
    private static void openFromMe(String mobile, int id) {
        Activity main = AppDriver.signIn(mobile);
        assertNotNull("main screen, not " + AppDriver.top(), main);
        // The tab view tagged 4 is the one this helper opens as "me".
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(500);
        AppDriver.click(id);
    }

    /** Taps the settings row titled {@code title} (its switch, where it has one). */
    private static void tapSetting(String title) {
        // The settings list is the RecyclerView with id refreshView on the top screen, and its
        // adapter must be SettingAdapter2.
        RecyclerView list = AppDriver.top().findViewById(R.id.refreshView);
        int index = AppDriver.onMain(() -> {
            // The row is found by adapter title rather than shown text, so rows off screen are
            // found too; a missing title throws an AssertionError from inside onMain.
            List<SettingEntity> items = ((SettingAdapter2) list.getAdapter()).getItems();
            for (int i = 0; i < items.size(); i++) {
                if (title.equals(items.get(i).getTitle())) {
                    list.scrollToPosition(i);
                    return i;
                }
            }
            throw new AssertionError("no setting " + title);
        });
        // Scrolling only requests the row; its view holder exists after layout, so it is polled.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> list.findViewHolderForAdapterPosition(index) != null), WAIT));
        AppDriver.onMain(() -> {
            View row = list.findViewHolderForAdapterPosition(index).itemView;
            // Rows with a switch are toggled through iv_switch, and rows without one are clicked
            // as a whole.
            View sw = row.findViewById(R.id.iv_switch);
            (sw != null ? sw : row).performClick();
        });
        AppDriver.run(200);
    }

    /** The guide's picture stack (inside the splash screen's own "container"), or null. */
    private static ViewGroup guide(LuncherActivity splash) {
        ViewGroup screen = splash.findViewById(R.id.container);
        for (int i = 0; i < screen.getChildCount(); i++) {
            // findViewById on each direct child searches that child's subtree, itself included,
            // for a view with id container; the first one found is returned as the guide.
            View inner = screen.getChildAt(i).findViewById(R.id.container);
            if (inner instanceof ViewGroup) {
                return (ViewGroup) inner;
            }
        }
        return null;
    }

    /** Taps row {@code index} of the verification hub. */
    private static void tapRow(AuthActivity hub, int index) {
        // getChildAt counts the child views laid out on screen, so index is a position among
        // visible rows, not an adapter position.
        AppDriver.onMain(() -> ((RecyclerView) hub.findViewById(R.id.rv_auth)).getChildAt(index).performClick());
        AppDriver.run(200);
    }

    /** The back key. */
    private static void back() {
        // The top screen is read before switching to the main thread, so the lambda captures a
        // fixed activity.
        Activity top = AppDriver.top();
        AppDriver.onMain(() -> top.onBackPressed());
        AppDriver.run(200);
    }

    /** Taps the points of the pattern grid in order (1-9), then confirm. */
    private static void draw(int... points) {
        Activity top = AppDriver.top();
        AppDriver.onMain(() -> {
            GridLayout grid = top.findViewById(R.id.locus_grid);
            for (int point : points) {
                // Point p is child p - 1 of locus_grid; for example, draw(1, 2, 3, 6) taps
                // children 0, 1, 2 and 5.
                grid.getChildAt(point - 1).performClick();
            }
        });
        AppDriver.click(R.id.btn_locus_confirm);
        AppDriver.run(200);
    }

    /** The daily teen-mode notice on the main screen, while it shows. */
    private static Dialog teenDialog() {
        Activity top = AppDriver.top();
        return AppDriver.onMain(() -> {
            // Null when the top screen is not a FragmentActivity, the fragment is absent, or its
            // dialog is missing or not showing.
            DialogFragment f = top instanceof FragmentActivity ? (DialogFragment) ((FragmentActivity) top)
                    .getSupportFragmentManager().findFragmentByTag("TeenModeDialog") : null;
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        });
    }

    /** Picks the picture of one side of the ID card: "from the album", allow, tap the picture, confirm. */
    private static void cardSide(int side) {
        AppDriver.click(side);
        // The source menu is a dialog, and its 从相册选择 entry is tapped.
        AppDriver.onMain(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        AppDriver.run(200);
        // allow answers whatever permission request comes up before the album opens.
        allow();
        ChatChooseImageActivity album = AppDriver.waitFor(ChatChooseImageActivity.class, WAIT);
        assertNotNull("album, not " + AppDriver.top(), album);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The first child is tapped as soon as the album lists anything.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.getChildCount() > 0), WAIT));
        AppDriver.onMain(() -> grid.getChildAt(0).performClick());
        AppDriver.click(R.id.sure);
        assertNotNull(AppDriver.waitFor(CardIdActivity.class, WAIT));
        // compressed and uploaded: the upload dialog closes
        assertTrue(AppDriver.until(() -> BackendServer.get().uploads().size() > 0
                && !ShadowDialog.getLatestDialog().isShowing(), WAIT));
    }

    /** Answers "allow" to each permission the app asks for, as the system's dialog would be answered. */
    private static void allow() {
        // Polls until the top screen is no longer a ProcessActivity, calling answer on each poll
        // while it is; the result of until is not checked, so the waits that follow report a
        // timeout.
        AppDriver.until(() -> {
            Activity ask = AppDriver.top();
            return !(ask instanceof ProcessActivity) || AppDriver.onMain(() -> answer(ask));
        }, WAIT);
    }

    /** Allows the permission {@code ask} asks for now, if it asks; false (not done yet) either way. */
    private static boolean answer(Activity ask) {
        // The last request Robolectric recorded on this activity; nothing is done when there is
        // none or when its first permission is already granted.
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        if (request == null || ask.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The grant is made on the application so later checkSelfPermission calls agree; then the
        // activity is told that every requested permission was granted.
        shadowOf((Application) ask.getApplicationContext()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // False even after granting, so allow keeps polling until ProcessActivity leaves the top.
        return false;
    }

    /** The link {@code url} of the page in the web screen, tapped. */
    private static void link(WebViewActivity web, String url) {
        // The first WebView in the window is taken, and the URL goes straight to its
        // WebViewClient's shouldOverrideUrlLoading, the hook a tap on a link reaches.
        AppDriver.onMain(() -> {
            WebView view = find(web.getWindow().getDecorView(), WebView.class);
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        });
        AppDriver.run(200);
    }

    /**
     * Asserts that web is not null first, so callers can pass waitFor's result directly; returns
     * the last URL loaded into the first WebView in the window.
     */
    private static String loadedUrl(WebViewActivity web) {
        assertNotNull("web screen, not " + AppDriver.top(), web);
        return AppDriver.onMain(() -> shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    private static int iconRes(Activity screen, int id) {
        // The shadow of the ImageView's drawable reports the resource id the drawable was created
        // from.
        return AppDriver.onMain(() -> shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    /** A small PNG picture (1x1). */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Puts one picture into the device's gallery, as MediaStore lists it. */
    private static void galleryPicture(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picture is written to the app's files directory, and Gallery reports that file's
        // path as DATA.
        File picture = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(android.util.Base64.decode(PNG, android.util.Base64.DEFAULT));
        }
        // Registering Gallery under MediaStore.AUTHORITY sends MediaStore queries to it, so the
        // pickers see its picture.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture));
    }

    /**
     * Searches the given root with AppDriver.find and does no main-thread switch itself, so
     * callers wrap it in onMain.
     */
    private static void clickText(View root, String text) {
        View v = AppDriver.find(root, text);
        assertNotNull("no " + text, v);
        // Climbs to the nearest clickable ancestor and stops at the root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search that returns the first view of type, the starting view included, or null
     * if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's media store, holding one picture. */
    private static final class Gallery extends ContentProvider {
        /**
         * The file every first-page query reports.
         */
        private final File picture;

        Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // The same five columns come back whatever projection is asked for: size, title, date
            // added, path and MIME type.
            MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            // Only the first page gets the row: a query with no Bundle, or with QUERY_ARG_OFFSET
            // absent or 0, returns it, and any later offset returns an empty cursor, so paged
            // loading ends after one picture.
            if (args == null || args.getInt(ContentResolver.QUERY_ARG_OFFSET) == 0) {
                pictures.addRow(new Object[]{picture.length(), picture.getName(), 1L, picture.getPath(), "image/png"});
            }
            return pictures;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The older signature drops selection and sort and answers as an unpaged query.
            return query(uri, projection, (Bundle) null, null);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert gives null, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
