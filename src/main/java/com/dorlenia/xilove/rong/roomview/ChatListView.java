/*
 * Keeps a vertical list of room chat entries by filtering incoming socket messages and appending
 * only chosen kinds to a ChatMessageAdapter. initViews builds the list, captures the current user
 * id and wires item taps to an open_user_dialog event that carries the tapped sender's id.
 * onSocketMessage then decides for each message whether it reaches the adapter.
 */
package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.SpaceItemDecoration2;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.rong.adapter.ChatMessageAdapter;
import com.dorlenia.xilove.rong.base.BaseRongView;

public class ChatListView extends BaseRongView {
    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private String selfId;

    public ChatListView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true); // 数据变化不影响Item高度
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 设置列表项的间隔
        recyclerView.addItemDecoration(new SpaceItemDecoration2());
        adapter = new ChatMessageAdapter(context);
        adapter.setOnItemClickListener(new IndexedCallback<SocketEntity>() {

            @Override
            public void onItemSelected(SocketEntity data, int index) {
                // The payload comes from the message's ext user info, so a tapped entry without
                // that info throws here.
                sendEvent("open_user_dialog", data.getExt().getUserInfo().getId());
            }
        });
        recyclerView.setAdapter(adapter);
        selfId = UserSession.getInstance().getUserId();
    }

    /**
     * Messages that arrive before initViews has created the adapter are dropped, not queued.
     */
    private void dispatchToAdapter(SocketEntity message) {
        if (adapter != null) {
            adapter.addMessage(message);
        }
    }

    @Override
    public void onSocketMessage(SocketEntity message) {
        super.onSocketMessage(message);
        // The message type must be non-null. Gifts pass unless their sendtype is 1, system
        // messages pass only when the current user sent them, and action messages pass only for
        // the six listed actions. Ornament and text messages always pass. A message has one type,
        // so at most one branch adds it and nothing is added twice.
        if (message.getMessageType().equals("gift") && message.getMessage().getGiftInfo().getSendtype() != 1) {
            dispatchToAdapter(message);
        } else if (message.getMessageType().equals("system") && message.getSendUser().equals(selfId)) {
            dispatchToAdapter(message);
        } else if (message.getMessageType().equals("action")) {
            String action = message.getMessage().getAction();
            if (action.equals("join_mic") || action.equals("task_win")
                    || action.equals("task_protector") || action.equals("lover")
                    || action.equals("lucky_game_win") || action.equals("enter_room")) {
                dispatchToAdapter(message);
            }
        }
        if (message.getMessageType().equals("ornament")) {
            dispatchToAdapter(message);
        }
        if (message.getMessageType().equals("text")) {
            dispatchToAdapter(message);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation_chat_list;
    }


}
