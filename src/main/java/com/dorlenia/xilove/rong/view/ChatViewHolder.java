/*
 * Shows the room's chat feed as a vertical list and decides which incoming socket messages become
 * chat rows. onSocket filters each message by its type and hands accepted ones to onChat, which
 * appends them to the adapter. Tapping a row raises "open_user_dialog" with the sender's user id.
 * initViews must run before messages arrive, because the adapter and the current user id are set
 * there.
 */
package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.TopGradual;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.MessageEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.interfaces.OnItemClickListener;
import com.dorlenia.xilove.rong.adapter.ChatAdapter;
import com.dorlenia.xilove.rong.base.RongViewHolder;

public class ChatViewHolder extends RongViewHolder {

    private RecyclerView chatRecyclerView;
    private ChatAdapter mLiveChatAdapter;
    private String userId;

    public ChatViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public ChatViewHolder(Context context, ViewGroup parentView, Object... data) {
        super(context, parentView, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat;
    }

    @Override
    public void initViews() {
        chatRecyclerView = findView(R.id.chat_recyclerView);
        chatRecyclerView.setHasFixedSize(true);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        chatRecyclerView.addItemDecoration(new TopGradual());
        mLiveChatAdapter = new ChatAdapter(context);
        mLiveChatAdapter.setOnItemClickListener(new OnItemClickListener<SocketEntity>(){
            @Override
            public void onItemClick(SocketEntity bean, int position) {
                // The click payload is the id from the message's attached user info, not the row
                // position.
                callBack("open_user_dialog",bean.getExt().getUserInfo().getId());
            }
        });
        chatRecyclerView.setAdapter(mLiveChatAdapter);
        // The id is read once here, so system messages are compared against the user who was
        // current at setup time.
        userId = UserSession.getInstance().getUserId();
    }

    public void scrollToBottom() {
        if (mLiveChatAdapter != null) {
            mLiveChatAdapter.scrollToBottom();
        }
    }

    @Override
    public void onSocket(SocketEntity bean) {
        super.onSocket(bean);
        // The checks are independent, but a message has a single type, so at most one branch
        // inserts it. Gifts with sendtype 1 are left out of the chat, and any other sendtype is
        // shown.
        if (bean.getMessageType().equals("gift")) {
            DressingCenterEntity txt = bean.getMessage().getGiftInfo();
            if (txt.getSendtype() != 1) onChat(bean);
        }
        if (bean.getMessageType().equals("system")){
            // System messages appear only when their sender equals the cached current user id.
            if(bean.getSendUser().equals(userId)){
                    onChat(bean);
            }
        }
        if (bean.getMessageType().equals("action")) {
            MessageEntity action = bean.getMessage();
            String txt = action.getAction();
            // Only these six action names produce a row; every other action is dropped.
            if (txt.equals("join_mic") || txt.equals("task_win") || txt.equals("task_protector") || txt.equals("lover") || txt.equals("lucky_game_win")|| txt.equals("enter_room")) {
                onChat(bean);
            }
        }

        if (bean.getMessageType().equals("ornament")){
            onChat(bean);
        }

        if (bean.getMessageType().equals("text")) {
            onChat(bean);
        }
    }

    /**
     * Does nothing if initViews has not created the adapter yet.
     */
    private void onChat(SocketEntity bean) {
        if (mLiveChatAdapter != null) {
            mLiveChatAdapter.insertItem(bean);
        }
    }

}
