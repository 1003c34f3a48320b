/*
 * Lets the user submit the invite code of whoever invited them. A tap on submit reads the trimmed
 * text and sends it with HttpUtils.setInviteCode. On success the backend's message is shown and
 * the screen finishes. Only the success path finishes the screen.
 */
package com.dorlenia.xilove.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * Enter the invite code of the user who invited you; the screen closes once the backend takes it.
 */
public class InvAgentActivity extends AbsActivity {

    private EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inv_agent;
    }

    @Override
    protected void initView() {
        setTitleText("填写邀请码");
        codeEdit = findViewById(R.id.edit);
        bindClickById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        // Submit is the only view bound to this listener here, so any other id is ignored.
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // Blank or spaces-only input sends nothing and shows nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        HttpUtils.setInviteCode(code, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                // msg is the text that came with the response, shown as it is.
                ToastUtils.showToast(msg);
                finish();
            }
        });
    }
}
