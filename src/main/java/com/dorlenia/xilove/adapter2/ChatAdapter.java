/*
 * Shows a one-to-one chat history in a RecyclerView, with one row layout per message type and
 * sender side. Messages live in a single list that the public methods change: prependMessages adds
 * older history at the front, addMessage appends new messages and scrolls to them, replaceMessages
 * and clearMessages reset the list, and markMessageRecalled turns a message into a recall tip.
 * onBindViewHolder passes each message to a holder chain that ends in BaseViewHolder, and a
 * non-null payload makes most holders refresh only their loading and send-fail markers. Voice
 * playback runs through shared fields: the row being played, a looping frame animator and the
 * listener callbacks. Long presses open a copy or delete popup anchored above the pressed row. Two
 * network requests load the peer's and the user's bubble styles, and each reply triggers a full
 * refresh.
 */
package com.dorlenia.xilove.adapter2;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.BooleanCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.media.DateFormatter;
import com.dorlenia.xilove.media.EmojiSpanner;
import com.dorlenia.xilove.custom.BubbleImLayout;
import com.dorlenia.xilove.custom.ChatVoiceLayout;
import com.dorlenia.xilove.custom.MyImageView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.entity.DressingAllEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ImChatImageBean;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImMsgLocationBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ninepatch.NinePatchChunk;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.CallInitiator;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.Md5Utils;
import com.dorlenia.xilove.util.SpannableUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to a RecyclerView whose layout manager is a LinearLayoutManager before
 * addMessage or resendMessage runs, because both use recyclerView and layoutManager without null
 * checks.
 */
public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType. Each LEFT code is used for a message from the
     * peer and each RIGHT code for one where isFromSelf() is true. The two tip types have no side.
     */
    private static int TEXT_LEFT = 1;
    private static int TEXT_RIGHT = 2;
    private static int IMAGE_LEFT = 3;
    private static int IMAGE_RIGHT = 4;
    private static int VOICE_LEFT = 5;
    private static int VOICE_RIGHT = 6;
    private static int LOCATION_LEFT = 7;
    private static int LOCATION_RIGHT = 8;
    private static int GIFT_LEFT = 9;
    private static int GIFT_RIGHT = 10;
    private static int INFO_LEFT = 11;
    private static int INFO_RIGHT = 12;
    private static int TIP_RECALL = 13;
    private static int RELATION_LEFT = 14;
    private static int RELATION_RIGHT = 15;
    private static int TIP_SYSTEM = 16;
    private Context context;
    private LayoutInflater inflater;
    private String selfAvatarUrl;
    private String peerAvatarUrl;
    private UserEntity selfUser;
    private UserEntity peerUser;
    /**
     * Backing list in display order, oldest first. Adapter positions are indexes into it, and the
     * voice rows store those indexes as tags.
     */
    private List<ImMessageBean> messages;

    private ChatListener listener;
    private String peerId;
    private RecyclerView recyclerView;
    /**
     * Scratch array reused by the image-click and long-click handlers to receive view coordinates.
     * It is overwritten on each use and read right away.
     */
    private int[] location;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener voiceClickListener;
    /**
     * Single looping animator shared by all voice rows. It only drives whichever layout is in
     * playingVoiceLayout.
     */
    private ValueAnimator voiceAnimator;
    /**
     * The voice row currently playing, or null when nothing plays. It is compared by identity with
     * a message bean to decide whether a click stops playback or switches to another message.
     */
    private ChatVoiceLayout playingVoiceLayout;
    private String mapKey;
    private String mapSecret;
    /**
     * Width in pixels used to scale downloaded chat images. Each image's height is derived from it
     * so the aspect ratio is kept.
     */
    private int maxImageWidth;
    private View.OnClickListener imageClickListener;
    private ValueConsumer<File> voiceCallback;
    /**
     * The most recent long-press menu, kept so that a menu button can dismiss it.
     */
    private PopupWindow popupWindow;
    private View.OnLongClickListener longClickListener;
    /**
     * Call-record icons. The primary pair is shown for info type 1 and the secondary pair for
     * every other info type, picked by sender side.
     */
    private Drawable selfIconPrimary;
    private Drawable otherIconPrimary;
    private Drawable selfIconSecondary;
    private Drawable otherIconSecondary;
    /**
     * Bubble styles for the user's own messages and for the peer's. Each stays null until its
     * loadOrnaments request succeeds, and null means the default bubble drawing.
     */
    private DressingCenterEntity selfStyle;
    private DressingCenterEntity otherStyle;

    /**
     * Reads the current user from UserSession, so a user must be logged in. Both user entities
     * must be non-null because their avatars are read here. The constructor builds every shared
     * listener and then starts the two style requests.
     */
    public ChatAdapter(Context context, String peerId, UserEntity peerUser) {
        this.context = context;
        messages = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        selfUser = UserSession.getInstance().getUser();
        this.peerUser = peerUser;
        this.peerId = peerId;
        this.selfAvatarUrl = selfUser.getAvatar();
        this.peerAvatarUrl = peerUser.getAvatar();
        location = new int[2];
        maxImageWidth = DensityUtils.dpToPx(120);
        //头像点击
        avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid tag is set only on peer avatars in AvatarViewHolder.bind, so a click on
                // a row without that tag does nothing.
                Object tag = v.getTag(R.string.chat_avatar_uid_tag);
                if (tag != null) {
                    if (listener != null) {
                        listener.onAvatarClick((String) tag);
                    }
                }
            }
        };
        //图片点击
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when ClickThrottle.isFastClick() returns true; otherwise the
                // click is dropped.
                if (!ClickThrottle.isFastClick()) {
                    return;
                }
                MyImageView view = (MyImageView) v;
                //记录view的位置
                view.getLocationOnScreen(location);
                if (listener != null) {
                    listener.onImageClick(view, location[0], location[1]);
                }
            }
        };
        //下载语音回调
        voiceCallback = new ValueConsumer<File>() {
            @Override
            public void accept(File file) {
                // Runs once the voice file is available. It suppresses RecyclerView layout and
                // scrolling while the voice plays, starts the frame animation, and then hands the
                // file to the listener to play.
                if (recyclerView != null) {
                    recyclerView.setLayoutFrozen(true);
                }
                if (voiceAnimator != null) {
                    voiceAnimator.start();
                }
                if (listener != null) {
                    //开始播放
                    listener.onVoiceReady(file);
                }
            }
        };
        //语音点击
        voiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    return;
                }
                // The default tag holds the adapter position written in the voice holder's bind.
                // The copy-menu bean uses the separate R.id.copy key, so the two tags do not
                // collide.
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                ImMessageBean messageBean = messages.get(position);
                //在播放中
                if (playingVoiceLayout != null) {
                    if (recyclerView != null) {
                        recyclerView.setLayoutFrozen(false);
                    }
                    //停止播放
                    playingVoiceLayout.stopAnim();
                    if (playingVoiceLayout.getImMessageBean() == messageBean) {
                        //点击的是同一个，停止播放
                        playingVoiceLayout = null;
                        if (listener != null) {
                            listener.onVoiceStopped();
                        }
                    } else {
                        //开始播放
                        playingVoiceLayout = (ChatVoiceLayout) v;
                        //获取音频文件
                        ImManager.getInstance().fetchMedia(messageBean, voiceCallback);
                    }
                } else {
                    //没有在播放中
                    playingVoiceLayout = (ChatVoiceLayout) v;
                    // playingVoiceLayout is set before the fetch so that the voiceCallback and the
                    // animator act on the clicked row.
                    ImManager.getInstance().fetchMedia(messageBean, voiceCallback);
                }
            }
        };
        // Values run linearly from 0 to 900 every 700 ms and restart. value/300 gives frame 0 for
        // 0–299, 1 for 300–599, 2 for 600–899, and 3 only at exactly 900. For example, value 450
        // shows frame 1.
        voiceAnimator = ValueAnimator.ofFloat(0, 900);
        voiceAnimator.setInterpolator(new LinearInterpolator());
        voiceAnimator.setDuration(700);
        voiceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        voiceAnimator.setRepeatMode(ValueAnimator.RESTART);
        voiceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // When nothing is playing, the updates are ignored rather than stopping the
                // animator.
                if (playingVoiceLayout != null) {
                    playingVoiceLayout.showFrame((int) (value / 300f));
                }
            }
        });
        //聊天内容长按菜单
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message is read from the R.id.copy tag set in each holder's bind. Views
                // without that tag get no menu, and returning false lets the default long-press
                // handling continue.
                Object tag = v.getTag(R.id.copy);
                if (tag == null) {
                    return false;
                }
                ImMessageBean message = (ImMessageBean) tag;
                View view = null;
                // The menu depends on type and sender. Own text gets copy and delete, own non-text
                // gets delete only, and peer text gets copy only. Peer non-text leaves view null,
                // so no menu appears.
                if (message.getType() == 1 && message.isFromSelf()) {
                    view = LayoutInflater.from(ChatAdapter.this.context).inflate(R.layout.layout_chat_text_long_click_menu, null);
                    //复制文本
                    view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The copied string is the same getMessageKey value that
                            // TextViewHolder displays.
                            String key = ImManager.getInstance().getMessageKey(message);
                            ClipboardManager clipboardManager = (ClipboardManager) ChatAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", key));
                            ToastUtils.showToast(R.string.copied);

                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    //删除聊天记录
                    view.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Playback of this message is stopped first, so playingVoiceLayout
                            // never points at a message handed to ImManager.saveMessage here with
                            // the peer id and false.
                            stopVoiceIfPlaying(message);
                            ImManager.getInstance().saveMessage(peerUser.getId(), message, false);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                } else if (message.getType() != 1 && message.isFromSelf()) {
                    // Used for own image, voice and location rows, the holders that attach
                    // longClickListener and set the R.id.copy tag.
                    view = LayoutInflater.from(ChatAdapter.this.context).inflate(R.layout.layout_chat_pic_long_click_menu, null);
                    view.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //停止正在播放的语音
                            stopVoiceIfPlaying(message);
                            ImManager.getInstance().saveMessage(peerUser.getId(), message, false);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                } else if (message.getType() == 1 && !message.isFromSelf()) {
                    // The peer variant of the text menu has only the copy button, so no delete
                    // handler is attached.
                    view = LayoutInflater.from(ChatAdapter.this.context).inflate(R.layout.layout_chat_text_long_click_menu_other, null);
                    //复制文本
                    view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String key = ImManager.getInstance().getMessageKey(message);
                            ClipboardManager clipboardManager = (ClipboardManager) ChatAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", key));
                            ToastUtils.showToast(R.string.copied);

                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                if (view == null) {
                    return false;
                }
                // Window coordinates of the pressed view. The popup is placed at the same x and
                // 30dp higher, which matches its fixed 30dp height, so it sits just above the row.
                v.getLocationInWindow(location);
                PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(30), true);
                // A background drawable lets the focusable popup close on an outside touch
                // together with setOutsideTouchable.
                window.setBackgroundDrawable(new ColorDrawable());
                window.setOutsideTouchable(true);
                //显示在聊天内容上方
                window.showAtLocation(recyclerView, Gravity.TOP | Gravity.START, location[0], location[1] - DensityUtils.dpToPx(30));
                // Only the latest window is tracked, so a menu button dismisses the popup it
                // belongs to.
                popupWindow = window;
                return true;
            }
        };
        selfIconPrimary = ContextCompat.getDrawable(context, R.mipmap.call_video_self);
        otherIconPrimary = ContextCompat.getDrawable(context, R.mipmap.call_video_other);
        selfIconSecondary = ContextCompat.getDrawable(context, R.mipmap.call_audio_self);
        otherIconSecondary = ContextCompat.getDrawable(context, R.mipmap.call_audio_other);
        // Started last, after every field the style callbacks may trigger a refresh on is ready.
        loadOrnaments();
    }

    /**
     * Acts only when the message is a voice message (type 3) and is the one playing. It then stops
     * the animation, unfreezes layout, clears the playing row and notifies the listener. Other
     * messages leave playback alone.
     */
    private void stopVoiceIfPlaying(ImMessageBean messageBean) {
        //是语音消息直接停止播放
        if (messageBean.getType() == 3) {
            if (playingVoiceLayout != null) {
                if (playingVoiceLayout.getImMessageBean() == messageBean) {
                    //是当前的播放的消息
                    playingVoiceLayout.stopAnim();
                    if (recyclerView != null) {
                        recyclerView.setLayoutFrozen(false);
                    }
                    playingVoiceLayout = null;
                    if (listener != null) {
                        listener.onVoiceStopped();
                    }
                }
            }
        }
    }

    private void loadOrnaments() {
        //获取聊天装扮
        HttpUtils.userDefaultOrnament(peerId, "chat", new HttpEntityCallBack<BaseEntity<DressingAllEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingAllEntity> entity, String msg) {
                // Fills the peer's style from the request made with peerId. The full refresh
                // re-runs applyBubbleStyle on every visible text row.
                otherStyle = entity.getData().getChat();
                notifyDataSetChanged();
            }
        });
        // The request with a null id fills selfStyle. The two replies can arrive in either order,
        // and each one refreshes on its own.
        HttpUtils.userDefaultOrnament(null, "chat", new HttpEntityCallBack<BaseEntity<DressingAllEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingAllEntity> entity, String msg) {
                selfStyle = entity.getData().getChat();
                notifyDataSetChanged();
            }
        });
    }


    /**
     * The row count is the list size. Time stamps and tips are fields of the messages, not extra
     * rows.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Clears the list in place rather than replacing it, so the same list object is kept for the
     * adapter's lifetime.
     */
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the oldest loaded message, or null when none are loaded.
     */
    public ImMessageBean getFirstMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(0);
    }

    /**
     * Cancels the animator and drops the listeners and the context. The adapter should not be
     * bound again after this call.
     */
    public void release() {
        if (voiceAnimator != null) {
            voiceAnimator.cancel();
        }
        listener = null;
        imageClickListener = null;
        voiceClickListener = null;
        context = null;
    }

    public void scrollToBottom() {
        if (messages.size() > 0) {
            if (layoutManager != null) {
                // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset value, so the last row
                // is brought into view without a fixed pixel offset.
                layoutManager.scrollToPositionWithOffset(messages.size() - 1, Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Stops playback without calling onVoiceStopped, unlike stopVoiceIfPlaying. It is also a no-op
     * apart from unfreezing when nothing is playing.
     */
    public void stopVoice() {
        if (playingVoiceLayout != null) {
            playingVoiceLayout.stopAnim();
        }
        playingVoiceLayout = null;
        if (recyclerView != null) {
            recyclerView.setLayoutFrozen(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ImMessageBean messageBean = messages.get(position);
        // Message type codes: 1 text, 2 image, 3 voice, 4 location, 5 gift, 6 call info, 7 recall
        // tip, 9 relation, 10 system tip. Types 1–6 and 9 split by isFromSelf.
        switch (messageBean.getType()) {
            case 1:
                if (messageBean.isFromSelf()) {
                    return TEXT_RIGHT;
                }
                return TEXT_LEFT;
            case 2:
                if (messageBean.isFromSelf()) {
                    return IMAGE_RIGHT;
                }
                return IMAGE_LEFT;
            case 3:
                if (messageBean.isFromSelf()) {
                    return VOICE_RIGHT;
                }
                return VOICE_LEFT;
            case 4:
                if (messageBean.isFromSelf()) {
                    return LOCATION_RIGHT;
                }
                return LOCATION_LEFT;
            case 9:
                if (messageBean.isFromSelf()) {
                    return RELATION_RIGHT;
                }
                return RELATION_LEFT;
            case 5:
                if (messageBean.isFromSelf()) {
                    return GIFT_RIGHT;
                }
                return GIFT_LEFT;
            case 6:
                if (messageBean.isFromSelf()) {
                    return INFO_RIGHT;
                }
                return INFO_LEFT;
            case 7:
                return TIP_RECALL;
            case 10:
                return TIP_SYSTEM;
        }
        // Any other type code returns 0, which matches none of the view-type constants.
        return 0;
    }

    /**
     * Marks the bean as loading and appends it through addMessage, which also scrolls to it. Once
     * the send result arrives, the row is refreshed.
     */
    public void resendMessage(ImMessageBean messageBean) {
        messageBean.setLoading(true);
        int position = addMessage(messageBean);
        if (position != -1) {
            // The send callback runs only if addMessage accepted the bean. A -1 return, for a null
            // bean, skips sending.
            ImManager.getInstance().sendTrackedMessage(peerId, messageBean, new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    messageBean.setLoading(false);
                    if (!success) {
                        messageBean.setSendFail(true);
                        ToastUtils.showToast(StringResUtils.getString(R.string.chat__send_fail_tips));
                    }
                    // A non-null payload makes the holders skip content rebinding. The Self*
                    // holders then only update their loading spinner and fail marker from the
                    // bean's flags.
                    notifyItemChanged(position, "payload");
                }
            });
        }
    }

    /**
     * Older messages go in front, so every existing position shifts by the batch size. The full
     * refresh rebinds the voice rows so their position tags stay valid.
     */
    public void prependMessages(List<ImMessageBean> messages) {
        if (messages != null && messages.size() > 0) {
            this.messages.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first message whose underlying TIM message has this id. It stops that message's
     * voice if it is playing and changes its type to 7. The item refresh then makes
     * getItemViewType return TIP_RECALL, so the row is rebuilt as a recall tip.
     */
    public void markMessageRecalled(String msgId) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        final int size = messages.size();
        ImMessageBean target = null;
        int targetPos = -1;
        for (int i = 0; i < size; i++) {
            ImMessageBean messageBean = messages.get(i);
            V2TIMMessage rawMessage = messageBean.getTimRawMessage();
            if (rawMessage != null && msgId.equals(rawMessage.getMsgID())) {
                target = messageBean;
                targetPos = i;
                break;
            }
        }
        if (target != null) {
            stopVoiceIfPlaying(target);
            target.setType(7);
            notifyItemChanged(targetPos);
        }
    }

    /**
     * Maps each view type to its layout and holder. Gift and info rows share one holder class for
     * both sides, and relation rows reuse the text layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TEXT_LEFT) {
            return new TextViewHolder(inflater.inflate(R.layout.item_chat_text_left, parent, false));
        } else if (viewType == TEXT_RIGHT) {
            return new SelfTextViewHolder(inflater.inflate(R.layout.item_chat_text_right, parent, false));
        } else if (viewType == IMAGE_LEFT) {
            return new ImageViewHolder(inflater.inflate(R.layout.item_chat_image_left, parent, false));
        } else if (viewType == IMAGE_RIGHT) {
            return new SelfImageViewHolder(inflater.inflate(R.layout.item_chat_image_right, parent, false));
        } else if (viewType == VOICE_LEFT) {
            return new VoiceViewHolder(inflater.inflate(R.layout.item_chat_voice_left, parent, false));
        } else if (viewType == VOICE_RIGHT) {
            return new SelfVoiceViewHolder(inflater.inflate(R.layout.item_chat_voice_right, parent, false));
        } else if (viewType == LOCATION_LEFT) {
            return new LocationViewHolder(inflater.inflate(R.layout.item_chat_location_left, parent, false));
        } else if (viewType == LOCATION_RIGHT) {
            return new SelfLocationViewHolder(inflater.inflate(R.layout.item_chat_location_right, parent, false));
        } else if (viewType == GIFT_LEFT) {
            return new GiftViewHolder(inflater.inflate(R.layout.item_chat_gift_left, parent, false));
        } else if (viewType == GIFT_RIGHT) {
            return new GiftViewHolder(inflater.inflate(R.layout.item_chat_gift_right, parent, false));
        } else if (viewType == INFO_LEFT) {
            return new InfoViewHolder(inflater.inflate(R.layout.item_chat_info_left, parent, false));
        } else if (viewType == INFO_RIGHT) {
            return new InfoViewHolder(inflater.inflate(R.layout.item_chat_info_right, parent, false));
        } else if (viewType == TIP_RECALL) {
            return new RecallTipViewHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
        } else if (viewType == RELATION_LEFT) {
            return new RelationViewHolder(inflater.inflate(R.layout.item_chat_text_left, parent, false));
        } else if (viewType == RELATION_RIGHT) {
            return new SelfRelationViewHolder(inflater.inflate(R.layout.item_chat_text_right, parent, false));
        }else if (viewType == TIP_SYSTEM) {
            return new SystemTipViewHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
        }
        // Reached for view type 0, the value getItemViewType returns for unmapped message types.
        return null;
    }

    /**
     * Only the first payload is used. A non-null payload is passed down to the holders as a marker
     * for partial refresh.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        ((BaseViewHolder) holder).bind(messages.get(position), position, payload);
    }

    /**
     * Caches the RecyclerView and its layout manager. The cast requires a LinearLayoutManager, and
     * the adapter must be set on a view that already has one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Collects all image messages (type 2) in list order and finds where the given message sits
     * among them. For types [1,2,3,2,2] and the message at index 3, the images are indexes 1, 3
     * and 4, so the position is 1. A message that is not found gives position 0.
     */
    public ImChatImageBean getChatImages(ImMessageBean message) {
        List<ImMessageBean> list = new ArrayList<>();
        int position = 0;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ImMessageBean messageBean = messages.get(i);
            if (messageBean.getType() == 2) {
                list.add(messageBean);
                if (messageBean == message) {
                    position = list.size() - 1;
                }
            }
        }
        return new ImChatImageBean(list, position);
    }

    /**
     * Appends the bean and returns its new index, which is the old size. For a null bean it
     * returns -1 and adds nothing.
     */
    public int addMessage(ImMessageBean bean) {
        if (messages == null || bean == null) {
            return -1;
        }
        int size = messages.size();
        ImMessageBean latest;
        // Walks back to the latest message that shows a time label and compares only with that
        // one. The bean gets its own label when isWithinFiveMinutes is false, in full format for a
        // system IM peer and short format otherwise. With no labelled message, the bean keeps
        // whatever label it already has.
        for (int i = size - 1; i >= 0; i--) {
            latest = messages.get(i);
            if (!TextUtils.isEmpty(latest.getmShowTimeString())) {
                if (!DateFormatter.isWithinFiveMinutes(bean.getmShowTime(),latest.getmShowTime())) {
                    if (UserSession.getInstance().isSystemIm(peerId)) {
                        bean.setmShowTimeString(DateFormatter.formatFullTime(bean.getmShowTime()));
                    } else {
                        bean.setmShowTimeString(DateFormatter.formatShortTime(bean.getmShowTime()));
                    }
                }
                break;
            }
        }
        messages.add(bean);
        notifyItemInserted(size);
        // If the row that was last before the insert (size - 1) is not visible, the list
        // smooth-scrolls to the new row. If the user was already at the bottom, it jumps there at
        // once.
        if (layoutManager.findLastVisibleItemPosition() != size - 1) {
            recyclerView.smoothScrollToPosition(size);
        } else {
            recyclerView.scrollToPosition(size);
        }
        return size;
    }

    /**
     * Left empty because RecyclerView calls the payload overload above, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * A null or empty new list is ignored, so this call never empties the adapter; clearMessages
     * does that.
     */
    public void replaceMessages(List<ImMessageBean> newMessages) {
        if (this.messages != null) {
            if (newMessages != null && newMessages.size() > 0) {
                this.messages.clear();
                this.messages.addAll(newMessages);
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * Peer text row. bind runs the base time label and the avatar first, then the text, and always
     * reapplies the bubble style, even on payload refreshes.
     */
    class TextViewHolder extends AvatarViewHolder {

        TextView contentText;
        View bubbleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.text);
            bubbleView = itemView.findViewById(R.id.chat_content);
            bubbleView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // The bean is stored under R.id.copy so the shared longClickListener can find the
            // message for the pressed bubble.
            bubbleView.setTag(R.id.copy, bean);
            if (payload == null) {
                String text = ImManager.getInstance().getMessageKey(bean);
                if (!TextUtils.isEmpty(text)) {
                    contentText.setText(EmojiSpanner.replaceEmojiCodes(text));
                }
            }
            // Runs on every bind, so a style that arrives later is applied when
            // notifyDataSetChanged rebinds the row.
            applyBubbleStyle(bubbleView, contentText, bean.isFromSelf());
        }
    }

    /**
     * Shows the relation text from the bean's lover data in the text layout. It needs
     * getLoverBean() to be non-null for type 9 messages.
     */
    class RelationViewHolder extends AvatarViewHolder {

        TextView contentText;
        View bubbleView;

        public RelationViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.text);
            bubbleView = itemView.findViewById(R.id.chat_content);
            bubbleView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            bubbleView.setTag(R.id.copy, bean);
            if (payload != null) {
                return;
            }
            String text = bean.getLoverBean().getRelationship();
            if (!TextUtils.isEmpty(text)) {
                contentText.setText(EmojiSpanner.replaceEmojiCodes(text));
            }
        }
    }

    /**
     * Own-side copy of RelationViewHolder bound to the right-hand text layout. It has no loading
     * or fail markers.
     */
    class SelfRelationViewHolder extends AvatarViewHolder {

        TextView contentText;
        View bubbleView;

        public SelfRelationViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.text);
            bubbleView = itemView.findViewById(R.id.chat_content);
            bubbleView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            bubbleView.setTag(R.id.copy, bean);
            if (payload != null) {
                return;
            }
            String text = bean.getLoverBean().getRelationship();
            if (!TextUtils.isEmpty(text)) {
                contentText.setText(EmojiSpanner.replaceEmojiCodes(text));
            }
        }
    }

    /**
     * Adds the send-state markers to the text row. They are updated even on payload-only
     * refreshes, which is how resendMessage shows its result.
     */
    class SelfTextViewHolder extends TextViewHolder {

        View sendFailView;
        View loadingView;

        public SelfTextViewHolder(View itemView) {
            super(itemView);
            sendFailView = itemView.findViewById(R.id.send_fail);
            loadingView = itemView.findViewById(R.id.loading);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // The visibility is written only when it actually changes, and hidden markers use
            // INVISIBLE so the row keeps its size.
            if (bean.isLoading()) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
            if (bean.isSendFail()) {
                if (sendFailView.getVisibility() != View.VISIBLE) {
                    sendFailView.setVisibility(View.VISIBLE);
                }
            } else {
                if (sendFailView.getVisibility() == View.VISIBLE) {
                    sendFailView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Image row that loads a cached file directly or downloads the image first.
     */
    class ImageViewHolder extends AvatarViewHolder {
        MyImageView imageView;
        /**
         * The bean currently bound to this holder. Download results compare against it so that a
         * recycled holder does not show another row's image.
         */
        ImMessageBean message;
        /**
         * Made once per holder and reused. It reads message and imageView at call time rather than
         * capturing a bean.
         */
        ValueConsumer<File> imageCallback;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            imageView.setOnClickListener(imageClickListener);
            //下载图片回调
            imageCallback = new ValueConsumer<File>() {
                @Override
                public void accept(File file) {
                    // The holder is recycled, so message and imageView refer to the current row.
                    // bind only forwards results whose bean is still bound to this holder.
                    if (message == null || imageView == null) {
                        return;
                    }
                    // The file is also stored on the bean, so a later bind takes the cached path.
                    message.setImageFile(file);
                    imageView.setFile(file);
                    ImageLoader.loadFileDrawable(context, file, new ImageLoader.DrawableCallback() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            float width = drawable.getIntrinsicWidth();
                            float height = drawable.getIntrinsicHeight();
                            float ratio = height / width;
                            // Height is the scale width times the image aspect ratio. For example,
                            // if 120dp is 360 px, an 800×600 image gives a ratio of 0.75 and a
                            // height of 270 px. Layout is requested only when the height changes.
                            int realHeight = (int) (maxImageWidth * ratio);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            if (layoutParams.height != realHeight) {
                                layoutParams.height = realHeight;
                                imageView.requestLayout();
                            }
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFailed() {
                            // If the drawable cannot be produced, the file is loaded straight into
                            // the view and the height is not recalculated.
                            ImageLoader.loadFile(context, file, imageView);
                        }
                    });
                }
            };
        }

        /**
         * Payload refreshes skip everything here, so the image is not reloaded when only the send
         * state changes.
         */
        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            message = bean;
            imageView.setImMessageBean(bean);
            File file = bean.getImageFile();
            // A cached file is loaded without the height calculation in imageCallback, so the view
            // keeps its current layout height.
            if (file != null) {
                imageView.setFile(file);
                ImageLoader.loadFile(context, file, imageView);
            } else {
                ImManager.getInstance().downloadMedia(context, bean, new ValueConsumer<File>() {
                    @Override
                    public void accept(File value) {
                        // The bean keeps the downloaded file even if the holder has moved on. Only
                        // a holder still bound to the same bean shows it.
                        bean.setImageFile(value);
                        if (message == bean) {
                            imageCallback.accept(value);
                        }
                    }
                });
            }
        }
    }

    /**
     * Own image row. It adds the send-state markers and makes the image itself the long-press
     * target for the delete menu.
     */
    class SelfImageViewHolder extends ImageViewHolder {

        View sendFailView;
        View loadingView;

        public SelfImageViewHolder(View itemView) {
            super(itemView);
            sendFailView = itemView.findViewById(R.id.send_fail);
            loadingView = itemView.findViewById(R.id.loading);
            imageView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // The tag is set even on payload refreshes, because the base bind returns early for
            // those.
            imageView.setTag(R.id.copy, bean);
            if (bean.isLoading()) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
            if (bean.isSendFail()) {
                if (sendFailView.getVisibility() != View.VISIBLE) {
                    sendFailView.setVisibility(View.VISIBLE);
                }
            } else {
                if (sendFailView.getVisibility() == View.VISIBLE) {
                    sendFailView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Peer location row. It fills name and info from the address JSON and loads a signed static
     * map image.
     */
    class LocationViewHolder extends AvatarViewHolder {
        TextView titleText;
        TextView infoText;
        ImageView mapImage;

        public LocationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            infoText = itemView.findViewById(R.id.info);
            mapImage = itemView.findViewById(R.id.map_image);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            // Without parsed location data, the bind stops and the row keeps whatever it showed
            // before.
            ImMsgLocationBean locationBean = ImManager.getInstance().parseLocation(bean);
            if (locationBean == null) {
                return;
            }
            // The address field is expected to be JSON with "name" and "info". Any parse failure
            // or missing field blanks both labels instead of failing the bind.
            try {
                String address = locationBean.getAddress();
                //地址信息
                JSONObject jsonObject = JSON.parseObject(address);
                titleText.setText(jsonObject.getString("name"));
                infoText.setText(jsonObject.getString("info"));
            } catch (Exception e) {
                titleText.setText("");
                infoText.setText("");
            }
            // A zoom outside 4..18 is replaced by 16. For example, a stored zoom of 20 or 0
            // becomes 16.
            int zoom = locationBean.getZoom();
            if (zoom > 18 || zoom < 4) {
                zoom = 16;
            }
            double lat = locationBean.getLat();
            double lng = locationBean.getLng();

            // The signature is the MD5 of the request path and a parameter string in the order
            // center, key, scale, size, zoom, followed by mapSecret. The URL below uses a
            // different order and appends sig. Any value changed in one string must be changed the
            // same way in the other.
            String sigStr = "/ws/staticmap/v2/?center=" + lat + "," + lng + "&key=" + mapKey
                    + "&scale=2&size=200*120&zoom=" + zoom + mapSecret;
            String sig = Md5Utils.md5(sigStr);
            String url = "https://apis.map.qq.com/ws/staticmap/v2/?center=" + lat + "," + lng +
                    "&size=200*120&scale=2&zoom=" + zoom + "&key=" + mapKey + "&sig=" + sig;
            ImageLoader.load(context, url, mapImage);
        }
    }

    /**
     * Own location row. It adds the send-state markers and long-press on the whole content layout.
     */
    class SelfLocationViewHolder extends LocationViewHolder {
        View bubbleView;
        View sendFailView;
        View loadingView;

        public SelfLocationViewHolder(View itemView) {
            super(itemView);
            sendFailView = itemView.findViewById(R.id.send_fail);
            loadingView = itemView.findViewById(R.id.loading);
            bubbleView = itemView.findViewById(R.id.chat_content_layout);
            bubbleView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // Set outside the payload check, so the long-press menu always sees the current bean.
            bubbleView.setTag(R.id.copy, bean);
            if (bean.isLoading()) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
            if (bean.isSendFail()) {
                if (sendFailView.getVisibility() != View.VISIBLE) {
                    sendFailView.setVisibility(View.VISIBLE);
                }
            } else {
                if (sendFailView.getVisibility() == View.VISIBLE) {
                    sendFailView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Peer voice row. The position tag and bean set here are what voiceClickListener uses to find
     * and compare the message.
     */
    class VoiceViewHolder extends AvatarViewHolder {

        TextView durationText;
        ChatVoiceLayout voiceLayout;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            this.durationText = itemView.findViewById(R.id.duration);
            voiceLayout = itemView.findViewById(R.id.voice_layout);
            voiceLayout.setOnClickListener(voiceClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            durationText.setText(bean.getVoiceDuration() + "s");
            // The position goes into the default tag and must stay in step with the list. Full
            // refreshes after prepend or replace rewrite it.
            voiceLayout.setTag(position);
            voiceLayout.setImMessageBean(bean);
            voiceLayout.setDuration(bean.getVoiceDuration());
        }
    }

    /**
     * Own voice row, separate from VoiceViewHolder because it adds send markers and long-press on
     * both the bubble and the voice layout.
     */
    class SelfVoiceViewHolder extends AvatarViewHolder {
        TextView durationText;
        ChatVoiceLayout voiceLayout;

        View bubbleView;
        View sendFailView;
        View loadingView;

        public SelfVoiceViewHolder(View itemView) {
            super(itemView);
            this.durationText = itemView.findViewById(R.id.duration);
            voiceLayout = itemView.findViewById(R.id.voice_layout);
            voiceLayout.setOnClickListener(voiceClickListener);
            sendFailView = itemView.findViewById(R.id.send_fail);
            loadingView = itemView.findViewById(R.id.loading);
            bubbleView = itemView.findViewById(R.id.voice_content);
            bubbleView.setOnLongClickListener(longClickListener);
            voiceLayout.setOnLongClickListener(longClickListener);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // Both long-press targets carry the bean, so either one opens the same delete menu.
            bubbleView.setTag(R.id.copy, bean);
            voiceLayout.setTag(R.id.copy, bean);
            if (payload == null) {
                durationText.setText(bean.getVoiceDuration() + "s");
                voiceLayout.setTag(position);
                voiceLayout.setImMessageBean(bean);
                voiceLayout.setDuration(bean.getVoiceDuration());
            }

            // Send-state markers follow the same visible/INVISIBLE rule as the other own rows and
            // also update on payload refreshes.
            if (bean.isLoading()) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
            if (bean.isSendFail()) {
                if (sendFailView.getVisibility() != View.VISIBLE) {
                    sendFailView.setVisibility(View.VISIBLE);
                }
            } else {
                if (sendFailView.getVisibility() == View.VISIBLE) {
                    sendFailView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Gift row used for both sides. It shows thumbnail, name and a count built by SpannableUtils.
     */
    class GiftViewHolder extends AvatarViewHolder {
        ImageView giftImage;
        TextView nameText;
        TextView countText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.name);
            countText = itemView.findViewById(R.id.count);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            // A gift message without gift data keeps the row's previous gift views.
            ChatReceiveGiftBean giftBean = bean.getmGiftBean();
            if (giftBean == null) {
                return;
            }
            ImageLoader.load(context, giftBean.getThumb(), giftImage);
            nameText.setText(giftBean.getName());
            countText.setText(SpannableUtils.buildSmallNumberSpans(giftBean.getNums()));
        }
    }

    /**
     * Call record row for both sides. It picks an icon by call type and sender, and tapping the
     * text starts a new call.
     */
    class InfoViewHolder extends AvatarViewHolder {
        TextView titleText;
        ImageView iconView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);
            iconView = itemView.findViewById(R.id.icon);
        }

        @Override
        public void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            ChatInfoBean info = bean.getmChatInfoBean();
            if (info == null) {
                return;
            }
            titleText.setText(info.getContent());
            // Only info type 1 uses the primary icons. Every other type value uses the secondary
            // pair.
            if (info.getType() == 1) {
                //视频
                if (bean.isFromSelf()) {
                    iconView.setImageDrawable(selfIconPrimary);
                } else {
                    iconView.setImageDrawable(otherIconPrimary);
                }
            } else {
                //语音
                if (bean.isFromSelf()) {
                    iconView.setImageDrawable(selfIconSecondary);
                } else {
                    iconView.setImageDrawable(otherIconSecondary);
                }
            }
            //再次发起视频/语音聊天
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getType() == 1) {
                        // The context is cast to AbsActivity, so the adapter must be created with
                        // an AbsActivity for this click to work. The call goes to peerId whichever
                        // side sent the record.
                        CallInitiator.startVideoCall((AbsActivity) context, peerId);
                    } else {
                        CallInitiator.startVoiceCall((AbsActivity) context, peerId);
                    }
                }
            });
        }
    }

    /**
     * Recall tip row without an avatar. The text depends only on whether the recalled message was
     * the user's own.
     */
    class RecallTipViewHolder extends BaseViewHolder {

        TextView tipText;

        public RecallTipViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tips);
        }

        @Override
        void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            // Rebinds on every call, payload or not, since the base bind returns early only for
            // the time label.
            tipText.setText(bean.isFromSelf() ? R.string.chat_tips_recall_self : R.string.chat_tips_recall_other);
        }
    }

    /**
     * System tip row that shows the bean's system tip text.
     */
    class SystemTipViewHolder extends BaseViewHolder {

        TextView tipText;

        public SystemTipViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tips);
        }

        @Override
        void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            tipText.setText(bean.getSystemTips());
        }
    }

    /**
     * Adds the avatar to the time label. Own rows load the user's avatar and peer rows load the
     * peer's.
     */
    class AvatarViewHolder extends BaseViewHolder {

        ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarView.setOnClickListener(avatarClickListener);
        }

        @Override
        void bind(ImMessageBean bean, int position, Object payload) {
            super.bind(bean, position, payload);
            if (payload != null) {
                return;
            }
            if (bean.isFromSelf()) {
                ImageLoader.load(context, selfAvatarUrl, avatarView);
            } else {
                ImageLoader.load(context, peerAvatarUrl, avatarView);
                // Only peer avatars get the uid tag that avatarClickListener needs, so tapping an
                // own avatar has no effect.
                avatarView.setTag(R.string.chat_avatar_uid_tag, bean.getUid());
            }
        }

    }

    /**
     * Root of the holder chain. Every subclass calls it first, and it sets the time label shown
     * above the message.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;

        public BaseViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time);
        }

        void bind(ImMessageBean bean, int position, Object payload) {
            // A payload means a state-only refresh, so the time label is left as it is.
            if (payload != null) {
                return;
            }
            // An empty label hides the time view with GONE, so it takes no space. The label text
            // comes from addMessage or whatever the bean carried when loaded.
            String time = bean.getmShowTimeString();
            if (TextUtils.isEmpty(time)) {
                if (timeText.getVisibility() != View.GONE) {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                if (timeText.getVisibility() != View.VISIBLE) {
                    timeText.setVisibility(View.VISIBLE);
                }
                timeText.setText(time);
            }
        }
    }

    /**
     * Callbacks to the screen that owns the chat. setListener installs it, and release clears it.
     */
    public interface ChatListener {
        void onAvatarClick(String uid);

        /**
         * x and y are screen coordinates of the tapped image view.
         */
        void onImageClick(MyImageView view, int x, int y);

        /**
         * Called with the file to play after the voice is fetched. onVoiceStopped follows when the
         * user stops it or the message is recalled or deleted.
         */
        void onVoiceReady(File voiceFile);

        void onVoiceStopped();

    }

    /**
     * Acts only on BubbleImLayout bubbles. With a style for that side, the built-in drawing is
     * turned off, the text becomes black and the style material is loaded as the background.
     * Without a style, the default drawing is restored.
     */
    private void applyBubbleStyle(View bubble, View contentView, boolean fromSelf) {
        //气泡装扮
        if (bubble instanceof BubbleImLayout) {
            BubbleImLayout bubbleImLayout = (BubbleImLayout) bubble;
            if (fromSelf) {
                // The field is copied to a local variable, so one bind sees the same style even if
                // a reply replaces it meanwhile.
                DressingCenterEntity selfStyle = this.selfStyle;
                if (selfStyle != null) {
                    if (contentView instanceof TextView) {
                        ((TextView) contentView).setTextColor(0xFF000000);
                    }
                    String material = selfStyle.getMaterial();
                    bubbleImLayout.setDraw(false);
                    bubbleImLayout.requestLayout();
                    applyBubbleBackground(contentView, material, bubbleImLayout);
                } else {
                    // Restores the built-in bubble drawing, which is needed when a recycled holder
                    // was last styled.
                    bubbleImLayout.setDraw(true);
                    bubbleImLayout.requestLayout();
                }
            } else {
                DressingCenterEntity otherStyle = this.otherStyle;
                if (otherStyle != null) {
                    if (contentView instanceof TextView) {
                        ((TextView) contentView).setTextColor(0xFF000000);
                    }
                    String material = otherStyle.getMaterial();
                    bubbleImLayout.setDraw(false);
                    bubbleImLayout.requestLayout();
                    applyBubbleBackground(contentView, material, bubbleImLayout);
                } else {
                    bubbleImLayout.setDraw(true);
                    bubbleImLayout.requestLayout();
                }
            }
        }
    }

    /**
     * Loads the style material as a bitmap and uses it as the content background only when it
     * carries a raw nine-patch chunk.
     */
    private void applyBubbleBackground(View contentView, String material, BubbleImLayout bubbleLayout) {
        AppLogger.logInfo("setView9:" + material);
        ImageLoader.loadBitmap(context, material, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A bitmap with raw nine-patch data becomes a NinePatchDrawable, so the bubble
                // stretches around the text without distorting its edges.
                boolean rawNinePatchBitmap = NinePatchChunk.isRawNinePatchBitmap(bitmap);
                AppLogger.logInfo("rawNinePatchBitmap:" + rawNinePatchBitmap);
                if (rawNinePatchBitmap) {
                    NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(context, bitmap, null);
                    contentView.setBackground(drawable);
                } else {
                    // Otherwise the material is not used. The default bubble drawing comes back
                    // and the text turns white, replacing the black set in applyBubbleStyle.
                    bubbleLayout.setDraw(true);
                    bubbleLayout.requestLayout();
                    if (contentView instanceof TextView) {
                        ((TextView) contentView).setTextColor(0xFFFFFFFF);
                    }
                }
            }
        });
    }
}
