/*
 * Shows the user's matchmaker application state and lets them apply once. initView binds the three
 * buttons and calls loadStatus. loadStatus asks the server for the state, then sets the label and
 * the apply button's visibility from it. A successful apply request calls loadStatus again, so the
 * screen shows the new state without being reopened.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.conf.HtmlConfig;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * Applying as a matchmaker: shows the state of my application (getHnAuth "status": -1 none,
 * 0 under review, 1 passed), the certification page, the apply button, and the way to the
 * guild (trade union) application.
 */
public class ApplyingMatchmakerActivity extends AbsActivity {

    private TextView statusView;
    private View applyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applying_matchmaker;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("申请红娘");
        statusView = (TextView) findViewById(R.id.tv_hn_status);
        applyButton = findViewById(R.id.btn_hn_apply);
        bindClickById(R.id.btn_hn_rule);
        bindClickById(R.id.btn_hn_apply);
        bindClickById(R.id.btn_hn_team);
        loadStatus();
    }

    private void loadStatus() {
        // Called from initView and again after a successful apply; each reply overwrites both the
        // label and the button visibility.
        HttpUtils.getHnAuth(new HttpEntityCallBack<BaseEntity<JSONObject>>() {
            @Override
            public void onSuccess(BaseEntity<JSONObject> entity, String msg) {
                // A null data object counts as -1 (not applied). fastjson's getIntValue yields 0
                // for a missing key, so an object without "status" reads as under review.
                int status = entity.getData() == null ? -1 : entity.getData().getIntValue("status");
                // Any value other than 1 or 0, including -1, shows the not-applied label.
                statusView.setText(status == 1 ? "已认证" : status == 0 ? "审核中" : "未申请");
                // The apply button is shown only for -1, so a user under review or already passed
                // cannot apply again from here.
                applyButton.setVisibility(status == -1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_hn_rule) {
            ActivityNavigator.toWebView(context, HtmlConfig.HONG_NIANG_AUTH);
        } else if (id == R.id.btn_hn_apply) {
            HttpUtils.setHnAuth(new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                @Override
                public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                    ToastUtils.showToast(msg);
                    // Reloads the state after the server accepts the request, which hides the
                    // button and changes the label.
                    loadStatus();
                }
            });
        } else if (id == R.id.btn_hn_team) {
            startActivity(new Intent(context, AddTradeUnionActivity.class));
        }
    }
}
