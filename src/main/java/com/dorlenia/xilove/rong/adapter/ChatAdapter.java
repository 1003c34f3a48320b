/*
 * Displays a room's live chat feed in a RecyclerView, turning each SocketEntity into one styled
 * row. Callers push messages through insertItem, which appends the message, trims the history and
 * scrolls to the newest row; clear empties the feed. On binding, the view holder resets every
 * optional view, then setV1 picks a layout from the message type and action. It builds coloured
 * spans and calls setExt to show the sender's avatar, name, sex, level, medal, protector and lover
 * tags. Row taps reach the registered listener through the SocketEntity stored as each row's tag,
 * and scrolling only takes effect once the adapter is attached to a RecyclerView.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.RoundBackgroundColorSpan;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ExtEntity;
import com.dorlenia.xilove.entity.LeveEntity;
import com.dorlenia.xilove.entity.MessageDataEntity;
import com.dorlenia.xilove.entity.MessageEntity;
import com.dorlenia.xilove.entity.OrnamentEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.interfaces.OnItemClickListener;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<SocketEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Set in onAttachedToRecyclerView; until then scrollToBottom and mRunnable do nothing.
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Name colours shared by every row: the blue span for sex 1, the red span for any other value,
     * and the white span for lucky-game lines; the same instances go into each row's builder.
     */
    private ForegroundColorSpan sRedColorSpan;
    private ForegroundColorSpan sBlueColorSpan;
    private ForegroundColorSpan sGlobalColorSpan;
    /**
     * Fixed once at construction from the signed-in user's sex; level badges appear only when this
     * viewer and the sender both have sex 1.
     */
    private boolean isShowLevel;
    private OnItemClickListener<SocketEntity> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<SocketEntity> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ChatAdapter(Context context) {
        sRedColorSpan = new ForegroundColorSpan(0xFFFF7563);
        sBlueColorSpan = new ForegroundColorSpan(0xFF5F83F3);
        sGlobalColorSpan = new ForegroundColorSpan(0xFFFFFFFF);
        // Reads the session user eagerly, so UserSession must already hold a user when the adapter
        // is built.
        isShowLevel = UserSession.getInstance().getUser().getSex() == 1;

        mContext = context;
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        // One listener shared by every row. It reads the entity that setData stored as the row's
        // tag and calls the item listener only when isClick is true, always passing position 0.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    SocketEntity bean = (SocketEntity) tag;
                    if (bean.isClick()) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(bean, 0);
                        }
                    }
                }
            }
        };
        // Posted 50 ms after each scrollToBottom call. It reads the list size when it runs, so it
        // targets whatever row is last at that moment.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mList.size() > 0 && mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(mList.size() - 1);
                }
            }
        };
    }

    /**
     * Returns the position itself, so every row counts as its own view type; onCreateViewHolder
     * ignores the value and inflates the same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Vh) {
            ((Vh) vh).setData(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the attached RecyclerView for scrolling. The cast requires a LinearLayoutManager, and
     * any other layout manager throws ClassCastException here.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    private View.OnClickListener mOnClickListener;
    private Runnable mRunnable;

    /**
     * Holds one chat row. setData is the entry point because it stores the tag and resets the
     * views before setV1 fills them.
     */
    class Vh extends RecyclerView.ViewHolder {

        TextView content;
        ImageView isVip;
        RelativeLayout level_rel;
        ImageView level_bg;
        TextView level;
        TextView name;
        LinearLayout group_sex;
        ImageView img_sex;
        TextView age;
        ImageView avatar;
        ImageView is_medal;
        TextView protecter;
        TextView lover;

        public Vh(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            isVip = (ImageView) itemView.findViewById(R.id.isVip);
            level_rel = (RelativeLayout) itemView.findViewById(R.id.level_rel);
            level_bg = (ImageView) itemView.findViewById(R.id.level_bg);
            level = (TextView) itemView.findViewById(R.id.level);
            name = (TextView) itemView.findViewById(R.id.name);
            group_sex = (LinearLayout) itemView.findViewById(R.id.group_sex);
            img_sex = (ImageView) itemView.findViewById(R.id.img_sex);
            age = (TextView) itemView.findViewById(R.id.age);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            is_medal = (ImageView) itemView.findViewById(R.id.is_medal);
            protecter = (TextView) itemView.findViewById(R.id.protecter);
            lover = (TextView) itemView.findViewById(R.id.lover);
            // Every row shares the adapter's listener, which the constructor assigns before any
            // holder can be created.
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * Holders are reused for new messages, so every optional view goes back to GONE and the
         * text returns to 14sp in the default colour. img_sex, level and level_bg are not cleared
         * here but stay hidden along with their parents, group_sex and level_rel.
         */
        private void reset() {
            content.setText("");
            content.setTextSize(14);
            content.setTextColor(Color.parseColor("#9ff2f8"));
            isVip.setVisibility(View.GONE);
            level_rel.setVisibility(View.GONE);
            group_sex.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            is_medal.setVisibility(View.GONE);
            protecter.setVisibility(View.GONE);
            lover.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        }

        void setData(SocketEntity bean) {
            itemView.setTag(bean);
            reset();
            setV1(bean);
        }

        /**
         * Fills in the sender decorations from the message extension; a null entity leaves them
         * all hidden. Each block below works on its own and only makes its views visible when its
         * data is present.
         */
        private void setExt(ExtEntity entity) {
            if (entity == null) {
                return;

            }
            UserEntity userinfo = entity.getUserInfo();
            if (userinfo != null) {
                String uhead = userinfo.getAvatar();
                if (uhead != null) {
                    ImgLoader.displaycircleCrop(mContext, uhead, avatar);
                    avatar.setVisibility(View.VISIBLE);
                }
                String uname = userinfo.getUserNickname();
                // The nickname must be non-null here; a NullPointerException would reach setV1's
                // catch, which logs it, and the row would keep what was set so far.
                int length = uname.length();
                if (length > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(uname);
                    // Colours the whole name, blue for sex 1 and red otherwise; for example, a
                    // 3-character name is spanned from 0 to 3.
                    builder.setSpan(userinfo.getSex() == 1 ? sBlueColorSpan : sRedColorSpan, 0, 0 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(builder);
                    name.setVisibility(View.VISIBLE);
                }
                // Any sex value other than 1, including 0, gets the second icon.
                img_sex.setImageResource(userinfo.getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);

                group_sex.setVisibility(View.VISIBLE);
            }
            LeveEntity levelPrivilege = entity.getLevelPrivilege();
            if (levelPrivilege != null) {
                String imgUrl = levelPrivilege.getLevelIconValue();
                // The level badge needs all four conditions: an icon URL, a viewer with sex 1
                // (isShowLevel), sender info, and a sender with sex 1.
                if (imgUrl != null && isShowLevel && userinfo != null && userinfo.getSex() == 1) {
                    ImgLoader.display(mContext, imgUrl, level_bg);
                    level.setText("Lv" + levelPrivilege.getLevel());
                    level_rel.setVisibility(View.VISIBLE);
                }
                // Only a medal value of exactly 1 shows the medal image; any other value leaves it
                // hidden.
                int medal = levelPrivilege.getMedal();
                if (medal == 1) {
                    imgUrl = levelPrivilege.getMedalValue();
                    ImgLoader.display(mContext, imgUrl, is_medal);
                    is_medal.setVisibility(View.VISIBLE);
                }
            }
            UserEntity protector = entity.getProtector();
            if (protector != null) {
                String s1 = "#0431EF";
                String s2 = "#02F5EA";
                // Gives the tag a two-colour gradient background through TextViewUtil, then sets
                // the label to the protector's nickname followed by "的守护".
                TextViewUtil.setTextBgGradient(protecter, s1, s2, 10);
                String ct = protector.getUserNickname() + "的守护";
                protecter.setText(ct);
                protecter.setVisibility(View.VISIBLE);

            }
            UserEntity lover1 = entity.getLover();

            if (lover1 != null) {
                String s1 = "#F20200";
                String s2 = "#FB8DFF";
                // Same pattern as the protector tag, with its own gradient and the "的情侣" suffix
                // after the lover's nickname.
                TextViewUtil.setTextBgGradient(lover, s1, s2, 10);
                String ct = lover1.getUserNickname() + "的情侣";

                lover.setText(ct);
                lover.setVisibility(View.VISIBLE);
            }


        }

        /**
         * Chooses the row layout from messageType, and for "action" also from the action string;
         * an unmatched type or action leaves the row blank, as reset left it. Any exception, such
         * as a null message, ext or nickname, is caught and logged under "socket", and the row
         * keeps whatever was set before the failure.
         */
        private void setV1(SocketEntity bean) {
            try {
                String messageType = bean.getMessageType();
                MessageEntity message = bean.getMessage();
                ExtEntity ext = bean.getExt();
                if (messageType.equals("system")) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    int index = 0;
                    // System lines read "title:content" in a single colour at 12sp and show no
                    // sender decorations.
                    builder.append(message.getTitle()+":"+message.getContent());
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#939FD9")), index, index + builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    content.setTextSize(12);
                    content.setText(builder);

                } else if (messageType.equals("action")) {
                    String action = message.getAction();
                    int index = 0;

                    if (action.equals("enter_room")) {

                        setExt(ext);

                        SpannableStringBuilder builder = new SpannableStringBuilder();

                        // ext is dereferenced after setExt, which accepts null, so a null ext
                        // throws here and is handled by the catch below.
                        OrnamentEntity ornament = ext.getOrnament();

                        // The "驾驶" prefix and vehicle name are added only when an ornament with a
                        // driver exists; otherwise the text is just "进入房间".
                        if (ornament != null) {
                            DressingCenterEntity driver = ornament.getDriver();
                            if (driver != null) {
                                builder.append("驾驶").append(driver.getName());
                            }
                        }

                        builder.append("进入房间");
                        // The span is set after all appends, so it covers the full text including
                        // any driver prefix.
                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);
                    } else if (action.equals("join_mic")) {
                        setExt(ext);


                        // Names the user who took the seat, taken from getToUserInfo rather than
                        // the sender info that setExt shows.
                        UserEntity userInfo = ext.getToUserInfo();
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(userInfo.getUserNickname() + "已上麦");
                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);
                    } else if (action.equals("task_win")) {
                        // Unlike enter_room, this branch does not call setExt, so the sender
                        // decorations stay hidden.
                        UserEntity toUserInfo = ext.getToUserInfo();
                        MessageDataEntity data = message.getData();
                        // Uses a default title when data has none. The title appears twice: as a
                        // badge at the start and again after "成为".
                        String ct = null;
                        if (data.getTitle() == null) {
                            ct = "魅力冠军";

                        } else {
                            ct = data.getTitle();
                        }

                        String cts = ct + toUserInfo.getUserNickname() + "成为" + ct;
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(cts);
                        String s1 = "#D900F2";
                        String s2 = "#ED99FF";
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(new int[]{Color.parseColor(s1), Color.parseColor(s2)}, Color.WHITE);
                        // Only the leading title gets the rounded gradient badge; for example, a
                        // 4-character title is spanned from 0 to 4, and the name and the rest stay
                        // plain.
                        builder.setSpan(span, index, index + ct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);


                    } else if (action.equals("task_protector")) {
                        // Same structure as task_win, with a different default title and gradient.
                        UserEntity toUserInfo = ext.getToUserInfo();
                        MessageDataEntity data = message.getData();
                        String ct = null;
                        if (data.getTitle() == null) {
                            ct = "最佳守护";

                        } else {
                            ct = data.getTitle();
                        }
                        String cts = ct + toUserInfo.getUserNickname() + "成为" + ct;
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(cts);
                        String s1 = "#F55602";
                        String s2 = "#EBE200";
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(new int[]{Color.parseColor(s1), Color.parseColor(s2)}, Color.WHITE);
                        builder.setSpan(span, index, index + ct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);


                    } else if (action.equals("lover")) {
                        UserEntity toUserInfo = ext.getToUserInfo();
                        UserEntity userInfo = ext.getUserInfo();
                        String ct = null;
                        ct = "情侣绑定";
                        // The text is the fixed title, then the sender's and the recipient's
                        // nicknames joined by "和", then "成为情侣".
                        ct += userInfo.getUserNickname() + "和" + toUserInfo.getUserNickname() + "成为情侣";
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(ct);
                        String s1 = "#F20200";
                        String s2 = "#FB8DFF";

                        String title = "情侣绑定";
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(new int[]{Color.parseColor(s1), Color.parseColor(s2)}, Color.WHITE);
                        // title is used only to measure the badge, so the span covers the leading
                        // 4 characters of ct.
                        builder.setSpan(span, index, index + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);

                    } else if (action.equals("lucky_game_win")) {
                        MessageDataEntity data = message.getData();
                        UserEntity userInfo = ext.getUserInfo();
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // data.getTotal() is concatenated as it is, and the whole line takes the
                        // shared white span.
                        builder.append(userInfo.getUserNickname() + "在幸运夺宝中获得" + data.getTotal() + "钻石");
                        builder.setSpan(sGlobalColorSpan
                                , index
                                , index + builder.length()
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(builder);
                    }

                } else if (messageType.equals("ornament")) {
                    setExt(ext);
                    UserEntity toUserInfo = ext.getToUserInfo();
                    DressingCenterEntity ornament = message.getOrnament();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The recipient's nickname follows "赠送" directly, then the item name, then a
                    // type label for avatar, driver or chat ornaments; any other type gets no
                    // label.
                    builder.append("赠送").append(toUserInfo.getUserNickname()).append(message.getName());
                    if (ornament.getType().equals("avatar")) {
                        builder.append("(花环)");
                    } else if (ornament.getType().equals("driver")) {
                        builder.append("(座驾)");
                    } else if (ornament.getType().equals("chat")) {
                        builder.append("(气泡)");
                    }
                    int tosex = toUserInfo.getSex();
                    String toname = toUserInfo.getUserNickname();

                    // length stays 0 for a null or empty name, which skips the colour span; for
                    // example, "赠送" plus "Amy" is spanned from 2 to 5.
                    int length = 0;
                    if (toname != null) {
                        length = toname.length();
                    }
                    int index = 0;
                    if (length > 0) {
                        // the recipient's name follows the two-character "赠送" prefix
                        index += 2;
                        builder.setSpan(tosex == 1 ? sBlueColorSpan : sRedColorSpan
                                , index
                                , index + length
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    content.setText(builder);


                } else if (messageType.equals("gift")) {
                    setExt(ext);
                    DressingCenterEntity giftInfo = message.getGiftInfo();
                    UserEntity toUserInfo = ext.getToUserInfo();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Gift line: "赠送", the recipient, the gift name, then " x" and the count; a
                    // count of 3 ends in " x3".
                    builder.append("赠送").append(toUserInfo.getUserNickname()).append(giftInfo.getName()).append(" x").append(giftInfo.getNums() + "");
                    int tosex = toUserInfo.getSex();
                    String toname = toUserInfo.getUserNickname();

                    int length = 0;
                    if (toname != null) {
                        length = toname.length();
                    }
                    int index = 0;
                    // Same offset rule as ornaments: the name starts after the 2-character prefix.
                    if (length > 0) {
                        index += 2;
                        builder.setSpan(tosex == 1 ? sBlueColorSpan : sRedColorSpan
                                , index
                                , index + length
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    content.setText(builder);


                } else if (messageType.equals("text")) {
                    // Plain text keeps the default colour set in reset. The local connect and
                    // disconnect notices below skip setExt, so they show no sender.
                    setExt(ext);
                    String text = message.getText();
                    content.setText(text);
                } else if (messageType.equals("local_socket_connect") || messageType.equals("local_socket_dis_connect")) {
                    String text = message.getText();
                    content.setText(text);
                }

            } catch (Exception e) {
                LogUtils.i("socket", "E:" + e.getMessage());
            }
        }
    }

    /**
     * Appends one message and keeps the view at the bottom; a null message is ignored.
     */
    public void insertItem(SocketEntity bean) {
        if (bean == null) {
            return;
        }
        int size = mList.size();
        // once the list passes 1000 entries, drop the oldest down to 900
        if (size > 1000) {
            // For example, at 1001 entries the loop removes 101 from the front, and adding the new
            // message leaves 901.
            for (; size > 900; ) {
                mList.remove(0);
                size = mList.size();
            }
            mList.add(bean);
            // Removing items shifts every position, so the whole list is refreshed instead of
            // announcing a single insert.
            notifyDataSetChanged();
            scrollToBottom();
        } else {
            mList.add(bean);
            // size is the index the new item now occupies.
            notifyItemInserted(size);
            scrollToBottom();
        }


    }

    /**
     * Jumps to the last row now and again through mRunnable after 50 ms; nothing happens on an
     * empty list or before the adapter is attached.
     */
    public void scrollToBottom() {
        if (mList.size() > 0 && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mList.size() - 1);
            mRecyclerView.postDelayed(mRunnable, 50);
        }
    }


    /**
     * Always notifies, even when the list was already empty.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }
}
