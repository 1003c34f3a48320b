/*
 * Shows a forced-logout notice: initView logs the user out at once and displays the "tip" extra.
 * The back key is swallowed, so the confirm button is the only way out; it restarts at login and
 * finishes this screen.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.navigation.ActivityNavigator;

public class LoginInvalidActivity extends AbsActivity {


    @Override
    public void onBackPressed() {
        //关闭返回键
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.restartToLogin(context);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invalid_login;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("tip"));
        findViewById(R.id.confirm).setOnClickListener(this);
        ActivityNavigator.logout();
    }
}
