/*
 * A RecyclerView adapter for a feed of posts shows each post as one of four row types: plain,
 * photo grid, video or voice, chosen from the entity's type. All video rows share a single
 * VideoView inflated in the constructor. After scrolling stops, autoPlayVisibleVideo attaches that
 * player to the best-placed video container, registered by position in videoContainers, and plays
 * or pauses it. Voice playback is tracked through playingEntity and playingView and is driven by
 * the OnVoicePlayListener callbacks. Like, comment, menu and photo actions are passed to the
 * hosting AbsDynamicActivity, so the adapter's context must be one. Partial redraws use
 * notifyItemChanged with a payload, which rebinds only counts, the follow icon or the voice
 * animation.
 */
package com.dorlenia.xilove.dynamic.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.DrawableTextView;
import com.dorlenia.xilove.custom.DynamicVideoViewContainer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.List;

/**
 * Rows are bound in the payload overload of onBindViewHolder, and each holder's bind decides how
 * much to redraw from the first payload. The RecyclerView's layout manager must be a
 * LinearLayoutManager or a subclass of one, because onAttachedToRecyclerView casts to it.
 */
public class DynamicAdapter extends BaseListAdapter<DynamicEntity> {

    /**
     * The payload sent with notifyItemChanged for voice state changes. A non-null payload that is
     * not "follow" skips the full rebind and refreshes only the like icon, the counts and the
     * voice animation.
     */
    private final static String PAYLOAD_DATA_CHANGED = "payload";

    private OnVoicePlayListener voicePlayListener;
    /**
     * The voice entity and its clicked container that were last started. Both stay set after a
     * stop or release, and only stopVoiceIfScrolledOut clears them together; refreshItems clears
     * only the entity.
     */
    private DynamicEntity playingEntity;
    private View playingView;
    /**
     * Captured in onAttachedToRecyclerView, and autoPlayVisibleVideo reads the first and last
     * visible positions from it, so that method must not run before attachment.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The one player instance moved between video rows. Whichever container currently holds it is
     * the row that plays.
     */
    private VideoView videoView;
    /**
     * Twice this value, 200dp, is the height a video container is assumed to take when checking
     * that it fits above the bottom bound.
     */
    private int thumbHeight;
    /**
     * The slack allowed above visibleTop before a playing voice row counts as scrolled out.
     */
    private int headerHeight;
    /**
     * Screen y coordinates of the usable list area. visibleTop is compared with container tops,
     * and visibleBottom is an inset subtracted from the screen height.
     */
    private int visibleTop;
    private int visibleBottom;
    private int screenHeight;
    private Drawable likedIcon;
    private Drawable unlikedIcon;

    /**
     * Maps adapter position to the video container last bound there. VideoViewHolder.bind fills it
     * and clearItems empties it, and autoPlayVisibleVideo looks containers up by visible position.
     */
    private SparseArray<DynamicVideoViewContainer> videoContainers;
    /**
     * Upper bound for the width of a landscape video frame: the screen width minus 40dp.
     */
    private int maxVideoWidth;
    /**
     * Used as the fixed frame height when sizing a video frame from its thumbnail ratio, despite
     * the name.
     */
    private int videoWidth;
    /**
     * True while the player is shown full size. It blocks auto-play and is set back by the
     * VideoView callback or when a video frame is tapped.
     */
    private boolean largePlaying;
    /**
     * When false, bindFollowState leaves the follow button untouched.
     */
    private boolean showFollowButton;

    /**
     * Lets the first onScrolled callback trigger one auto-play pass, so a video already on screen
     * can start before the user scrolls.
     */
    private boolean autoPlayPending = true;

    /**
     * Each click listener is shared by all rows and reads the entity from the view's tag, which a
     * full bind sets. The context must be an AbsDynamicActivity, or the cast throws.
     */
    private OnClickListener likeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).addLike(entity);
        }
    };

    private OnClickListener commentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).openComment(entity);
        }
    };

    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).showMenu(entity);
        }
    };

    private OnClickListener userClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            // Tapping the author area of one's own post does nothing; other authors open their
            // profile.
            if (entity != null && !entity.getUid().equals(UserSession.getInstance().getUserId())) {
                ActivityNavigator.toUser(context, entity.getUid());
            }
        }
    };

    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            ((AbsDynamicActivity) context).showMenu(entity);
        }
    };

    /**
     * Voice playback has three cases. With nothing tracked, the clicked entity starts. Clicking
     * the tracked entity toggles it between stop and resume. Clicking a different entity releases
     * the old one, redraws its row if it was playing, and starts the new one. Every path ends by
     * redrawing the clicked row.
     */
    private OnClickListener voiceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            if (playingEntity == null) {
                // The second child of the voice container, a TextView, is handed to onVoicePlay so
                // the listener can update it while playing.
                ViewGroup layout = (ViewGroup) v;
                TextView cicleV = (TextView) layout.getChildAt(1);
                entity.setmVoicePlaying(true);
                playingEntity = entity;
                playingView = v;
                if (voicePlayListener != null) {
                    voicePlayListener.onVoicePlay(entity, cicleV);
                }
            } else {
                // Ids are compared rather than references, so a refreshed copy of the same post
                // still toggles instead of restarting.
                if (playingEntity.getId().equals(entity.getId())) {
                    if (entity.ismVoicePlaying()) {
                        entity.setmVoicePlaying(false);
                        if (voicePlayListener != null) {
                            voicePlayListener.onVoiceStop(playingEntity);
                        }
                    } else {
                        entity.setmVoicePlaying(true);
                        voicePlayListener.onVoiceResume(playingEntity);
                    }
                } else {
                    ViewGroup layout = (ViewGroup) v;
                    TextView cicleV = (TextView) layout.getChildAt(1);
                    // The old row is redrawn with the payload so its animation resets to the first
                    // frame before the new row starts.
                    if (playingEntity.ismVoicePlaying()) {
                        playingEntity.setmVoicePlaying(false);
                        notifyItemChanged(playingEntity.getmPosition(), PAYLOAD_DATA_CHANGED);
                    }
                    if (voicePlayListener != null) {
                        voicePlayListener.onVoiceRelease(playingEntity);
                    }
                    if (voicePlayListener != null) {
                        voicePlayListener.onVoicePlay(entity, cicleV);
                    }
                    entity.setmVoicePlaying(true);
                    playingEntity = entity;
                    playingView = v;
                }
            }
            // Redraws the clicked row with the payload, which starts or stops its
            // AnimationDrawable to match the flag set above.
            notifyItemChanged(entity.getmPosition(), PAYLOAD_DATA_CHANGED);
        }
    };
    /**
     * Whole-row taps report the tagged entity to the base class's itemClickListener with index 0;
     * nothing happens if no listener is set or the row has no tag yet.
     */
    private OnClickListener itemClickListener6 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicEntity entity = (DynamicEntity) v.getTag();
            if (entity != null && itemClickListener != null) {
                itemClickListener.onItemSelected(entity, 0);
            }
        }
    };

    /**
     * visibleTopY and visibleBottomY bound the usable list area, as described at their fields.
     * showFollowButton enables the follow icon. uid is not stored.
     */
    public DynamicAdapter(Context context, String uid, int visibleTopY, int visibleBottomY, boolean showFollowButton) {
        super(context);

        unlikedIcon = context.getDrawable(R.mipmap.like);
        likedIcon = context.getDrawable(R.mipmap.likeed);
        thumbHeight = DensityUtils.dpToPx(100);
        headerHeight = DensityUtils.dpToPx(22);
        visibleTop = visibleTopY;
        visibleBottom = visibleBottomY;
        this.showFollowButton = showFollowButton;
        screenHeight = ScreenInfo.getInstance().getScreenHeight();

        // Inflated without a parent so it can later be added to whichever video container plays
        // next.
        videoView = (VideoView) LayoutInflater.from(context).inflate(R.layout.view_video, null);
        // VideoView reports entering or leaving full-size playback here, which enables or suspends
        // auto-play.
        videoView.setLargePlayCallback(new VideoView.LargePlayCallback() {
            @Override
            public void largePlay(boolean _largePlay) {
                largePlaying = _largePlay;
            }
        });

        videoContainers = new SparseArray<>();
        videoWidth = DensityUtils.dpToPx(200);


        // Example: on a 1080px-wide screen at density 3, 40dp is 120px, so landscape frames are
        // capped at 960px.
        maxVideoWidth = ScreenInfo.getInstance().getScreenWidth() - DensityUtils.dpToPx(40);

        androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.minus);
        androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.plus);
        StringResUtils.getString(R.string.title_attention);
        StringResUtils.getString(R.string.title_add_attention);
        androidx.core.content.ContextCompat.getColor(context, R.color.white);
        androidx.core.content.ContextCompat.getColor(context, R.color.gray1);
    }

    /**
     * The scroll-specific pause and resume keep the player attached, so the next idle pass can
     * resume it in place instead of reloading its URL.
     */
    private void pauseScrollPlay() {
        if (videoView != null) {
            videoView.scrollPausePlay();
        }
    }

    private void resumeScrollPlay() {
        if (videoView != null) {
            videoView.scrollResumePlay();
        }
    }

    /**
     * Stops a playing voice with the release callback and redraws its row. It does nothing when
     * nothing is tracked or the tracked entity is already stopped, and it leaves the entity
     * tracked.
     */
    public void releaseVoicePlayback() {
        if (playingEntity == null) {
            return;
        }
        if (playingEntity.ismVoicePlaying()) {
            playingEntity.setmVoicePlaying(false);
            if (voicePlayListener != null) {
                voicePlayListener.onVoiceRelease(playingEntity);
            }
            notifyItemChanged(playingEntity.getmPosition(), PAYLOAD_DATA_CHANGED);
        }
    }

    /**
     * page scroll, play voice, need to judge head position
     */
    private void stopVoiceIfScrolledOut() {
        // Runs whether or not the entity is currently marked playing; a released entity is no
        // longer tracked.
        if (playingView == null || playingEntity == null) {
            return;
        }
        // Only the vertical screen coordinate of the clicked voice container is used.
        int[] location = new int[2];
        playingView.getLocationOnScreen(location);
        // The row counts as gone once its top is more than headerHeight above visibleTop. Example:
        // visibleTop 200 and headerHeight 66 with the row at y 120 gives 120 - 200 + 66 = -14, so
        // the voice is released.
        if (location[1] - visibleTop + headerHeight < 0) {
            playingEntity.setmVoicePlaying(false);
            if (voicePlayListener != null) {
                voicePlayListener.onVoiceRelease(playingEntity);
            }
            notifyItemChanged(playingEntity.getmPosition(), PAYLOAD_DATA_CHANGED);
            // Clearing both fields means later idle passes skip this check until another voice is
            // clicked.
            playingEntity = null;
            playingView = null;
        }
    }

    /**
     * Like releaseVoicePlayback, but it fires onVoiceStop, so a later click on the same row calls
     * onVoiceResume.
     */
    private void stopVoicePlayback() {
        if (playingEntity == null) {
            return;
        }
        if (playingEntity.ismVoicePlaying()) {
            playingEntity.setmVoicePlaying(false);
            if (voicePlayListener != null) {
                voicePlayListener.onVoiceStop(playingEntity);
            }
            notifyItemChanged(playingEntity.getmPosition(), PAYLOAD_DATA_CHANGED);
        }
    }

    /**
     * Pauses and resumes the shared player outright. The photo preview uses this pair around its
     * display.
     */
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pausePlay();
        }
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.resumePlay();
        }
    }

    /**
     * Forwards the flag to the shared player, if one exists.
     */
    public void setVideoBack(boolean back) {
        if (videoView != null) {
            videoView.setBack(back);
        }
    }

    /**
     * true pauses the player's sound via voicePlayPause; false resumes it via voicePauseResume.
     */
    public void setVoicePaused(boolean back) {
        if (back) {
            if (videoView != null) {
                videoView.voicePlayPause();
            }
        } else {
            if (videoView != null) {
                videoView.voicePauseResume();
            }
        }
    }

    /**
     * Forward the activity's lifecycle to the shared player; the hosting activity is expected to
     * call these.
     */
    public void onActivityPause() {
        if (videoView != null) {
            videoView.onPause();
        }
    }

    public void onActivityResume() {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * Moves the shared video view into the visible video item and plays it, or pauses it when no video item is in view.
     */
    public void autoPlayVisibleVideo() {
        // While a video plays full size, scrolling the list must not move or pause the player.
        if (largePlaying) {
            return;
        }

        // No video row has been bound yet, so there is nothing to play.
        if (videoContainers.size() <= 0) {
            return;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        // The row after the first visible one, or the first row itself when it is the last item,
        // so the lookup below stays in range.
        int nextPos = (firstPos == (items.size() - 1) ? firstPos : firstPos + 1);
        int lastPos = layoutManager.findLastVisibleItemPosition();

        DynamicEntity firstEntity = items.get(firstPos);
        DynamicEntity nextEntity = items.get(nextPos);

        // When both rows are videos, the first wins if its top is below visibleTop. Otherwise the
        // next plays if it fits above the bottom bound, else the player pauses. If the first row
        // has no registered container, nothing changes.
        if (firstEntity.getType() == 2 && nextEntity.getType() == 2) {

            DynamicVideoViewContainer firstVideoContainer = videoContainers.get(firstPos);
            DynamicVideoViewContainer nextVideoContainer = videoContainers.get(nextPos);
            if (firstVideoContainer != null) {
                // Positive means the container's top is at or below the upper edge of the visible
                // area, so it has not scrolled up past it.
                int firstWindowTop = firstVideoContainer.getLocation()[1] - visibleTop;
                if (firstWindowTop > 0) {
                    // A container that already holds the player only resumes; a new one takes the
                    // player and starts from the entity's href.
                    if (!firstVideoContainer.hasPlayView()) {
                        firstVideoContainer.addPlayView(videoView);
                        DynamicEntity entity = firstVideoContainer.getDynamicBean();
                        videoView.setPlayUrl(entity.getHref());
                        videoView.play();
                    } else {
                        resumeScrollPlay();
                    }
                } else {
                    // Negative means the container plus 2 × thumbHeight fits above screenHeight -
                    // visibleBottom. Example: screenHeight 2000, visibleBottom 150 and thumbHeight
                    // 300 require a top below 2000 - 150 - 600 = 1250.
                    int nextWindowBottom = nextVideoContainer.getLocation()[1] + thumbHeight * 2 + visibleBottom - screenHeight;
                    if (nextWindowBottom < 0) {
                        if (!nextVideoContainer.hasPlayView()) {
                            nextVideoContainer.addPlayView(videoView);
                            DynamicEntity entity = nextVideoContainer.getDynamicBean();
                            videoView.setPlayUrl(entity.getHref());
                            videoView.play();
                        } else {
                            resumeScrollPlay();
                        }
                    } else {
                        pauseScrollPlay();
                    }
                }
            }
        } else if (firstEntity.getType() == 2) {
            // Only the first row is a video, so it plays while its top is still inside the visible
            // area and pauses once it scrolls above it.
            DynamicVideoViewContainer firstVideoContainer = videoContainers.get(firstPos);
            int firstWindowTop = firstVideoContainer.getLocation()[1] - visibleTop;
            if (firstWindowTop > 0) {
                if (!firstVideoContainer.hasPlayView()) {
                    firstVideoContainer.addPlayView(videoView);
                    DynamicEntity entity = firstVideoContainer.getDynamicBean();
                    videoView.setPlayUrl(entity.getHref());
                    videoView.play();
                } else {
                    resumeScrollPlay();
                }
            } else {
                pauseScrollPlay();
            }
        } else if (nextEntity.getType() == 2) {
            // Only the next row is a video, so it must satisfy both bounds: top below visibleTop
            // and enough room beneath it.
            DynamicVideoViewContainer nextVideoContainer = videoContainers.get(nextPos);
            int nextWindowTop = nextVideoContainer.getLocation()[1] - visibleTop;
            int nextWindowBottom = nextVideoContainer.getLocation()[1] + thumbHeight * 2 + visibleBottom - screenHeight;
            if (nextWindowTop > 0 && nextWindowBottom < 0) {
                if (!nextVideoContainer.hasPlayView()) {
                    nextVideoContainer.addPlayView(videoView);
                    DynamicEntity entity = nextVideoContainer.getDynamicBean();
                    videoView.setPlayUrl(entity.getHref());
                    videoView.play();
                } else {
                    resumeScrollPlay();
                }
            } else {
                pauseScrollPlay();
            }
        } else {
            // Without a distinct last visible row, no candidate is left and the player pauses; -1
            // is RecyclerView's NO_POSITION.
            if (lastPos == -1 || lastPos == nextPos) {
                pauseScrollPlay();
            } else if (items.get(lastPos).getType() == 2) {
                // The last visible row is held to the same two bounds as the next row above.
                DynamicVideoViewContainer nextVideoContainer = videoContainers.get(lastPos);
                int nextWindowTop = nextVideoContainer.getLocation()[1] - visibleTop;
                int nextWindowBottom = nextVideoContainer.getLocation()[1] + thumbHeight * 2 + visibleBottom - screenHeight;
                if (nextWindowTop > 0 && nextWindowBottom < 0) {
                    if (!nextVideoContainer.hasPlayView()) {
                        nextVideoContainer.addPlayView(videoView);
                        DynamicEntity entity = nextVideoContainer.getDynamicBean();
                        videoView.setPlayUrl(entity.getHref());
                        videoView.play();
                    } else {
                        resumeScrollPlay();
                    }
                } else {
                    pauseScrollPlay();
                }
            } else {
                pauseScrollPlay();
            }
        }
    }

    /**
     * Final teardown of the shared player; the hosting screen is expected to call this.
     */
    public void destroyVideo() {
        if (videoView != null) {
            videoView.destroy();
        }
    }

    /**
     * Skipped when the adapter is not attached or the list is empty.
     */
    public void scrollToTop() {
        if(recyclerView != null && items.size() > 0){
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DynamicEntity entity = items.get(position);
        int type = entity.getType();
        // Types 1, 2 and 3 map to photo grid, video and voice rows; any other type falls back to
        // the base class's value and the plain row.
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Only the first payload is used. An empty list, as for a fresh bind, gives null and a
        // full rebind.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (holder instanceof ThumbListViewHolder) {
            ((ThumbListViewHolder) holder).bind(items.get(position), position, payload);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(items.get(position), position, payload);
        } else if (holder instanceof VoiceViewHolder) {
            ((VoiceViewHolder) holder).bind(items.get(position), position, payload);
        } else {
            ((BaseViewHolder) holder).bind(items.get(position), position, payload);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must mirror getItemViewType: 1 photo grid, 2 video, 3 voice; any other value inflates
        // the plain row.
        if (viewType == 1) {
            return new ThumbListViewHolder(inflater.inflate(R.layout.item_dynamic_thumblist, parent, false));
        }
        if (viewType == 2) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_dynamic_video, parent, false));
        }
        if (viewType == 3) {
            return new VoiceViewHolder(inflater.inflate(R.layout.item_dynamic_voice, parent, false));
        }
        return new BaseViewHolder(inflater.inflate(R.layout.item_dynamic, parent, false));
    }

    @Override
    public void clearItems() {
        // The player is paused and detached from its window before the containers are forgotten,
        // so no stale container keeps driving playback.
        if (videoView != null) {
            videoView.pausePlay();
            videoView.onDetchWindow();
        }
        if (videoContainers != null) {
            videoContainers.clear();
        }
        super.clearItems();
    }


    @Override
    public void refreshItems(List<DynamicEntity> dynamics) {
        if (videoView != null) {
            // A refresh stops the video fully and removes the player from its container, so the
            // next auto-play pass sees hasPlayView false and loads the new URL.
            videoView.stopPlay();

            ViewParent oldParent = videoView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(videoView);
            }
            videoView.onDetchWindow();
        }

        // Any playing voice is released before the list changes. Dropping playingEntity makes the
        // next voice click start fresh and makes stopVoiceIfScrolledOut return early.
        releaseVoicePlayback();

        if (playingEntity != null) {
            playingEntity = null;
        }

        super.refreshItems(dynamics);
    }

    /**
     * RecyclerView calls the payload overload above for every bind, so this overload has nothing
     * to do.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Reads the base class's recyclerView field, so this must run after the super call.
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play and the voice scroll-out check run only once scrolling settles, not on
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisibleVideo();

                    stopVoiceIfScrolledOut();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs auto-play once, on the first scroll callback after attachment, then relies
                // on idle-state events.
                if (autoPlayPending) {
                    autoPlayPending = false;
                    autoPlayVisibleVideo();
                }
            }
        });
    }

    /**
     * Holds the header, text, like, comment and menu views shared by every row type; subclasses
     * extend bind and call super first.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView placeholderView;
        private View userAreaView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView cityView;
        private TextView timeView;
        private TextView contentView;
        private ImageView followButton;
        private DrawableTextView likeButton;
        private TextView commentCountView;
        private View commentButton;
        private View deleteButton;
        private ImageView genderIcon;
        TextView ageView;
        ImageView vipIcon;
        View genderBackground;

        private BaseViewHolder(View itemView) {
            super(itemView);

            // The placeholder view stays hidden in every row type.
            placeholderView = itemView.findViewById(R.id.placeholder);
            placeholderView.setVisibility(View.INVISIBLE);
            userAreaView = itemView.findViewById(R.id.user);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            cityView = itemView.findViewById(R.id.city);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
            // The view with id menu serves as the follow icon and opens the activity's menu when
            // tapped.
            followButton = itemView.findViewById(R.id.menu);
            likeButton = itemView.findViewById(R.id.like);
            commentCountView = itemView.findViewById(R.id.comment);
            commentButton = itemView.findViewById(R.id.toolbar);
            deleteButton = itemView.findViewById(R.id.delete);
            genderIcon = itemView.findViewById(R.id.gender_iv);


            ageView = itemView.findViewById(R.id.tv_age);
            vipIcon = itemView.findViewById(R.id.tv_svip);
            genderBackground = itemView.findViewById(R.id.rl_gender);

            // Listeners are attached once per holder; the entity they act on arrives later through
            // the tags set in bind.
            itemView.setOnClickListener(itemClickListener6);
            likeButton.setOnClickListener(likeClickListener);
            followButton.setOnClickListener(menuClickListener);
            userAreaView.setOnClickListener(userClickListener);
            commentButton.setOnClickListener(commentClickListener);
            deleteButton.setOnClickListener(moreClickListener);
        }

        void bind(DynamicEntity entity, int position, Object object) {
            // "follow" redraws only the follow icon. null does a full bind. Any other payload
            // refreshes only the like state and counts.
            if ("follow".equals(object)) {
                bindFollowState(entity);
            } else {
                if (object == null) {
                    // Tags are set only on full binds, because payload binds reuse the entity this
                    // holder was last bound to.
                    itemView.setTag(entity);
                    likeButton.setTag(entity);
                    followButton.setTag(entity);
                    userAreaView.setTag(entity);
                    commentButton.setTag(entity);
                    deleteButton.setTag(entity);

                    UserEntity userInfo = entity.getUserInfo();
                    // Sex value 1 picks the male background and icon; every other value picks the
                    // female ones.
                    if (userInfo.getSex() == 1) {
                        genderBackground.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.man_bg));
                        genderIcon.setImageResource(R.mipmap.btn_radiobox_d);
                    } else {
                        genderBackground.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.girl_bg));
                        genderIcon.setImageResource(R.mipmap.btn_radiobox_n);
                    }
                    ageView.setText(userInfo.getAge() + "");
                    if (userInfo.getIsVip() == 1) {
                        vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        vipIcon.setVisibility(View.GONE);
                    }
                    if (userInfo != null) {
                        ImageLoader.load(context, userInfo.getAvatar(), avatarView);
                        nicknameView.setText(userInfo.getUserNickname());
                        cityView.setText(entity.getUserInfo().getCity());
                        timeView.setText(entity.getDatetime());
                        if (TextUtils.isEmpty(entity.getTitle())) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(entity.getTitle());
                        }
                        // The delete control shows only on the current user's own posts; INVISIBLE
                        // keeps its space in the layout.
                        if (entity.getUid().equals(UserSession.getInstance().getUserId())) {
                            if (deleteButton.getVisibility() != View.VISIBLE) {
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (deleteButton.getVisibility() == View.VISIBLE) {
                                deleteButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    bindFollowState(entity);
                }

                // isLike 0 means not liked; any other value shows the liked icon.
                if (entity.getIsLike() == 0) {
                    likeButton.setLeftDrawable(unlikedIcon);
                } else {
                    likeButton.setLeftDrawable(likedIcon);
                }
                likeButton.setText(entity.getLikes() + "");

                // getComments is passed straight to setText, so its value is shown as returned.
                commentCountView.setText(entity.getComments());
            }
        }

        void bindFollowState(DynamicEntity entity) {
            // The icon is hidden on the current user's own posts. For other authors, isAttent 1
            // shows the minus icon and any other value shows plus.
            if (showFollowButton) {
                if (entity.getUid().equals(UserSession.getInstance().getUserId())) {
                    if (followButton.getVisibility() == View.VISIBLE) {
                        followButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (followButton.getVisibility() != View.VISIBLE) {
                        followButton.setVisibility(View.VISIBLE);
                    }
                    if (entity.getUserInfo().getIsAttent() == 1) {
                        followButton.setImageResource(R.mipmap.minus);
                    } else {
                        followButton.setImageResource(R.mipmap.plus);
                    }
                }
            }
        }
    }

    /**
     * Adds a 3-column photo grid. Tapping a photo opens a preview through the activity, and
     * tapping elsewhere in the grid acts as a row tap.
     */
    private class ThumbListViewHolder extends BaseViewHolder {
        RecyclerView thumbList;
        PhotoGridAdapter thumbAdapter;
        private TextView placeholderView;
        private DynamicEntity currentEntity;

        private ThumbListViewHolder(View itemView) {
            super(itemView);

            placeholderView = itemView.findViewById(R.id.placeholder);
            placeholderView.setVisibility(View.INVISIBLE);

            thumbList = itemView.findViewById(R.id.thumblist);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
            thumbList.setLayoutManager(layoutManager);
            SpaceItemDecoration dec = new SpaceItemDecoration(context, 0, 3.0F, 3.0F);
            dec.setIncludeEdge(true);
            thumbList.addItemDecoration(dec);
            // The nested grid would otherwise swallow row taps. ACTION_UP forwards a click to the
            // row, and returning false lets the grid still handle the touch.
            thumbList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
            });

            thumbAdapter = new PhotoGridAdapter(context);
            thumbAdapter.setOnItemClickListener(new IndexedCallback<String>() {
                @Override
                public void onItemSelected(String url, int index) {
                    // Video and voice are paused while the preview is open, and the completion
                    // callback resumes only the video.
                    pausePlayback();
                    stopVoicePlayback();
                    ((AbsDynamicActivity) context).showPhotoPreview(currentEntity.getThumbs(), index, new ValueConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            resumePlayback();
                        }
                    });
                }
            });
            thumbList.setAdapter(thumbAdapter);
        }

        @Override
        void bind(DynamicEntity entity, int position, Object object) {
            super.bind(entity, position, object);
            // Stored on every bind so the photo click above previews the photos of the entity
            // currently shown.
            currentEntity = entity;
            if (object == null) {
                if (thumbAdapter != null) {
                    // The photo list is replaced only on full binds; payload binds leave the grid
                    // as it is.
                    thumbAdapter.setPhotos(entity.getThumbs());
                }
            }
        }
    }

    /**
     * Adds a video frame whose container can host the shared player. The thumbnail and overlay are
     * shown whenever the player is absent or paused, and hidden while it plays.
     */
    private class VideoViewHolder extends BaseViewHolder {
        private TextView placeholderView;
        private FrameLayout videoFrame;
        private View coverView;
        private DynamicVideoViewContainer videoContainer;
        private ImageView thumbnailView;
        private View overlayView;
        private int position;
        private DynamicEntity currentEntity;

        private VideoViewHolder(View itemView) {
            super(itemView);

            placeholderView = itemView.findViewById(R.id.placeholder);
            placeholderView.setVisibility(View.INVISIBLE);
            videoFrame = itemView.findViewById(R.id.container);
            coverView = itemView.findViewById(R.id.cover);
            videoContainer = itemView.findViewById(R.id.parent);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            overlayView = itemView.findViewById(R.id.overlay);
            // Tapping the frame stops voice, makes sure this row holds the player (loading the URL
            // if it was elsewhere), marks full-size play so auto-play stays off, and hands the
            // frame to the activity.
            videoFrame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoicePlayback();
                    if (videoContainer.hasPlayView()) {
                        videoView.pausePlay();
                        largePlaying = true;
                        ((AbsDynamicActivity) context).openLargeVideo(videoFrame, coverView, videoView);
                    } else {
                        largePlaying = true;
                        videoContainer.addPlayView(videoView);
                        DynamicEntity entity = videoContainer.getDynamicBean();
                        videoView.setPlayUrl(entity.getHref());
                        videoView.play();
                        ((AbsDynamicActivity) context).openLargeVideo(videoFrame, coverView, videoView);
                    }
                    // Scrolls the list to this row using the position saved in bind.
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            // The container reports player events here: remove and pause show the thumbnail and
            // overlay, start and resume hide them.
            videoContainer.setPlayEventListener(new DynamicVideoViewContainer.PlayEventListener() {
                @Override
                public void onRemoveView() {
                    if (thumbnailView != null) {
                        if (thumbnailView.getVisibility() != View.VISIBLE) {
                            thumbnailView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (overlayView != null) {
                        if (overlayView.getVisibility() != View.VISIBLE) {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPausePlay() {
                    if (thumbnailView != null) {
                        if (thumbnailView.getVisibility() != View.VISIBLE) {
                            thumbnailView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (overlayView != null) {
                        if (overlayView.getVisibility() != View.VISIBLE) {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onResumePlay() {
                    if (thumbnailView != null) {
                        if (thumbnailView.getVisibility() == View.VISIBLE) {
                            thumbnailView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (overlayView != null) {
                        if (overlayView.getVisibility() == View.VISIBLE) {
                            overlayView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onStartPlay() {
                    if (thumbnailView != null) {
                        if (thumbnailView.getVisibility() == View.VISIBLE) {
                            thumbnailView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (overlayView != null) {
                        if (overlayView.getVisibility() == View.VISIBLE) {
                            overlayView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        void bind(DynamicEntity entity, int position, Object object) {
            super.bind(entity, position, object);

            currentEntity = entity;
            // The position is kept for the smooth scroll on tap, and it updates on payload binds
            // too.
            this.position = position;

            if (object == null) {
                videoContainer.setDynamicBean(entity);
                // A recycled container may still hold the shared player from its previous row;
                // removing it stops the new row from showing another post's video.
                if (videoContainer.getChildCount() > 0) {
                    videoContainer.removeAllViews();
                }
                // Registers this container under its position for autoPlayVisibleVideo; a later
                // bind at the same position overwrites the entry.
                videoContainers.put(position, videoContainer);

                // The old image is cleared and the thumbnail shown until the new one loads, so a
                // recycled row never flashes the previous post's frame.
                if (thumbnailView != null) {
                    if (thumbnailView.getVisibility() == View.INVISIBLE) {
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                    thumbnailView.setImageDrawable(null);
                }

                if (overlayView != null) {
                    if (overlayView.getVisibility() == View.INVISIBLE) {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                }

                ImageLoader.loadDrawable(context, entity.getVideoThumb(), new ImageLoader.DrawableCallback() {
                    @Override
                    public void onDrawableReady(Drawable drawable) {
                        // The load is asynchronous. If the holder has since been bound to another
                        // entity, this result is dropped.
                        if (currentEntity != entity) {
                            return;
                        }
                        float actualWidth = drawable.getIntrinsicWidth();
                        float actualHeight = drawable.getIntrinsicHeight();

                        if (currentEntity != null) {
                            // The thumbnail's intrinsic size is stored on the entity as its video
                            // size.
                            currentEntity.setmVideoWidth(actualWidth);
                            currentEntity.setmVideoHeight(actualHeight);
                        }

                        if (videoFrame != null) {
                            // fixed height, width from the thumb ratio; wide thumbs are capped at maxVideoWidth
                            int height = videoWidth;
                            int width = (int) (height * actualWidth / actualHeight);
                            // Example: a 1920×1080 thumbnail with a 600px fixed height gives width
                            // 1066. With a 960px cap, that becomes width 960 and height 1080/1920
                            // × 960 = 540. A portrait 1080×1920 thumbnail keeps height 600 and
                            // width 337.
                            if (actualWidth > actualHeight) {
                                if (width > maxVideoWidth) {
                                    width = maxVideoWidth;
                                    height = (int) (actualHeight / actualWidth * width);
                                }
                            }
                            ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            videoFrame.requestLayout();
                        }

                        if (thumbnailView != null) {
                            thumbnailView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    /**
     * Adds a voice control whose icon animation follows the entity's playing flag on every bind,
     * payload binds included.
     */
    private class VoiceViewHolder extends BaseViewHolder {

        private TextView placeholderView3;
        private View voiceContainer;
        private ImageView voiceIcon;
        private TextView durationView;
        private AnimationDrawable voiceAnimation;


        private VoiceViewHolder(View itemView) {
            super(itemView);

            placeholderView3 = itemView.findViewById(R.id.placeholder);
            placeholderView3.setVisibility(View.INVISIBLE);
            voiceContainer = itemView.findViewById(R.id.voice);
            voiceIcon = itemView.findViewById(R.id.voice_icon);
            durationView = itemView.findViewById(R.id.duration);
            // The voice icon's drawable must be an AnimationDrawable, or this cast throws.
            voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();

            voiceContainer.setOnClickListener(voiceClickListener);
        }

        @Override
        void bind(DynamicEntity entity, int position, Object object) {
            super.bind(entity, position, object);
            // The tag and position are refreshed on every bind, so voice clicks and
            // notifyItemChanged calls always target this row's current position.
            voiceContainer.setTag(entity);
            entity.setmPosition(position);
            if (object == null) {
                durationView.setText(entity.getLength() + "s");
            }
            if (entity.ismVoicePlaying()) {
                if (voiceAnimation != null) {
                    voiceAnimation.start();
                }
            } else {
                if (voiceAnimation != null) {
                    // Returning to frame 0 before stopping resets the icon to its idle look
                    // instead of freezing mid-animation.
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                }
            }
        }
    }

    /**
     * Implemented by the host to drive audio. play starts a new entity, resume and stop toggle the
     * tracked one, and release ends it when another starts, it scrolls out, or the list is
     * refreshed.
     */
    public interface OnVoicePlayListener {
        /**
         * timeView is the second child of the clicked voice container.
         */
        void onVoicePlay(DynamicEntity entity, TextView timeView);

        void onVoiceResume(DynamicEntity entity);

        void onVoiceStop(DynamicEntity entity);

        void onVoiceRelease(DynamicEntity entity);
    }

    /**
     * A null listener is allowed on every path except resuming the tracked entity, which calls
     * onVoiceResume directly.
     */
    public void setVoicePlayListener(OnVoicePlayListener listener) {
        voicePlayListener = listener;
    }
}
