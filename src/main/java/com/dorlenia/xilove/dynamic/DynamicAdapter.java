/*
 * Binds a feed of posts to a RecyclerView in four row kinds: a photo strip, a video, a voice clip,
 * and a plain row for any other type. It also decides which video and which voice clip play. When
 * a scroll settles, or on the first downward scroll, autoPlayVideo looks at the first, second and
 * last visible rows and moves the single shared VideoView into whichever recorded video container
 * sits inside the visible band. VideoViewHolder records its container in videoContainers on each
 * full bind so that this lookup can find it. Voice taps go through voiceClickListener, which
 * tracks playingEntity and playingView, reports to a VoicePlayListener and asks for a "payload"
 * rebind so that VoiceViewHolder starts or resets its animation. Like and follow replies patch
 * every matching item and rebind with a payload, so only counters or the follow state are redrawn.
 */
package com.dorlenia.xilove.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.DrawableTextView;
import com.dorlenia.xilove.custom.DynamicVideoViewContainer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.MobSelectDialog;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.PopEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.PopupMenuHelper;
import com.dorlenia.xilove.util.PresenceStatus;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.util.ShareHelper;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feed adapter for dynamic posts. All video rows share one VideoView, which is moved between them,
 * and one voice post at a time is tracked through playingEntity and playingView. The adapter
 * registers on EventBus in the constructor and unregisters in onDetachedFromRecyclerView or when
 * its RecyclerView leaves the window, registering again when it returns.
 */
public class DynamicAdapter extends BaseListAdapter<DynamicEntity> {

    /**
     * Left drawables for the like counter. bind shows likedIcon when getIsLike() is 0 and
     * unlikedIcon for any other value.
     */
    private Drawable likedIcon;
    private Drawable unlikedIcon;

    /**
     * 100dp in pixels. autoPlayVideo doubles it as the assumed height below a video container's
     * top when it tests whether the container's bottom clears the screen bottom.
     */
    private int thumbSize;
    /**
     * 22dp of slack for stopVoiceIfOffscreen. A voice row must rise more than this far above
     * listTopOffset before its voice is paused.
     */
    private int smallGap;
    /**
     * Screen-space margins given to the constructor. autoPlayVideo and stopVoiceIfOffscreen
     * compare raw getLocationOnScreen y values against them to bound the band where a row counts
     * as visible.
     */
    private int listTopOffset;
    private int listBottomOffset;
    /**
     * Read once in the constructor, so later screen-size changes are not seen by the visibility
     * tests.
     */
    private int screenHeight;

    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView. autoPlayVideo reads it, so that
     * method only works after the adapter has been attached.
     */
    private LinearLayoutManager layoutManager;

    private VideoView videoView;

    /**
     * The voice post last started. It stays set after its voice stops, so a later tap on the same
     * post resumes instead of starting fresh. Only refreshItems clears it.
     */
    private DynamicEntity playingEntity;
    /**
     * The voice container that was tapped to start playingEntity. stopVoiceIfOffscreen reads its
     * screen position to decide whether the voice has scrolled away.
     */
    private View playingView;

    /**
     * Starts true. The first downward scroll clears it after one autoPlayVideo call, so every
     * later auto-play check waits for the scroll state to become idle.
     */
    private boolean canAutoPlay = true;
    /**
     * True while the shared video is shown large. autoPlayVideo then does nothing, and onStartPlay
     * and the large-play callback unmute the player.
     */
    private boolean largePlay ;

    private PopupMenuHelper popupHelper;

    /**
     * Maps an adapter position to the video container last fully bound at it. autoPlayVideo finds
     * rows through this map, and clearItems empties it.
     */
    private SparseArray<DynamicVideoViewContainer> videoContainers;

    /**
     * Sizing bounds for a video frame: a 200dp base height, and the screen width less 40dp as the
     * most a wide video may take.
     */
    private int videoMaxWidth;
    private int videoBaseHeight;

    /**
     * Converts the fixed sizes from dp to pixels, reads the screen metrics, and builds the shared
     * player with the callback that keeps largePlay and mute in step.
     */
    public DynamicAdapter(Context context, String dislike, int listTopOffset, int listBottomOffset, boolean singleColor) {
        super(context);
        this.likedIcon = context.getDrawable(R.mipmap.icon_dynamic_liked);
        this.unlikedIcon = context.getDrawable(R.mipmap.icon_dynamic_unliked);
        this.thumbSize = DensityUtils.dpToPx(100);
        this.smallGap = DensityUtils.dpToPx(22);
        this.listTopOffset = listTopOffset;
        this.listBottomOffset = listBottomOffset;
        this.screenHeight = ScreenInfo.getInstance().getScreenHeight();
        // Inflated once with no parent. Rows borrow it through addPlayView, so it can sit in only
        // one container at a time.
        this.videoView = (VideoView)LayoutInflater.from((Context)context).inflate(R.layout.dynamic_video_view, null);
        // The player reports its own switch between large and small here. This keeps largePlay
        // current, so autoPlayVideo stops interfering while the video is large, and the sound
        // follows the size.
        this.videoView.setLargePlayCallback(new VideoView.LargePlayCallback() {

            public void largePlay(boolean isLarge) {
                DynamicAdapter.this.largePlay = isLarge;
                if (DynamicAdapter.this.largePlay) {
                    DynamicAdapter.this.videoView.setMute(false);
                } else {
                    DynamicAdapter.this.videoView.setMute(true);
                }
                AppLogger.logInfo("largePlay:" + DynamicAdapter.this.largePlay);
            }
        });
        this.videoContainers = new SparseArray();
        this.videoBaseHeight = DensityUtils.dpToPx(200);
        this.videoMaxWidth = ScreenInfo.getInstance().getScreenWidth() - DensityUtils.dpToPx(40);
        ContextCompat.getDrawable(context, R.mipmap.dynamic_preload_icon_1);
        ContextCompat.getDrawable(context, R.mipmap.dynamic_preload_icon_2);
        StringResUtils.getString(R.string.dynamic_preload_1);
        StringResUtils.getString(R.string.dynamic_preload_2);
        ContextCompat.getColor(context, R.color.white);
        ContextCompat.getColor(context, R.color.gray1);
        this.popupHelper = new PopupMenuHelper();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for each follow change posted on EventBus. It copies isAttent onto
     * every post whose uid matches, so one author's several posts all update. The whole list is
     * repainted only when at least one post matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentEntity attentRefresh) {
        int i = 0;
        Iterator<DynamicEntity> iterator =  getItems().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            DynamicEntity friends = iterator.next();
            if (friends.getUid().equals(attentRefresh.getUid())) {
                i = 1;
                friends.getUserInfo().setIsAttent(attentRefresh.getIsAttent());
            }
        }
        if (i != 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the current voice and reports onVoiceStop instead of onVoicePause. Photo preview and
     * video taps use it before they take over. It does nothing when no voice was ever started or
     * the voice is already stopped.
     */
    private void stopVoiceNotifyListener() {
        if (this.playingEntity == null) {
            return;
        }
        if (this.playingEntity.ismVoicePlaying()) {
            this.playingEntity.setmVoicePlaying(false);
            if (this.voiceListener != null) {
                this.voiceListener.onVoiceStop(this.playingEntity);
            }
            // The "payload" rebind skips the full bind path. It only redraws the like state and
            // lets VoiceViewHolder reset its animation. It relies on getmPosition() having been
            // set by VoiceViewHolder.bind.
            notifyItemChanged(this.playingEntity.getmPosition(), "payload");
        }
    }

    /**
     * Used by autoPlayVideo when no row qualifies. It pauses and resumes through the player's
     * scroll-specific calls, kept apart from pauseVideo and resumeVideo.
     */
    private void pauseVideoOnScroll() {
        if (this.videoView != null) {
            this.videoView.scrollPausePlay();
        }
    }

    private void resumeVideoOnScroll() {
        if (this.videoView != null) {
            this.videoView.scrollResumePlay();
        }
    }

    /**
     * Checks only the top edge: a voice row scrolled off the bottom keeps playing. Example: with
     * listTopOffset 200 and smallGap 66, a view top at y=100 gives 100-200+66=-34, so the voice
     * pauses. A view top at y=150 gives 16, so it keeps playing.
     */
    private void stopVoiceIfOffscreen() {
        if (this.playingView == null || this.playingEntity == null) {
            return;
        }
        int[] location = new int[2];
        this.playingView.getLocationOnScreen(location);
        if (location[1] - this.listTopOffset + this.smallGap < 0) {
            this.playingEntity.setmVoicePlaying(false);
            if (this.voiceListener != null) {
                this.voiceListener.onVoicePause(this.playingEntity);
            }
            notifyItemChanged(this.playingEntity.getmPosition(), "payload");
        }
    }

    /**
     * The shared player is paused and detached, and the container map emptied, before the items
     * go. Otherwise autoPlayVideo could look up containers recorded under positions of the old
     * list.
     */
    @Override
    public void clearItems() {
        if (this.videoView != null) {
            this.videoView.pausePlay();
            this.videoView.onDetchWindow();
        }
        if (this.videoContainers != null) {
            this.videoContainers.clear();
        }
        super.clearItems();
    }

    /**
     * The host-facing pause and resume, used around photo preview. Scrolling uses the separate
     * scroll pause and resume instead.
     */
    public void pauseVideo() {
        if (this.videoView != null) {
            this.videoView.pausePlay();
        }
    }

    /**
     * Picks at most one video row to hold the shared player. Here i is the first visible row, j
     * the next row and k the last visible row. If both i and j are videos, i wins while its top is
     * below listTopOffset; otherwise j wins if its estimated bottom clears the screen bottom. If
     * only i is a video, it plays while its top is below the offset. If only j is a video, it must
     * pass both the top and bottom tests. Otherwise k is tried under both tests. Every other
     * outcome pauses the player.
     */
    public void autoPlayVideo() {
        // While the video is shown large, scrolling must not move or pause the player.
        if (this.largePlay) {
            return;
        }
        // No video row has been fully bound yet, so there is nothing to pick.
        if (this.videoContainers.size() <= 0) {
            return;
        }
        int i = this.layoutManager.findFirstVisibleItemPosition();
        int j;
        // When the first visible row is the last item there is no next row, so j falls back to i
        // and both checks examine the same row.
        if (i == this.items.size() - 1) {
            j = i;
        } else {
            j = i + 1;
        }
        int k = this.layoutManager.findLastVisibleItemPosition();
        DynamicEntity dynamicBean1 = (DynamicEntity) this.items.get(i);
        DynamicEntity dynamicBean2 = (DynamicEntity) this.items.get(j);
        // Type 2 is the video row, the same value getItemViewType maps to VideoViewHolder.
        if (dynamicBean1.getType() == 2 && dynamicBean2.getType() == 2) {
            DynamicVideoViewContainer container1 = (DynamicVideoViewContainer) this.videoContainers.get(i);
            DynamicVideoViewContainer container2 = (DynamicVideoViewContainer) this.videoContainers.get(j);
            if (container1 != null) {
                // A positive value means the container's top is still below the top margin, that
                // is, it has not begun sliding under the header.
                if (container1.getLocation()[1] - this.listTopOffset > 0) {
                    // The container that already holds the shared player only resumes. Any other
                    // container takes the player, loads its own post's href and plays from the
                    // start.
                    if (!container1.hasPlayView()) {
                        container1.addPlayView(this.videoView);
                        DynamicEntity bean = container1.getDynamicBean();
                        this.videoView.setPlayUrl(bean.getHref());
                        this.videoView.play();
                    } else {
                        resumeVideoOnScroll();
                    }
                } else if (container2.getLocation()[1] + this.thumbSize * 2 + this.listBottomOffset - this.screenHeight < 0) {
                    if (!container2.hasPlayView()) {
                        container2.addPlayView(this.videoView);
                        DynamicEntity bean = container2.getDynamicBean();
                        this.videoView.setPlayUrl(bean.getHref());
                        this.videoView.play();
                    } else {
                        resumeVideoOnScroll();
                    }
                } else {
                    pauseVideoOnScroll();
                }
            }
        } else if (dynamicBean1.getType() == 2) {
            DynamicVideoViewContainer container = (DynamicVideoViewContainer) this.videoContainers.get(i);
            if (container.getLocation()[1] - this.listTopOffset > 0) {
                if (!container.hasPlayView()) {
                    container.addPlayView(this.videoView);
                    DynamicEntity bean = container.getDynamicBean();
                    this.videoView.setPlayUrl(bean.getHref());
                    this.videoView.play();
                } else {
                    resumeVideoOnScroll();
                }
            } else {
                pauseVideoOnScroll();
            }
        } else if (dynamicBean2.getType() == 2) {
            DynamicVideoViewContainer container = (DynamicVideoViewContainer) this.videoContainers.get(j);
            int topOffset = container.getLocation()[1] - this.listTopOffset;
            int bottomOffset = container.getLocation()[1] + this.thumbSize * 2 + this.listBottomOffset - this.screenHeight;
            if (topOffset > 0 && bottomOffset < 0) {
                if (!container.hasPlayView()) {
                    container.addPlayView(this.videoView);
                    DynamicEntity bean = container.getDynamicBean();
                    this.videoView.setPlayUrl(bean.getHref());
                    this.videoView.play();
                } else {
                    resumeVideoOnScroll();
                }
            } else {
                pauseVideoOnScroll();
            }
        } else if (k != -1 && k != j) {
            if (((DynamicEntity) this.items.get(k)).getType() == 2) {
                DynamicVideoViewContainer container = (DynamicVideoViewContainer) this.videoContainers.get(k);
                int topOffset = container.getLocation()[1] - this.listTopOffset;
                int bottomOffset = container.getLocation()[1] + this.thumbSize * 2 + this.listBottomOffset - this.screenHeight;
                if (topOffset > 0 && bottomOffset < 0) {
                    if (!container.hasPlayView()) {
                        container.addPlayView(this.videoView);
                        DynamicEntity bean = container.getDynamicBean();
                        this.videoView.setPlayUrl(bean.getHref());
                        this.videoView.play();
                    } else {
                        resumeVideoOnScroll();
                    }
                } else {
                    pauseVideoOnScroll();
                }
            } else {
                pauseVideoOnScroll();
            }
        } else {
            pauseVideoOnScroll();
        }
    }

    public void resumeVideo() {
        if (this.videoView != null) {
            this.videoView.resumePlay();
        }
    }

    public void stopVideo() {
        if (this.videoView != null) {
            this.videoView.stopPlay();
        }
    }

    /**
     * Pauses the current voice for the host and reports onVoicePause. playingEntity is kept, so
     * the next tap on that post resumes it.
     */
    public void stopVoice() {
        if (this.playingEntity == null) {
            return;
        }
        if (this.playingEntity.ismVoicePlaying()) {
            this.playingEntity.setmVoicePlaying(false);
            if (this.voiceListener != null) {
                this.voiceListener.onVoicePause(this.playingEntity);
            }
            notifyItemChanged(this.playingEntity.getmPosition(), "payload");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        view.removeOnAttachStateChangeListener(busWhileInWindow);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives large-play and photo-preview requests. When it is null, those taps still change
     * local playback but nothing is shown by the host.
     */
    private VideoActionListener videoActionListener;

    /**
     * 关注
     */
    private void requestFollow(final DynamicEntity entity) {
        // The reply's isAttent is spread to every post by the same author through updateFollow,
        // not just the tapped one.
        HttpUtils.setAttent(this.context, entity.getUid(), new ValueConsumer<AttentEntity>() {
            @Override
            public void accept(AttentEntity attentEntity) {
                int i = attentEntity.getIsAttent();
                updateFollow(entity.getUid(), i);
            }
        });

    }

    /**
     * 点赞
     */
    private void requestLike(final DynamicEntity entity) {
        // Liking one's own post is refused with a toast before any request is sent.
        if (entity.getUid().equals(UserSession.getInstance().getUserId())) {
            ToastUtils.showToast(StringResUtils.getString(R.string.dynamic_like_self));
            return;
        }
        // The loading dialog is shown while the request runs because showLoadingDialog returns
        // true.
        CommonHttp.addLike(entity.getId(), new HttpCallback() {
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(DynamicAdapter.this.context);
            }

            public void onSuccess(int code, String msg,
                    String[] info) {
                // Code 0 means success, and info[0] holds a JSON object. For example
                // {"islike":1,"nums":12} becomes updateLike(id, 1, 12). Any other code only shows
                // msg.
                if (code == 0) {
                    JSONObject result = JSON.parseObject(info[0]);
                    code = result.getIntValue("islike");
                    int i = result.getIntValue("nums");
                    DynamicAdapter.this.updateLike(entity.getId(), code, i);
                    return;
                }
                ToastUtils.showToast(msg);
            }

            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    /**
     * Updates every item with this id, so duplicates stay in step. Each match is rebound with the
     * "payload" marker, so only the like icon and counts are redrawn. A null items list is
     * skipped.
     */
    public void updateLike(String id, int like, int likeNum) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (id.equals(((DynamicEntity) this.items.get(i)).getId())) {
                    ((DynamicEntity) this.items.get(i)).setLikes(likeNum);
                    ((DynamicEntity) this.items.get(i)).setIsLike(like);
                    notifyItemChanged(i, "payload");
                }
            }
        }
    }

    /**
     * Post types 1, 2 and 3 become their own view types. Any other type falls to the super
     * implementation, and onCreateViewHolder builds a plain row for every value outside 1 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ((DynamicEntity) this.items.get(position)).getType();
        if (type == 1) {
            return 1;
        }
        if (type == 2) {
            return 2;
        }
        if (type == 3) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ThumbsViewHolder(this.inflater.inflate(R.layout.item_dynamic_thumbs, parent, false));
        }
        if (viewType == 2) {
            return new VideoViewHolder(this.inflater.inflate(R.layout.item_dynamic_video2, parent, false));
        }
        if (viewType == 3) {
            return new VoiceViewHolder(this.inflater.inflate(R.layout.item_dynamic_voice2, parent, false));
        }
        return new DynamicViewHolder(this.inflater.inflate(R.layout.item_dynamic_base, parent, false));
    }

    /**
     * An empty or null uid is ignored. On any match, the whole list is rebound with the "follow"
     * payload, which makes bind do nothing but hideFollowButton.
     */
    public void updateFollow (String uid, int isAttent) {
        if (this.items != null && !TextUtils.isEmpty(uid)) {
            int i = 0;
            for (int j = 0; j < this.items.size(); j++) {
                if (uid.equals(items.get(j).getUid())) {
                    DynamicEntity dynamicEntity =((DynamicEntity) this.items.get(j));
                    i = 1;
                    dynamicEntity.getUserInfo().setIsAttent(isAttent);
                }
            }
            if (i != 0) {
                notifyItemRangeChanged(0, items.size(), "follow");
            }
        }
    }

    /**
     * Before new data arrives, the shared player is stopped and taken out of its parent. A view
     * can have only one parent, so the next addPlayView needs it detached. The voice is then
     * paused and playingEntity dropped, so the first voice tap in the new list starts playback
     * instead of resuming.
     */
    @Override
    public void refreshItems(List<DynamicEntity> list) {
        if (this.videoView != null) {
            this.videoView.stopPlay();
            ViewParent parent = this.videoView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.videoView);
            }
            this.videoView.onDetchWindow();
        }
        stopVoice();
        if (this.playingEntity != null) {
            this.playingEntity = null;
        }
        super.refreshItems(list);
    }

    /**
     * Only the first payload counts, and an empty payload list means a full bind (null). Each
     * holder kind has its own bind override, so the casts here only select it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        if (holder instanceof ThumbsViewHolder) {
            ((ThumbsViewHolder) holder).bind((DynamicEntity) this.items.get(position), position, payload);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind((DynamicEntity) this.items.get(position), position, payload);
        } else if (holder instanceof VoiceViewHolder) {
            ((VoiceViewHolder) holder).bind((DynamicEntity) this.items.get(position), position, payload);
        } else {
            ((DynamicViewHolder) holder).bind((DynamicEntity) this.items.get(position), position, payload);
        }
    }

    /**
     * Binding happens in the payload overload above, which RecyclerView calls. This one is left
     * empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void setVideoActionListener(VideoActionListener videoActionListener) {
        this.videoActionListener = videoActionListener;
    }

    /**
     * The layout manager is cast to LinearLayoutManager, so the RecyclerView must use that class
     * or a subclass. The scroll listener added here drives all auto-play and voice-offscreen
     * checks.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        view.addOnAttachStateChangeListener(busWhileInWindow);
        this.layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                // 0 is SCROLL_STATE_IDLE. Each time scrolling settles, a video is picked again and
                // a voice scrolled off the top is paused.
                if (newState == 0) {
                    DynamicAdapter.this.autoPlayVideo();
                    DynamicAdapter.this.stopVoiceIfOffscreen();
                }
            }

            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                // dy > 0 means content moving up toward later items. Only the first such scroll
                // triggers a check, before canAutoPlay is cleared.
                if ((DynamicAdapter.this.canAutoPlay) && (dy > 0)) {
                    DynamicAdapter.this.canAutoPlay = false;
                    DynamicAdapter.this.autoPlayVideo();
                }
            }
        });
    }

    private VoicePlayListener voiceListener;

    public void setVoiceListener(VoicePlayListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * Holder for the parts every row shares: author header, text, like, comment, share and the
     * more menu. The constructor wires clickable views to the adapter's shared listeners, which
     * find the post through v.getTag().
     */
    private class DynamicViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        protected DynamicEntity entity;
        private TextView contentText;
        private TextView nicknameText;
        private TextView timeText;
        private DrawableTextView likeButton;
        private TextView commentText;

        private ImageView followButton;
        private ImageView sexIcon;
        View sexBackground;
        TextView ageText;
        ImageView vipIcon;
        private TextView onlineText;
        private View likeArea;

        private View commentButton;
        private View shareButton;
        private View avatarArea;
        private TextView cityText;
        private View onlineContainer;
        private View moreArea;

        private DynamicViewHolder(View itemView) {
            super(itemView);
            this.moreArea = itemView.findViewById(R.id.more_area);
            this.avatarArea = itemView.findViewById(R.id.avatar_area);
            this.avatarImage = (ImageView) itemView.findViewById(R.id.avatar_img);
            this.nicknameText = (TextView) itemView.findViewById(R.id.nickname_label);
            this.cityText = (TextView) itemView.findViewById(R.id.city_label);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
            this.contentText = (TextView) itemView.findViewById(R.id.content);

            this.followButton = (ImageView) itemView.findViewById(R.id.follow_button);

            this.likeButton = (DrawableTextView) itemView.findViewById(R.id.like_button);
            this.commentText = (TextView) itemView.findViewById(R.id.comment_count);
            this.commentButton = itemView.findViewById(R.id.submit_button);
            this.shareButton = itemView.findViewById(R.id.share_area);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_image);
            // Whole-row taps go to the base adapter's itemClickListener through
            // itemClickListener5.
            itemView.setOnClickListener(DynamicAdapter.this.itemClickListener5);
            likeButton.setOnClickListener(DynamicAdapter.this.likeClickListener);
            followButton.setOnClickListener(DynamicAdapter.this.followClickListener);
            avatarArea.setOnClickListener(DynamicAdapter.this.avatarClickListener);
            commentButton.setOnClickListener(DynamicAdapter.this.commentClickListener);
            shareButton.setOnClickListener(DynamicAdapter.this.shareClickListener);
            sexBackground = itemView.findViewById(R.id.sex_background);
            ageText = (TextView) itemView.findViewById(R.id.age_label);
            vipIcon = (ImageView) itemView.findViewById(R.id.vip_badge);
            onlineContainer = itemView.findViewById(R.id.online_container);
            onlineText = (TextView) itemView.findViewById(R.id.online_label);
            likeArea = itemView.findViewById(R.id.like_area);
            likeArea.setOnClickListener(DynamicAdapter.this.likeClickListener);

            // Opens the platform picker with type 1 and shares the chosen platform name with no
            // content. The picker is shown only when the top activity is an AbsActivity, whose
            // fragment manager it needs.
            itemView.findViewById(R.id.share_entry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobSelectDialog mobSelectDialog = new MobSelectDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    mobSelectDialog.setArguments(bundle);
                    mobSelectDialog.setOnSelectListener(new MobSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelected(String name) {
                            ShareHelper.share(name, null, null, null, null);
                        }
                    });
                    Activity activity = ActivityStack.getInstance().top();
                    if (activity == null)
                        return;
                    if (activity instanceof AbsActivity) {
                        mobSelectDialog.show(((AbsActivity) activity).getSupportFragmentManager(),"CommonShareDialogFragment");
                    }
                }
            });
        }

        /**
         * Runs in one of three modes. A "follow" payload only hides the follow button. A null
         * payload rebinds everything. Any other payload redraws just the like icon, like count and
         * comment count. The more-menu listener is set again in every mode.
         */
        void bind(final DynamicEntity dynamicEntity, int position, Object payload) {
            this.entity = dynamicEntity;
            if ("follow".equals(payload)) {
                hideFollowButton(entity);
            } else {
                if (payload == null) {
                    // The shared click listeners read these tags, so they change only on a full
                    // bind. Payload binds keep the post already tagged.
                    this.itemView.setTag(dynamicEntity);
                    this.likeArea.setTag(dynamicEntity);
                    this.likeButton.setTag(dynamicEntity);
                    this.followButton.setTag(dynamicEntity);
                    this.avatarArea.setTag(dynamicEntity);
                    this.commentButton.setTag(dynamicEntity);
                    this.shareButton.setTag(dynamicEntity);
                    final UserEntity userEntity = dynamicEntity.getUserInfo();
                    final UserEntity finalUserEntity = (userEntity == null) ? dynamicEntity.getUserInfo() : userEntity;
                    // Sex 1 takes the male badge. Any other value, including 0, takes the female
                    // one.
                    if(finalUserEntity.getSex() ==1){
                        this.sexBackground.setBackground(ContextCompat.getDrawable(DynamicAdapter.this.context,R.drawable.bg_sex_male));
                    this.sexIcon.setImageResource(R.mipmap.gender_icon_male);} else {
                        this.sexBackground.setBackground(ContextCompat.getDrawable(DynamicAdapter.this.context,R.drawable.bg_sex_female));
                        this.sexIcon.setImageResource(R.mipmap.gender_icon_female);
                    }
                    this.ageText.setText(""+finalUserEntity.getAge());
                    if(finalUserEntity.getIsVip()==1){
                        this.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        this.vipIcon.setVisibility(View.GONE);
                    }
                    if (finalUserEntity != null) {
                        this.onlineContainer.setVisibility(View.GONE);
                        this.onlineText.setText(PresenceStatus.describeStatus(finalUserEntity.getOnline()));
                        ImageLoader.load(DynamicAdapter.this.context, finalUserEntity.getAvatar(), this.avatarImage);
                        this.nicknameText.setText(finalUserEntity.getUserNickname());

                        cityText.setText(dynamicEntity.getUserInfo().getCity());
                        this.timeText.setText(dynamicEntity.getDatetime());
                        if (TextUtils.isEmpty(dynamicEntity.getTitle())) {
                            this.contentText.setVisibility(View.GONE);
                        } else {
                            this.contentText.setVisibility(View.VISIBLE);
                            this.contentText.setText(dynamicEntity.getTitle());
                        }

                        // The share button shows only on the viewer's own posts. INVISIBLE rather
                        // than GONE keeps its space, so the row layout does not shift between own
                        // and other posts.
                        if (dynamicEntity.getUid().equals(UserSession.getInstance().getUserId())) {
                            if (this.shareButton.getVisibility() != View.VISIBLE) {
                                this.shareButton.setVisibility(View.VISIBLE);
                            }
                        } else if (this.shareButton.getVisibility() == View.VISIBLE) {
                            this.shareButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    // hideFollowButton ignores its argument, so a full bind hides the follow
                    // button on every row.
                    hideFollowButton(entity);
                }
                // This part also runs for non-follow payloads, which is how updateLike's "payload"
                // rebind refreshes the counters.
                if (dynamicEntity.getIsLike() == 0) {
                    likeButton.setLeftDrawable(likedIcon);
                    likeArea.setBackgroundResource(R.mipmap.bg_like_area_on);
                } else {
                    likeArea.setBackgroundResource(R.mipmap.bg_like_area_off);
                    likeButton.setLeftDrawable(unlikedIcon);
                }
                likeButton.setText(dynamicEntity.getLikes() + "");
                commentText.setText(dynamicEntity.getComments());
            }
            this.moreArea.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A guard for a tap arriving before any bind has set entity.
                    if (entity == null) {
                        return;
                    }
                    // getOuter() returns this same adapter, so both references reach one
                    // PopupMenuHelper.
                    List<PopEntity> menuItems = DynamicViewHolder.this.getOuter().popupHelper.getShortMenuItems();
                    DynamicAdapter.this.popupHelper
                            .showMenu(DynamicAdapter.this.context, DynamicViewHolder.this.moreArea, menuItems, new IndexedCallback<PopEntity>() {

                                public void onItemSelected(PopEntity item, int index) {
                                    // The chosen menu entry is matched by its title text. One
                                    // title sends a follow request for the post's author, and the
                                    // other opens the report screen with the author's uid and
                                    // nickname.
                                    if (item.getTitle().equals("关注")) {
                                        HttpUtils.setAttent(DynamicAdapter.this.context,
                                                DynamicViewHolder.this.entity.getUid(), new ValueConsumer<AttentEntity>() {
                                                    @Override
                                                    public void accept(AttentEntity attentEntity) {

                                                    }
                                                });
                                    } else if (item.getTitle().equals("举报")) {
                                        ActivityNavigator.toReport(DynamicAdapter.this.context,
                                                DynamicViewHolder.this.entity.getUid(),
                                                DynamicViewHolder.this.entity.getUserInfo().getUserNickname());
                                    }
                                }
                            });
                }
            });
        }

        void hideFollowButton(final DynamicEntity entity){
            this.followButton.setVisibility(View.GONE);
        }
        final DynamicAdapter getOuter() {
            return DynamicAdapter.this;
        }
    }

    /**
     * A post with a horizontal strip of photos. A tap on a photo opens the host's preview, and a
     * tap elsewhere on the strip counts as a tap on the row.
     */
    private class ThumbsViewHolder extends DynamicViewHolder {

        RecyclerView thumbsList;
        ImageAdapter thumbsAdapter;

        @Override
        void bind(DynamicEntity dynamicEntity, int position, Object payload) {
            super.bind(dynamicEntity, position, payload);
            // The photo list is replaced only on a full bind, so like or follow payloads do not
            // reload the images.
            if ((payload == null) && (this.thumbsAdapter != null)) {
                this.thumbsAdapter.setItems(dynamicEntity.getThumbs());
            }
        }

        private ThumbsViewHolder(final View view) {
            super(view);
            this.thumbsList = (RecyclerView) view.findViewById(R.id.recycler_list);
            LinearLayoutManager thumbsLayoutManager = new LinearLayoutManager(DynamicAdapter.this.context);
            // 0 is LinearLayoutManager.HORIZONTAL.
            thumbsLayoutManager.setOrientation(0);
            this.thumbsList.setLayoutManager(thumbsLayoutManager);
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DynamicAdapter.this.context, 0, 3.0F, 3.0F);
            itemDecoration.setIncludeEdge(true);
            this.thumbsList.addItemDecoration(itemDecoration);
            // forward a tap on the thumbnails to the item itself
            this.thumbsList.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // 1 is MotionEvent.ACTION_UP. Returning false leaves the event to the strip,
                    // so it still scrolls and its photos still receive their own clicks.
                    if (event.getAction() == 1) {
                        view.performClick();
                    }
                    return false;
                }
            });
            this.thumbsAdapter = new ImageAdapter(DynamicAdapter.this.context);
            // A photo tap pauses the shared video and stops any voice, then hands this post's
            // photo list and the tapped index to the host. The host's callback resumes the video
            // whatever value it passes.
            this.thumbsAdapter.setOnItemClickListener(new IndexedCallback<String>() {
                public void onItemSelected(String url, int index) {
                    DynamicAdapter.this.pauseVideo();
                    DynamicAdapter.this.stopVoiceNotifyListener();
                    if (DynamicAdapter.this.videoActionListener != null) {
                        DynamicAdapter.this.videoActionListener.onThumbsPreview(entity.getThumbs(),
                                index, new ValueConsumer<Boolean>() {
                                    public void accept(Boolean closed) {
                                        DynamicAdapter.this.resumeVideo();
                                    }
                                });
                    }
                }
            });
            this.thumbsList.setAdapter(this.thumbsAdapter);
        }
    }

    /**
     * A video post. The row shows a thumbnail with a play icon and mask until the shared player
     * plays inside videoContainer, and the frame is resized to the video's aspect ratio.
     */
    private class VideoViewHolder extends DynamicViewHolder {
        private View videoCover;
        private FrameLayout videoFrame;
        private ImageView playIcon;
        /**
         * Position of the last bind. A tap scrolls to it so the row moves fully into view.
         */
        private int position;
        private View playMask;
        private DynamicVideoViewContainer videoContainer;

        @Override
        void bind(DynamicEntity dynamicEntity, int position, final Object payload) {
            super.bind(dynamicEntity, position, payload);
            this.position = position;
            // On a full bind the container is given the new post and emptied, since a recycled
            // container may still hold the shared player. It is then recorded under this position
            // for autoPlayVideo, its icon and mask are reset, and the thumbnail load begins.
            if ((payload == null)) {
                this.videoContainer.setDynamicBean(dynamicEntity);
                if (this.videoContainer.getChildCount() > 0) {
                    this.videoContainer.removeAllViews();
                }
                DynamicAdapter.this.videoContainers.put(position, this.videoContainer);
                if (this.playIcon != null) {
                    if (this.playIcon.getVisibility() == View.INVISIBLE) {
                        this.playIcon.setVisibility(View.VISIBLE);
                    }
                    this.playIcon.setImageDrawable(null);
                }
                if (this.playMask != null && this.playMask.getVisibility() == View.INVISIBLE) {
                    this.playMask.setVisibility(View.VISIBLE);
                }
                // The load finishes later. The thumbnail's intrinsic size is stored on the post
                // and used to size the frame.
                ImageLoader.loadDrawable(DynamicAdapter.this.context, dynamicEntity.getVideoThumb(),
                        new ImageLoader.DrawableCallback() {
                            public void onDrawableReady(Drawable drawable) {
                                // A holder rebound in the meantime ignores the drawable.
                                if (VideoViewHolder.this.entity != dynamicEntity) {
                                    return;
                                }
                                float f1 = drawable.getIntrinsicWidth();
                                float f2 = drawable.getIntrinsicHeight();
                                if (VideoViewHolder.this.entity != null) {
                                    VideoViewHolder.this.entity.setmVideoWidth(f1);
                                    VideoViewHolder.this.entity.setmVideoHeight(f2);
                                }
                                if (VideoViewHolder.this.videoFrame != null) {
                                    // Height starts at videoBaseHeight, and width follows the
                                    // aspect ratio. Example with base 600 and max width 960: a
                                    // 1920x1080 image first gets width 1066, which is too wide, so
                                    // width becomes 960 and height 540. A 720x1280 image gets
                                    // width 337 and height 600.
                                    int i = DynamicAdapter.this.videoBaseHeight;
                                    int j = (int) (i * f1 / f2);
                                    // Only wide images are capped. A tall image keeps the base
                                    // height at a narrower width.
                                    if ((f1 > f2) && (j > DynamicAdapter.this.videoMaxWidth)) {
                                        j = DynamicAdapter.this.videoMaxWidth;
                                        i = (int) (f2 / f1 * j);
                                    }
                                    ViewGroup.LayoutParams layoutParams = VideoViewHolder.this.videoFrame
                                            .getLayoutParams();
                                    layoutParams.width = j;
                                    layoutParams.height = i;
                                    VideoViewHolder.this.videoFrame.requestLayout();
                                }
                                if (VideoViewHolder.this.playIcon != null) {
                                    // The thumbnail is shown in the play icon view, which the
                                    // start and resume callbacks hide once playback begins.
                                    VideoViewHolder.this.playIcon.setImageDrawable(drawable);
                                }
                            }

                            // On failure the frame keeps its current size and the icon stays
                            // empty.
                            public void onFailed() {
                            }
                        });
            }
        }

        private VideoViewHolder(View view) {
            super(view);
            this.videoFrame = (FrameLayout) view.findViewById(R.id.container);
            this.videoCover = view.findViewById(R.id.video_cover);
            this.videoContainer = ((DynamicVideoViewContainer) view.findViewById(R.id.video_container));

            this.playIcon = ((ImageView) view.findViewById(R.id.image_icon));
            this.playMask = view.findViewById(R.id.play_mask);

            // Tapping the frame opens the video large. It stops any voice, marks largePlay, and
            // puts the shared player into this container if it is elsewhere. It then restarts it
            // from the post's href, gives the frame, cover and player to the host, and scrolls the
            // row into view.
            this.videoFrame.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    DynamicAdapter.this.stopVoiceNotifyListener();
                    if (VideoViewHolder.this.videoContainer.hasPlayView()) {

                        DynamicAdapter.this.largePlay = true;
                        AppLogger.logInfo("VideoPlayView", "largePlay onclick2:" + DynamicAdapter.this.videoView.isPlaying());
                        DynamicEntity bean = VideoViewHolder.this.videoContainer.getDynamicBean();
                        DynamicAdapter.this.videoView.setPlayUrl(bean.getHref());
                        DynamicAdapter.this.videoView.play();
                        if (DynamicAdapter.this.videoActionListener != null) {
                            DynamicAdapter.this.videoActionListener.onVideoLargePlay(VideoViewHolder.this.videoFrame,
                                    VideoViewHolder.this.videoCover, DynamicAdapter.this.videoView);
                        }
                    } else {
                        DynamicAdapter.this.largePlay = true;
                        VideoViewHolder.this.videoContainer.addPlayView(DynamicAdapter.this.videoView);
                        DynamicEntity bean = VideoViewHolder.this.videoContainer.getDynamicBean();
                        DynamicAdapter.this.videoView.setPlayUrl(bean.getHref());
                        DynamicAdapter.this.videoView.play();
                        AppLogger.logInfo("VideoPlayView", "largePlay onclick1:" + DynamicAdapter.this.largePlay);
                        if (DynamicAdapter.this.videoActionListener != null) {
                            DynamicAdapter.this.videoActionListener.onVideoLargePlay(VideoViewHolder.this.videoFrame,
                                    VideoViewHolder.this.videoCover, DynamicAdapter.this.videoView);
                        }
                    }
                    DynamicAdapter.this.recyclerView.smoothScrollToPosition(VideoViewHolder.this.position);
                }
            });
            // Container events switch the cover between states. Removal and pause show the play
            // icon and mask. Start and resume hide them.
            this.videoContainer.setPlayEventListener(new DynamicVideoViewContainer.PlayEventListener() {
                public void onRemoveView() {
                    AppLogger.logInfo("VideoPlayView", "onRemoveView");
                    if (VideoViewHolder.this.playIcon != null) {
                        if (VideoViewHolder.this.playIcon.getVisibility() != View.VISIBLE) {
                            VideoViewHolder.this.playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    if (VideoViewHolder.this.playMask != null) {
                        if (VideoViewHolder.this.playMask.getVisibility() != View.VISIBLE) {
                            VideoViewHolder.this.playMask.setVisibility(View.VISIBLE);
                        }
                    }
                }

                public void onPausePlay() {
                    AppLogger.logInfo("VideoPlayView", "onPausePlay");
                    if (VideoViewHolder.this.playIcon != null) {
                        if (VideoViewHolder.this.playIcon.getVisibility() != View.VISIBLE) {
                            VideoViewHolder.this.playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    if (VideoViewHolder.this.playMask != null) {
                        if (VideoViewHolder.this.playMask.getVisibility() != View.VISIBLE) {
                            VideoViewHolder.this.playMask.setVisibility(View.VISIBLE);
                        }
                    }
                }

                public void onResumePlay() {
                    AppLogger.logInfo("VideoPlayView", "onResumePlay");
                    if (VideoViewHolder.this.playIcon != null) {
                        if (VideoViewHolder.this.playIcon.getVisibility() == View.VISIBLE) {
                            VideoViewHolder.this.playIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (VideoViewHolder.this.playMask != null) {
                        if (VideoViewHolder.this.playMask.getVisibility() == View.VISIBLE) {
                            VideoViewHolder.this.playMask.setVisibility(View.INVISIBLE);
                        }
                    }
                    // A post whose width was already recorded, from its thumbnail or an earlier
                    // play, keeps its frame size. Otherwise the frame is sized from the player's
                    // reported video size by the same rule as the thumbnail.
                    if (VideoViewHolder.this.entity != null && VideoViewHolder.this.entity.getmVideoWidth() > 0.0F) {
                        return;
                    }
                    int[] videoSizes = DynamicAdapter.this.videoView.getVideoSize();
                    float f1 = videoSizes[0];
                    float f2 = videoSizes[1];
                    if (VideoViewHolder.this.entity != null) {
                        VideoViewHolder.this.entity.setmVideoWidth(f1);
                        VideoViewHolder.this.entity.setmVideoHeight(f2);
                    }
                    if (VideoViewHolder.this.videoFrame != null) {
                        int i = DynamicAdapter.this.videoBaseHeight;
                        int j = (int) (i * f1 / f2);
                        if ((f1 > f2) && (j > DynamicAdapter.this.videoMaxWidth)) {
                            j = DynamicAdapter.this.videoMaxWidth;
                            i = (int) (f2 / f1 * j);
                        }
                        ViewGroup.LayoutParams layoutParams = VideoViewHolder.this.videoFrame.getLayoutParams();
                        layoutParams.width = j;
                        layoutParams.height = i;
                        VideoViewHolder.this.videoFrame.requestLayout();
                    }
                }

                // Mute follows largePlay, so videos started by scrolling play silently and a
                // tapped video plays with sound.
                public void onStartPlay() {
                    AppLogger.logInfo("VideoPlayView", "onStartPlay");
                    if (DynamicAdapter.this.largePlay) {
                        DynamicAdapter.this.videoView.setMute(false);
                    } else {
                        DynamicAdapter.this.videoView.setMute(true);
                    }
                    if (VideoViewHolder.this.playIcon != null) {
                        if (VideoViewHolder.this.playIcon.getVisibility() == View.VISIBLE) {
                            VideoViewHolder.this.playIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (VideoViewHolder.this.playMask != null) {
                        if (VideoViewHolder.this.playMask.getVisibility() == View.VISIBLE) {
                            VideoViewHolder.this.playMask.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host screen to show media outside the list.
     */
    public static abstract interface VideoActionListener {

        /**
         * Receives the row's frame and cover together with the shared player, which is already
         * playing this post.
         */
        public abstract void onVideoLargePlay(FrameLayout frameLayout, View coverView, VideoView videoView);

        /**
         * The callback is the adapter's way back. Calling it when the preview closes resumes the
         * shared video.
         */
        public abstract void onThumbsPreview(ArrayList<String> thumbs, int position,
                                             ValueConsumer<Boolean> callback);
    }

    /**
     * The adapter plays no audio itself. It only flips mVoicePlaying on posts and reports each
     * change here.
     */
    public static abstract interface VoicePlayListener {

        /**
         * lengthText is the second child of the tapped voice container, given so the host can
         * update it during playback.
         */
        public abstract void onVoicePlay(DynamicEntity entity, TextView lengthText);

        public abstract void onVoicePause(DynamicEntity entity);

        public abstract void onVoiceResume(DynamicEntity entity);

        public abstract void onVoiceStop(DynamicEntity entity);
    }

    /**
     * What a page showing this feed passes on to its host about a post: its voice started with
     * the length view, a tap, a like and a share.
     */
    public interface ItemListener {
        void bindDynamicView(DynamicEntity entity, TextView lengthText);

        void onDynamicClick(DynamicEntity entity);

        void onDynamicPraise(DynamicEntity entity);

        void onDynamicShare(DynamicEntity entity);
    }

    /**
     * What a page showing this feed passes on to its host about media: photos to preview (the
     * callback resumes the shared video) and a video to play large.
     */
    public interface ViewListener {
        void forwardImageResult(ArrayList<String> thumbs, int position, ValueConsumer<Boolean> callback);

        void onVideoPlay(FrameLayout frameLayout, View coverView, VideoView videoView);
    }

    /**
     * A voice post. Its tapped container goes to voiceClickListener, and its icon animates while
     * the post's mVoicePlaying flag is set.
     */
    private class VoiceViewHolder extends DynamicAdapter.DynamicViewHolder {

        private AnimationDrawable voiceAnimation;
        private View voiceContainer;
        private ImageView voiceIcon;
        private TextView voiceLength;

        @Override
        void bind(DynamicEntity dynamicEntity, int position, Object payload) {
            super.bind(dynamicEntity, position, payload);
            this.voiceContainer.setTag(dynamicEntity);
            // The position is stored on every bind, payload ones included. The voice paths rebind
            // this row through it with notifyItemChanged(getmPosition()).
            dynamicEntity.setmPosition(position);
            if(payload == null) {
                this.voiceLength.setText(dynamicEntity.getLength() + "s");
            }
            // Payload binds reach this part too, so a "payload" rebind is enough to start or stop
            // the animation.
            if(dynamicEntity.ismVoicePlaying()) {
                if(this.voiceAnimation != null) {
                    this.voiceAnimation.start();
                }
            } else {
                if(this.voiceAnimation != null) {
                    // Frame 0 is selected before stopping, so a stopped icon shows its first frame
                    // rather than wherever the animation was.
                    this.voiceAnimation.selectDrawable(0);
                    this.voiceAnimation.stop();
                }
            }
        }

        private VoiceViewHolder(View view) {
            super(view);
            this.voiceContainer = view.findViewById(R.id.voice_container);
            this.voiceIcon = (ImageView) view.findViewById(R.id.voice_play_icon);
            this.voiceLength = (TextView) view.findViewById(R.id.voice_length);
            // The voice icon's drawable in the layout must be an AnimationDrawable, or this cast
            // throws.
            this.voiceAnimation = ((AnimationDrawable) this.voiceIcon.getDrawable());
            this.voiceContainer.setOnClickListener(DynamicAdapter.this.voiceClickListener);
        }
    }

    /**
     * Passes a tapped row's post to the base adapter's itemClickListener, always with index 0.
     * Taps on untagged views are ignored.
     */
    private View.OnClickListener itemClickListener5 = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity friendsBean = (DynamicEntity) v.getTag();
            if ((friendsBean != null) && (DynamicAdapter.this.itemClickListener != null)) {
                DynamicAdapter.this.itemClickListener.onItemSelected(friendsBean, 0);
            }
        }
    };

    /**
     * The like request goes out, and the host is told at once, before any reply. The context must
     * be an AbsDynamicActivity, as in the share, comment and follow listeners below.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity friendsBean = (DynamicEntity) v.getTag();
            requestLike(friendsBean);
            ((AbsDynamicActivity) context).onLikeClick(friendsBean);
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity friendsBean = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).onShareClick(friendsBean);
        }
    };
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity friendsBean = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).openComment(friendsBean);
        }
    };

    /**
     * Sends the follow request and notifies the host. The list is updated only when the reply
     * arrives, through updateFollow.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity friendsBean = (DynamicEntity) v.getTag();
            requestFollow(friendsBean);
            ((AbsDynamicActivity) context).onFollowClick(friendsBean);
        }
    };


    /**
     * Opens the author's page, but not for the viewer's own posts.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity bean = (DynamicEntity) v.getTag();
            if ((bean != null) && (!bean.getUid().equals(UserSession.getInstance().getUserId()))) {
                ActivityNavigator.toUser(DynamicAdapter.this.context, bean.getUid());
            }
        }
    };

    /**
     * Three cases. With no voice yet, the tapped post starts and is remembered. A tap on the
     * remembered post toggles it, reporting onVoiceStop when it was playing and onVoiceResume when
     * it was not. Any other post pauses the remembered one, starts the tapped one and takes its
     * place. The tapped row is rebound afterwards so its animation follows the new flag.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DynamicEntity bean = (DynamicEntity) v.getTag();
            if (DynamicAdapter.this.playingEntity == null) {
                // The layout must keep the length TextView as the container's second child.
                TextView lengthText = (TextView) ((ViewGroup) v).getChildAt(1);
                bean.setmVoicePlaying(true);
                DynamicAdapter.this.playingEntity = bean;
                DynamicAdapter.this.playingView = v;
                if (DynamicAdapter.this.voiceListener != null) {
                    DynamicAdapter.this.voiceListener.onVoicePlay(bean, lengthText);
                }
            } else if (DynamicAdapter.this.playingEntity.getId().equals(bean.getId())) {
                if (bean.ismVoicePlaying()) {
                    bean.setmVoicePlaying(false);
                    if (DynamicAdapter.this.voiceListener != null) {
                        DynamicAdapter.this.voiceListener.onVoiceStop(DynamicAdapter.this.playingEntity);
                    }
                } else {
                    bean.setmVoicePlaying(true);
                    DynamicAdapter.this.voiceListener.onVoiceResume(DynamicAdapter.this.playingEntity);
                }
            } else {
                TextView lengthText = (TextView) ((ViewGroup) v).getChildAt(1);
                // The old row is rebound only if it was still playing. The host is told
                // onVoicePause for it either way, before onVoicePlay for the new post.
                if (DynamicAdapter.this.playingEntity.ismVoicePlaying()) {
                    DynamicAdapter.this.playingEntity.setmVoicePlaying(false);
                    DynamicAdapter.this.notifyItemChanged(DynamicAdapter.this.playingEntity.getmPosition(), "payload");
                }
                if (DynamicAdapter.this.voiceListener != null) {
                    DynamicAdapter.this.voiceListener.onVoicePause(DynamicAdapter.this.playingEntity);
                }
                if (DynamicAdapter.this.voiceListener != null) {
                    DynamicAdapter.this.voiceListener.onVoicePlay(bean, lengthText);
                }
                bean.setmVoicePlaying(true);
                DynamicAdapter.this.playingEntity = bean;
                DynamicAdapter.this.playingView = v;
            }
            DynamicAdapter.this.notifyItemChanged(bean.getmPosition(), "payload");
        }
    };
}
