/*
 * Shows the conditions for cancelling the account and enables or disables the confirm button based
 * on them. The server's reply carries a JSON object: its list field fills the condition list and
 * its can_cancel flag controls the button. Tapping the button opens CancelAccountActivity.
 */
package com.dorlenia.xilove.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.CancelConditionAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.CancelConditionBean;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

/**
 * 注销条件
 */

public class CancelConditionActivity extends AbsActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private View confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_condition;
    }

    @Override
    protected void initView() {
        setTitleText(StringResUtils.getString(R.string.cancel_condition_title));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        confirmButton = findViewById(R.id.cancel_confirm);
        confirmButton.setOnClickListener(this);
        CommonHttp.getCancelCondition(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with at least one info entry is used, and the first entry is
                // parsed as the JSON text. Any other reply sets no adapter and leaves the button
                // as the layout defines it.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (recyclerView != null) {
                        List<CancelConditionBean> list = JSON.parseArray(obj.getString("list"), CancelConditionBean.class);
                        recyclerView.setAdapter(new CancelConditionAdapter(context, list));
                    }
                    if (confirmButton != null) {
                        // can_cancel must be exactly 1; getIntValue yields 0 for a missing key, so
                        // the button is then disabled.
                        confirmButton.setEnabled(obj.getIntValue("can_cancel") == 1);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this activity lands here; only the confirm button is registered,
        // so it always opens the cancel-account screen.
        CancelAccountActivity.start(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
