/*
 * Shows a feed of user posts ("dynamics") in a RecyclerView with four row kinds: text, image grid,
 * video and voice, picked from the entity's type code. A single VideoView, inflated once, is moved
 * between the DynamicVideoViewContainer of video rows; mSparseArray maps adapter positions to
 * those containers, and play() hands the player to whichever visible row sits between the top and
 * bottom bars each time scrolling stops. Voice playback is tracked through mCurVoiceDynamicBean:
 * clicks flip its playing flag, notify the VoiceActionListener, then redraw rows with the
 * "payload" marker so VoiceVh only restarts or stops its animation. The shared click listeners
 * read the entity from the view tag set at bind time and forward to the hosting
 * AbsDynamicActivity, so the context must be that activity. A null payload means a full bind,
 * "follow" redraws only the follow button, and "payload" refreshes the like and comment counts.
 */
package com.dorlenia.xilove.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.DrawableTextView;
import com.dorlenia.xilove.custom.DynamicVideoViewContainer;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.dynamic.ImageAdapter;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.utils.WordUtil;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态 适配器
 */
public class DynamicListAdapter2 extends BaseListAdapter<DynamicEntity> {

    /**
     * Type codes compared with DynamicEntity.getType() and reused as view types; any other type
     * becomes a text row that uses the base class view type.
     */
    private static final int IMG = 1;
    private static final int VIDEO = 2;
    private static final int VOICE = 3;
    /**
     * Click listeners are built once in the constructor and shared by every holder; each one finds
     * its entity in the clicked view's tag.
     */
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mLikeClickListener;
    private View.OnClickListener mFollowClickListener;
    private View.OnClickListener mReportClickListener;
    private View.OnClickListener mDeleteClickListener;
    private View.OnClickListener mHeadClickListener;
    private View.OnClickListener mVoiceClickListener;
    /**
     * Icons for the like button, chosen in Vh.setData from getIsLike(): 0 selects the unliked icon
     * and any other value the liked one.
     */
    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    /**
     * Half of the 200dp video box; play() doubles it to get the full box height when testing the
     * bottom edge.
     */
    private int mHalfPlayViewHeight;
    /**
     * Half the voice view height; voiceCheck adds it, so a voice row counts as scrolled away only
     * once its top is more than this far above the top bar.
     */
    private int mHalfVoicePlayViewHeight;
    /**
     * Pixel heights of the bars covering the top and bottom of the list, given to the constructor
     * and subtracted in every on-screen test.
     */
    private int mTopHeight;
    private int mBotHeight;
    /**
     * True while the player is in large mode; set by the player's LargePlayCallback and by a tap
     * on a video box, and it makes play() return at once.
     */
    private boolean mBigPlay;
    /**
     * The only player; at most one container holds it at a time, and play() moves it between rows.
     */
    private VideoView mPlayView;
    private boolean mShowFollow;
    private SparseArray<DynamicVideoViewContainer> mSparseArray;// 按位置保存视频容器
    private VoiceActionListener mActionListener;// 回调
    private CallBack mCallBack;
    /**
     * Cast in onAttachedToRecyclerView, so the list must use a LinearLayoutManager or a subclass,
     * or the cast throws ClassCastException.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Lets the first onScrolled callback start play() once, so a video can begin without waiting
     * for an idle scroll state.
     */
    private boolean mFirstPlay = true;
    /**
     * The voice entity last started and the view that was clicked for it; voiceCheck measures that
     * view to find out whether the row left the screen.
     */
    private DynamicEntity mCurVoiceDynamicBean;// 当前语音动态的实体类
    private View mCurVoiceView;

    private static final String TAG = "DynamicListAdapter";
    private int mScreenHeight;// 屏幕高度
    /**
     * Target height of a video box in pixels; the box width follows from the cover image's aspect
     * ratio.
     */
    private int mDp200;
    /**
     * Widest a video box may get: the screen width minus 40dp.
     */
    private int mMaxW;


    private String mNotFollowString;// 没有关注的语句
    private String mHasFollowString;  // 已经关注的语句
    private int mNotFollowColor;
    private int mHasFollowColor;
    private Drawable mNotFollowDrawable;
    private Drawable mHasFollowDrawable;

    /**
     * Needs the context to be an AbsDynamicActivity, since the like, follow, report, delete, photo
     * and large-video actions cast it to that class.
     */
    public DynamicListAdapter2(Context context, String dynamicUid, int topHeight, int botHeight, boolean showFollow) {
        super(context);// 引用 父类的 构造器
        mUnLikeDrawable = context.getDrawable(R.mipmap.dynamic_unlike);
        mLikeDrawable = context.getDrawable(R.mipmap.dynamic_like);
        // Row taps always report index 0 to itemClickListener, not the row position.
        mOnClickListener = new View.OnClickListener() {   // 单击条目
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                if (dynamicBean != null && itemClickListener != null) {
                    itemClickListener.onItemSelected(dynamicBean, 0);
                }
            }
        };
        mLikeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                ((AbsDynamicActivity) context).addLike(dynamicBean);
            }
        };
        mFollowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                ((AbsDynamicActivity) context).followUser(dynamicBean);
            }
        };
        mReportClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                ((AbsDynamicActivity) context).report(dynamicBean);
            }
        };
        mDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                ((AbsDynamicActivity) context).delDynamic(dynamicBean);
            }
        };
        mHeadClickListener = new View.OnClickListener() {  // 单击头像的事件
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                // Only other users' avatars open a profile; tapping your own avatar does nothing.
                if (dynamicBean != null && !dynamicBean.getUid().equals(UserSession.getInstance().getUserId())) {
                    RouterUtils.openUser(context,dynamicBean.getUid());
                }

            }
        };
        // Three cases. With nothing current, the clicked row starts. On the current row, the
        // playing flag toggles between pause and resume. On a different row, the old one is
        // stopped (and redrawn if it was playing) before the new one plays. Example: A is playing
        // and B is tapped, so A is set to false and redrawn, then onVoiceStop(A) and
        // onVoicePlay(B, tv) are called, and B becomes current.
        mVoiceClickListener = new View.OnClickListener() {// 点击语音播放
            @Override
            public void onClick(View v) {
                DynamicEntity dynamicBean = (DynamicEntity) v.getTag();
                if (mCurVoiceDynamicBean == null) {// 没有正在播放的，直接播放
                    // The second child of the clicked voice view is its duration text, handed to
                    // the listener, which can use it during playback.
                    TextView tv = (TextView) ((ViewGroup) v).getChildAt(1);// 时长文本
                    dynamicBean.setmVoicePlaying(true);
                    mCurVoiceDynamicBean = dynamicBean;
                    mCurVoiceView = v;
                    if (mActionListener != null) {
                        mActionListener.onVoicePlay(dynamicBean, tv);
                    }
                } else {
                    // Entities are matched by id, not by reference, so a rebound copy of the same
                    // post still counts as the current one.
                    if (mCurVoiceDynamicBean.getId().equals(dynamicBean.getId())) {
                        if (dynamicBean.ismVoicePlaying()) {
                            dynamicBean.setmVoicePlaying(false);
                            if (mActionListener != null) {
                                mActionListener.onVoicePause(mCurVoiceDynamicBean);
                            }
                        } else {
                            dynamicBean.setmVoicePlaying(true);
                            if (mActionListener != null) {
                                mActionListener.onVoiceResume(mCurVoiceDynamicBean);
                            }
                        }
                    } else {
                        TextView tv = (TextView) ((ViewGroup) v).getChildAt(1);
                        if (mCurVoiceDynamicBean.ismVoicePlaying()) {
                            mCurVoiceDynamicBean.setmVoicePlaying(false);
                            DynamicListAdapter2.this.notifyItemChanged(mCurVoiceDynamicBean.getmPosition(), "payload");
                        }
                        if (mActionListener != null) {
                            mActionListener.onVoiceStop(mCurVoiceDynamicBean);
                        }
                        if (mActionListener != null) {
                            mActionListener.onVoicePlay(dynamicBean, tv);
                        }
                        dynamicBean.setmVoicePlaying(true);
                        mCurVoiceDynamicBean = dynamicBean;
                        mCurVoiceView = v;
                    }
                }
                // Redraws the clicked row so VoiceVh starts or stops its animation; the position
                // comes from getmPosition(), which VoiceVh.setData stores on every bind.
                DynamicListAdapter2.this.notifyItemChanged(dynamicBean.getmPosition(), "payload");
            }
        };
        mHalfPlayViewHeight = DpUtil.dp2px(100);// 因为载入的 窗口是 200 所以这里要一半
        mHalfVoicePlayViewHeight = DpUtil.dp2px(22);
        mTopHeight = topHeight;
        mBotHeight = botHeight;
        mShowFollow = showFollow;

        mScreenHeight = ScreenInfo.getInstance().getScreenHeight();
        // Inflated without a parent; a DynamicVideoViewContainer attaches it later through
        // addPlayView.
        mPlayView = (VideoView) LayoutInflater.from(context).inflate(R.layout.dynamic_videoplay_view, null);
        // Keeps mBigPlay in step with the player, so play() stops moving it while it is shown
        // large.
        mPlayView.setLargePlayCallback(new VideoView.LargePlayCallback() {
            @Override
            public void largePlay(boolean large) { //当前是否属于大屏播放模式
                mBigPlay = large;
            }
        });
        mSparseArray = new SparseArray<>();
        mDp200 = DpUtil.dp2px(200);
        mMaxW = ScreenInfo.getInstance().getScreenWidth() - DpUtil.dp2px(40);

        mNotFollowDrawable = ContextCompat.getDrawable(context, R.mipmap.btn_attention);
        mHasFollowDrawable = ContextCompat.getDrawable(context, R.mipmap.cancel_attention);
        mNotFollowString = WordUtil.getString(R.string.follow);
        mHasFollowString = WordUtil.getString(R.string.following);
        mNotFollowColor = ContextCompat.getColor(context, R.color.white);
        mHasFollowColor = ContextCompat.getColor(context, R.color.gray1);
    }

    /**
     * Updates the comment count of the first item with this id and redraws only the counts through
     * the "payload" marker; with no match nothing changes. dynamicId must not be null, because
     * equals is called on it.
     */
    public void notifyComment(String dynamicId, String comments) {// 这里的 评论次数是 一个动态的评论次数，
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (dynamicId.equals(items.get(i).getId())) {
                    items.get(i).setComments(comments);
                    notifyItemChanged(i, "payload");
                    break;
                }
            }
        }
    }

    /**
     * 更新关注状态
     *
     * @param toUid
     * @param isAttention
     */
    public void notifyFollow(String toUid, int isAttention) {
        // Every post by that user is updated, since one user can have several posts in the list,
        // and the whole range is then redrawn with "follow" so that only the follow buttons
        // change. An empty uid or no match leaves the list untouched.
        if (items != null && !TextUtils.isEmpty(toUid)) {
            boolean hasChanged = false;
            for (int i = 0; i < items.size(); i++) {
                if (toUid.equals(items.get(i).getUid())) {
                    items.get(i).getUserInfo().setIsAttent(isAttention);
                    hasChanged = true;
                }
            }
            if (hasChanged) {
                notifyItemRangeChanged(0, items.size(), "follow");
            }
        }
    }

    /**
     * 删除动态
     */
    public void deleteDynamic(String dynamicId) {
        // Removes the dynamic from items and refreshes the list. Video rows first take the shared
        // player out of their container and drop the container from mSparseArray, so a later
        // play() finds no container for this position.
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        // Stays -1 when no item has this id.
        int position = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (dynamicId.equals(items.get(i).getId())) {
                position = i;
                DynamicEntity dynamicBean = items.get(position);
                if (dynamicBean.getType() == VIDEO) {// 视频动态需先移除播放器
                    DynamicVideoViewContainer dynamicVideoViewContainer = mSparseArray.get(position);
                    if (dynamicVideoViewContainer.hasPlayView()) {
                        mPlayView.stopPlay();
                        dynamicVideoViewContainer.removeView(mPlayView);
                    }
                    mSparseArray.remove(position);
                }
                items.remove(position);
                break;
            }
        }
        // When a middle row is removed, the rows below it shift up and are rebound with "payload".
        // For example, removing position 3 of 10 calls notifyItemRemoved(3), then
        // notifyItemRangeChanged(3, 9), so video rows register again at their new keys and voice
        // rows store their new positions. Removing the first row, or matching nothing, refreshes
        // the whole list instead.
        if (position > 0) {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size(), "payload");
        } else {
            notifyDataSetChanged();
        }
    }


    /***
     * 查看View的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Maps each entity's type to one of the four layouts; the layout is chosen from the data,
        // not the position.
        int t = items.get(position).getType();
        if (t == IMG) {
            return IMG;
        } else if (t == VIDEO) {
            return VIDEO;
        } else if (t == VOICE) {
            return VOICE;
        } else {
            return super.getItemViewType(position);
        }
    }

    /***
     * 设置 不同viewtype的布局文件
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == IMG) {// 图片动态
            return new ImgVh(inflater.inflate(R.layout.item_dynamic_img, parent, false));// 最后的false，代表不用绑定到 RecyclerView
        } else if (viewType == VIDEO) { // 视频动态
            return new VideoVh(inflater.inflate(R.layout.item_dynamic_video, parent, false));
        } else if (viewType == VOICE) { // 语音动态
            return new VoiceVh(inflater.inflate(R.layout.item_dynamic_voice, parent, false));
        } else { // 文字动态
            return new Vh(inflater.inflate(R.layout.item_dynamic_text, parent, false));
        }
    }

    /**
     * All binding happens in the payload overload below, which RecyclerView calls instead of this
     * one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    /***
     * 在这里对 布局控件操作
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        // Only the first payload is read, and an empty list means a full bind. If RecyclerView
        // merges "follow" and "payload" for one row, only whichever came first is applied.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (vh instanceof ImgVh) {
            ((ImgVh) vh).setData(items.get(position), position, payload);
        } else if (vh instanceof VideoVh) {
            ((VideoVh) vh).setData(items.get(position), position, payload);
        } else if (vh instanceof VoiceVh) {
            ((VoiceVh) vh).setData(items.get(position), position, payload);
        } else {
            // 这里是vh 是文本形式的动态
            ((Vh) vh).setData(items.get(position), position, payload);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so play() can ask which rows are first visible and last completely visible.
        mLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { // 动态监听 RecyclerView 情况。
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video and voice positions are checked only once the list is at rest, not on
                // every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    play();
                    voiceCheck();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { // 首次滚动时播放
                if(mFirstPlay){
                    mFirstPlay=false;
                    play();
                }
            }
        });
    }

    /**
     * 根据可见item的类型和位置，播放或暂停视频
     */
    public void play() {
        if (mBigPlay) {// 大屏播放时不处理
            return;
        }
        if (mSparseArray.size() <= 0) {
            return;
        }
        int topPosition =mLayoutManager.findFirstVisibleItemPosition();// 获取当前第一条 可见的位置
        // The row after the first visible one is the second candidate. On the last item both
        // candidates are the same row, so the lookup never goes past the end of items.
        int bottomPosition = topPosition == items.size() - 1 ? topPosition : topPosition + 1;
        // Is -1 when no row fits completely on screen; the last branch of play() then skips this
        // row.
        int lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();// 屏幕上最后完全可见的 item

        DynamicEntity dynamicBeanTop = items.get(topPosition);
        DynamicEntity dynamicBeanBottom = items.get(bottomPosition);

        // When the first two visible rows are both videos, the top one gets the player if its box
        // begins below the top bar; otherwise the second gets it if its full box ends above the
        // bottom bar. Example: with a 1920 screen, a 140 bottom bar and a 600 box, a second box at
        // y=1100 gives 1100+600+140-1920 = -80, so it plays; at y=1200 the result is 20, so the
        // player pauses.
        if (dynamicBeanTop.getType() == VIDEO && dynamicBeanBottom.getType() == VIDEO) {
            DynamicVideoViewContainer top = mSparseArray.get(topPosition);
            DynamicVideoViewContainer bottom = mSparseArray.get(bottomPosition);
            if (top != null) {
                // getLocation()[1] is the container's vertical position, compared with the bar
                // heights in the same pixel units.
                int topHeight = top.getLocation()[1] - mTopHeight;
                if (topHeight > 0) {
                    // A container that already holds the player resumes it instead of reloading
                    // the URL, so scrolling back and forth does not restart the video.
                    if (!top.hasPlayView()) {
                        top.addPlayView(mPlayView);
                        DynamicEntity dynamicBean = top.getDynamicBean();
                        mPlayView.setPlayUrl(dynamicBean.getHref());
                        mPlayView.play();
                    } else {
                        scrollResumePlay();
                    }
                } else {
                    int botHeight = bottom.getLocation()[1] + mHalfPlayViewHeight * 2 + mBotHeight - mScreenHeight;
                    if (botHeight < 0) {
                        if (!bottom.hasPlayView()) {
                            bottom.addPlayView(mPlayView);
                            DynamicEntity dynamicBean = bottom.getDynamicBean();
                            mPlayView.setPlayUrl(dynamicBean.getHref());
                            mPlayView.play();
                        } else {
                            scrollResumePlay();
                        }
                    } else {
                        scrollPausePlay();
                    }
                }
            }
        } else if (dynamicBeanTop.getType() == VIDEO) {
            DynamicVideoViewContainer top = mSparseArray.get(topPosition);
            int topHeight = top.getLocation()[1] - mTopHeight;
            if (topHeight > 0) {
                if (!top.hasPlayView()) {
                    top.addPlayView(mPlayView);
                    DynamicEntity dynamicBean = top.getDynamicBean();
                    mPlayView.setPlayUrl(dynamicBean.getHref());
                    mPlayView.play();
                } else {
                    scrollResumePlay();
                }
            } else {
                scrollPausePlay();
            }
        } else if (dynamicBeanBottom.getType() == VIDEO) {
            DynamicVideoViewContainer bottom = mSparseArray.get(bottomPosition);
            int topHeight = bottom.getLocation()[1] - mTopHeight;
            int botHeight = bottom.getLocation()[1] + mHalfPlayViewHeight * 2 + mBotHeight - mScreenHeight;
            if (topHeight > 0 && botHeight < 0) {
                if (!bottom.hasPlayView()) {
                    bottom.addPlayView(mPlayView);
                    DynamicEntity dynamicBean = bottom.getDynamicBean();
                    mPlayView.setPlayUrl(dynamicBean.getHref());
                    mPlayView.play();
                } else {
                    scrollResumePlay();
                }
            } else {
                scrollPausePlay();
            }
        } else {
            // Neither of the first two rows is a video, so the last completely visible row is
            // tried, unless it is the second row already tested. In every other case the player
            // pauses.
            if (lastPosition != -1 && lastPosition != bottomPosition) {
                DynamicEntity dynamicBeanLast = items.get(lastPosition);
                if (dynamicBeanLast.getType() == VIDEO) {
                    DynamicVideoViewContainer bottom = mSparseArray.get(lastPosition);
                    int topHeight = bottom.getLocation()[1] - mTopHeight;
                    int botHeight = bottom.getLocation()[1] + mHalfPlayViewHeight * 2 + mBotHeight - mScreenHeight;
                    if (topHeight > 0 && botHeight < 0) {
                        if (!bottom.hasPlayView()) {
                            bottom.addPlayView(mPlayView);
                            DynamicEntity dynamicBean = bottom.getDynamicBean();
                            mPlayView.setPlayUrl(dynamicBean.getHref());
                            mPlayView.play();
                        } else {
                            scrollResumePlay();
                        }
                    } else {
                        scrollPausePlay();
                    }
                } else {
                    scrollPausePlay();
                }
            } else {
                scrollPausePlay();
            }
        }
    }

    /**
     * VideoView释放资源
     */
    public void release() {
        // Destroys the shared player; the adapter keeps the reference, so later calls still reach
        // the destroyed instance.
        if (mPlayView != null) {
            mPlayView.destroy();
        }
    }

    /**
     * Passes the host's lifecycle pause and resume to the player.
     */
    public void onPause() {
        if (mPlayView != null) {
            mPlayView.onPause();
        }
    }

    public void onResume() {
        if (mPlayView != null) {
            mPlayView.onResume();
        }
    }

    /**
     * Public pause and resume used by the host and by the photo preview; the scroll variants below
     * are used only by play().
     */
    public void pausePlay() {
        if (mPlayView != null) {
            mPlayView.pausePlay();
        }
    }

    public void resumePlay() {
        if (mPlayView != null) {
            mPlayView.resumePlay();
        }
    }

    private void scrollPausePlay() {
        if (mPlayView != null) {
            mPlayView.scrollPausePlay();
        }
    }

    private void scrollResumePlay() {
        if (mPlayView != null) {
            mPlayView.scrollResumePlay();
        }
    }

    /**
     * Passes a back-state flag straight to the player.
     */
    public void back(boolean state) {
        if (mPlayView != null) {
            mPlayView.setBack(state);
        }
    }

    /**
     * Before new data is shown, the player is stopped, taken out of whichever container holds it,
     * and detached, so no recycled row keeps a playing video. The voice state is cleared as well.
     * stopVoiceAnim runs first, while the old list is still in place, so its redraw hits the old
     * position.
     */
    @Override
    public void refreshItems(List<DynamicEntity> list) {// 重写的刷新
        if (mPlayView != null) {
            mPlayView.stopPlay();
            ViewParent viewParent = mPlayView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mPlayView);
            }
            mPlayView.onDetchWindow();
        }
        stopVoiceAnim();
        if (mCurVoiceDynamicBean != null) {
            mCurVoiceDynamicBean = null;
        }
        super.refreshItems(list);
    }

    /**
     * 吧这两个 videoview 和 一些数据给清除了
     */
    @Override
    public void clearItems() {
        // Clearing mSparseArray makes play() return early until video rows are bound again.
        if (mPlayView != null) {
            mPlayView.pausePlay();
            mPlayView.onDetchWindow();
        }
        if (mSparseArray != null) {
            mSparseArray.clear();
        }
        super.clearItems();
    }

    public void scrollToTop() {
        // Does nothing on an empty list or before the adapter is attached.
        if (recyclerView != null && items.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 判断当前正在播放的语音动态是否已经在屏幕外了
     */
    private void voiceCheck() {
        // Example: with a top bar of 150 and a half voice view height of 66, a voice view at y=80
        // gives 80-150+66 = -4, so playback stops and the row is redrawn; at y=90 the result is 6
        // and it keeps playing.
        if (mCurVoiceView != null && mCurVoiceDynamicBean != null) {
            int[] location = new int[2];
            mCurVoiceView.getLocationOnScreen(location);
            int topHeight = location[1] - mTopHeight + mHalfVoicePlayViewHeight;
            if (topHeight < 0) {
                mCurVoiceDynamicBean.setmVoicePlaying(false);
                if (mActionListener != null) {
                    mActionListener.onVoiceStop(mCurVoiceDynamicBean);
                }
                notifyItemChanged(mCurVoiceDynamicBean.getmPosition(), "payload");
            }
        }
    }

    /**
     * 停止当前正在播放的音频动画
     */
    public void stopVoiceAnim() {
        // Leaves mCurVoiceDynamicBean set with its flag false, so tapping the same row again takes
        // the resume path and calls onVoiceResume, not onVoicePlay.
        if (mCurVoiceDynamicBean == null) {
            return;
        }
        if (mCurVoiceDynamicBean.ismVoicePlaying()) {
            mCurVoiceDynamicBean.setmVoicePlaying(false);
            if (mActionListener != null) {
                mActionListener.onVoiceStop(mCurVoiceDynamicBean);
            }
            notifyItemChanged(mCurVoiceDynamicBean.getmPosition(), "payload");
        }
    }

    /**
     *  暂停当前正在播放的音频动画
     */
    private void pauseVoiceAnim() {
        // Called when an image or video is opened, so voice and video do not play together; the
        // flag is cleared and the listener gets onVoicePause.
        if (mCurVoiceDynamicBean == null) {
            return;
        }
        if (mCurVoiceDynamicBean.ismVoicePlaying()) {
            mCurVoiceDynamicBean.setmVoicePlaying(false);
            if (mActionListener != null) {
                mActionListener.onVoicePause(mCurVoiceDynamicBean);
            }
            notifyItemChanged(mCurVoiceDynamicBean.getmPosition(), "payload");
        }
    }

    /**
     * 恢复播放当前语音动画
     */
    public void resumeVoiceAnim() {
        // Restarts the current voice only if it is paused; it does nothing when no voice was
        // started or when it is already playing.
        if (mCurVoiceDynamicBean == null) {
            return;
        }
        if (!mCurVoiceDynamicBean.ismVoicePlaying()) {
            mCurVoiceDynamicBean.setmVoicePlaying(true);
            if (mActionListener != null) {
                mActionListener.onVoiceResume(mCurVoiceDynamicBean);
            }
            notifyItemChanged(mCurVoiceDynamicBean.getmPosition(), "payload");
        }
    }

    /**
     * 设置 视频是否 静音。true: 是
     */
    public void setVideoViewMute(boolean mute) {
        // true calls voicePlayPause and false calls voicePauseResume on the player; nothing
        // happens before a player exists.
        if (mute) {
            if (mPlayView != null) {
                mPlayView.voicePlayPause();
            }
        } else {
            if (mPlayView != null) {
                mPlayView.voicePauseResume();
            }
        }
    }


    /**
     * 文字动态
     */
    private class Vh extends RecyclerView.ViewHolder {
        private View mHeadView;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvCity;
        private TextView mTvTime;
        private TextView mTvContent;
        private ImageView mBtnFollow;
        private DrawableTextView mTvLike;
        private TextView mTvComment;
        private View mBtnReport;
        private View mBtnDelete;
        private ImageView mIvSex;
        private TextView comment_tips;

        /**
         * Listeners are attached once per holder; each click reads its entity from the tag that
         * setData writes, so the holder can be rebound without attaching listeners again.
         */
        private Vh(View itemView) {
            super(itemView);
            comment_tips = itemView.findViewById(R.id.comment_tips);
            // The comment tips view is hidden in every row layout, here and again in each subclass
            // through its own field.
            comment_tips.setVisibility(View.INVISIBLE);

            mHeadView = itemView.findViewById(R.id.head_content);
            mIvAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mTvName = (TextView) itemView.findViewById(R.id.name);
            mTvCity = (TextView) itemView.findViewById(R.id.city);
            mTvTime = (TextView) itemView.findViewById(R.id.time);
            mTvContent = (TextView) itemView.findViewById(R.id.content);
            mBtnFollow = (ImageView) itemView.findViewById(R.id.btn_follow);
            mTvLike = (DrawableTextView) itemView.findViewById(R.id.like);
            mTvComment = (TextView) itemView.findViewById(R.id.comment);
            mBtnReport = itemView.findViewById(R.id.btn_report);
            mBtnDelete = itemView.findViewById(R.id.btn_delete);
            mIvSex = itemView.findViewById(R.id.sex);
            itemView.setOnClickListener(mOnClickListener);
            mTvLike.setOnClickListener(mLikeClickListener);
            mBtnFollow.setOnClickListener(mFollowClickListener);
            mHeadView.setOnClickListener(mHeadClickListener);
            mBtnReport.setOnClickListener(mReportClickListener);
            mBtnDelete.setOnClickListener(mDeleteClickListener);


            mGroupSex = itemView.findViewById(R.id.group_sex);
            mAge = itemView.findViewById(R.id.age);
            mVip=itemView.findViewById(R.id.isVip);
        }

        /**
         * 更新数据
         */
        void setData(DynamicEntity dynamicBean, int pos, Object payload) {
            // "follow" redraws only the follow button. Any other payload skips the full block and
            // updates only the like state and the counts. null does everything.
            if ("follow".equals(payload)) {
                showFollow(dynamicBean);
            }else{ // 判断  payload==null
                if(payload==null){
                    // Tags are written only on a full bind; partial redraws of the same row reuse
                    // the entity already stored.
                    itemView.setTag(dynamicBean);
                    mTvLike.setTag(dynamicBean);
                    mBtnFollow.setTag(dynamicBean);
                    mHeadView.setTag(dynamicBean);
                    mBtnReport.setTag(dynamicBean);
                    mBtnDelete.setTag(dynamicBean);

                    UserEntity userEntity = dynamicBean.getUserInfo();
                    // Sex 1 selects the male badge and any other value the female badge.
                    if (userEntity.getSex() == 1) {
                        mGroupSex.setBackground(ContextCompat.getDrawable(context, R.mipmap.bg_man));
                        mIvSex.setImageResource(R.mipmap.icon_main_sex_1);
                    } else {
                        mGroupSex.setBackground(ContextCompat.getDrawable(context, R.mipmap.bg_female));
                        mIvSex.setImageResource(R.mipmap.icon_main_sex_2);
                    }
                    mAge.setText(userEntity.getAge() + "");
                    if(userEntity.getIsVip()==1)mVip.setVisibility(View.VISIBLE);
                    else mVip.setVisibility(View.GONE);

                    if(userEntity !=null){
                        ImgLoader.display(context, userEntity.getAvatar(), mIvAvatar);
                        mTvName.setText(userEntity.getUserNickname());
                        mTvCity.setText(dynamicBean.getUserInfo().getCity());
                        mTvTime.setText(dynamicBean.getDatetime());
                        String title =dynamicBean.getTitle();
                        // An empty title hides the text block, so the row does not leave a blank
                        // gap.
                        if (TextUtils.isEmpty(title)) {// 如果为空
                            mTvContent.setVisibility(View.GONE);
                        } else {
                            mTvContent.setVisibility(View.VISIBLE);
                            mTvContent.setText(dynamicBean.getTitle());
                        }
                        // 自己的动态显示删除按钮，否则隐藏
                        if (dynamicBean.getUid().equals(UserSession.getInstance().getUserId())) {
                            if (mBtnDelete.getVisibility() != View.VISIBLE) {
                                mBtnDelete.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mBtnDelete.getVisibility() == View.VISIBLE) {
                                mBtnDelete.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    showFollow(dynamicBean);
                }
                // 显示是喜欢，还是不喜欢
                if (dynamicBean.getIsLike() == 0) {
                    mTvLike.setLeftDrawable(mUnLikeDrawable);
                } else {  // 是喜欢
                    mTvLike.setLeftDrawable(mLikeDrawable);
                }
                mTvLike.setText("" + dynamicBean.getLikes());
                mTvComment.setText(dynamicBean.getComments());
            }

        }

        void showFollow(DynamicEntity dynamicBean){
            // The follow button appears only when the constructor's showFollow is true. It is
            // hidden on your own dynamics. An attention value of 1 (followed) selects
            // cancel_attention, and any other value selects btn_attention.
            if(mShowFollow){
                if (dynamicBean.getUid().equals(UserSession.getInstance().getUserId())) {
                    if (mBtnFollow.getVisibility() == View.VISIBLE) {
                        mBtnFollow.setVisibility(View.INVISIBLE);
                    }
                } else {// 这里判断是否 关注
                    if (mBtnFollow.getVisibility() != View.VISIBLE) {
                        mBtnFollow.setVisibility(View.VISIBLE);
                    }
                    if (dynamicBean.getUserInfo().getIsAttent() == 1) {
                        mBtnFollow.setImageResource(R.mipmap.cancel_attention);
                    } else {
                        mBtnFollow.setImageResource(R.mipmap.btn_attention);
                    }
                }
            }
        }

        /**
         * Looked up in the constructor; the age badge sits inside mGroupSex, whose background
         * shows the sex.
         */
        private View mGroupSex;
        TextView mAge;

        //vip
        ImageView mVip;

    }

    /**
     * 文字图片的展示
     */
    private class ImgVh extends Vh {
        /**
         * A 3-column grid of the post's thumbnails, filled by ImageAdapter.
         */
        RecyclerView mRecyclerView;
        ImageAdapter mDynamicImgAdapter;
        private DynamicEntity mDynamicBean;
        private TextView comment_tips;

        private ImgVh(View itemView) {
            super(itemView);
            comment_tips = itemView.findViewById(R.id.comment_tips);
            comment_tips.setVisibility(View.INVISIBLE);

            mRecyclerView = itemView.findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));// 布局管理器
            ItemDecoration itemDecoration = new ItemDecoration(context, 0, 3,3);// 也是自定义的空隙样式
            itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
            mRecyclerView.addItemDecoration(itemDecoration);//给 item添加空隙的
            // Lifting a finger on the grid also fires the row's click; returning false lets the
            // grid and its cells still handle the same touch.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {  // 抬起手指时触发条目点击
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
            });
            mDynamicImgAdapter = new ImageAdapter(context);// 创建动态图片的适配器
            // Tapping an image pauses video and voice and opens the preview at that index; when
            // the preview closes, the callback resumes the video, while the voice stays paused.
            mDynamicImgAdapter.setOnItemClickListener(new IndexedCallback<String>() {
                @Override
                public void onItemSelected(String bean, int position) {
                    //如果播放音视频的话要暂停
                    pausePlay();
                    pauseVoiceAnim();
                    ((AbsDynamicActivity) context).showPhotoPreview(
                            mDynamicBean.getThumbs()
                            , position
                            , new ValueConsumer<Boolean>() {
                                @Override
                                public void accept(Boolean bean) {
                                    resumePlay();
                                }
                            });
                }
            });

            mRecyclerView.setAdapter(mDynamicImgAdapter);// 为视图注册适配器
        }


        @Override
        void setData(DynamicEntity dynamicBean, int pos, Object payload) {
            super.setData(dynamicBean, pos, payload);
            // Stored on every bind, so the preview always opens the thumbnails of the post
            // currently shown in this holder.
            mDynamicBean = dynamicBean;
            if (payload == null) {
                if (mDynamicImgAdapter != null) {
                    // The grid is refilled only on a full bind; count and follow redraws leave the
                    // images alone.
                    mDynamicImgAdapter.setItems(dynamicBean.getThumbs());
                }
            }
        }
    }

    /***
     * 动态视频
     */
    private class VideoVh extends Vh {
        /**
         * mContainer is the box sized from the cover image; the DynamicVideoViewContainer inside
         * it is what play() and mSparseArray track.
         */
        private FrameLayout mContainer;
        private View mVideoGroup;
        private DynamicVideoViewContainer mDynamicVideoViewContainer;
        private ImageView mIvCover;
        private View mIconPause;
        private DynamicEntity mBean;
        private int mPos;
        private TextView comment_tips;

        private VideoVh(View itemView) {
            super(itemView);
            comment_tips = itemView.findViewById(R.id.comment_tips);
            comment_tips.setVisibility(View.INVISIBLE);
            mContainer = (FrameLayout) itemView.findViewById(R.id.container);
            mVideoGroup = itemView.findViewById(R.id.video_group);
            mDynamicVideoViewContainer = (DynamicVideoViewContainer) itemView.findViewById(R.id.playViewContainer);
            mIvCover = (ImageView) itemView.findViewById(R.id.cover);
            mIconPause = itemView.findViewById(R.id.icon_pause);

            // A tap opens the large player. A player already in this row is paused and handed
            // over; otherwise it is attached and started first. mBigPlay is set before
            // openLargeVideo, so an idle-scroll play() cannot move the player away meanwhile. The
            // list then scrolls to this row's last bound position.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseVoiceAnim();
                    if (mDynamicVideoViewContainer.hasPlayView()) {
                        mPlayView.pausePlay();
                        mBigPlay = true;
                        ((AbsDynamicActivity) context).openLargeVideo(mContainer, mVideoGroup, mPlayView);
                    } else {
                        mBigPlay = true;
                        mDynamicVideoViewContainer.addPlayView(mPlayView);
                        DynamicEntity dynamicBean = mDynamicVideoViewContainer.getDynamicBean();
                        mPlayView.setPlayUrl(dynamicBean.getHref());
                        mPlayView.play();
                        ((AbsDynamicActivity) context).openLargeVideo(mContainer, mVideoGroup, mPlayView);
                    }
                    recyclerView.smoothScrollToPosition(mPos);
                }
            });

            // The cover and the pause icon are hidden while the video runs and shown again when it
            // pauses or the player is taken out.
            mDynamicVideoViewContainer.setPlayEventListener(new DynamicVideoViewContainer.PlayEventListener() {
                @Override
                public void onStartPlay() {//开始播放
                    if (mIvCover != null && mIvCover.getVisibility() == View.VISIBLE) {
                        mIvCover.setVisibility(View.INVISIBLE);
                    }
                    if (mIconPause != null && mIconPause.getVisibility() == View.VISIBLE) {
                        mIconPause.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onResumePlay() {//继续播放
                    if (mIvCover != null && mIvCover.getVisibility() == View.VISIBLE) {
                        mIvCover.setVisibility(View.INVISIBLE);
                    }
                    if (mIconPause != null && mIconPause.getVisibility() == View.VISIBLE) {
                        mIconPause.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPausePlay() {//暂停播放
                    if (mIvCover != null && mIvCover.getVisibility() != View.VISIBLE) {
                        mIvCover.setVisibility(View.VISIBLE);
                    }
                    if (mIconPause != null && mIconPause.getVisibility() != View.VISIBLE) {
                        mIconPause.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onRemoveView() {//移除视图
                    if (mIvCover != null && mIvCover.getVisibility() != View.VISIBLE) {
                        mIvCover.setVisibility(View.VISIBLE);
                    }
                    if (mIconPause != null && mIconPause.getVisibility() != View.VISIBLE) {
                        mIconPause.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        void setData(DynamicEntity dynamicBean, int pos, Object payload) {
            super.setData(dynamicBean, pos, payload);
            mBean = dynamicBean;
            mPos = pos;
            // Registered under this position on every bind, so play() finds it after rows above
            // it were removed and it was rebound with a payload at its new position.
            mSparseArray.put(pos, mDynamicVideoViewContainer);
            if (payload == null) {
                // On a full bind the container is pointed at the new dynamic and emptied of any
                // player left over from an earlier row.
                mDynamicVideoViewContainer.setDynamicBean(dynamicBean);
                if (mDynamicVideoViewContainer.getChildCount() > 0) {
                    mDynamicVideoViewContainer.removeAllViews();
                }
                // The cover is made visible and emptied, so a recycled holder does not show the
                // previous post's image while the new one loads.
                if (mIvCover != null) {
                    if (mIvCover.getVisibility() == View.INVISIBLE) {
                        mIvCover.setVisibility(View.VISIBLE);
                    }
                    mIvCover.setImageDrawable(null);
                }
                if (mIconPause != null && mIconPause.getVisibility() == View.INVISIBLE) {
                    mIconPause.setVisibility(View.VISIBLE);
                }
                // Loaded asynchronously; when it arrives, the box keeps a 200dp height and takes
                // its width from the image. For example, with 200dp at 600px, 1280x720 gives 1066,
                // capped to mMaxW (say 1020) with the height recomputed as 1020*720/1280 = 573. A
                // 720x1280 image gives 600*720/1280 = 337 wide and is never capped, since only
                // landscape images are checked.
                ImgLoader.displayDrawable(context, dynamicBean.getVideoThumb(), new ImgLoader.DrawableCallback() {
                    @Override
                    public void onLoadSuccess(Drawable drawable) {
                        float width = drawable.getIntrinsicWidth();
                        float height = drawable.getIntrinsicHeight();
                        if (mBean != null) {
                            // The thumbnail's size is stored on the entity that this holder
                            // currently shows.
                            mBean.setmVideoWidth(width);
                            mBean.setmVideoHeight(height);
                        }
                        if (mContainer != null) {
                            int finalHeight = mDp200;
                            int finalWidth = (int) (finalHeight * width / height);
                            if (width > height) {
                                if (finalWidth > mMaxW) {
                                    finalWidth = mMaxW;
                                    finalHeight = (int) (finalWidth * (height / width));
                                }
                            }
                            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                            params.width = finalWidth;
                            params.height = finalHeight;
                            mContainer.requestLayout();
                        }
                        if (mIvCover != null) {
                            mIvCover.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
            }
        }
    }

    /***
     * 动态语音
     */
    private class VoiceVh extends Vh {
        private View mVoiceView;
        private ImageView mIvPlay;
        private TextView mTvTime;
        private AnimationDrawable mAnimationDrawable;
        private TextView comment_tips;

        private VoiceVh(View itemView) {
            super(itemView);
            comment_tips = itemView.findViewById(R.id.comment_tips);
            comment_tips.setVisibility(View.INVISIBLE);
            mVoiceView = itemView.findViewById(R.id.voice_view);
            mIvPlay = (ImageView) itemView.findViewById(R.id.voice_play);
            mTvTime = (TextView) itemView.findViewById(R.id.voice_time);
            // The play icon's drawable must be an AnimationDrawable, or this cast throws.
            mAnimationDrawable = (AnimationDrawable) mIvPlay.getDrawable();

            mVoiceView.setOnClickListener(mVoiceClickListener);

        }

        @Override
        void setData(DynamicEntity dynamicBean, int pos, Object payload) {
            super.setData(dynamicBean, pos, payload);
            // The tag and position are written on every bind, including payload redraws, so the
            // voice click and its notifyItemChanged calls use the row's current position.
            mVoiceView.setTag(dynamicBean);
            dynamicBean.setmPosition(pos);
            if (payload == null) {
                // The duration, followed by "s", is set only on a full bind.
                mTvTime.setText(dynamicBean.getLength() + "s");
            }
            // The animation follows the entity's playing flag on every bind; stopping also resets
            // it to frame 0, so an idle row shows the first frame.
            if (dynamicBean.ismVoicePlaying()) {
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            } else {
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.selectDrawable(0);
                    mAnimationDrawable.stop();
                }
            }
        }
    }

    /**
     * Receives every onVoicePlay, onVoicePause, onVoiceResume and onVoiceStop call; a null
     * listener only skips these calls, while the flags and redraws still happen.
     */
    public void setActionListener(VoiceActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Stops the shared video player, e.g. when the page showing the list is hidden.
     */
    public void stop() {
        if (mPlayView != null) {
            mPlayView.stopPlay();
        }
    }

    /**
     * The page a holder of this list relays the big player and the photo viewer to.
     */
    public interface CallBack {
        void addPlayerGroup(FrameLayout group, View cover, VideoView videoView);

        void lookImgs(ArrayList<String> thumbs, int position, CommonCallback<Boolean> callback);
    }

    /**
     * On a switch between rows, onVoiceStop for the old entity always comes before onVoicePlay for
     * the new one.
     */
    public interface VoiceActionListener {// 语音播放回调
        /**
         * tv is the duration text of the tapped voice view.
         */
        void onVoicePlay(DynamicEntity dynamicBean, TextView tv);

        void onVoicePause(DynamicEntity dynamicBean);

        void onVoiceResume(DynamicEntity dynamicBean);

        void onVoiceStop(DynamicEntity dynamicBean);
    }


}
