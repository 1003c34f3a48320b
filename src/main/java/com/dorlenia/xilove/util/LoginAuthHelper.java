/*
 * Drives the one-tap phone-number login and bind page of the gateway auth SDK. init reads the SDK
 * key from SharedPreferences, or fetches it from the config API and caches it. It then creates the
 * SDK instance with a shared token listener, configures the page and reports onPrepared;
 * startLogin can only run after that, because it dereferences authHelper directly. The page layout
 * is sized from screen dimensions in dp that updateOrientation stores in fields, and its privacy
 * entries come from alertMessages, which fetchPrivateAlert fills. Results reach the caller through
 * AuthCallback.onSuccess via finishWithToken, which also closes the loading dialog.
 */
package com.dorlenia.xilove.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ConfigEntity;
import com.dorlenia.xilove.entity.PrivateAlert;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录、绑定SDK 辅助类
 */
public class LoginAuthHelper {
    private Activity activity;
    /**
     * Receives onPrepared once the SDK is set up, and onSuccess with either a token or, from the
     * bind button, null.
     */
    private AuthCallback callback;
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so each show after a
     * dismissal builds a new dialog.
     */
    private Dialog loadingDialog;
    /**
     * Page size in dp written by updateOrientation. configureAuthUi reads these fields right after
     * that call to place the number field, the buttons and the privacy alert.
     */
    private int screenHeightDp;
    private int screenWidthDp;
    /**
     * When true, the login button reads "绑定" and the extra bind button in the custom layout is
     * shown. configureAuthUi reads this field each time it runs, so it must be set before init or
     * startLogin to take effect.
     */
    private boolean bindMode;
    //阿里云认证参数
    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;
    /**
     * Holds the result of the last checkEnvAvailable call made in startLogin.
     */
    private boolean envAvailable;
    /**
     * Privacy entries from fetchPrivateAlert. The field stays null until that request succeeds,
     * and until then the page is configured with empty privacy titles and URLs.
     */
    private List<PrivateAlert.ALertMessage> alertMessages;

    public interface AuthCallback {
        void onPrepared();

        void onSuccess(String token);
    }

    public LoginAuthHelper() {
        new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(),
                0L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Does nothing when no dialog exists. Setting the field to null makes showLoading create a new
     * dialog next time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 配置认证SDK 界面
     */
    private void configureAuthUi() {
        // Called from initAuthSdk and again from startLogin, so every launch re-applies the
        // current bindMode and alertMessages. The click listener parses the SDK's JSON payload; if
        // parsing fails it uses an empty object, so optBoolean returns false and optString returns
        // an empty string.
        final PhoneNumberAuthHelper phoneNumberAuthHelper = authHelper;
        phoneNumberAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            JSONObject jsonObject = null;
            try {
                if (!TextUtils.isEmpty(jsonObj)) {
                    jsonObject = new JSONObject(jsonObj);
                }
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            JSONObject finalJsonObject = jsonObject;
            switch (code) {
                case "700001":
                    logMessage("点击了授权页默认切换其他登录方式");
                    break;
                case "700002"://一键登录的按钮被点击
                    // This case only shows a toast, and only when the login button is pressed with
                    // the agreement box unticked. The token itself arrives later through
                    // tokenListener.
                    if (!finalJsonObject.optBoolean("isChecked")) {
                        ToastUtils.showToast("请仔细阅读用户协议条款并勾选");
                    }
                    break;
                case "700003":
                    logMessage("checkbox状态变为" + finalJsonObject.optBoolean("isChecked"));
                    break;
                case "700004":
                    logMessage("点击协议，name: " + finalJsonObject.optString("name") + ", url: " + finalJsonObject.optString("url"));
                    // Opens the agreement URL from the payload in the app's own web view.
                    ActivityNavigator.toWebView(activity, finalJsonObject.optString("url"), false);
                    break;
                case "700010":
                    logMessage("用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                    phoneNumberAuthHelper.quitLoginPage();
                    break;
                case "700011":
                    logMessage("用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                    phoneNumberAuthHelper.quitLoginPage();
                    // Unlike the top-left back button case, the physical back key also closes the
                    // loading dialog.
                    dismissLoading();
                    break;
                case "700000":
                    logMessage("点击了授权页默认返回按钮");
                    phoneNumberAuthHelper.quitLoginPage();
                    break;

            }
        });
        String bottomBtnText=bindMode?"绑定":"一键登录";
        // Removes all previously registered custom views and XML configs first, so a repeated call
        // replaces the custom layout instead of adding a second one.
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        phoneNumberAuthHelper.removeAuthRegisterViewConfig();
        phoneNumberAuthHelper.removePrivacyAuthRegisterViewConfig();
        phoneNumberAuthHelper.removePrivacyRegisterXmlConfig();

        // On API 26 exactly, the page follows the orientation of the activity behind it; on every
        // other version it is sensor portrait. updateOrientation must run before the sizes below
        // are computed, because it fills screenWidthDp and screenHeightDp.
        int orientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        updateOrientation(orientation);

        // Splits the height minus 50 dp into ten steps used as vertical offsets. For example, a
        // screen 780 dp high gives unit 73, which puts the number field at 511, the login button
        // at 584 and the switch link at (int) 547.5 = 547.
        int unit = (screenHeightDp - 50) / 10;

        // For a 360 x 780 dp screen, the privacy alert is 270 dp wide and 390 dp high.
        int alertWidth = (int) (screenWidthDp * 3 / 4f);

        int alertHeight = (int) (screenHeightDp / 2f);
        phoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_auth_ext_view, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_container);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_logo);
                        ImageLoader.loadResource(activity, R.mipmap.ic_launcher, imageView);

                        View bindBtn = view.findViewById(R.id.btn_bind);
                        // In bind mode, the extra button ends the flow with a null token, which
                        // lets the caller tell it apart from a real login token.
                        if (bindMode) {
                            bindBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishWithToken(null);
                                }
                            });
                            bindBtn.setVisibility(View.VISIBLE);
                        } else {
                            bindBtn.setVisibility(View.GONE);
                        }
                    }
                })
                .build());
        String privacyAlertTitle = "";
        String privacyAlertUrl = "";
        String privacyAlertTitle2 = "";
        String privacyAlertUrl2 = "";
        // The first two entries become privacy items one and two, so a non-null list needs at
        // least two elements or get throws.
        if (alertMessages != null) {
            PrivateAlert.ALertMessage alertMessage = alertMessages.get(0);
            privacyAlertTitle = alertMessage.getTitle();
            privacyAlertUrl = alertMessage.getUrl();
            alertMessage = alertMessages.get(1);
            privacyAlertTitle2 = alertMessage.getTitle();
            privacyAlertUrl2 = alertMessage.getUrl();
        }

        // setPrivacyState(false) starts the agreement box unticked, which is the state the 700002
        // case above warns about.
        phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(privacyAlertTitle, privacyAlertUrl)
                .setAppPrivacyTwo(privacyAlertTitle2, privacyAlertUrl2)
                .setAppPrivacyColor(Color.BLACK, Color.BLUE)
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setLogBtnToastHidden(true)
                .setSwitchAccHidden(false)
                .setSwitchAccTextColor(Color.BLACK)
                .setSwitchOffsetY((int) (unit * 7.5))
                .setSwitchAccTextSizeDp(12)
                .setLogBtnBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_btn_bg))
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLightColor(true)
                .setNumFieldOffsetY(unit * 7)
                .setLogBtnOffsetY(unit * 8)
                .setWebViewStatusBarColor(0x0)
                .setStatusBarColor(0x0)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)
                .setNumberColor(Color.BLACK)
                //转场动画设置
                .setAuthPageActIn("in_activity", "out_activity")
                //设置授权页退出页面动画
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(orientation)
                .setPrivacyAlertIsNeedShow(false) // 设置隐私条款弹窗是否需要显示
                .setPrivacyAlertIsNeedAutoLogin(true) // 设置当点击登录按钮时，未勾选隐私条款后的响应动作
                .setPrivacyAlertMaskIsNeedShow(true) // 设置隐私条款弹窗的背景蒙层是否需要显示
                .setPrivacyAlertAlignment(Gravity.CENTER) // 隐私条款弹窗居中显示
                .setPrivacyAlertBackgroundColor(Color.WHITE) // 自定义隐私条款弹窗背景色
                .setPrivacyAlertOneColor(Color.BLUE) // 自定义隐私条款弹窗隐私条款一名称颜色
                .setPrivacyAlertTwoColor(Color.BLACK) // 自定义隐私条款弹窗隐私条款二名称颜色
                .setPrivacyAlertThreeColor(Color.GRAY)
                .setPrivacyAlertOperatorColor(Color.RED) // 自定义隐私条款弹窗运营商协议名称颜色
                .setPrivacyAlertWidth(alertWidth) // 自定义隐私条款弹窗的宽
                .setPrivacyAlertHeight(alertHeight) // 自定义隐私条款弹窗的高
                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10}) // 自定义隐私条款弹窗圆角
                .setPrivacyAlertTitleTextSize(15) // 自定义隐私条款弹窗标题文本大小
                .setPrivacyAlertTitleColor(Color.BLACK) // 自定义隐私条款弹窗标题文本颜色
                .setPrivacyAlertContentTextSize(12) // 自定义隐私条款弹窗详细内容大小
                .setPrivacyAlertContentColor(Color.GREEN) // 自定义隐私条款弹窗详细内容颜色
                .setPrivacyAlertContentBaseColor(Color.GRAY) // 自定义隐私条款弹窗隐私基础内容颜色
                .setPrivacyAlertContentHorizontalMargin(40) //自定义隐私条款弹窗左右的间距
                .setPrivacyAlertContentAlignment(Gravity.CENTER) //自定义隐私条款弹窗的内容居中
                .setPrivacyAlertContentVerticalMargin(30) //自定义隐私条款弹窗上下的间距
                .setPrivacyAlertBtnTextColor(Color.WHITE) // 自定义隐私条款弹窗两个按钮的文本颜色
                .setPrivacyAlertBtnTextColorPath("privacy_alert_btn_color") // 自定义隐私条款弹窗两个按钮的颜色
                .setPrivacyAlertEntryAnimation("in_activity") // 自定义隐私条款弹窗出现的动画
                .setLogBtnText(bottomBtnText)
                .create());
    }

    /**
     * 显示加载弹框
     */
    private void showLoading() {
        // Reuses the existing dialog and returns early if it is already showing, so repeated calls
        // do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    /**
     * Does nothing until init has created the SDK instance.
     */
    public void quitLoginPage() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    private void logMessage(String message) {
        AppLogger.logInfo(message);
    }


    /**
     * 初始化号码认证SDK
     */
    private void initAuthSdk(String authSdkInfo) {
        //创建Listener
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                // Every failure closes the loading dialog and shows a toast. The page is quit
                // unless the code is 700000, the same code the click listener handles as the
                // default back button.
                logMessage("获取token失败：" + s);
                dismissLoading();
                ToastUtils.showToast("授权失败");
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if (!"700000".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenSuccess(String s) {
                logMessage("获取token成功");
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 600001 is only logged as the page having been launched; only 600000
                    // carries the token passed to finishWithToken. Parse errors are printed and
                    // otherwise ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        logMessage("唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        logMessage("获取token成功");
                        finishWithToken(tokenRet.getToken());
                        // Detaching the listener after delivery stops later token callbacks from
                        // reaching this helper until startLogin attaches it again.
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Binds the SDK to the application context with the shared listener, turns off its logger
        // and applies the key. It then lays out the page, and only after that reports onPrepared.
        authHelper = PhoneNumberAuthHelper.getInstance(activity.getApplication(), tokenListener);
        authHelper.getReporter().setLoggerEnable(false);
        authHelper.setAuthSDKInfo(authSdkInfo);
        configureAuthUi();
        if (callback != null) {
            callback.onPrepared();
        }

    }

    /**
     * Fills alertMessages from the login alert section of the response. The entries only affect
     * configureAuthUi calls made after the reply arrives, such as the one in startLogin.
     */
    public void fetchPrivateAlert() {
        HttpUtils.getprivateAlert(new HttpEntityCallBack<BaseEntity<PrivateAlert>>() {
            @Override
            public void onSuccess(BaseEntity<PrivateAlert> entity, String msg) {
                PrivateAlert data = entity.getData();
                alertMessages = data.getLogin_alert().getMessage();
            }
        });
    }


    /**
     * Stores the activity and callback, then initialises the SDK from the cached
     * "ali_auth_android" value. If the cache is empty, the key is fetched from the config API,
     * cached and used. Until that reply succeeds, authHelper stays null and onPrepared is not
     * called.
     */
    public void init(Activity activity, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        String aliAuthSdkInfo = SharedPreferencesHelper.getInstance().getString("ali_auth_android");
        if (TextUtils.isEmpty(aliAuthSdkInfo)) {
            HttpUtils.getConfig(new HttpEntityCallBack<BaseEntity<ConfigEntity>>() {
                @Override
                public void onSuccess(BaseEntity<ConfigEntity> entity, String msg) {
                    SharedPreferencesHelper.getInstance().putString("ali_auth_android", entity.getData().getAli_auth_android());
                    initAuthSdk(entity.getData().getAli_auth_android());
                }
            });
        } else {
            initAuthSdk(aliAuthSdkInfo);
        }
    }

    /**
     * 发起一键登录
     */
    public void startLogin() {
        // Requires init to have finished, since authHelper is used directly. The loading dialog is
        // shown first and is closed here only if the environment check fails. Otherwise it stays
        // open until a token result, finishWithToken or the physical back key closes it.
        showLoading();
        //检查终端网络环境是否支持号码认证
        envAvailable = authHelper.checkEnvAvailable();
        if (envAvailable) {
            configureAuthUi();
            // Hands back presses to the click listener, which then receives codes 700010 and
            // 700011 and quits the page itself.
            authHelper.userControlAuthPageCancel();
            //是否启用日间或夜间模式
            authHelper.setAuthPageUseDayLight(true);
            authHelper.closeAuthPageReturnBack(true);
            authHelper.keepAuthPageLandscapeFullSreen(true);
            authHelper.expandAuthPageCheckedScope(false);
            // Re-attaches the listener that onTokenSuccess detached after the previous delivery.
            authHelper.setAuthListener(tokenListener);
            //调用一键登录方法 getLoginToken(Context context,int timeOut)
            authHelper.getLoginToken(activity, 50000);
        } else {
            //检测失败
            dismissLoading();
        }
    }

    /**
     * 回调授权结果并关闭加载框
     */
    public void finishWithToken(String token) {
        // Public so the bind button path can reuse it. The callback is skipped when null, but the
        // dialog is still closed.
        if (callback != null) {
            callback.onSuccess(token);
        }
        dismissLoading();
    }

    /**
     * @return 是否可以启动登录页面
     */
    public boolean isEnvAvailable() {
        // Returns false both before init has created the SDK instance and when the network check
        // fails. Each call runs a fresh check.
        return authHelper != null && authHelper.checkEnvAvailable();
    }


    /**
     * Returns 0 when no WindowManager is available, because the metrics are never filled.
     */
    private static int getScreenWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;

    }

    public void setBindMode(boolean isBindMode) {
        this.bindMode = isBindMode;
    }

    public boolean isBindMode() {
        return bindMode;
    }

    private static int getScreenHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * 根据密度将px转为dp
     */
    private static int pxToDp(Context context, float px) {
        // Falls back to the raw pixel value if the density lookup throws. Adding 0.5 before the
        // int cast rounds to the nearest value: at density 3, 1080 px gives 360 dp, and 1081 px
        // gives 360.83, which is stored as 360.
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) px;
        }
        return (int) (px / density + 0.5f);
    }

    /**
     * Reads the current display size in dp and stores it in the fields that configureAuthUi uses.
     * A requested orientation of BEHIND is replaced by the activity's own requested orientation.
     * Landscape values force the swapped branch and portrait values the unswapped one; any other
     * value falls back to the display's actual rotation. For example, a reading of 360 wide and
     * 780 high gives screenWidthDp 780 and screenHeightDp 360 for a landscape page, and leaves
     * them at 360 and 780 for a portrait page.
     */
    protected void updateOrientation(int mOrientation) {
        Context context = AppContext.getContext().getApplicationContext();
        //获取屏幕宽高
        //竖屏的画，宽度为短边，高度为长边。横屏的话，恰恰相反，高度为短边，宽度为长边
        int screenHeight = pxToDp(context, getScreenHeightPixels(context));
        int screenWidth = pxToDp(context, getScreenWidthPixels(context));
        //获取显示方向
        int realOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        //设置的授权页面方向
        int layoutOrientation = mOrientation;
        if (layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            layoutOrientation = activity.getRequestedOrientation();
        }
        if (layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            //授权页横屏
            realOrientation = Surface.ROTATION_90;
        }
        if (layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || layoutOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            //授权页竖屏
            realOrientation = Surface.ROTATION_180;
        }
        switch (realOrientation) {
            case Surface.ROTATION_0:
                screenWidthDp = screenWidth;
                screenHeightDp = screenHeight;
                break;
            case Surface.ROTATION_180:
                screenWidthDp = screenWidth;
                screenHeightDp = screenHeight;
                break;
            case Surface.ROTATION_90:
                screenWidthDp = screenHeight;
                screenHeightDp = screenWidth;
                break;
            case Surface.ROTATION_270:
                screenWidthDp = screenHeight;
                screenHeightDp = screenWidth;
                break;
        }
    }
}
