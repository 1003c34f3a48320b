/*
 * Handles password login. It checks the agreement toggle and that phone and password are not
 * empty, then sends them with userLogin. On success it stores the user in UserSession. Users with
 * sex 0 go to sex setup and this screen finishes; others restart into the main screen. The
 * tv_cancle view simply finishes the activity.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.mob.MobInitializer;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppInitializer;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class LoginPassWordActivity extends AbsActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;       // 密码
    private ImageView agreeImage;          // 用户协议

    /**
     * Starts false each time the screen opens, so the consent dialog appears on the first attempt
     * unless the icon was tapped.
     */
    private boolean agreed = false;


    private void updateAgreeIcon() {
        agreeImage.setImageResource(agreed ? R.mipmap.agree_icon : R.mipmap.noagree_icon);
    }

    /**
     * Opens the sex-setup screen through toLoginSex and finishes this one, so back does not return
     * here.
     */
    private void jumpToMain() {
        ActivityNavigator.toLoginSex(context);
        finish();
    }

    /**
     * Confirming the consent dialog sets agreed and calls login again, which continues the same
     * submit.
     */
    private void login() {
        if (!agreed) {
            DialogUtils.showTitleDialog(context, "是否同意用户协议!", new DialogUtils.InputCallback() {
                @Override
                public void onInput(Dialog dialog, String inputText) {
                    dialog.dismiss();
                    agreed = true;
                    updateAgreeIcon();
                    login();
                }
            });
            return;
        }

        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.mobile_empty);
            phoneEdit.requestFocus();
            return;
        }
        // The password is trimmed, so leading and trailing spaces never reach the server, and a
        // password of only spaces counts as empty.
        String pw = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pw)) {
            ToastUtils.showToast("请输入密码");
            return;
        }

        HttpUtils.userLogin(mobile, pw, loginCallback);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Receives the views bound with bindClickById in initView.
        if (view.getId() == R.id.tv_submit) {
            login();
        } else if (view.getId() == R.id.tv_toRegister) {
            // toRegister
            ActivityNavigator.toRegister(context);
        } else if (view.getId() == R.id.tv_forget_password) {
            // forget password
            ActivityNavigator.toForgetPassword(context);
        } else if (view.getId() == R.id.textView59) {
            ActivityNavigator.toWebView(context, AgreementType.pageDetail2Url);
        } else if (view.getId() == R.id.textView60) {
            // 隐私合约
            ActivityNavigator.toWebView(context, AgreementType.pageDetail1Url);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The share SDK is initialised here only when AppInitializer reports that it has not run
        // yet.
        if (!AppInitializer.isInitialized()) {
            MobInitializer.init(getApplication());
        }

        passwordEdit = (EditText) findViewById(R.id.ed_password);

        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 忘记密码
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toForgetPassword(context);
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
        bindClickById(R.id.tv_submit);
        bindClickById(R.id.tv_forget_password);
        bindClickById(R.id.textView59);
        bindClickById(R.id.textView60);


    }

    /**
     * Only onSuccess is overridden, so errors get HttpEntityCallBack's default handling. A loading
     * dialog is requested for the call.
     */
    private HttpEntityCallBack<BaseEntity<UserEntity>> loginCallback = new HttpEntityCallBack<BaseEntity<UserEntity>>() {
        @Override
        public Dialog createLoadingDialog() {
            return DialogUtils.createLoadingDialog(context);
        }

        @Override
        public void onSuccess(BaseEntity<UserEntity> result, String msg) {
            UserEntity user = result.getData();
            UserSession.getInstance().setUser(result.getData());
            // Sex 0 goes to sex setup whatever the third-party flag; any other value restarts into
            // the main screen.
            if (user.getSex() == 0) {
                user.getIsThird();
                jumpToMain();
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
