package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.LiveReportAdapter;
import com.dorlenia.xilove.base.WebViewActivity;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.LiveReportBean;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The discover and social jobs: each signs in a new man through the app's own login, then
 * goes where a user goes, against the backend stand-in (seeded women: Lin 10001, Mei 10002 VIP,
 * Yu 10003).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * Upper bound, in ms, for each until and waitFor.
     */
    private static final long WAIT = 15000;

    @Before
    public void freshInstall() throws Exception {
        // The server is started before the install, so the app's first requests reach it.
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /** The home sub-tabs list people (推荐 the active, 找朋友 the newest); pulling up at the end loads page 2. */
    @Test
    public void homeListsAndPaging() throws IOException {
        otherWomen(20);
        MainActivity main = signIn("13900000012");
        CommonRefreshView active = shownList(main, R.id.view_pager);
        // 20 added women plus the 3 seeded ones make 23. Page 1 is expected to hold exactly 20, so
        // page 2 has some left.
        assertTrue("page 1 of " + count(active), AppDriver.until(() -> count(active) == 20, WAIT));
        pullUp(active);
        assertTrue("page 2 appended", AppDriver.until(() -> count(active) > 20, WAIT));
        clickText(tabsOf(main.findViewById(R.id.view_pager)), "找朋友");
        CommonRefreshView latest = shownList(main, R.id.view_pager);
        // Girl19 is the last account made, so the newest list shows her on its first page.
        assertTrue(AppDriver.until(() -> count(latest) == 20 && shows(latest, "Girl19"), WAIT));
        clickText(latest, "Girl19");
        UserActivity user = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull(user);
        assertTrue(AppDriver.until(() -> shows(user.getWindow().getDecorView(), "Girl19"), WAIT));
    }

    /** The daily popup shows the popup banner (its tap opens the page with my token); the home banner opens its page. */
    @Test
    public void bannersAndDailyPopup() {
        MainActivity main = signIn("13900000013");
        assertTrue(AppDriver.until(() -> dialog(main, "BannerDialog") != null, WAIT));
        AppDriver.onMain(() -> dialog(main, "BannerDialog").findViewById(R.id.image).performClick());
        WebViewActivity popup = AppDriver.waitFor(WebViewActivity.class, WAIT);
        assertNotNull(popup);
        assertTrue(popup.getIntent().getStringExtra("url"), popup.getIntent().getStringExtra("url").contains("&token="));
        AppDriver.onMain(popup::finish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        // Closing the page the popup opened leaves the popup dismissed.
        assertNull(dialog(main, "BannerDialog"));
        View banner = main.findViewById(R.id.home_banner);
        // The banner's first child is a ViewPager. Its pages appear only once the banners have
        // loaded.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> ((ViewPager) ((ViewGroup) banner).getChildAt(0)).getChildCount() > 0), WAIT));
        AppDriver.onMain(() -> ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick());
        WebViewActivity page = AppDriver.waitFor(WebViewActivity.class, WAIT);
        assertNotNull(page);
        assertTrue(page.getIntent().getStringExtra("url").startsWith(BackendServer.HOST + "/appapi/"));
        // Unlike the popup's link, the home banner's link carries no token.
        assertFalse(page.getIntent().getStringExtra("url").contains("token="));
    }

    /** An empty search sends nothing; a name finds her, and her row opens her profile. */
    @Test
    public void searchUsers() {
        signIn("13900000014");
        AppDriver.click(R.id.mSearch);
        SearchActivity search = AppDriver.waitFor(SearchActivity.class, WAIT);
        assertNotNull(search);
        CommonRefreshView results = search.findViewById(R.id.refreshView);
        AppDriver.click(R.id.search);
        // Gives an empty search time to send a request, if it did, before asserting the list
        // stayed empty.
        AppDriver.run(1000);
        assertEquals(0, count(results));
        AppDriver.type(R.id.searchInput, "mei");
        AppDriver.click(R.id.search);
        assertTrue(AppDriver.until(() -> count(results) == 1 && shows(results, "Mei"), WAIT));
        clickText(results, "Mei");
        UserActivity user = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull(user);
        assertEquals("10002", user.getIntent().getStringExtra("uid"));
    }

    /** The home's 语音 button opens the rooms tab on its voice hosts; 推荐 lists video hosts; a host opens her card. */
    @Test
    public void roomAndHostLists() {
        MainActivity main = signIn("13900000015");
        AppDriver.click(R.id.tab3);
        CommonRefreshView voice = shownList(main, R.id.vp_home);
        assertTrue(AppDriver.until(() -> shows(voice, "Lin") && shows(voice, "Mei"), WAIT));
        // Yu is seeded without voice calls, so the voice list leaves her out.
        assertFalse("Yu has no voice calls", shows(voice, "Yu"));
        clickText(tabsOf(main.findViewById(R.id.vp_home)), "推荐");
        CommonRefreshView video = shownList(main, R.id.vp_home);
        assertTrue(AppDriver.until(() -> shows(video, "Mei"), WAIT));
        clickText(video, "Mei");
        ShowUserActivity card = AppDriver.waitFor(ShowUserActivity.class, WAIT);
        assertNotNull(card);
        assertTrue(shows(card.getWindow().getDecorView(), "Mei"));
    }

    /** A user's profile shows her details and her dynamics. */
    @Test
    public void userProfile() {
        UserActivity user = openProfile("13900000017", "Lin");
        assertTrue(AppDriver.until(() -> shows(user.getWindow().getDecorView(), "Coffee and long walks")
                && shows(user.getWindow().getDecorView(), "Sunset at the bay"), WAIT));
        assertTrue(shows(user.getWindow().getDecorView(), "Shenzhen"));
    }

    /** Follow from the profile's button (it hides), unfollow from its menu. */
    @Test
    public void followAndUnfollow() {
        UserActivity user = openProfile("13900000018", "Yu");
        View follow = user.findViewById(R.id.btn_dynamic_attent);
        AppDriver.click(R.id.btn_dynamic_attent);
        assertTrue(AppDriver.until(() -> "已关注".equals(ShadowToast.getTextOfLatestToast())
                && follow.getVisibility() == View.GONE, WAIT));
        menu("关注");
        assertTrue(AppDriver.until(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /**
     * I follow Mei and see her under my follows (its button unfollows, its row opens her); Mei (VIP) sees me
     * among her fans and visitors and opens my profile; I (no VIP) see my visitor hidden and can't open her.
     */
    @Test
    public void myFollowsFansAndVisitors() {
        // Opening her profile here and below is what puts me among her visitors.
        openProfile("13900000019", "Mei");
        AppDriver.click(R.id.btn_dynamic_attent);
        assertTrue(AppDriver.until(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        MainActivity main = backToMain();
        tab(main, 4);
        AppDriver.click(R.id.flyt_iattentionView);
        AttentActivity attent = AppDriver.waitFor(AttentActivity.class, WAIT);
        assertNotNull(attent);
        View list = attent.findViewById(R.id.refreshView);
        assertTrue(AppDriver.until(() -> shows(list, "Mei") && shows(list, "已关注"), WAIT));
        clickText(list, "已关注");
        // After the unfollow, the row's button reads 关注 again.
        assertTrue(AppDriver.until(() -> shows(list, "关注") && !shows(list, "已关注"), WAIT));
        clickText(list, "Mei");
        assertNotNull(AppDriver.waitFor(UserActivity.class, WAIT));
        assertEquals("10002", AppDriver.top().getIntent().getStringExtra("uid"));
        // Mei is followed again after the unfollow above, so she finds me among her fans once she
        // signs in.
        AppDriver.click(R.id.btn_dynamic_attent);
        assertTrue(AppDriver.until(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        main = switchTo("13800000002");
        tab(main, 4);
        AppDriver.click(R.id.flyt_ifansView);
        FansActivity fans = AppDriver.waitFor(FansActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> shows(fans.getWindow().getDecorView(), "User0019"), WAIT));
        AppDriver.onMain(fans::finish);
        AppDriver.waitFor(MainActivity.class, WAIT);
        AppDriver.click(R.id.flyt_visitotView);
        VisitOtherActivity visitors = AppDriver.waitFor(VisitOtherActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> shows(visitors.getWindow().getDecorView(), "User0019"), WAIT));
        clickText(visitors.getWindow().getDecorView(), "User0019");
        assertNotNull("a VIP opens her visitor", AppDriver.waitFor(UserActivity.class, WAIT));

        main = switchTo("13900000019");
        tab(main, 4);
        AppDriver.click(R.id.flyt_visitotView);
        VisitOtherActivity mine = AppDriver.waitFor(VisitOtherActivity.class, WAIT);
        // Without VIP the visitor shows as "***" instead of her name.
        assertTrue(AppDriver.until(() -> shows(mine.getWindow().getDecorView(), "***"), WAIT));
        assertFalse(shows(mine.getWindow().getDecorView(), "Mei"));
        clickText(mine.getWindow().getDecorView(), "***");
        AppDriver.run(1000);
        // After a second the visitors screen is still on top, so no profile opened.
        assertTrue("no VIP: the visitor doesn't open", AppDriver.top() instanceof VisitOtherActivity);
    }

    /** The remark dialog refuses an empty remark, then saves one. */
    @Test
    public void remarkUser() throws IOException {
        openProfile("13900000020", "Lin");
        menu("备注编辑");
        assertTrue(AppDriver.until(() -> dialog(AppDriver.top(), "RemarkDialog") != null, WAIT));
        Dialog remark = dialog(AppDriver.top(), "RemarkDialog");
        AppDriver.onMain(() -> remark.findViewById(R.id.tv_confirm).performClick());
        // The empty remark is refused by a toast while the dialog stays open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        AppDriver.onMain(() -> ((TextView) remark.findViewById(R.id.content)).setText("Lin from the cafe"));
        AppDriver.onMain(() -> remark.findViewById(R.id.tv_confirm).performClick());
        assertTrue(AppDriver.until(() -> dialog(AppDriver.top(), "RemarkDialog") == null, WAIT));
        // No screen shows the remark, so it is read back from the server.
        assertEquals("Lin from the cafe", remarkOf("10001"));
    }

    /** Block from the profile's menu; the blacklist in the settings lists her. */
    @Test
    public void blockAndBlacklist() {
        openProfile("13900000021", "Yu");
        menu("拉黑");
        assertTrue(AppDriver.until(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        MainActivity main = backToMain();
        tab(main, 4);
        AppDriver.click(R.id.settingView);
        SettingActivity settings = AppDriver.waitFor(SettingActivity.class, WAIT);
        clickText(settings.getWindow().getDecorView(), "黑名单");
        BlackActivity black = AppDriver.waitFor(BlackActivity.class, WAIT);
        assertNotNull(black);
        assertTrue(AppDriver.until(() -> shows(black.getWindow().getDecorView(), "Yu"), WAIT));
    }

    /** A report with no reason is refused; with a reason, a note and a picture from the gallery it is sent. */
    @Test
    public void reportWithReasonAndPictures() throws Exception {
        galleryPicture("evidence.png");
        // Granted up front so the gallery's permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        openProfile("13900000022", "Mei");
        menu("举报");
        ReportActivity report = AppDriver.waitFor(ReportActivity.class, WAIT);
        assertNotNull(report);
        View reasons = report.findViewById(R.id.rv);
        assertTrue(AppDriver.until(() -> shows(reasons, "Harassment"), WAIT));
        AppDriver.click(R.id.submit_button);
        assertEquals(report.getString(R.string.report_none_selected), ShadowToast.getTextOfLatestToast());
        // the second reason is picked by the first tap on it as well
        clickText(reasons, "Fraud");
        LiveReportBean picked = ((LiveReportAdapter) ((RecyclerView) reasons).getAdapter()).selectedReport;
        assertTrue(picked != null && "Fraud".equals(picked.getName()));
        clickText(reasons, "Harassment");
        AppDriver.type(R.id.et_reason, "rude messages");
        AppDriver.onMain(() -> ((RecyclerView) report.findViewById(R.id.rv_photo)).getChildAt(0)
                .findViewById(R.id.photo_view).performClick());
        Dialog chooser = AppDriver.onMain(ShadowDialog::getLatestDialog);
        assertNotNull(chooser);
        clickText(chooser.getWindow().getDecorView(), report.getString(R.string.pick_from_album));
        ImageSelectActivity gallery = AppDriver.waitFor(ImageSelectActivity.class, WAIT);
        assertNotNull(gallery);
        View grid = gallery.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.until(() -> count(grid) == 1, WAIT));
        AppDriver.onMain(() -> ((RecyclerView) grid).getChildAt(0).findViewById(R.id.check_mark).performClick());
        AppDriver.click(R.id.sure);
        assertTrue(AppDriver.waitFor(ReportActivity.class, WAIT) == report);
        // Two items: the picked picture plus the add tile.
        assertTrue(AppDriver.until(() -> count(report.findViewById(R.id.rv_photo)) == 2, WAIT));
        // a tap on the picture, then on the add tile, offers the chooser again
        RecyclerView photos = report.findViewById(R.id.rv_photo);
        AppDriver.onMain(() -> photos.getChildAt(0).findViewById(R.id.photo_view).performClick());
        AppDriver.onMain(() -> photos.getChildAt(1).findViewById(R.id.photo_view).performClick());
        Dialog again = AppDriver.onMain(ShadowDialog::getLatestDialog);
        assertTrue(AppDriver.onMain(again::isShowing));
        AppDriver.onMain(again::dismiss);
        // Dismissing the chooser adds nothing.
        assertEquals(2, count(photos));
        AppDriver.click(R.id.submit_button);
        // A sent report closes the screen.
        assertTrue(AppDriver.until(() -> report.isFinishing() || report.isDestroyed(), WAIT));
        assertEquals(report.getString(R.string.report_submitted), ShadowToast.getTextOfLatestToast());
    }

    /** The daily "say hello" dialog greets the women it shows, all ticked, with the first greeting; Lin gets it. */
    @Test
    public void batchSayHello() {
        MainActivity main = signIn("13900000023");
        assertTrue(AppDriver.until(() -> dialog(main, "SayHelloDialog") != null, WAIT));
        Dialog hello = dialog(main, "SayHelloDialog");
        View grid = hello.findViewById(R.id.refresh_list);
        // At least the three seeded women appear in the greeting grid.
        assertTrue(AppDriver.until(() -> count(grid) >= 3, WAIT));
        AppDriver.onMain(() -> hello.findViewById(R.id.btn_send).performClick());
        assertTrue(AppDriver.until(() -> dialog(main, "SayHelloDialog") == null, WAIT));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A send that reports success must not also have warned that IM was not signed in.
        assertFalse(ShadowToast.showedToast("IM未登录"));
        MainActivity lin = switchTo("13800000001");
        tab(lin, 3);
        assertTrue(AppDriver.until(() -> shows(lin.getWindow().getDecorView(), "Hi, nice to meet you"), WAIT));
    }

    // ---- steps a user takes

    private static MainActivity signIn(String mobile) {
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        // The message names the activity that is on top instead.
        assertNotNull("main, not " + AppDriver.top(), main);
        return main;
    }

    /** Signs in, finds the woman {@code name} with the home tab's search and opens her profile. */
    private static UserActivity openProfile(String mobile, String name) {
        signIn(mobile);
        AppDriver.click(R.id.mSearch);
        SearchActivity search = AppDriver.waitFor(SearchActivity.class, WAIT);
        assertNotNull(search);
        AppDriver.type(R.id.searchInput, name);
        View results = search.findViewById(R.id.refreshView);
        assertTrue(AppDriver.until(() -> shows(results, name), WAIT));
        clickText(results, name);
        UserActivity user = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull(user);
        assertTrue(AppDriver.until(() -> shows(user.findViewById(R.id.nickname), name), WAIT));
        return user;
    }

    /** Logs out from the settings of the "me" tab and logs in as {@code mobile} with an SMS code. */
    private static MainActivity switchTo(String mobile) {
        tab(backToMain(), 4);
        AppDriver.click(R.id.settingView);
        assertNotNull(AppDriver.waitFor(SettingActivity.class, WAIT));
        AppDriver.click(R.id.logout_btn);
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));
        // R.id.agree is ticked before the phone is typed.
        AppDriver.click(R.id.agree);
        AppDriver.type(R.id.ed_phone, mobile);
        // The earlier code is kept so that the wait below ends only on a freshly sent code.
        // Otherwise a code left over from an earlier login could be typed. A null earlier code
        // still works, because equals(null) is false.
        String before = BackendServer.get().lastSmsCode(mobile);
        AppDriver.click(R.id.bt_send_code);
        assertTrue(AppDriver.until(() -> BackendServer.get().lastSmsCode(mobile) != null
                && !BackendServer.get().lastSmsCode(mobile).equals(before), WAIT));
        AppDriver.type(R.id.ed_code, BackendServer.get().lastSmsCode(mobile));
        AppDriver.click(R.id.tv_submit);
        MainActivity main = AppDriver.waitFor(MainActivity.class, WAIT);
        assertNotNull(main);
        return main;
    }

    /** Goes back to the main screen, as the back key does. */
    private static MainActivity backToMain() {
        // There is no limit on presses. MainActivity must be somewhere below in the stack. Each
        // press gets 300 ms so the finishing activity leaves the top.
        while (!(AppDriver.top() instanceof MainActivity)) {
            AppDriver.onMain(() -> AppDriver.top().onBackPressed());
            AppDriver.run(300);
        }
        return (MainActivity) AppDriver.top();
    }

    /** The sub-tab titles above a pager (the nearest parent that holds the title bar). */
    private static View tabsOf(View pager) {
        View v = pager;
        // Precondition: some ancestor of the pager holds R.id.magic_indicator. There is no stop
        // before the view tree's root.
        while (v.findViewById(R.id.magic_indicator) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.magic_indicator);
    }

    /** Taps tab {@code index} of the main screen's bottom bar. */
    private static void tab(MainActivity main, int index) {
        // Bottom tabs are found by an Integer tag equal to the index. A tag stored as a string
        // would not match.
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(index).performClick());
        AppDriver.run(300);
    }

    /** Picks {@code title} from the profile's more-menu. */
    private static void menu(String title) {
        AppDriver.click(R.id.btn_message_more);
        AppDriver.run(300);
        View menu = AppDriver.onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        clickText(menu, title);
    }

    /** Swipes up from the bottom of the list, as a user pulls for more. */
    private static void pullUp(CommonRefreshView list) {
        // The list is scrolled to its last item first, so the refresh layout sees the end of the
        // list and treats the upward drag as a load-more.
        AppDriver.onMain(() -> list.getRecyclerView().scrollToPosition(list.getRecyclerView().getAdapter().getItemCount() - 1));
        AppDriver.run(300);
        AppDriver.onMain(() -> {
            View layout = list.getSmartRefreshLayout();
            long t = SystemClock.uptimeMillis();
            float x = layout.getWidth() / 2f;
            float y = layout.getHeight() - 10;
            // One DOWN, ten MOVEs 60 px apart and 10 ms apart, then UP: a 600 px drag. With a
            // height of 1000 it starts at y 990 and ends at 390.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        });
        AppDriver.run(300);
    }

    /** Taps the first shown text {@code text} under {@code root} (or its nearest clickable parent). */
    private static void clickText(View root, String text) {
        AppDriver.onMain(() -> {
            View v = AppDriver.find(root, text);
            assertNotNull("no text " + text + " in " + AppDriver.texts(root), v);
            // The matched view is often a plain text inside a row, so the tap goes to its nearest
            // clickable ancestor. It stops at the top of the view tree, and that view is clicked
            // even if it is not clickable.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        });
        AppDriver.run(300);
    }

    private static boolean shows(View root, String text) {
        return AppDriver.onMain(() -> AppDriver.find(root, text) != null);
    }

    /** The items of the list {@code view} (a CommonRefreshView or a RecyclerView). */
    private static int count(View view) {
        return AppDriver.onMain(() -> {
            RecyclerView rv = view instanceof CommonRefreshView ? ((CommonRefreshView) view).getRecyclerView() : (RecyclerView) view;
            // A list with no adapter yet counts as 0. The empty-search check depends on this.
            return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        });
    }

    /** The list of the page a pager ({@code pagerId}: the home or the rooms tab) shows. */
    private static CommonRefreshView shownList(MainActivity main, int pagerId) {
        // The pager adds its pages only after layout, so this waits until it has a width before
        // looking for the current page.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> main.findViewById(pagerId).getWidth() > 0), WAIT));
        return AppDriver.onMain(() -> {
            ViewPager pager = main.findViewById(pagerId);
            // ViewPager keeps offscreen pages as children too, and child order is not page order.
            // So the private LayoutParams.position field is read to find the page whose position
            // equals getCurrentItem().
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                    return (CommonRefreshView) page.findViewById(R.id.refreshlayout);
                }
            }
            throw new AssertionError("no page shown");
        });
    }

    /** The dialog of the fragment {@code tag} of {@code activity} while it shows, or null. */
    private static Dialog dialog(Activity activity, String tag) {
        return AppDriver.onMain(() -> {
            DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            // Null also while the fragment exists but its dialog is hidden. A wait for null
            // therefore ends as soon as the dialog is dismissed.
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        });
    }

    /** The remark I gave user {@code uid}, as the server keeps it (no screen of the app shows it). */
    private static String remarkOf(String uid) throws IOException {
        // Uses the token of whoever is signed in now, so this reads my remark, not another user's.
        return post(new OkHttpClient(), "user/getUserInfo", UserSession.getInstance().getToken(),
                "{\"toUserId\":\"" + uid + "\"}").getString("remark");
    }

    /** Puts one picture into the device's gallery, as the camera app saves one; returns its file. */
    private static File galleryPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File picture;
        // The inserted row's DATA column gives the file path the gallery reads. Index 0 is that
        // column because it is the only one asked for.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            picture = new File(c.getString(0));
        }
        // FileOutputStream fails if the folder is missing, so the path's folder is made first.
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            // Only eight bytes are written, enough for the file to exist with content, not a full
            // image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return picture;
    }

    /** Other people sign up on the service with their own phones: {@code n} women, Girl0.. (once per server). */
    private static void otherWomen(int n) throws IOException {
        OkHttpClient http = new OkHttpClient();
        for (int i = 0; i < n; i++) {
            // Phones run from 13712340000 to 1371234 followed by n - 1 in four digits. The numbers
            // stay 11 digits while n is at most 10000. The nicknames are Girl0 to Girl(n-1).
            String mobile = String.format("1371234%04d", i);
            post(http, "common/getCode", null, "{\"mobile\":\"" + mobile + "\",\"event\":\"login\"}");
            String code = BackendServer.get().lastSmsCode(mobile);
            JSONObject me = post(http, "user/mobileLogin", null, "{\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\"}");
            // The new account's token comes from the login reply.
            post(http, "user/updateInfo", me.getString("token"), "{\"sex\":2,\"userNickname\":\"Girl" + i + "\",\"age\":25}");
        }
    }

    /**
     * Every call goes under /appapi/v2/. The token header is sent only when a token is given. A
     * reply whose code is not 0 fails the test and shows the whole reply. The response is closed
     * before "data" is returned.
     */
    private static JSONObject post(OkHttpClient http, String path, String token, String body) throws IOException {
        Request.Builder request = new Request.Builder().url(BackendServer.HOST + "/appapi/v2/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
            return reply.getJSONObject("data");
        }
    }
}
