/*
 * Sends an SMS code for the "forget" scene and submits the reset with the phone, the code and both
 * passwords. sendCode starts the countdown only after the server accepts the request, by disabling
 * the button and sending the first message to countdownHandler. The handler then re-posts itself
 * every second until countdown reaches 0, when it resets to 60 and enables the button again.
 * Pending messages are removed in onDestroy so no tick runs after the screen is gone.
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
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * Resets the password by phone and SMS code, the new password entered twice; the code button
 * counts down 60 seconds as on the registration screen.
 */
public class ForgetPassWordActivity extends AbsActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText password2Edit;
    private TextView codeButton;
    /**
     * Seconds left before the code can be requested again; the handler decrements before showing
     * it and resets it to 60 on reaching 0.
     */
    private int countdown = 60;
    private Handler countdownHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("忘记密码");
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        password2Edit = (EditText) findViewById(R.id.et_pwd2);
        codeButton = (TextView) findViewById(R.id.btn_code);
        bindClickById(R.id.btn_code);
        bindClickById(R.id.btn_submit);
        // ticks once per second until the code can be requested again
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Decrements first: the immediate first message turns 60 into 59 and shows "59s".
                // The tick after "1s" reaches 0 and resets.
                countdown--;
                if (countdown > 0) {
                    codeButton.setText(countdown + "s");
                    // Each tick schedules exactly one more, so only one message is pending while
                    // the countdown runs.
                    countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    codeButton.setText("重新获取");
                    // Resetting to 60 lets the next successful request start a full countdown.
                    countdown = 60;
                    codeButton.setEnabled(true);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_code) {
            sendCode();
        } else if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void sendCode() {
        String mobile = phoneEdit.getText().toString().trim();
        // An empty phone number stops here: no request is sent and the phone field gets focus.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.register_phone_empty);
            phoneEdit.requestFocus();
            return;
        }
        // Focus moves to the code field before the reply arrives, so the user can type the code as
        // soon as the SMS comes.
        codeEdit.requestFocus();
        HttpUtils.getCode(mobile, "forget", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                // The button is disabled and the countdown starts only on success, so a failed
                // request leaves the button usable. Disabling it also keeps a second tap from
                // starting a second chain of ticks.
                codeButton.setEnabled(false);
                countdownHandler.sendEmptyMessage(0);
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Checks phone, code and password in that order, focusing the first empty field; the server
     * compares the two passwords.
     */
    private void submit() {
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.register_phone_empty);
            phoneEdit.requestFocus();
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.register_code_empty);
            codeEdit.requestFocus();
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            passwordEdit.requestFocus();
            return;
        }
        // The second password is not checked here, not even for emptiness; it is sent trimmed as
        // typed.
        HttpUtils.forgetPassword(mobile, code, password, password2Edit.getText().toString().trim(),
                new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public boolean showLoadingDialog() {
                        return true;
                    }

                    @Override
                    public Dialog createLoadingDialog() {
                        return DialogUtils.createLoadingDialog(context);
                    }

                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                        ToastUtils.showToast(msg);
                        // Closes only on success; otherwise the fields keep their values for
                        // another try.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the handler does not update codeButton after destroy, and the
        // queued message no longer holds the activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
