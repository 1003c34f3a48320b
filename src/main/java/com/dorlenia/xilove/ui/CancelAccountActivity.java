/*
 * Offers the cancellation agreement and the confirm button. Confirming calls cancelAccount, and
 * only a zero reply code leads to the logout.
 */
package com.dorlenia.xilove.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.conf.HtmlConfig;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * The last step of deleting the account, after the conditions screen: the cancellation
 * agreement, then the confirm button deletes the account and logs out to the login screen.
 */
public class CancelAccountActivity extends AbsActivity {

    /**
     * Starts this screen from any caller that holds a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAccountActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("注销账号");
        bindClickById(R.id.tv_cancel_agreement);
        bindClickById(R.id.btn_cancel_account);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_agreement) {
            ActivityNavigator.toWebView(context, HtmlConfig.CANCEL_ACCOUNT, false);
        } else if (v.getId() == R.id.btn_cancel_account) {
            CommonHttp.cancelAccount(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // The message is shown whatever the code, so a refusal from the server is
                    // still reported to the user.
                    ToastUtils.showToast(msg);
                    // Only code 0 counts as deleted; any other code leaves the user on this screen
                    // with the account in place.
                    if (code == 0) {
                        ActivityNavigator.logoutToLogin(context);
                    }
                }
            });
        }
    }
}
