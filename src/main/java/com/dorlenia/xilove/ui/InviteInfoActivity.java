/*
 * Fills four text views of the rules page through bind, using whichever source is available. That
 * is either the entity the opener passed, read at once, or the one agentGetCode returns later.
 * Both sources give the same InviteInfoEntity type, so one binder serves both.
 */
package com.dorlenia.xilove.ui;

import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

/**
 * The invite rules: code, link, reward and rule text of the "invinfo" extra, loaded from the
 * backend when the opener gives none.
 */
public class InviteInfoActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_info;
    }

    @Override
    protected void initView() {
        setTitleText("邀请规则");
        InviteInfoEntity invinfo = getIntent().getParcelableExtra("invinfo");
        if (invinfo != null) {
            bind(invinfo);
            // Returning here skips the network request when the opener already supplied the data.
            return;
        }
        HttpUtils.agentGetCode(new HttpEntityCallBack<BaseEntity<InviteInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<InviteInfoEntity> entity, String msg) {
                // This is the fallback path, reached only when the intent had no "invinfo" extra.
                bind(entity.getData());
            }
        });
    }

    /**
     * Finds each view anew on every call; it is called once, from whichever path supplied the
     * entity.
     */
    private void bind(InviteInfoEntity invinfo) {
        ((TextView) findViewById(R.id.invite_code)).setText(invinfo.getCode());
        ((TextView) findViewById(R.id.invite_url)).setText(invinfo.getUrl());
        ((TextView) findViewById(R.id.reward)).setText(invinfo.getReward());
        ((TextView) findViewById(R.id.invite_rule)).setText(invinfo.getRule());
    }
}
