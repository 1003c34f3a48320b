/*
 * Drives the main login screen, which offers SMS-code login, WeChat login through ShareLoginHelper
 * and carrier one-key login through LoginAuthHelper. Each of the three paths first requires the
 * agreement toggle. Each successful server login lands in the shared loginCallback, which stores
 * the user in UserSession and routes by sex and third-party flag. A third-party user with sex 0
 * gets a second one-key pass in bind mode, to attach a mobile number, before moving on. After a
 * code is sent, countdownHandler drives the resend label, and onDestroy clears the handler so no
 * tick runs after teardown.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.mob.LoginData;
import com.dorlenia.xilove.mob.MobInitializer;
import com.dorlenia.xilove.mob.ShareCallback;
import com.dorlenia.xilove.mob.ShareLoginHelper;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.LoginAuthHelper;
import com.dorlenia.xilove.util.ToastUtils;

public class LoginActivity extends AbsActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;       // 密码
    private ImageView agreeImage;          // 用户协议
    private TextView sendCodeText;           // 验证码按钮

    private EditText codeEdit;
    /**
     * Created in initView; each message it handles is one countdown tick. It is set to null in
     * onDestroy, so the tick code can detect teardown and stop reposting.
     */
    private Handler countdownHandler;    // 验证码倒计时
    /**
     * Seconds left on the resend label. It is decremented before display, so the first value shown
     * is 59, and it is reset to 60 when it reaches zero.
     */
    private int countdown = 60;
    /**
     * Agreement state shared by all three login paths and the icon. It starts false, so the first
     * attempt shows the consent dialog unless the icon was tapped first.
     */
    private boolean agreed = false;
    private LoginAuthHelper loginAuthHelper;
    private ShareLoginHelper shareLoginHelper;

    private UserEntity thirdUser;

    /**
     * Used after a login that still has sex 0. It opens the sex-setup screen through toLoginSex
     * and finishes this screen, so back does not return to login.
     */
    private void jumpToMain() {
        ActivityNavigator.toLoginSex(context);
        finish();
    }

    /**
     * Called from loginCallback for a third-party account with sex 0. When the one-key environment
     * is ready, it starts the carrier flow in bind mode, so the AuthCallback onSuccess branch
     * binds the token instead of logging in. Otherwise it skips binding and goes straight to sex
     * setup.
     */
    private void handleThirdLogin(UserEntity user) {
        thirdUser = user;
        // 检查是否可以使用一键认证
        if (loginAuthHelper == null || !loginAuthHelper.isEnvAvailable()) {
            jumpToMain();
            return;
        }

        // 设置绑定模式
        loginAuthHelper.setBindMode(true);
        loginAuthHelper.startLogin();
    }

    /**
     * Confirming the consent dialog sets agreed and re-enters this method, so the submit continues
     * without a second tap. The same pattern guards wechatLogin and oneKeyLogin.
     */
    private void submitLogin() {
        if (!agreed) {
            DialogUtils.showTitleDialog(context, "是否同意用户协议!", new DialogUtils.InputCallback() {
                @Override
                public void onInput(Dialog dialog, String inputText) {
                    dialog.dismiss();
                    agreed = true;
                    updateAgreeIcon();
                    submitLogin();
                }
            });
            return;
        }

        // Both fields are only checked for being empty after trimming; no format check is done
        // here.
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.mobile_empty);
            phoneEdit.requestFocus();
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.code_empty);
            codeEdit.requestFocus();
            return;
        }

        // The result goes to loginCallback, which asks for a loading dialog and routes the user.
        HttpUtils.mobileLogin(mobile, code, loginCallback);
    }

    private void wechatLogin() {
        if (!agreed) {
            DialogUtils.showTitleDialog(context, "是否同意用户协议!", new DialogUtils.InputCallback() {
                @Override
                public void onInput(Dialog dialog, String inputText) {
                    dialog.dismiss();
                    agreed = true;
                    updateAgreeIcon();
                    wechatLogin();
                }
            });
            return;
        }

        // "wx" is the platform key passed to ShareLoginHelper. On success, the LoginData fields go
        // to the server with login type "wechat" and the current time in milliseconds as a string.
        shareLoginHelper.login("wx", new ShareCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result is ignored, which leaves the user on this screen with no message.
                if (data != null) {
                    LoginData result = (LoginData) data;

                    HttpUtils.v1LoginByThird(
                            result.getOpenId(),
                            result.getNickName(),
                            result.getAvatar(),
                            result.getAccessToken(),
                            "wechat",
                            String.valueOf(System.currentTimeMillis()),
                            loginCallback
                    );
                }
            }

            @Override
            public void onError(String error) {
                // One exception name gets a prompt to open WeChat, and any other error gets a
                // generic retry prompt. error must be non-null here, or equals throws.
                if (error.equals("WechatClientNotExistException")) {
                    ToastUtils.showToast("请打开微信后重试!");
                } else {
                    ToastUtils.showToast("请重试!");
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void updateAgreeIcon() {
        agreeImage.setImageResource(agreed ? R.mipmap.agree_icon : R.mipmap.noagree_icon);
    }

    private void sendCode() {
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.mobile_empty);
            phoneEdit.requestFocus();
            return;
        }
        codeEdit.requestFocus();
        // "login" is passed as the code purpose. The button is disabled and the countdown started
        // only on success, so a failed request leaves the button usable.
        HttpUtils.getCode(mobile, "login", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> result, String msg) {
                if (sendCodeText != null) {
                    sendCodeText.setEnabled(false);
                }
                if (countdownHandler != null) {
                    // sendEmptyMessage runs the first tick at once, turning 60 into 59.
                    countdownHandler.sendEmptyMessage(0);
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Receives the views bound through bindClickById in initView. The WeChat, one-key and
        // password buttons have their own listeners instead.
        if (view.getId() == R.id.tv_submit) {
            submitLogin();
        } else if (view.getId() == R.id.tv_toRegister) {
            // toRegister
            ActivityNavigator.toRegister(context);

        } else if (view.getId() == R.id.tv_forget_password) {
            // forget password
            ActivityNavigator.toForgetPassword(context);
        } else if (view.getId() == R.id.textView59) {

            // textView59 opens pageDetail2Url, while textView60 opens pageDetail1Url.
            ActivityNavigator.toWebView(context, AgreementType.pageDetail2Url);
        } else if (view.getId() == R.id.textView60) {
            // 隐私合约

            ActivityNavigator.toWebView(context, AgreementType.pageDetail1Url);
        } else if (view.getId() == R.id.bt_send_code) {
            sendCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Removing queued messages breaks the one-second reposting loop. Nulling the field
            // makes a tick that is already running skip its repost.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        ImManager.getInstance().markAllRead();
        MobInitializer.init(getApplication());
        shareLoginHelper = new ShareLoginHelper();

        loginAuthHelper = new LoginAuthHelper();
        // onPrepared shows the one-key button only when the environment is available. onSuccess
        // either binds the token or logs in with it, depending on bind mode.
        loginAuthHelper.init(this, new LoginAuthHelper.AuthCallback() {
            @Override
            public void onPrepared() {
                if (loginAuthHelper.isEnvAvailable()) {
                    // 显示一键登录按钮
                    findViewById(R.id.btn_one_key).setVisibility(View.VISIBLE);
                    loginAuthHelper.fetchPrivateAlert();
                } else {
                    // 隐藏一键登录按钮
                    findViewById(R.id.btn_one_key).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String token) {
                // 认证成功
                if (loginAuthHelper.isBindMode()) {
                    loginAuthHelper.quitLoginPage();
                    if (token == null) {
                        jumpToMain();
                    } else {
                        HttpUtils.verifyBindMobile(token, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                // 绑定失败也继续跳转
                                jumpToMain();
                            }

                            @Override
                            public void onSuccess(BaseEntity<EmptyEntity> result, String msg) {
                                // 绑定成功
                                jumpToMain();
                            }
                        });
                    }
                } else {
                    // Outside bind mode, the token is a login credential. loginCallback closes the
                    // carrier page once the server answers.
                    HttpUtils.aliVerifyLogin(token, loginCallback);
                }
            }
        });

        // 微信登录
        findViewById(R.id.btnWechatLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });

        // 一键登录
        findViewById(R.id.btn_one_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneKeyLogin();
            }
        });
        // 密码登陆
        findViewById(R.id.btn_login_mimi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toLoginPassword(context);
            }
        });

        agreeImage = (ImageView) findViewById(R.id.agree);
        agreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                updateAgreeIcon();
            }
        });
        updateAgreeIcon();

        passwordEdit = (EditText) findViewById(R.id.ed_password);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        // tv_submit through textView60, plus bt_send_code, are dispatched by onClick.
        bindClickById(R.id.tv_submit);
        bindClickById(R.id.tv_toRegister);
        bindClickById(R.id.tv_forget_password);
        bindClickById(R.id.textView59);
        bindClickById(R.id.textView60);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        sendCodeText = (TextView) (findViewById(R.id.bt_send_code));
        bindClickById(R.id.bt_send_code);


        // The no-argument Handler uses the looper of the thread running initView. Each tick
        // decrements countdown; above zero it shows "Ns" and reposts itself one second later. At
        // zero it shows the retry text, resets to 60 and re-enables the button. Example: the first
        // tick shows "59s", and the sixtieth tick, about 59 seconds later, reaches 0 and
        // re-enables the button.
        countdownHandler = new Handler() {
            public void handleMessage(Message msg) {
                countdown--;
                if (countdown > 0) {
                    sendCodeText.setText(countdown + "s");
                    // This check stops reposting once onDestroy has cleared the field.
                    if (countdownHandler != null) {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    sendCodeText.setText("重新获取");
                    countdown = 60;
                    if (sendCodeText != null) {
                        sendCodeText.setEnabled(true);
                    }
                }
            }
        };


    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Does nothing when the helper is missing or its environment is unavailable. It clears bind
     * mode so the token is used for login rather than binding.
     */
    public void oneKeyLogin() {
        if (!agreed) {
            DialogUtils.showTitleDialog(context, "是否同意用户协议!", new DialogUtils.InputCallback() {
                @Override
                public void onInput(Dialog dialog, String inputText) {
                    dialog.dismiss();
                    agreed = true;
                    updateAgreeIcon();
                    oneKeyLogin();
                }
            });
            return;
        }
        if (loginAuthHelper != null && loginAuthHelper.isEnvAvailable()) {
            loginAuthHelper.setBindMode(false);
            loginAuthHelper.startLogin();
        }
    }

    /**
     * Shared by SMS, WeChat and one-key login. Both outcomes close the carrier login page.
     * showLoadingDialog returns true, which requests the dialog built by createLoadingDialog.
     */
    private HttpEntityCallBack<BaseEntity<UserEntity>> loginCallback = new HttpEntityCallBack<BaseEntity<UserEntity>>() {
        @Override
        public Dialog createLoadingDialog() {
            return DialogUtils.createLoadingDialog(context);
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            if (loginAuthHelper != null) {
                loginAuthHelper.quitLoginPage();
            }
        }

        @Override
        public void onSuccess(BaseEntity<UserEntity> result, String msg) {
            if (loginAuthHelper != null) {
                loginAuthHelper.quitLoginPage();
            }
            // The user is stored in UserSession before routing, so later screens can read it.
            UserEntity user = result.getData();
            UserSession.getInstance().setUser(result.getData());
            // Routing works like this: sex 0 with third-party flag 1 goes through mobile binding,
            // and sex 0 otherwise goes to sex setup. Any other sex restarts into the main screen.
            if (user.getSex() == 0) {
                if (user.getIsThird() == 1) {
                    handleThirdLogin(user);
                } else {
                    jumpToMain();
                }
            } else {
                ActivityNavigator.restartToMain(context);
            }
        }

        @Override
        public boolean showLoadingDialog() {
            return true;
        }
    };
}
