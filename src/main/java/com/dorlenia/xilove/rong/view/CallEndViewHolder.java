package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.rong.base.RongViewHolder;

/**
 * Summary shown when a call ends; confirming sends "exit_room_end".
 */
public class CallEndViewHolder extends RongViewHolder {
    private TextView mChatDuration;
    private TextView mChatIncome;
    private TextView mGiftIncome;

    public CallEndViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_call_end;
    }

    @Override
    public void initViews() {
        mChatDuration = (TextView) findView(R.id.chat_duration);
        mChatIncome = (TextView) findView(R.id.chat_income);
        mGiftIncome = (TextView) findView(R.id.gift_income);
        setOnclick(R.id.btn_confirm);
    }

    @Override
    protected void onCLickSub(int id) {
        super.onCLickSub(id);
        if (id == R.id.btn_confirm) {
            callBack("exit_room_end", null);
        }
    }

    /**
     * Each field is guarded because init may not have found it; entity must not be null.
     */
    public void loadData(RongConversaInfoEntity entity) {
        if (mChatDuration != null) {
            mChatDuration.setText(entity.getLength());
        }
        if (mChatIncome != null) {
            // The totals are numbers turned into text, while the length is shown exactly as the
            // entity supplies it.
            mChatIncome.setText(String.valueOf(entity.getTotal()));
        }
        if (mGiftIncome != null) {
            mGiftIncome.setText(String.valueOf(entity.getGift()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
