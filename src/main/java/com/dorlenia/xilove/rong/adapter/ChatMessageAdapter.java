/*
 * Drives a chat-room message list. addMessage appends SocketEntity items to a capped list and
 * keeps the view scrolled to the newest one, and MessageViewHolder turns each item into one row.
 * Binding tags the row with its message and clears every view in hideAll. renderMessage then
 * branches on messageType, and for actions on the action name, to build colored or gradient-tagged
 * text. Most branches also call renderUserInfo, which shows the sender's avatar, sex-colored
 * nickname, level, medal, protector and lover tags from the ext data. Row clicks reach
 * itemClickListener only for messages whose isClick is true.
 */
package com.dorlenia.xilove.rong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.GradientTagSpan;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ExtEntity;
import com.dorlenia.xilove.entity.LeveEntity;
import com.dorlenia.xilove.entity.MessageDataEntity;
import com.dorlenia.xilove.entity.MessageEntity;
import com.dorlenia.xilove.entity.OrnamentEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.GradientBackgroundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Oldest first, so when addMessage trims to the cap, index 0 is dropped first.
     */
    private List<SocketEntity> messages;
    /**
     * Stays null until the adapter is attached; both scroll paths check for null.
     */
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private IndexedCallback<SocketEntity> itemClickListener;
    /**
     * One listener shared by every row. It reads the row's message from the view tag set in bind.
     */
    private View.OnClickListener clickListener;
    /**
     * maleColor is used when sex equals 1 and femaleColor for any other value. These span objects
     * are shared by all rows.
     */
    private ForegroundColorSpan femaleColor = new ForegroundColorSpan(0xFFFF7563);
    private ForegroundColorSpan maleColor = new ForegroundColorSpan(0xFF5F83F3);
    /**
     * Colors the whole lucky-game line.
     */
    private ForegroundColorSpan whiteColor = new ForegroundColorSpan(0xFFFFFFFF);
    /**
     * Read once in the constructor from the session user's sex, so later session changes are not
     * reflected. It gates the level badge in renderUserInfo.
     */
    private boolean isSelfMale;

    public void setOnItemClickListener(IndexedCallback<SocketEntity> listener) {
        itemClickListener = listener;
    }

    public ChatMessageAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.isSelfMale = UserSession.getInstance().getUser().getSex() == 1;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    // The cast relies on bind having set the SocketEntity as the tag.
                    SocketEntity obj = (SocketEntity) tag;

                    if (obj.isClick()) {
                        if (itemClickListener != null) {
                            // The index argument is always 0 here, not the row position.
                            itemClickListener.onItemSelected(obj, 0);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Keeping the RecyclerView lets scrollToBottom and scrollRunnable scroll it later.
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        return new MessageViewHolder(inflater.inflate(R.layout.list_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(messages.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each index its own view type. A holder is then recycled
        // only for the same index, and a new holder is created the first time each index is shown.
        return position;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * 把最后一条消息滚动到屏幕的底部
     */
    public void scrollToBottom() {
        // Jumps to the last item now and repeats the jump 50 ms later through scrollRunnable.
        // Nothing happens while the list is empty or the adapter is detached.
        if (messages.size() > 0 && recyclerView != null) {
            recyclerView.scrollToPosition((messages.size() - 1));
            // 延迟再滚动一次
            recyclerView.postDelayed(scrollRunnable, 50);
        }
    }

    /**
     * Rechecks the size and the attachment when it runs, because the list can change during the
     * delay.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (messages.size() > 0 && recyclerView != null) {
                recyclerView.scrollToPosition((messages.size() - 1));
            }
        }
    };

    /**
     * 添加一条消息
     */
    public void addMessage(SocketEntity msg) {
        // A null message is ignored, with no notify and no scroll.
        if (msg == null) {
            return;
        }

        int originSize = messages.size();
        // 最大消息条数
        if (originSize > 1000) {
            while (originSize > 900) {
                // 删除前面items
                messages.remove(0);
                originSize = messages.size();
            }

            // The removals shift every index, so the whole list is refreshed below instead of
            // sending a single insert notice.
            messages.add(msg);

            // 更新列表
            notifyDataSetChanged();

            scrollToBottom();

            return;
        }

        messages.add(msg);
        // The new item sits at the old size; for example, it is index 5 when 5 items were present.
        notifyItemInserted(originSize);

        scrollToBottom();
    }

    /**
     * Views are looked up once per holder, and all rows share clickListener.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView decorIcon;
        RelativeLayout levelLayout;
        ImageView levelIcon;
        TextView levelText;
        LinearLayout userInfoLayout;
        ImageView sexIcon;
        TextView nicknameText;
        ImageView avatarView;
        ImageView medalView;
        TextView protectorText;
        TextView loverText;
        TextView badgeText;

        public MessageViewHolder(View itemView) {
            super(itemView);

            contentText = itemView.findViewById(R.id.content);

            decorIcon = itemView.findViewById(R.id.decor_icon);
            levelLayout = itemView.findViewById(R.id.level_layout);
            levelIcon = itemView.findViewById(R.id.level_icon);
            levelText = itemView.findViewById(R.id.level_text);
            nicknameText = itemView.findViewById(R.id.nickname);
            userInfoLayout = itemView.findViewById(R.id.user_info_layout);
            sexIcon = itemView.findViewById(R.id.sex_icon);
            badgeText = itemView.findViewById(R.id.badge);
            avatarView = itemView.findViewById(R.id.avatar);
            medalView = itemView.findViewById(R.id.medal_icon);
            protectorText = itemView.findViewById(R.id.protect);
            loverText = itemView.findViewById(R.id.lover);

            itemView.setOnClickListener(clickListener);
        }

        /**
         * Resets the text, size and color to defaults and hides every optional part, so a row
         * shows nothing from an earlier bind unless renderMessage sets it again.
         */
        private void hideAll() {
            contentText.setText("");
            contentText.setTextSize(14);
            contentText.setTextColor(Color.parseColor("#9ff2f8"));

            decorIcon.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            medalView.setVisibility(View.GONE);
            protectorText.setVisibility(View.GONE);
            loverText.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
        }

        /**
         * The whole body runs inside a try block. A null field in any branch stops that branch, is
         * logged under the socket tag, and leaves the row as it was at the failure. Message types
         * not listed here leave the row as hideAll left it.
         */
        private void renderMessage(SocketEntity msg) {
            try {
                String messageType = msg.getMessageType();
                MessageEntity message = msg.getMessage();
                ExtEntity ext = msg.getExt();

                if (messageType.equals("system")) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    // Title and content are joined with a colon, the whole string gets one color,
                    // and the text size drops to 12.
                    spannable.append(message.getTitle() + ":" + message.getContent());

                    ForegroundColorSpan titleSpan = new ForegroundColorSpan(Color.parseColor("#939FD9"));
                    int start = 0;
                    int end = spannable.length();
                    spannable.setSpan(titleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.setTextSize(12);
                    contentText.setText(spannable);
                } else if (messageType.equals("action")) {
                    String action = message.getAction();

                    // enter_room puts the driver's name first when the sender's ornament has a
                    // driver, and the whole line is white.
                    if (action.equals("enter_room")) {
                        renderUserInfo(ext);

                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        {
                            OrnamentEntity ornament = ext.getOrnament();
                            if (ornament != null) {
                                DressingCenterEntity driver = ornament.getDriver();
                                if (driver != null) {
                                    spannable.append("驾驶").append(driver.getName());
                                }
                            }

                            spannable.append("进入房间");
                        }

                        ForegroundColorSpan chatColor = new ForegroundColorSpan(Color.WHITE);
                        spannable.setSpan(chatColor, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannable);
                    } else if (action.equals("join_mic")) {
                        renderUserInfo(ext);

                        // The text names the target user from toUserInfo, not the sender shown by
                        // renderUserInfo.
                        UserEntity toUserInfo = ext.getToUserInfo();

                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        spannable.append(toUserInfo.getUserNickname() + "已上麦");

                        ForegroundColorSpan actionColor = new ForegroundColorSpan(Color.WHITE);
                        spannable.setSpan(actionColor, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannable);
                    } else if (action.equals("task_win")) {
                        // No sender info is rendered for this action. The title appears twice, and
                        // only the first copy gets the gradient tag.
                        UserEntity toUserInfo = ext.getToUserInfo();

                        // 标题 + 昵称 + 成为 + 标题
                        String textView = "";
                        MessageDataEntity data = message.getData();
                        // Falls back to a fixed four-character title when the data has none.
                        String title = data.getTitle() == null ? "魅力冠军" : data.getTitle();

                        textView += title + toUserInfo.getUserNickname() + "成为" + title;

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(textView);

                        GradientTagSpan colorSpan = new GradientTagSpan(new int[]{Color.parseColor("#D900F2"), Color.parseColor("#ED99FF")}, 0xFFFFFFFF);
                        int start = 0;
                        // Example: with the default title the span covers characters 0 to 4, which
                        // is only the leading title.
                        int end = start + title.length();
                        stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        contentText.setText(stringBuilder);
                    } else if (action.equals("task_protector")) {
                        UserEntity toUserInfo = ext.getToUserInfo();

                        // 标题 + 昵称 + 成为 + 标题
                        String textView = "";
                        MessageDataEntity data = message.getData();
                        // Built like task_win, with its own default title and gradient colors.
                        String title = data.getTitle() == null ? "最佳守护" : data.getTitle();

                        textView += title + toUserInfo.getUserNickname() + "成为" + title;

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(textView);

                        GradientTagSpan colorSpan = new GradientTagSpan(new int[]{Color.parseColor("#F55602"), Color.parseColor("#EBE200")}, 0xFFFFFFFF);
                        int start = 0;
                        int end = start + title.length();
                        stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        contentText.setText(stringBuilder);
                    } else if (action.equals("lover")) {
                        UserEntity toUserInfo = ext.getToUserInfo();

                        String title = "情侣绑定";
                        // The literal prefix equals title, so the gradient span over 0 to
                        // title.length() covers exactly that prefix.
                        String textView = "情侣绑定" + ext.getUserInfo().getUserNickname() + "和" + toUserInfo.getUserNickname() + "成为情侣";

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(textView);

                        GradientTagSpan colorSpan = new GradientTagSpan(new int[]{Color.parseColor("#F20200"), Color.parseColor("#FB8DFF")}, 0xFFFFFFFF);
                        int start = 0;
                        int end = start + title.length();
                        stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        contentText.setText(stringBuilder);
                    } else if (action.equals("lucky_game_win")) {
                        // Shows the sender's nickname and the diamond total with no user info row,
                        // and the whole line is white.
                        MessageDataEntity data = message.getData();
                        UserEntity userInfo = ext.getUserInfo();

                        String textView = userInfo.getUserNickname() + "在幸运夺宝中获得" + data.getTotal() + "钻石";

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(textView);

                        stringBuilder.setSpan(whiteColor, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        contentText.setText(stringBuilder);
                    }
                } else if (messageType.equals("ornament")) {
                    // The text is a two-character verb, the receiver's nickname, the item name and
                    // a type suffix. Unknown ornament types get no suffix.
                    renderUserInfo(ext);

                    UserEntity toUserInfo = ext.getToUserInfo();
                    DressingCenterEntity ornament = message.getOrnament();

                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    spannable.append("赠送").append(toUserInfo.getUserNickname()).append(message.getName());

                    // 装饰品类型
                    if (ornament.getType().equals("avatar")) {
                        spannable.append("(花环)");
                    } else if (ornament.getType().equals("driver")) {
                        spannable.append("(座驾)");
                    } else if (ornament.getType().equals("chat")) {
                        spannable.append("(气泡)");
                    }

                    int toUserSex = toUserInfo.getSex();
                    int nicknameSize = 0;
                    String nickname = toUserInfo.getUserNickname();
                    if (nickname != null) {
                        nicknameSize = nickname.length();
                    }

                    // 按性别给昵称着色
                    if (nicknameSize > 0) {
                        // The nickname starts after the two-character prefix. Example: a
                        // 3-character nickname gets the color span over 2 to 5; an empty or null
                        // nickname gets no span.
                        spannable.setSpan(toUserSex == 1 ? maleColor : femaleColor, 2, nicknameSize + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    contentText.setText(spannable);
                } else if (messageType.equals("gift")) {
                    renderUserInfo(ext);

                    DressingCenterEntity giftInfo = message.getGiftInfo();
                    UserEntity toUserInfo = ext.getToUserInfo();

                    // 赠送xx name x3
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    // Built like the ornament line, with the gift name and count instead of a type
                    // suffix; for example, three gifts end in " x3".
                    spannable.append("赠送").append(toUserInfo.getUserNickname()).append(giftInfo.getName())
                            .append(" x").append(giftInfo.getNums() + "");


                    int toUserSex = toUserInfo.getSex();
                    int nicknameSize = 0;
                    String nickname = toUserInfo.getUserNickname();
                    if (nickname != null) {
                        nicknameSize = nickname.length();
                    }

                    // 按性别给昵称着色
                    if (nicknameSize > 0) {
                        // Same offset rule as the ornament line: the span starts at 2 because the
                        // prefix has two characters.
                        spannable.setSpan(toUserSex == 1 ? maleColor : femaleColor, 2, nicknameSize + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    contentText.setText(spannable);
                } else if (messageType.equals("text")) {
                    renderUserInfo(ext);

                    String text = message.getText();
                    // Plain text keeps the size and color from hideAll and sits below the sender
                    // info.
                    contentText.setText(text);
                } else if (messageType.equals("local_socket_connect") || messageType.equals("local_socket_dis_connect")) {
                    // Local connection notices show only their text, with no sender info.
                    String text = message.getText();
                    contentText.setText(text);
                }
            } catch (Exception e) {
                AppLogger.logInfo("socket", "E:" + e.getMessage());
            }
        }

        void bind(SocketEntity msg) {
            // The tag is set first so clicks see this message even if rendering fails.
            itemView.setTag(msg);

            // Clearing before rendering matters because bind can run again on the same holder.
            hideAll();

            renderMessage(msg);
        }

        /**
         * 渲染用户身份等特权
         */
        private void renderUserInfo(ExtEntity ext) {
            // With no ext, none of the extra sender details are shown.
            if (ext == null) {
                return;
            }

            UserEntity userInfo = ext.getUserInfo();

            // 用户头像
            if (userInfo != null) {
                String avatar = userInfo.getAvatar();
                if (avatar != null) {
                    // The avatar becomes visible only when a URL string exists; otherwise it stays
                    // hidden from hideAll.
                    ImageLoader.loadCenterCrop(context, avatar, avatarView);
                    avatarView.setVisibility(View.VISIBLE);
                }

                String nickname = userInfo.getUserNickname();
                // A null nickname is treated as empty, so no nickname is shown for the row.
                int nicknameSize = nickname == null ? 0 : nickname.length();
                if (nicknameSize > 0) {
                    // 用户昵称
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    spannable.append(nickname);
                    // The span covers the whole nickname and is colored by the sender's sex.
                    spannable.setSpan(userInfo.getSex() == 1 ? maleColor : femaleColor, 0, nicknameSize + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    nicknameText.setText(spannable);
                    nicknameText.setVisibility(View.VISIBLE);
                }

                // 用户性别
                sexIcon.setImageResource((userInfo.getSex() == 1 ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_women));

                // The info block is shown whenever userInfo exists, even with no nickname.
                userInfoLayout.setVisibility(View.VISIBLE);
            }

            // 特权等级和图标
            LeveEntity levelPrivilege = ext.getLevelPrivilege();
            // Level and medal are handled independently inside this block; with no level privilege
            // both stay hidden.
            if (levelPrivilege != null) {
                // 等级
                String levelIconValue = levelPrivilege.getLevelIconValue();
                // The level badge shows only when the icon URL is present, the viewing user is
                // male (isSelfMale) and the sender's sex is also 1.
                if (levelIconValue != null && isSelfMale && userInfo.getSex() == 1) {
                    // 显示等级图标
                    ImageLoader.load(context, levelIconValue, levelIcon);
                    levelText.setText("Lv" + levelPrivilege.getLevel());

                    levelLayout.setVisibility(View.VISIBLE);
                }

                // 勋章
                if (levelPrivilege.getMedal() == 1) {
                    // Reached only with a medal flag of 1; the medal value is loaded as the image
                    // source.
                    String user_head_decorate = levelPrivilege.getMedalValue();
                    ImageLoader.load(context, user_head_decorate, medalView);

                    medalView.setVisibility(View.VISIBLE);
                }
            }

            // 用户蓝色标签 - 守护
            UserEntity protector = ext.getProtector();
            if (protector != null) {
                // Protector and lover tags each get their own gradient colors and show the linked
                // user's nickname plus a suffix. Each appears only when that user object exists.
                GradientBackgroundHelper.setGradientBackground(protectorText, "#0431EF", "#02F5EA", 10);
                String textView = protector.getUserNickname() + "的守护";
                protectorText.setText(textView);
                protectorText.setVisibility(View.VISIBLE);
            }

            // 用户粉色标签 - 情侣
            UserEntity lover = ext.getLover();
            if (lover != null) {
                GradientBackgroundHelper.setGradientBackground(loverText, "#F20200", "#FB8DFF", 10);
                String textView = lover.getUserNickname() + "的情侣";
                loverText.setText(textView);
                loverText.setVisibility(View.VISIBLE);
            }
        }
    }
}
