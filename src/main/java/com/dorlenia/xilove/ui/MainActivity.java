/*
 * Hosts the app's main screen, a ViewPager of five tab pages driven by a bottom TabButtonGroup,
 * with an unread-message badge on top. initView builds the pages in a fixed order so that list
 * index equals pager position. It wires the home page's feed callbacks into handlers inherited
 * from AbsDynamicActivity. It then runs start-up work: notification prompt, SDK init, EventBus
 * registration, pending invite code, channel report, daily dialogs and update check. Unread counts
 * reach the badge over EventBus between registration in initView and unregistration in onDestroy,
 * and each resume either redirects to teen mode or checks the clipboard for an invite code.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.custom.TabButtonGroup;
import com.dorlenia.xilove.dialog.SayHelloDialog;
import com.dorlenia.xilove.dialog.TeenModeDialog;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ImSetEntity;
import com.dorlenia.xilove.event.ImUnReadCountEvent;
import com.dorlenia.xilove.event.LuncherCheakEvent;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.feed.tab.BlankPage;
import com.dorlenia.xilove.feed.tab.ClickablePage;
import com.dorlenia.xilove.feed.tab.ContentTabPage;
import com.dorlenia.xilove.feed.tab.HomePage;
import com.dorlenia.xilove.feed.tab.PageCallbacks;
import com.dorlenia.xilove.feed.tab.ProfilePage;
import com.dorlenia.xilove.feed.tab.TabPage;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.AppInitializer;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.BannerLoader;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DeviceIdUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.ThreadUtils2;
import com.dorlenia.xilove.utils.update.UpdateChecker;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AbsDynamicActivity {
    private ViewPager viewPager;
    private TabButtonGroup tabButtonGroup;
    private TextView unreadCountView;
    /**
     * Pages in pager order; index 1 must hold the TabPage because the home tab listener and
     * onPageSelected look pages up by position.
     */
    private List<ClickablePage> tabPages;

    /**
     * Routes feed events raised by the home page to this activity's photo preview, share, like,
     * video, voice and detail handlers; attached in initView through setDynamicListener.
     */
    private PageCallbacks dynamicCallback = new PageCallbacks() {

        @Override
        public void forwardImageResult(ArrayList<String> imageList, int limit, ValueConsumer<Boolean> callback) {
            MainActivity.this.showPhotoPreview(imageList, limit, callback);
        }

        @Override
        public void onDynamicShare(DynamicEntity entity) {
            onShareClick(entity);
        }

        @Override
        public void onDynamicPraise(DynamicEntity entity) {
            onLikeClick(entity);
        }

        @Override
        public void onVideoPlay(FrameLayout videoContainer, View coverView, VideoView videoView) {
            MainActivity.this.openLargeVideo(videoContainer, coverView, videoView);
        }

        @Override
        public void bindDynamicView(DynamicEntity entity, TextView voiceView) {
            // Shows the clip's length on the given view and immediately starts playing its voice,
            // so binding and playback happen in one call.
            showVoiceLength(entity.getLength(), voiceView);
            playVoice(entity.getVoice());
        }

        @Override
        public void onDynamicClick(DynamicEntity entity) {
            DynamicDetailsActivity.start(context, entity);
        }
    };

    /**
     * 检查剪贴板中是否包含邀请码，如果包含则提交该邀请码。
     */
    private void checkClipboardInviteCode() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.hasPrimaryClip();
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip, meaning nothing has been copied, skips the whole check.
        if (clip != null && clipboard.hasPrimaryClip() && clip.getItemCount() > 0) {
            AppLogger.logInfo("autosq  :" + clip.getItemCount());
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence content = clip.getItemAt(i).getText();
                // Any item whose text contains the marker is submitted with every occurrence of
                // code# removed, e.g. "code#A1B2" becomes "A1B2"; several matching items produce
                // several requests.
                if (content!=null&&content.toString().contains("code#")) {
                    String result = content.toString().replace("code#", "");
                    HttpUtils.setInviteCode(result, null);
                }
            }
        }
    }

    /**
     * 请求通知权限，如果未开启则弹窗提示引导开启。
     */
    private void requestNotificationPermission() {
        boolean isEnable = NotificationHelper.areNotificationsEnabled();
        // Only prompts when notifications are off; confirming opens the system notification
        // settings and nothing is stored, so the prompt returns on each initView while they stay
        // off.
        if (!isEnable) {
            DialogUtils.showTitleDialog(context, "请开启通知", new DialogUtils.InputCallback() {
                @Override
                public void onInput(Dialog dialog, String content) {
                    NotificationHelper.openNotificationSettings();
                }
            });
        }
    }

    /**
     * Gives each tab page its own FrameLayout that fills its parent; the pager later shows these
     * containers.
     */
    private ViewGroup createPageContainer() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Loads IM settings from server and stores them in the user session.
     */
    private void loadImSettings() {
        HttpUtils.getImListSet(new HttpEntityCallBack<BaseEntity<ImSetEntity>>() {
            @Override
            public void onSuccess(BaseEntity<ImSetEntity> model, String msg) {
                // Stores the response payload in the session for later use by other screens.
                UserSession.getInstance().setImSettings(model.getData());
            }
        });
    }

    private void initSdk() {
        AppInitializer.initSdkNow(AppContext.getInstance());
    }

    /**
     * Loads IM settings and, at most once per day (tracked by {@code yangw}), shows the launch dialogs.
     */
    private void showFirstLaunchDialogs() {
        // IM settings are fetched on every call, independent of the daily gate below.
        loadImSettings();
        long yangwTime = SharedPreferencesHelper.getInstance().getLong("yangw", 0L);
        boolean showDialog = true;
        // A stored value of 0 means never shown, so the dialogs appear; otherwise they appear only
        // when today's day-of-year differs from the stored one, e.g. stored 120 and today 121
        // gives true.
        if (yangwTime != 0) {
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(yangwTime);
            int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
            showDialog = (today != lastDay);
        }
        if (showDialog) {
            SayHelloDialog sayHelloDialog = new SayHelloDialog();
            sayHelloDialog.show(getSupportFragmentManager(), SayHelloDialog.class.getSimpleName());
            getSelf();
            BannerLoader.loadBanners(MainActivity.this);
            // With the Adolescent flag set this returns before the timestamp is written, so the
            // gate stays open and the hello dialog shows again on the next call.
            if (SharedPreferencesHelper.getInstance().getBoolean("Adolescent")) {
                return;
            }
            TeenModeDialog dialog = new TeenModeDialog();
            dialog.show(getSupportFragmentManager(), TeenModeDialog.class.getSimpleName());

            // Writing the time after both dialogs closes the gate until the day-of-year changes.
            SharedPreferencesHelper.getInstance().putLong("yangw", System.currentTimeMillis());
        }
    }

    private void onPageSelected(int position) {
        // Refreshes the page that became visible; relies on tabPages following the same order as
        // the adapter's view list.
        tabPages.get(position).refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the destroyed activity stops receiving
        // unread-count events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUnReadCountEvent(ImUnReadCountEvent t) {
        String unReadCount = t.getUnReadCount();
        // Empty counts are ignored, and the null check covers events arriving before initView has
        // found the badge.
        if (!TextUtils.isEmpty(unReadCount) && unreadCountView != null) {
            // "0" hides the badge with INVISIBLE, which keeps its layout space; any other string
            // is shown as it is, e.g. "12".
            if ("0".equals(unReadCount)) {
                if (unreadCountView.getVisibility() == View.VISIBLE) {
                    unreadCountView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (unreadCountView.getVisibility() != View.VISIBLE) {
                    unreadCountView.setVisibility(View.VISIBLE);
                }
                unreadCountView.setText(unReadCount);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching into this existing instance only broadcasts a LuncherCheakEvent to
        // subscribers; the screen is not rebuilt.
        EventBus.getDefault().post(new LuncherCheakEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Teen mode replaces this screen with the youngsters settings screen and closes it.
        if (SharedPreferencesHelper.getInstance().getBoolean("Adolescent")) {
            ActivityNavigator.toYoungstersSet(context);
            finish();
        } else {
            // The clipboard is read one second after every resume, so coming back to the app with
            // a copied code# string submits it.
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboardInviteCode();

                }
            }, 1000);

        }

    }

    @Override
    protected void initView() {
        super.initView();
        String channel = UserSession.getMetaDataString("channel");
        // Writes the user id, app version name and channel to the log file each time the main
        // screen is set up.
        AppLogger.writeToFile("Login:" + UserSession.getInstance().getUserId() + ":" + AppUtils.getVersionName() + ":" + channel);
        tabButtonGroup = findViewById(R.id.activity_main_tabGroup);
        viewPager = findViewById(R.id.activity_main_viewPager);
        tabButtonGroup.setViewPager(viewPager);

        unreadCountView = findViewById(R.id.unread_count_view);
        // The badge gets a left margin of 65% of the screen width, e.g. 702 px on a 1080 px wide
        // screen, plus a 4 dp top margin.
        final int widthPx = (int) (ScreenInfo.getInstance().getScreenWidth() * 0.65);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unreadCountView.getLayoutParams();
        params.setMargins(widthPx, DensityUtils.dpToPx(4), 0, 0);
        unreadCountView.setLayoutParams(params);
        tabPages = new ArrayList<>();
        HomePage homePage = new HomePage(context,createPageContainer());
        homePage.setTabListener(new VarargsCallback() {
            @Override
            public void dispatch(Object... t) {
                // Home page shortcuts pass a tab index in t[0]; it selects that sub-tab on page 1
                // when that page is a TabPage, then moves the bottom bar to position 1.
                int position = (int) t[0];
                ClickablePage pager = tabPages.get(1);
                if (pager instanceof TabPage) {
                    ((TabPage) pager).selectTab(position);
                }
                tabButtonGroup.setCurPosition(1);
            }
        });
        homePage.setDynamicListener(dynamicCallback);
        tabPages.add(homePage);
        tabPages.add(new TabPage(context,createPageContainer()));
        tabPages.add(new BlankPage(context,createPageContainer()));
        tabPages.add(new ContentTabPage(context,createPageContainer(),"FROM_IM_CHAT"));
        tabPages.add(new ProfilePage(context,createPageContainer()));
        // Keeping as many offscreen pages as there are tabs means no page view is destroyed while
        // swiping between them.
        viewPager.setOffscreenPageLimit(tabPages.size());
        List<View> viewList = new ArrayList<>();
        // Each page is attached and registered before its container is collected, so viewList
        // keeps the tabPages order.
        for (BaseInflatedView page : tabPages) {
            page.attachToParent();
            page.registerToActivity();
            viewList.add(page.getContainer());
        }
        viewPager.setAdapter(new PageListAdapter(viewList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MainActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ========== 通知权限 ==========
        requestNotificationPermission();

        // ========== 初始化 SDK ==========
        initSdk();
        // Registered after the badge view is looked up, so unread-count events can update it.
        EventBus.getDefault().register(this);

        // ========== 剪贴板邀请码处理 ==========
        String clipCode = SharedPreferencesHelper.getInstance().getString("CODE_CLIP");
        // A code saved earlier under CODE_CLIP is submitted once and then cleared by storing null.
        if (!TextUtils.isEmpty(clipCode)) {
            HttpUtils.setInviteCode(clipCode, null);
            SharedPreferencesHelper.getInstance().putString("CODE_CLIP", null);
        }
        // ========== 渠道上报 ==========
        String deviceId = DeviceIdUtils.getDeviceId(this);
        // Reports the manifest channel together with the device id; the response is not handled.
        HttpUtils.reportChannel(UserSession.getMetaDataString("channel"), deviceId, HttpUtils.NO_CALL);
        showFirstLaunchDialogs();
        getSelf();
        // The update check runs with an empty callback, so its outcome changes nothing on this
        // screen.
        UpdateChecker.checkUpdate(this,true,new VarargsCallback() {
            @Override
            public void dispatch(Object... t) {
            }
        });

    }
}
