/*
 * Feeds a RecyclerView that shows one post as a header row followed by its comments, with each
 * top-level comment followed right away by its replies in one flattened list. getItemCount,
 * getItemViewType and onBindViewHolder all walk items the same way to map an adapter position to a
 * comment, and binding stores that position on the bean so click handlers can later refresh the
 * right row. A bind with a null payload fills every view, while the "payload" string rebinds only
 * the like, voice and expand state. Like and voice taps change bean state, call the server or the
 * CommentActionListener, then notify the affected rows; playingBean tracks the one voice comment
 * currently playing.
 */
package com.dorlenia.xilove.dynamic.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.media.EmojiSpanner;
import com.dorlenia.xilove.custom.DrawableTextView;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity;
import com.dorlenia.xilove.entity.DynamicCommentBean;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.PresenceStatus;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;

import java.util.List;

/**
 * The base adapter's items list holds only top-level comments; replies are reached through each
 * item's reply list, and adapter position 0 is kept for the header.
 */
public class DynamicCommentAdapter extends BaseListAdapter<DynamicCommentBean>  {

    /**
     * Shared base for every comment row: it finds the nickname and content views and sends
     * whole-row taps to itemClickListener3, which reads the bean back from the view tag set in
     * bind.
     */
    class BaseCommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView nicknameView;

        public BaseCommentViewHolder(View itemView) {
            super(itemView);
            this.nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
            itemView.setOnClickListener(itemClickListener3);
        }

        /**
         * The tag is set on every bind, payload or not, so a row click always sees the bean this
         * recycled view now shows. A null payload means a full bind: the nickname when user info
         * exists, and the content with the datetime appended after two spaces through
         * EmojiSpanner. A non-null payload leaves both texts as they were.
         */
        void bind(DynamicCommentBean dynamicCommentBean, Object payload) {
            itemView.setTag(dynamicCommentBean);
            if (payload == null) {//null时全部绑定
                UserEntity user = dynamicCommentBean.getUserinfo();
                if (user != null) nicknameView.setText(user.getUserNickname());
                if (contentView != null && dynamicCommentBean.getContent() != null) {
                    CharSequence ss = EmojiSpanner.appendStyledText(dynamicCommentBean.getContent(), "  " + dynamicCommentBean.getDatetime());
                    contentView.setText(ss);
                }
            }
        }
    }

    /**
     * Row for a top-level text comment; it adds an avatar and a like button whose taps go to
     * likeClickListener.
     */
    class TextCommentViewHolder extends BaseCommentViewHolder { //评论view holder
        ImageView avatarView;
        DrawableTextView likeView;

        @Override
        void bind(DynamicCommentBean dynamicCommentBean, Object payload) {
            super.bind(dynamicCommentBean, payload);
            if (payload == null) {
                UserEntity user1 = dynamicCommentBean.getUserinfo();
                if (user1 != null) {
                    AppLogger.logInfo("--------"+user1.getUserNickname());
                    ImageLoader.loadDefault(context, user1.getAvatar(), avatarView);
                }
            }

            // Like state is rebound even for payload updates, so the "payload" notify from
            // likeCallback refreshes the heart and count without reloading the avatar. An islike
            // of 1 means liked; any other value shows the empty heart.
            likeView.setTag(dynamicCommentBean);
            boolean islike = dynamicCommentBean.getIslike() == 1;
            likeView.setTopDrawable(islike ? likedDrawable : unlikedDrawable);
            likeView.setText(dynamicCommentBean.getLikes());
        }

        private TextCommentViewHolder(View view) {
            super(view);
            this.likeView = (DrawableTextView) view.findViewById(R.id.btn_like);
            this.likeView.setOnClickListener(likeClickListener);
            this.avatarView = (ImageView) view.findViewById(R.id.avatar);
        }
    }

    /**
     * Voice version of a top-level comment: it keeps the text row's avatar and like button and
     * adds a playable voice block whose taps go to voiceClickListener.
     */
    private class VoiceCommentViewHolder extends TextCommentViewHolder { //语音评论view holder
        TextView durationText;
        TextView timeText;
        AnimationDrawable playAnimation;
        ImageView avatarView2;
        ImageView playIcon;
        View voiceContainer;

        @Override
        void bind(DynamicCommentBean dynamicCommentBean, Object payload) {
            super.bind(dynamicCommentBean, payload);
            // The voice block carries the bean as its tag so voiceClickListener can tell which
            // comment was tapped. Duration is shown in seconds with an "s" suffix, so a length of
            // 12 shows as "12s".
            voiceContainer.setTag(dynamicCommentBean);
            if (payload == null) {
                durationText.setText(dynamicCommentBean.getLength() + "s");
                timeText.setText(dynamicCommentBean.getDatetime());
            }

            // The play icon follows the bean's playing flag on every bind, so voiceClickListener
            // only has to flip the flag and notify the row with a payload.
            if (dynamicCommentBean.ismVoicePlaying()){
                playIcon.setImageDrawable(playingIcon);
            }else {
                playIcon.setImageDrawable(stoppedIcon);
            }
        }

        private VoiceCommentViewHolder(View view) {
            super(view);
            this.durationText = (TextView) view.findViewById(R.id.playLength);
            this.timeText = (TextView) view.findViewById(R.id.time);
            this.avatarView2 = (ImageView) view.findViewById(R.id.voice);
            this.playIcon = (ImageView) view.findViewById(R.id.playIcon);
            this.voiceContainer = view.findViewById(R.id.layout_voice);
            this.voiceContainer.setOnClickListener(voiceClickListener);
            this.playAnimation = (AnimationDrawable) this.avatarView2.getDrawable();
        }
    }

    /**
     * Row for a reply under a top-level comment; it can also show the expand or collapse control
     * for that comment's reply list.
     */
    class ExpandableReplyViewHolder extends BaseCommentViewHolder { //回复view holder
        View collapseButton;
        View expandContainer;
        View expandButton;
        TextView replyCountText;

        @Override
        void bind(DynamicCommentBean dynamicCommentBean, Object payload) {
            super.bind(dynamicCommentBean, payload);
            // Both buttons carry the reply bean; the expand and collapse handlers reach the parent
            // through getmParentNodeBean.
            expandButton.setTag(dynamicCommentBean);
            collapseButton.setTag(dynamicCommentBean);
            DynamicCommentBean parentBean = dynamicCommentBean.getmParentNodeBean();
            // The bean, checked against its parent, picks one of three states: show the expand
            // button with the parent's reply count, show the collapse button, or hide the whole
            // control area with GONE. Visibility is changed only when it differs from the current
            // value. The unused button is set INVISIBLE, so it still takes up its layout space
            // while the other one shows.
            if (dynamicCommentBean.needShowExpand(parentBean)) {
                if (expandContainer.getVisibility() != View.VISIBLE)
                    expandContainer.setVisibility(View.VISIBLE);
                if (collapseButton.getVisibility() == View.VISIBLE)
                    collapseButton.setVisibility(View.INVISIBLE);
                if (expandButton.getVisibility() != View.VISIBLE)
                    expandButton.setVisibility(View.VISIBLE);

                // dynamic_detail_hint5 is a format string filled in with the parent's total reply
                // count.
                replyCountText.setText(String.format(StringResUtils.getString(R.string.dynamic_detail_hint5), parentBean.getReplys()));
            } else if (dynamicCommentBean.needShowCollapsed(parentBean)) {
                if (expandContainer.getVisibility() != View.VISIBLE)
                    expandContainer.setVisibility(View.VISIBLE);
                if (expandButton.getVisibility() == View.VISIBLE)
                    expandButton.setVisibility(View.INVISIBLE);
                if (collapseButton.getVisibility() != View.VISIBLE)
                    collapseButton.setVisibility(View.VISIBLE);
            } else {
                if (expandContainer.getVisibility() == View.VISIBLE)
                    expandContainer.setVisibility(View.GONE);
            }
        }

        private ExpandableReplyViewHolder(View view) {
            super(view);
            this.expandContainer = view.findViewById(R.id.layout_expand);
            this.expandButton = view.findViewById(R.id.btn_expand);
            this.collapseButton = view.findViewById(R.id.btn_collapse);
            this.replyCountText = (TextView) view.findViewById(R.id.replyCount);
            this.expandButton.setOnClickListener(moreClickListener);
            this.collapseButton.setOnClickListener(replyClickListener);
        }
    }

    /**
     * Voice version of a reply row. The expand and collapse logic comes from the parent holder,
     * and the voice block works as in VoiceCommentViewHolder.
     */
    private class VoiceReplyViewHolder extends ExpandableReplyViewHolder {
        TextView durationText;
        TextView timeText;
        ImageView playIcon;
        View voiceContainer;

        @Override
        void bind(DynamicCommentBean dynamicCommentBean, Object payload) {
            super.bind(dynamicCommentBean, payload);
            voiceContainer.setTag(dynamicCommentBean);
            if (payload == null) {
                durationText.setText(dynamicCommentBean.getLength() + "s");
                timeText.setText(dynamicCommentBean.getDatetime());
            }

            if (dynamicCommentBean.ismVoicePlaying()){
                playIcon.setImageDrawable(playingIcon);
            }else {
                playIcon.setImageDrawable(stoppedIcon);
            }
        }

        private VoiceReplyViewHolder(View view) {
            super(view);
            this.durationText = (TextView) view.findViewById(R.id.playLength);
            this.timeText = (TextView) view.findViewById(R.id.time);
            this.playIcon = (ImageView) view.findViewById(R.id.playIcon);
            this.voiceContainer = view.findViewById(R.id.layout_voice);
            this.voiceContainer.setOnClickListener(voiceClickListener);
        }
    }

    /**
     * Header row at adapter position 0, bound from dynamicEntity rather than from items. It shows
     * the poster's profile, the post media, the like and comment counts, and the empty-list hint.
     */
    class DynamicHeaderViewHolder extends RecyclerView.ViewHolder {
        private View headerView;
        private ImageView avatarView;
        private ImageView closeButton;
        private DrawableTextView commentCountButton;
        private View commentView;
        private View commentWindow;
        private TextView datetimeView;
        private TextView ageView;
        private DrawableTextView likeCountView;
        private FrameLayout videoContainer;
        private FrameLayout imageContainer;
        private TextView nicknameView;
        private TextView cityView;
        private TextView titleView;
        private TextView onlineStatus;
        private TextView hiddenText;
        private ImageView gender;

        private ImageView vipIcon;
        private View genderLayout;

        private View authBtn;

        private View emptyView;

        private View followView;

        void hideCloseButton() {
            this.closeButton.setVisibility(View.GONE);
        }

        /**
         * The payload "follow" only hides the close button. A null payload runs the full bind of
         * profile, title, media and owner-only controls. Every payload other than "follow", null
         * included, then refreshes the empty hint, like count, comment count and like icon; the
         * notifyItemChanged(0, "payload") after a post like relies on this.
         */
        void bind(Object obj) {
            if ("follow".equals(obj))
                hideCloseButton();
            else {
                if (obj == null) {
                    UserEntity userinfo = dynamicEntity.getUserInfo();
                    ImageLoader.load(context, userinfo.getAvatar(), this.avatarView);
                    this.nicknameView.setText(userinfo.getUserNickname());

                    String title = dynamicEntity.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        this.titleView.setVisibility(View.GONE);
                    } else {
                        this.titleView.setVisibility(View.VISIBLE);
                        this.titleView.setText(title);
                    }

                    this.datetimeView.setText(dynamicEntity.getDatetime());

                    int isVip = userinfo.getIsVip();
                    if (isVip == 1) {
                        vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        vipIcon.setVisibility(View.GONE);
                    }

                    if (userinfo.getIsAuth() == 1) {
                        authBtn.setVisibility(View.VISIBLE);
                    } else {
                        authBtn.setVisibility(View.GONE);
                    }

                    String onlineStatusStr = PresenceStatus.describeStatus(userinfo.getOnline());
                    onlineStatus.setText(onlineStatusStr);

                    this.cityView.setText(dynamicEntity.getUserInfo().getCity());

                    // The post type chooses which host method fills a container: 1 puts images
                    // into imageContainer, while 2 (video) and 3 (voice) both use videoContainer.
                    // Any other type binds no media. These casts need the adapter's context to be
                    // a DynamicDetailsActivity.
                    int type = dynamicEntity.getType();
                    if (type == 1) {
                        ((DynamicDetailsActivity)context).bindImages(imageContainer);
                    }
                    else if (type == 2) {
                        ((DynamicDetailsActivity)context).bindVideo(videoContainer);
                    }
                    else if (type == 3) {
                        ((DynamicDetailsActivity)context).bindVoice(videoContainer);
                    }

                    //男女标识更新
                    int sex = userinfo.getSex();
                    // Any sex value other than 1 gets the female background and icon.
                    if (sex == 1) {
                        genderLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.male_back));//男性背景色
                        gender.setImageResource(R.drawable.main_male);//男性图标
                    } else {
                        genderLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.female_back));//女性背景色
                        gender.setImageResource(R.drawable.main_female);//女性图标
                    }

                    this.ageView.setText(userinfo.getAge() + "");

                    // When the post belongs to the signed-in user, the action button is hidden and
                    // followView is shown. Otherwise followView is hidden and the action button's
                    // visibility stays as it was. getUid() must be non-null, since equals is
                    // called on it.
                    boolean dlmy = dynamicEntity.getUid().equals(UserSession.getInstance().getUserId());
                    if (dlmy) {
                        if (commentView.getVisibility() == View.VISIBLE)
                            commentView.setVisibility(View.INVISIBLE);
                        if (followView.getVisibility() != View.VISIBLE)
                            followView.setVisibility(View.VISIBLE);
                    } else {
                        if (followView.getVisibility() == View.VISIBLE)
                            followView.setVisibility(View.INVISIBLE);
                    }
                    // The close button is also hidden on every full bind, not just for the
                    // "follow" payload.
                    hideCloseButton();
                }
                // Because items holds only top-level comments, the empty hint depends on whether
                // any comment exists, not on replies.
                if (items.size() == 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
                this.likeCountView.setText("" + dynamicEntity.getLikes());
                this.commentCountButton.setText(dynamicEntity.getComments());
                if (dynamicEntity.getIsLike() == 1)
                    this.likeCountView.setLeftDrawable(likedDrawable);
                else
                    this.likeCountView.setLeftDrawable(unlikedDrawable);
            }
        }

        /**
         * Finds every header view and wires its clicks once per holder. The handlers read
         * dynamicEntity when clicked, so they always act on the adapter's current post.
         */
        private DynamicHeaderViewHolder(View view) {
            super(view);
            this.commentWindow = view.findViewById(R.id.commentWindow);
            this.headerView = view.findViewById(R.id.header_content);
            this.avatarView = (ImageView) view.findViewById(R.id.avatar);
            this.nicknameView = (TextView) view.findViewById(R.id.nickname);
            this.cityView = (TextView) view.findViewById(R.id.city);
            this.titleView = (TextView) view.findViewById(R.id.content);
            this.datetimeView = (TextView) view.findViewById(R.id.time);
            // That id must exist in view_dynamic_header.
            this.videoContainer = (FrameLayout) view.findViewById(R.id.container);
            this.imageContainer = (FrameLayout) view.findViewById(R.id.images);
            this.commentCountButton = (DrawableTextView) view.findViewById(R.id.btn_comment);
            this.likeCountView = (DrawableTextView) view.findViewById(R.id.dynamic_like);
            this.genderLayout = view.findViewById(R.id.layout_gender);
            this.ageView = (TextView) view.findViewById(R.id.age);

            //认证图标
            this.authBtn = view.findViewById(R.id.authentication);

            Drawable male = ContextCompat.getDrawable(context, R.drawable.icon_male);
            Drawable female = ContextCompat.getDrawable(context, R.drawable.icon_female);
            String male1 = StringResUtils.getString(R.string.Purpose1);
            String female1 = StringResUtils.getString(R.string.Purpose2);
            int maley = ContextCompat.getColor(context, R.color.white);
            int femaley = ContextCompat.getColor(context, R.color.gray1);

            this.onlineStatus = (TextView) view.findViewById(R.id.onlineStatus);
            this.hiddenText = (TextView) view.findViewById(R.id.tv_hint);
            this.hiddenText.setVisibility(View.GONE);
            this.gender = (ImageView) view.findViewById(R.id.gender);

            this.vipIcon = (ImageView) view.findViewById(R.id.vip);
            // Liking one's own post is refused locally before any request is sent. On code 0, the
            // islike and nums values from info[0] replace the entity's state, and the header is
            // rebound with a payload, which updates only the counts and icon. Any other code shows
            // the server message.
            this.likeCountView.setOnClickListener(new View.OnClickListener() { //动态点赞
                @Override
                public void onClick(View v) {
                    String uid = dynamicEntity.getUid();
                    if (!TextUtils.isEmpty(uid) && uid.equals(UserSession.getInstance().getUserId())) {
                        ToastUtils.showToast(R.string.cannot_like_to_yourself);
                        return;
                    }
                    CommonHttp.addLike(dynamicEntity.getId(), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code == 0) {
                                JSONObject object = JSON.parseObject(info[0]);
                                int islike = object.getIntValue("islike");
                                int nums = object.getIntValue("nums");
                                dynamicEntity.setIsLike(islike);
                                dynamicEntity.setLikes(nums);
                                notifyItemChanged(0, "payload");
                            } else {
                                ToastUtils.showToast(msg);
                            }
                        }
                    });
                }
            });

            // Both the input area and the comment count open the comment input for the post
            // itself, with no reply target. Each proceeds only when ClickThrottle.isFastClick()
            // returns true.
            this.commentWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isFastClick()) return;
                    ((AbsDynamicCommentActivity) context).openCommentInput(false, dynamicEntity.getId(), dynamicEntity.getUid(), null);
                }
            });
            this.commentCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isFastClick()) return;
                    ((AbsDynamicCommentActivity) context).openCommentInput(false, dynamicEntity.getId(), dynamicEntity.getUid(), null);
                }
            });
            // Opens the poster's profile unless disableUserClick was set in the constructor.
            this.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!disableUserClick)
                        ActivityNavigator.toUser(context, dynamicEntity.getUid());
                }
            });
            this.closeButton = (ImageView) view.findViewById(R.id.btn_close);
            // Closing needs the context to be a DynamicDetailsActivity.
            this.closeButton.setOnClickListener(new View.OnClickListener() { //关闭动态
                @Override
                public void onClick(View v) {
                    ((DynamicDetailsActivity) context).closeDetails();
                }
            });
            this.emptyView = view.findViewById(R.id.empty_box);
            this.followView = view.findViewById(R.id.follop_btn);
            this.commentView = view.findViewById(R.id.btn_action);

            // The action button opens the post menu through the host, which must be an
            // AbsDynamicActivity.
            this.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsDynamicActivity) context).showMenu(dynamicEntity);
                }
            });
            this.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * The post shown in the header. Handlers read it when clicked, and the header like callback
     * updates it in place.
     */
    private DynamicEntity dynamicEntity;
    private boolean disableUserClick;//屏蔽用户点击
    private Drawable likedDrawable;
    private Drawable unlikedDrawable;

    private Drawable playingIcon;
    private Drawable stoppedIcon;

    /**
     * likeCallback is shared by every comment like tap. pendingLikeBean and likePosition are set
     * just before each request, so the response knows which bean to update and which row to
     * refresh.
     */
    private HttpCallback likeCallback;
    private DynamicCommentBean pendingLikeBean;
    private int likePosition;

    /**
     * At most one voice comment is tracked as playing. voiceClickListener, replyClickListener,
     * stopVoice, resetVoicePlaying and refreshItems read or clear it.
     */
    private DynamicCommentBean playingBean;//当前语音对应的bean

    /**
     * Host callbacks for voice playback and for expanding or collapsing replies. Every use checks
     * it for null, so the adapter still works when none is set.
     */
    private CommentActionListener listener;

    private View.OnClickListener itemClickListener3;
    private View.OnClickListener likeClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener replyClickListener;
    private View.OnClickListener voiceClickListener;

    /**
     * Builds the drawables and click listeners once, and every holder shares them. Holders are
     * only created after construction, so these fields are already set when holder constructors
     * attach them.
     */
    public DynamicCommentAdapter(Context context, DynamicEntity dynamicEntity, boolean disableUserClick) {
        super(context);
        this.dynamicEntity = dynamicEntity;
        this.disableUserClick = disableUserClick;
        // Tapping a comment row passes the bean to the base adapter's itemClickListener with index
        // 0. If the comment was written by the signed-in user, a toast refuses the reply instead.
        this.itemClickListener3 = new View.OnClickListener() {
            public void onClick(View view) {
                DynamicCommentBean comment = (DynamicCommentBean) view.getTag();
                if (comment == null) return;
                String contentId = comment.getUid();
                if (!TextUtils.isEmpty(contentId) && contentId.equals(UserSession.getInstance().getUserId())) {
                    ToastUtils.showToast(R.string.cannot_reply_to_yourself);
                } else {
                    if (itemClickListener != null) itemClickListener.onItemSelected(comment, 0);
                }
            }
        };
        likedDrawable = ContextCompat.getDrawable(context, R.drawable.dynamic_detail_icon_dianzan_red);//原红心
        unlikedDrawable = ContextCompat.getDrawable(context, R.drawable.icon_xin2);//原空心

        this.likeCallback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The response is used only when code is 0, info is non-empty and a like is
                // pending; otherwise the message is shown. islike is read as an int and nums as a
                // string, to match setIslike and setLikes on the bean.
                if (code == 0 && info.length > 0 && pendingLikeBean != null) {
                    JSONObject object = JSON.parseObject(info[0]);
                    int likeState = object.getIntValue("islike");
                    String nums = object.getString("nums");
                    if (pendingLikeBean != null) { //动态评论点赞
                        pendingLikeBean.setIslike(likeState);
                        pendingLikeBean.setLikes(nums);
                        // likePosition is the adapter position stored at bind time, so only that
                        // row is rebound, with a payload that updates its like icon and count.
                        notifyItemChanged(likePosition, "payload");
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
            }
        };
        this.likeClickListener = new View.OnClickListener() { //点赞
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) return;
                DynamicCommentBean comment = (DynamicCommentBean) obj;
                String contentId = comment.getUid();
                if (!TextUtils.isEmpty(contentId) && contentId.equals(UserSession.getInstance().getUserId())) {
                    ToastUtils.showToast(R.string.cannot_like_to_yourself);
                } else {
                    likePosition = comment.getmPosition();
                    pendingLikeBean = comment;
                    CommonHttp.setCommentLike(comment.getId(), likeCallback);
                }
            }
        };
        // Expand taps are passed to the listener with the reply bean; with no listener, nothing
        // happens.
        this.moreClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null || listener == null) return;
                listener.onExpandClick((DynamicCommentBean) obj);
            }
        };
        this.replyClickListener = new View.OnClickListener() { //收起回复
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) return;
                DynamicCommentBean db = (DynamicCommentBean) obj;
                // Before collapsing, if the playing voice is one of the parent's replies (matched
                // by id), playback is stopped through the listener and playingBean is cleared.
                if (playingBean != null) {
                    DynamicCommentBean parentBean = db.getmParentNodeBean();
                    if (parentBean != null) {
                        List<DynamicCommentBean> replylist = parentBean.getReplylist();
                        if (replylist != null && replylist.size() > 0) {
                            for (DynamicCommentBean bean : replylist) {
                                if (playingBean.getId().equals(bean.getId())) {
                                    if (listener != null) {
                                        listener.onVoiceStop(playingBean);
                                    }
                                    playingBean = null;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The collapse callback runs whether or not a voice was stopped.
                if (listener != null)
                    listener.onCollapseClick(db);
            }
        };
        // Voice taps have three cases. Tapping the playing comment again toggles between pause and
        // resume through the listener. Tapping another comment clears the old bean's flag,
        // refreshes its row, stops it and plays the new one. With nothing playing, the tapped
        // comment just starts. In every case the tapped row is rebound with a payload so its play
        // icon follows the flag.
        this.voiceClickListener = new View.OnClickListener() { //语音播放
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) return;
                DynamicCommentBean db = (DynamicCommentBean) obj;
                if (playingBean != null) {
                    if (playingBean.getId().equals(db.getId())) {
                        if (db.ismVoicePlaying()) { //播放状态下点击 态结束动画
                            db.setmVoicePlaying(false);
                            if (listener != null) listener.onVoicePause(playingBean);
                        } else {//非播放状态下点击 改动画状态开始播放
                            db.setmVoicePlaying(true);
                            if (listener != null) {
                                listener.onVoiceResume(playingBean);
                            }
                        }
                    } else {
                        // The first child of the voice block is passed to onVoicePlay. The cast
                        // expects the container to be a ViewGroup whose first child is a TextView.
                        TextView textView = (TextView) ((ViewGroup) v).getChildAt(0);
                        playingBean.setmVoicePlaying(false);
                        notifyItemChanged(playingBean.getmPosition(), "payload");
                        if (listener != null) {
                            listener.onVoiceStop(playingBean);
                            listener.onVoicePlay(db, textView);
                        }
                        db.setmVoicePlaying(true);
                        playingBean = db;
                    }
                } else {
                    TextView textView = (TextView) ((ViewGroup) v).getChildAt(0);
                    db.setmVoicePlaying(true);
                    playingBean = db;
                    if(listener != null){
                        listener.onVoicePlay(db, textView);
                    }
                }
                notifyItemChanged(db.getmPosition(), "payload");
            }
        };
        // playingIcon is shown while a bean's playing flag is set, and stoppedIcon otherwise, as
        // chosen in the voice holders' bind.
        this.playingIcon = ContextCompat.getDrawable(context, R.drawable.main_stopped);

        this.stoppedIcon = ContextCompat.getDrawable(context, R.drawable.main_playing);
    }

    /**
     * Binding happens in the payload overload below, which RecyclerView calls because it is
     * overridden; this two-argument form stays empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * View types come from getItemViewType: -1 is the header, 1 a text comment, 2 a reply and 3 a
     * voice comment. 4, and any other value, gets a voice reply row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            holder = new DynamicHeaderViewHolder(this.inflater.inflate(R.layout.view_dynamic_header, viewGroup, false));//评论头
        } else if (viewType == 1) {
            holder = new TextCommentViewHolder(this.inflater.inflate(R.layout.item_comment, viewGroup, false));//文字评论
        } else if (viewType == 2) {
            holder = new ExpandableReplyViewHolder(this.inflater.inflate(R.layout.item_comment_reply, viewGroup, false));//回复
        } else if (viewType == 3) {
            holder = new VoiceCommentViewHolder(this.inflater.inflate(R.layout.item_voice_comment_reply, viewGroup, false));//语音评论
        } else {
            holder = new VoiceReplyViewHolder(this.inflater.inflate(R.layout.item_comment_voice_reply, viewGroup, false));//语音回复
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos, List payloads) {
        // Only the first payload is used; an empty list means a full bind with null.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (holder instanceof DynamicHeaderViewHolder) {
            ((DynamicHeaderViewHolder) holder).bind(payload);
        } else {
            // Adapter positions are shifted by one for the header, so position 3 looks up
            // flattened index 2. The position is stored on the bean so later like and voice
            // handlers can notify this row. Voice holders pass the instanceof checks through their
            // text and reply base classes. If no comment is found, the holder is left as it was.
            DynamicCommentBean comment = findCommentByPosition(pos - 1);
            if (comment != null) {
                comment.setmPosition(pos);
                if (holder instanceof TextCommentViewHolder) {
                    ((TextCommentViewHolder) holder).bind(comment, payload);
                } else if (holder instanceof ExpandableReplyViewHolder) {
                    ((ExpandableReplyViewHolder) holder).bind(comment, payload);
                }
            }
        }
    }

    /**
     * Maps a flattened index (adapter position minus the header) to a bean by walking each
     * top-level comment and then its replies in order. With items A (replies r0 and r1) and B,
     * index 0 is A, 1 is r0, 2 is r1 and 3 is B. An index past the end returns null. The walk is
     * linear in the number of rows and runs for every type lookup and every bind.
     */
    private DynamicCommentBean findCommentByPosition(int position) {
        int size = this.items.size();
        int curPosition = 0;//当前位置 每项评论(replyList)+1
        for (int index = 0; index < size; index++) {
            DynamicCommentBean comment = items.get(index);
            if (curPosition == position) {
                return comment;
            }
            curPosition++;
            List<DynamicCommentBean> replylist = items.get(index).getReplylist();
            if (replylist != null) {
                int n = replylist.size();
                for (int replyIndex = 0; replyIndex < n; replyIndex++) {
                    if (position == curPosition) {
                        return replylist.get(replyIndex);
                    }
                    curPosition++;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts one row per top-level comment plus its replies, plus one for the header. With A
        // having 2 replies and B none, this gives 1 + 2 + 1 + 1 = 5. An empty list still gives 1,
        // so the header always shows.
        int l = this.items.size();
        int j = 0;
        for (int i = 0; i < l; i++) {
            j++;
            List<DynamicCommentBean> replylist = this.items.get(i).getReplylist();
            if (replylist != null) {
                j += replylist.size();
            }
        }
        return j + 1;
    }

    @Override
    public int getItemViewType(int i) {
        // Defaults to 2 (reply) when the position finds no comment. Parent nodes map to 1, or 3 if
        // voice; replies map to 2, or 4 if voice.
        int type = 2;
        if (i == 0) {
            type = -1;//评论头
        } else {
            DynamicCommentBean comment = findCommentByPosition(i - 1);
            if (comment != null) {
                if (comment.ismParentNode()) {//父结点 看是否是语音评论
                    type = 1;
                    if (comment.isVoice()) {
                        type = 3;
                    }
                } else {//是回复结点 看是否是语音回复
                    type = 2;
                    if (comment.isVoice())
                        type = 4;
                }
            }
        }
        return type;
    }

    public void setOnCommentActionListener(CommentActionListener lis) {
        this.listener = lis;
    }

    /**
     * Scrolls to the bean's last bound position, then rebinds with a payload starting from that
     * position, passing the whole item count as the range size.
     */
    public void refreshAfterScroll(DynamicCommentBean bean, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(bean.getmPosition());
        }
        notifyItemRangeChanged(bean.getmPosition(), this.getItemCount(), "payload");
    }

    /**
     * Takes the same steps as refreshAfterScroll.
     */
    public void refreshAfterScrollAlt(DynamicCommentBean bean, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(bean.getmPosition());
        }
        notifyItemRangeChanged(bean.getmPosition(), this.getItemCount(), "payload");
    }

    /**
     * Stops playback through the host, which must be an AbsDynamicActivity, and clears playingBean
     * before replacing the list, because the old beans and their stored positions no longer apply.
     */
    @Override
    public void refreshItems(List<DynamicCommentBean> list) {
        ((AbsDynamicActivity) context).stopVoice();
        playingBean = null;
        super.refreshItems(list);
    }

    /**
     * Clears the playing flag, refreshes that row and tells the listener, but keeps playingBean. A
     * later tap on the same comment therefore takes the resume path in voiceClickListener.
     */
    public void stopVoice() {//停止语音播放
        if(this.playingBean != null){
            this.playingBean.setmVoicePlaying(false);
            notifyItemChanged(playingBean.getmPosition(), "payload");
            if (listener != null) listener.onVoiceStop(playingBean);
        }
    }

    /**
     * Unlike stopVoice, it does not call the listener. It also drops the reference, so the next
     * tap starts new playback through onVoicePlay.
     */
    public void resetVoicePlaying() {//重置播放bean
        if (this.playingBean != null) {
            this.playingBean.setmVoicePlaying(false);
            notifyItemChanged(playingBean.getmPosition(), "payload");
        }
        this.playingBean = null;
    }

    /**
     * Callbacks the host implements. The adapter only changes row state and relies on these to
     * play, pause, resume and stop audio and to expand or collapse reply lists.
     */
    public interface CommentActionListener {
        void onCollapseClick(DynamicCommentBean bean);
        void onVoicePlay(DynamicCommentBean bean, TextView textView);
        void onVoiceStop(DynamicCommentBean bean);
        void onVoiceResume(DynamicCommentBean bean);
        void onExpandClick(DynamicCommentBean bean);
        void onVoicePause(DynamicCommentBean bean);
    }
}
