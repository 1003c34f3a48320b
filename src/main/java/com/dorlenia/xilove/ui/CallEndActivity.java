/*
 * After a call ends, fetches the conversation's info using the id passed in the launch intent and
 * shows it in a GiftStatsView added to the end-screen container. The screen closes through that
 * view's callback, which finishes the activity on any event it sends.
 */
package com.dorlenia.xilove.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.rong.base.Callback2;
import com.dorlenia.xilove.rong.roomview.GiftStatsView;

public class CallEndActivity extends AbsActivity {
    private String conversationId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_end;
    }

    @Override
    protected void initView() {
        super.initView();
        // Read under the key "conversaId", the same key start() writes; it is null if the activity
        // was launched without that extra.
        conversationId = getIntent().getStringExtra("conversaId");

        final RelativeLayout container = findViewById(R.id.end_container);

        HttpUtils.getConversaInfo(conversationId,new HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<RongConversaInfoEntity> entity, String msg) {
                // The stats view is built only in the success callback, so if the request fails
                // the container stays empty.
                GiftStatsView giftStatsView = new GiftStatsView(CallEndActivity.this.context, container);

                giftStatsView.setCallback(new Callback2() {
                    @Override
                    public void onEvent(Object... vals) {
                        CallEndActivity.this.finish();
                    }
                });

                giftStatsView.bindStats(entity.getData());
                giftStatsView.attachToParent();
            }
        });
    }

    /**
     * Launch helper; callers pass the id of the conversation that this screen will load.
     */
    public static void start(Context context, String conversaId) {
        Intent intent = new Intent(context, CallEndActivity.class);
        intent.putExtra("conversaId", conversaId);
        context.startActivity(intent);
    }
}
