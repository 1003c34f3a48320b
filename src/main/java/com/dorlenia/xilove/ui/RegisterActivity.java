/*
 * Registers a new account from a phone number, an SMS code and a password. sendCode requests a
 * code for the "register" purpose; on success it disables the code button and starts a
 * Handler-driven countdown that later re-enables it. register checks the three fields and, on
 * success, stores the returned user in UserSession. It then routes to sex selection or the main
 * screen.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class RegisterActivity extends AbsActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView codeButton;
    /**
     * Seconds left before another code can be requested; reset to 60 once the countdown ends.
     */
    private int countdown = 60;
    private Handler countdownHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        this.phoneEdit = (EditText) this.findViewById(R.id.et_phone);
        this.passwordEdit = (EditText) this.findViewById(R.id.et_pwd);
        this.codeEdit = (EditText) this.findViewById(R.id.et_code);
        this.codeButton = (TextView) this.findViewById(R.id.btn_code);
        this.bindClickById(R.id.btn_code);
        this.bindClickById(R.id.btn_submit);
        // ticks once per second until the code can be requested again
        this.countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                countdown--;
                if (countdown > 0) {
                    codeButton.setText(countdown + "s");
                    if (countdownHandler != null) {
                        // Schedules the next tick only while the count is positive, so the chain
                        // stops by itself.
                        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                    }
                } else {
                    codeButton.setText("重新获取");
                    countdown = 60;
                    if (codeButton != null) {
                        codeButton.setEnabled(true);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Lets the base class see the click before the two ids bound in initView are dispatched.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_code) {
            this.sendCode();
        } else if (i == R.id.btn_submit) {
            this.register();
        }
    }

    private void sendCode() {
        String phone = this.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.register_phone_empty);
            this.phoneEdit.requestFocus();
            return;
        }
        // Focus moves to the code field before the request returns.
        this.codeEdit.requestFocus();

        HttpUtils.getCode(phone, "register", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                if (codeButton != null) {
                    // The button stays disabled until the countdown handler re-enables it, so a
                    // disabled button delivers no clicks mid-countdown.
                    codeButton.setEnabled(false);
                }
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessage(0);
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    private void register() {
        // Fields are checked in the order phone, code, password; the first empty one stops with a
        // toast and gets focus. Trimming means input of only spaces counts as empty.
        String phone = this.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.register_phone_empty);
            this.phoneEdit.requestFocus();
            return;
        }
        String code = this.codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.register_code_empty);
            this.codeEdit.requestFocus();
            return;
        }
        String password = this.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            this.passwordEdit.requestFocus();
            return;
        }

        HttpUtils.userRegister(phone, code, password, new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public void onSuccess(BaseEntity<UserEntity> response, String msg) {
                // The user is stored in the session before either navigation.
                UserSession.getInstance().setUser(response.getData());
                // Sex 0 is routed to sex selection and any other value to the main screen; this
                // activity finishes in both cases.
                if (response.getData().getSex() == 0) {
                    ActivityNavigator.toLoginSex(context);
                    finish();
                } else {
                    ActivityNavigator.restartToMain(context);
                    finish();
                }
            }
        });
    }
}
