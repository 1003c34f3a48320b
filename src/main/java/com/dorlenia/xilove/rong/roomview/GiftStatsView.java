/*
 * Shows conversation statistics (length, total and gift values taken from a
 * RongConversaInfoEntity) and sends exit_room_end when the close icon is tapped.
 */
package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.rong.base.BaseRongView;

public class GiftStatsView extends BaseRongView {
    private TextView lengthView;
    private TextView totalView;
    private TextView giftView;

    public GiftStatsView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        lengthView = (TextView) findView(R.id.conversation_length);
        totalView = (TextView) findView(R.id.conversation_f_value);
        giftView = (TextView) findView(R.id.conversation_m_value);
        bindClickListener(R.id.iv_close_stats_info);
    }

    @Override
    protected void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.iv_close_stats_info) {
            sendEvent("exit_room_end", null);
        }
    }

    /**
     * Each view is null-checked, so calling this before initViews leaves the screen unchanged,
     * while info itself must be non-null. Total and gift go through String.valueOf, so setText
     * receives their value as text.
     */
    public void bindStats(RongConversaInfoEntity info) {
        if (lengthView != null) {
            lengthView.setText(info.getLength());
        }
        if (totalView != null) {
            totalView.setText(String.valueOf(info.getTotal()));
        }
        if (giftView != null) {
            giftView.setText(String.valueOf(info.getGift()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation_stats;
    }
}
