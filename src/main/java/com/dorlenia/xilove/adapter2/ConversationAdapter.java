package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.custom.SwipeMenuTouchListener;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.ImUserBean;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表适配器
 * 功能：
 * 1. 置顶优先、其次按最后消息时间排序
 * 2. 支持点击、置顶、删除的回调
 * 3. 与 SwipeMenuTouchListener 联动
 *
 */
public class ConversationAdapter extends RecyclerView.Adapter implements SwipeMenuTouchListener.SwipeCallback {
    // 上下文
    private Context context;
    // 布局填充器
    private LayoutInflater inflater;
    // 会话数据
    private List<ImUserBean> items;
    // 与当前 RecyclerView 绑定
    private RecyclerView recyclerView;
    // 比较器：优先级、置顶、时间排序
    private Comparator<ImUserBean> itemComparator;

    /**
     * 条目回调接口
     */
    public interface OnItemActionListener {
        void onItemClick(ImUserBean item);

        void onItemDeleted(ImUserBean item, int count);

        void onPinToggle(ImUserBean item);
    }

    // 外部回调监听
    private OnItemActionListener actionListener;

    /**
     * 更新会话最后消息
     */
    public void updateLastMessage(String lastMessage, String lastTime, long lastTimeStamp, int unReadCount, int position) {
        // An out-of-range position is ignored, and so is a null entry at a valid position.
        if (position >= 0 && position < this.items.size()) {
            ImUserBean item = this.items.get(position);
            if (item != null) {
                item.setLastMessage(lastMessage);
                item.setLastTime(lastTime);
                item.setLastTimeStamp(lastTimeStamp);
                int realUnread = unReadCount;
                item.setUnReadCount(realUnread);
                // When position 1 is updated, the row is redrawn in place and the list is not
                // re-sorted, so its order can drift from the comparator until another sort.
                if (position == 1) {
                    notifyItemChanged(position, "payload");
                } else if (this.items.size() > 1) {
                    // If the row at index 1 belongs to a priority user, the comparator pins it
                    // above everything else, so an update at index 2 is already the top
                    // non-priority slot and needs no re-sort.
                    ImUserBean temp1 = this.items.get(1);
                    if (!UserSession.getInstance().isConversationTop(temp1.getId())) {
                        // Every other case re-sorts the whole list by the comparator and rebinds
                        // all rows, because the new timestamp may move the row.
                        Collections.sort(this.items, this.itemComparator);
                        notifyDataSetChanged();
                    } else if (position == 2) {
                        notifyItemChanged(position, "payload");
                    } else {
                        Collections.sort(this.items, this.itemComparator);
                        notifyDataSetChanged();
                    }
                } else {
                    notifyItemChanged(position, "payload");
                }
            }
        }
    }

    /**
     * 添加不存在的项
     */
    public void addItemIfAbsent(ImUserBean user) {
        // findPositionById returns 0 for "not found", so an item that already sits at index 0 is
        // never seen and can be added twice. A null or empty id is also treated as absent.
        if (findPositionById(user.getId()) == 0) {
            this.items.add(user);
            Collections.sort(this.items, this.itemComparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Always rebinds every row, even when the list is empty.
     */
    public void sortItems() {
        List<ImUserBean> temps = this.items;
        if (temps != null && temps.size() > 0) {
            Collections.sort(this.items, this.itemComparator);
        }
        notifyDataSetChanged();
    }

    public void clearUnreadCounts() {
        List<ImUserBean> temps = this.items;
        if (temps != null && temps.size() > 0) {
            for (ImUserBean temp : this.items) {
                temp.setUnReadCount(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The item is removed from the list before the view is told about it, so the view indexes line
     * up with the list again. The second call covers the rows shifted down after the removed one.
     */
    private void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.items.size());
    }

    /**
     * A null or empty list is ignored, so it cannot clear the adapter. The caller's list is sorted
     * in place before it is copied.
     */
    public void setItems(List<ImUserBean> temps) {
        if (temps != null && temps.size() > 0) {
            this.items.clear();
            Collections.sort(temps, this.itemComparator);
            this.items.addAll(temps);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Only the new batch is sorted. The combined list is not re-sorted, so appended items may sit
     * out of comparator order.
     */
    public void addItems(List<ImUserBean> temps) {
        if (temps != null && temps.size() > 0) {
            Collections.sort(temps, this.itemComparator);
            this.items.addAll(temps);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    // 从下标 1 开始查找，未找到返回 0
    public int findPositionById(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            int itemCount = this.items.size();
            for (int i = 1; i < itemCount; i++) {
                if (userId.equals(this.items.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationHolder(this.inflater.inflate(R.layout.item_conversation, parent, false));
    }

    /**
     * 返回条目可拖动的宽度（isVip 的会话为 0，其余为 140dp）
     */
    @Override
    public int getMenuWidth(RecyclerView.ViewHolder itemHolder) {
        View metaView = itemHolder.itemView;
        if (metaView.getTag() != null) {
            // The tag holds the adapter position stored by bindConversation. A stale tag left
            // after a removal can point past the end of the list.
            ImUserBean embeddedItem = this.items.get((Integer) metaView.getTag());
            if (UserSession.getInstance().isSystemIm(embeddedItem.getId())) {
                return 0;
            }
        }
        // Non-VIP rows can be dragged 140dp, which is converted to pixels on every call.
        return DensityUtils.dpToPx(140);
    }

    /**
     * isUser 为 true 时从下标 1 开始查找；未找到返回 -1
     */
    public int findPositionByIdFrom(boolean isUser, String userId) {
        int itemCount;
        int i;
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        // With isUser true, index 0 is skipped, the same as findPositionById. Unlike that method,
        // this one returns -1 for "not found", so 0 stays a valid result.
        if (isUser) {
            itemCount = this.items.size();
            for (int i2 = 1; i2 < itemCount; i2++) {
                if (userId.equals(this.items.get(i2).getId())) {
                    return i2;
                }
            }
        } else {
            int itemCount2 = this.items.size();
            for (i = 0; i < itemCount2; i++) {
                if (userId.equals(this.items.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 绑定条目视图
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position, List list) {
        // Only the first payload counts. A non-null payload means a partial update that skips
        // reloading the avatar and nickname.
        Object payload = list.size() > 0 ? list.get(0) : null;
        if (itemHolder instanceof ConversationHolder) {
            ((ConversationHolder) itemHolder).bindConversation(this.items.get(position), position, payload);
        }
    }

    /**
     * 绑定到 RecyclerView，设置触摸监听（拖拽）
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        this.recyclerView = rv;
        // A new touch listener is added on every attach, so reattaching to the same RecyclerView
        // stacks listeners.
        this.recyclerView.addOnItemTouchListener(new SwipeMenuTouchListener(this.context, this));
    }

    /**
     * 返回子条目 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View child) {
        RecyclerView recyclerView = this.recyclerView;
        return (recyclerView == null || child == null) ? null : recyclerView.getChildViewHolder(child);
    }

    /**
     * 根据坐标返回子条目 View
     */
    @Override
    public View findViewAt(float x, float y) {
        // This throws if it is called before the adapter is attached to a RecyclerView.
        return this.recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @Override
    public void closeItem(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
    }

    /**
     * This is empty on purpose: all binding goes through the payload overload above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * 会话条目 ViewHolder
     */
    class ConversationHolder extends RecyclerView.ViewHolder {
        TextView ageView;
        TextView hiddenBadge;
        ImageView avatarView;
        TextView lastMessageView;
        TextView nicknameView;
        TextView pinButton;
        TextView timeView;
        TextView unreadBadge;
        View itemView2;

        public ConversationHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.avatar_img);
            this.nicknameView = itemView.findViewById(R.id.nickname_label);
            this.ageView = itemView.findViewById(R.id.age_label);
            this.lastMessageView = itemView.findViewById(R.id.last_message);
            this.timeView = itemView.findViewById(R.id.time);
            this.hiddenBadge = itemView.findViewById(R.id.hidden_badge);
            this.itemView2 = itemView.findViewById(R.id.share_area);
            this.pinButton = itemView.findViewById(R.id.pin_button);
            this.unreadBadge = itemView.findViewById(R.id.unread_badge);
            itemView.setOnClickListener(itemClickListener);
            this.pinButton.setOnClickListener(pinClickListener);
            this.itemView2.setOnClickListener(deleteClickListener);
        }

        void bindConversation(ImUserBean item, int position, Object payloadObject) {
            // Position tags are read by the click listeners. They go stale after notifyItemRemoved
            // until the row is rebound.
            itemView.setTag(position);
            // This background is set only for row 0 and never reset, so a recycled view can keep
            // it at other positions.
            if (position == 0) {
                itemView.setBackgroundResource(R.drawable.bg_conversation_top);
            }
            itemView2.setTag(position);
            pinButton.setTag(position);
            if (item.isPin()) {
                pinButton.setText("取消置顶");
            } else {
                pinButton.setText("置顶");
            }
            boolean isUpdate = false;
            if (payloadObject == null) {
                isUpdate = true;
            }
            if (isUpdate) {
                ImageLoader.load(context, item.getAvatar(), avatarView);
                nicknameView.setText(item.getUserNickname());
            }
            if (item.getAge() == 0) {
                ageView.setVisibility(8);
            } else {
                ageView.setText("[" + item.getAge() + "岁]");
                ageView.setVisibility(0);
            }
            lastMessageView.setText(item.getLastMessage());
            timeView.setText(item.getLastTime());
            // For muted conversations both badges are hidden whatever the unread count is.
            if (UserSession.getInstance().isConversationHidden(item.getId())) {
                unreadBadge.setVisibility(8);
                hiddenBadge.setVisibility(8);
                return;
            }
            hiddenBadge.setVisibility(8);
            if (item.getUnReadCount() > 0) {
                unreadBadge.setVisibility(0);
            } else {
                unreadBadge.setVisibility(8);
            }
        }
    }

    /**
     * 点击会话条目：回调并清空未读
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null) {
                // The tag is the bound position, so a click between a removal and the rebind can
                // hit the wrong item or go out of range.
                int position = ((Integer) tag).intValue();
                ImUserBean item = (ImUserBean) ConversationAdapter.this.items.get(position);
                if (actionListener != null) {
                    actionListener.onItemClick(item);
                }
                // Unread is cleared locally after the callback. A payload update is used so the
                // avatar does not reload.
                if (item.getUnReadCount() != 0) {
                    item.setUnReadCount(0);
                    notifyItemChanged(position, "payload");
                }
            }
        }
    };

    /**
     * 置顶按钮点击
     */
    private View.OnClickListener pinClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null) {
                int position = ((Integer) tag).intValue();
                ImUserBean item = (ImUserBean) ConversationAdapter.this.items.get(position);
                if (actionListener != null) {
                    actionListener.onPinToggle(item);
                }
            }
        }
    };

    /**
     * 删除按钮点击
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null) {
                int position = ((Integer) tag).intValue();
                ImUserBean item = (ImUserBean) ConversationAdapter.this.items.get(position);
                // The item is taken before removal so the callback gets the deleted entry. The
                // count passed is the size after removal.
                removeItem(position);
                if (actionListener != null) {
                    actionListener.onItemDeleted(item, ConversationAdapter.this.items.size());
                }
            }
        }
    };

    public ConversationAdapter(Context context2) {
        this.context = context2;
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context2);
        this.itemComparator = new Comparator<ImUserBean>() {
            /**
             * 会话排序规则：
             * 1. Priority 用户始终在最顶
             * 2. 其次按置顶优先，双方置顶比较 orderKey（降序）
             * 3. 非置顶按最后消息时间（降序）
             */
            public int compare(ImUserBean left, ImUserBean right) {
                // A priority user on the left always wins. If both sides are priority users,
                // compare(a,b) and compare(b,a) both return -1, which breaks the comparator
                // contract.
                if (UserSession.getInstance().isConversationTop(left.getId())) {
                    return -1;
                }
                if (UserSession.getInstance().isConversationTop(right.getId())) {
                    return 1;
                }
                // Rows that are not both pinned go pinned first, then newest lastTimeStamp first.
                // Rows that are both pinned go by orderKey, largest first. For example, timestamps
                // 200 and 100 sort as 200 then 100.
                if (!left.isPin() || !right.isPin()) {
                    if (left.isPin()) {
                        return -1;
                    }
                    if (right.isPin()) {
                        return 1;
                    }
                    return Long.compare(right.getLastTimeStamp(), left.getLastTimeStamp());
                }
                return Long.compare(right.getOrderKey(), left.getOrderKey());
            }
        };
    }
}
