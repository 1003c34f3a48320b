/*
 * Shows LauncherGuide on launch, then routes by login state. A logged-in user gets the third-party
 * SDKs started and the guide loaded, and when the guide finishes, routeByLogin refreshes the user
 * and opens sex setup or the main screen. A user who is not logged in sees a server-provided alert
 * on first launch. Confirming it clears the first-launch flag and opens login; later launches go
 * straight to login. After the first launch, onResume also copies clipboard text containing
 * "code#" into CODE_CLIP.
 */
package com.dorlenia.xilove.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.LoginAlertDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.PrivateAlert;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.event.LuncherCheakEvent;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppInitializer;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.ThreadUtils2;
import com.dorlenia.xilove.feed.LauncherGuide;

import org.greenrobot.eventbus.EventBus;

public class LuncherActivity extends AbsActivity {

    private LauncherGuide launcherView;



    /**
     * The flag defaults to true when it was never written. It is set to false only when the
     * first-launch alert is confirmed.
     */
    private boolean isFirstLaunch() {
        return SharedPreferencesHelper.getInstance().getBoolean("is_fast_tip_init", true);
    }

    @Override
    protected int getLayoutId() {
        return com.dorlenia.xilove.R.layout.activity_launcher;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }



    /**
     * 根据登录状态路由
     */
    private void routeByLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            // 已经登录 - 获取用户信息
            HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    // Error code 1001 only finishes this screen, while any other error still
                    // restarts into the main screen.
                    if (code != 1001) {
                        ActivityNavigator.restartToMain(context);
                    }
                    finish();
                }

                @Override
                public void onSuccess(BaseEntity<UserEntity> result, String msg) {
                    UserEntity user = result.getData();
                    // Uses the same sex rule as the login screens: 0 opens sex setup, and any
                    // other value opens the main screen.
                    if (user.getSex() == 0) {
                        ActivityNavigator.toLoginSex(context);
                    } else {
                        ActivityNavigator.restartToMain(context);
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdSdk() {
        AppInitializer.initSdkAsync(AppContext.getInstance());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When this activity is reused with a new intent, the notification is cleared and a
        // LuncherCheakEvent is posted on the default EventBus.
        super.onNewIntent(intent);

        NotificationHelper.cancelNotification();
        EventBus.getDefault().post(new LuncherCheakEvent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is read only after the first-launch alert has been confirmed.
        if (isFirstLaunch()) {
            return;
        }
        // The read runs one second after resume, through ThreadUtils2.postDelayed.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                boolean is = clipboardManager.hasPrimaryClip();

                ClipData clipData = clipboardManager.getPrimaryClip();
                // In each item whose text contains "code#", every occurrence of that marker is
                // removed and the rest is stored as CODE_CLIP. So "abc code#123" stores "abc 123",
                // and with several matching items the last one wins.
                if (clipData != null && clipboardManager.hasPrimaryClip() && clipData.getItemCount() > 0) {
                    AppLogger.logInfo("autosq  :" + clipData.getItemCount());
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        CharSequence charSequence = item.getText();
                        if (charSequence != null) {
                            if (charSequence.toString().contains("code#")) {
                                String token = charSequence.toString().replace("code#", "");
                                SharedPreferencesHelper.getInstance().putString("CODE_CLIP", token);
                            }
                        }

                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void initView() {
        super.initView();
        NotificationHelper.cancelNotification();
        Intent intent = getIntent();// 获取已经存在的intent
        // When other activities already sit below this one and it was started by a launcher MAIN
        // intent, it finishes at once instead of showing a second launch screen on top.
        if ((!isTaskRoot())
                && intent != null) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                String action = intent.getAction();
                if (action != null && action.equals(Intent.ACTION_MAIN)) {
                    AppLogger.writeToFile("LAUNCHER-END" + Build.VERSION.SDK_INT);
                    finish();// finish当前activity
                    return;
                }
            }
        }

        // 初始化启动页
        launcherView = new LauncherGuide(this, (ViewGroup) findViewById(R.id.container));
        launcherView.attachToParent();
        launcherView.registerToActivity();
        // The guide's finish listener is the only caller of routeByLogin.
        launcherView.setOnFinishListener(new VarargsCallback() {
            @Override
            public void dispatch(Object... args) {
                routeByLogin();
            }
        });

        boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
        // Only the logged-in path starts the SDKs and loads the guide page.
        if (isLoggedIn) {
            // 已登录 - 初始化第三方SDK
            initThirdSdk();
            launcherView.loadGuidePage();
        } else {
            if (isFirstLaunch()) {
                // If this request fails, nothing in this method routes onward.
                HttpUtils.getprivateAlert(new HttpEntityCallBack<BaseEntity<PrivateAlert>>() {
                    @Override
                    public void onSuccess(BaseEntity<PrivateAlert> result, String msg) {
                        LoginAlertDialog dialog = new LoginAlertDialog();
                        dialog.setConfirmAction(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesHelper.getInstance().putBoolean("is_fast_tip_init", false);
                                ActivityNavigator.restartToLogin(context);
                                finish();
                            }
                        });
                        dialog.setAlert(result.getData());
                        // The dialog is shown only while the activity is alive, because the
                        // response can arrive after it starts finishing or is destroyed.
                        if (!isFinishing() && !isDestroyed()) {
                            dialog.show(getSupportFragmentManager(), "OnShelfLoginTipDialogFragment");
                        }
                    }
                });
            } else {
                // 未登录且非首次 - 直接跳转登录页
                ActivityNavigator.restartToLogin(context);
                finish();
            }
        }
    }
}
