/*
 * Shows a paged, refreshable list of dynamic posts, with an optional header filled from the
 * logged-in user's profile. It also keeps the adapter's video and voice playback in step with the
 * page lifecycle and with playback events from the host activity. The CommonRefreshView drives
 * loading through the DataHelper: loadData fetches a page over HTTP, and getAdapter builds the
 * DynamicAdapter on first use. That first call also registers this page as the host's
 * PlaybackListener. The context must be an AbsDynamicActivity, and with the header shown the
 * publish button also casts it to MyDyNamicActivity.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.PlaybackListener;
import com.dorlenia.xilove.dynamic.comment.DynamicAdapter;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.ui.DynamicPublishActivity;
import com.dorlenia.xilove.ui.MyDyNamicActivity;

import java.util.List;

/**
 * 我的动态
 */

public class MyDynamicPage extends LazyPage implements IndexedCallback<DynamicEntity>, PlaybackListener {

    /**
     * Null until initViews runs, which is why reloadList checks it before refreshing.
     */
    private CommonRefreshView refreshView;
    private ImageView publishButton;
    private View headerView;
    private int filterType;
    private int sourceType;
    private String userId;
    private boolean showHeader;
    /**
     * Gender icons loaded once in initViews and picked by the session user's sex value.
     */
    private Drawable maleDrawable, femaleDrawable;
    private ImageView avatarView;
    private TextView nicknameView;
    private ImageView genderIcon;
    private ImageView vipIcon;
    private TextView ageView;
    private TextView signatureView;
    private View genderBackground;
    /**
     * Created lazily by the DataHelper's getAdapter, so every lifecycle and playback callback
     * null-checks it before use.
     */
    private  DynamicAdapter dynamicAdapter;

    public MyDynamicPage(Context context, ViewGroup parent, String userId,
                         int filterType, int sourceType, boolean showHeader, String onlyDynamicIds) {
        super(context, parent, userId, filterType, sourceType, showHeader, onlyDynamicIds);
    }

    @Override
    public void onDestroy() {
        // Video resources are torn down before the base class finishes destroying the page.
        if (dynamicAdapter != null)
        {
            dynamicAdapter.destroyVideo();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dynamicAdapter != null)
        {
            // Marks video as backgrounded before pausing, so onResume can clear the flag and
            // resume the same playback.
            dynamicAdapter.setVideoBack(true);
            dynamicAdapter.pausePlayback();
        }
        if (dynamicAdapter != null) {
            // Voice playback is released rather than paused, so leaving the page stops any voice
            // clip.
            dynamicAdapter.releaseVoicePlayback();
        }
    }

    @Override
    public void onPlayEnd() {
        // The adapter's voice state is set to paused when the host reports the end of a clip.
        if (dynamicAdapter != null)
            dynamicAdapter.setVoicePaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dynamicAdapter != null)
        {
            dynamicAdapter.setVideoBack(false);
            dynamicAdapter.resumePlayback();
        }
    }

    @Override
    public void onItemSelected(DynamicEntity entity, int position) {
        // The detail screen opens only when ClickThrottle.isFastClick() returns true; otherwise
        // the click is dropped.
        if (!ClickThrottle.isFastClick()) {
            return;
        }
        DynamicDetailsActivity.start(context, entity, true);
    }

    /**
     * 重新加载列表
     */
    public void reloadList() {
        // Refreshes only when takeFirstLoad() returns true and initViews has already created the
        // refresh view.
        if (takeFirstLoad() && refreshView != null) {
            refreshView.refresh();
        }
    }

    @Override
    public void onPlayStart() {
        // A new clip starting marks the adapter's voice as paused and releases its own voice
        // playback, so the two players don't overlap.
        if (dynamicAdapter != null)
            dynamicAdapter.setVoicePaused(true);
        if (dynamicAdapter != null) {
            dynamicAdapter.releaseVoicePlayback();
        }
    }

    @Override
    public void onPlayPause() {
        if (dynamicAdapter != null)
            dynamicAdapter.setVoicePaused(true);
    }

    @Override
    public void onPlayResume() {
        if (dynamicAdapter != null)
            dynamicAdapter.setVoicePaused(false);
    }

    @Override
    public void onPlayStop() {
        if (dynamicAdapter != null)
            dynamicAdapter.setVoicePaused(false);
    }

    @Override
    protected int getLayoutId() {
        // The header layout is used only when showHeader is true; otherwise a layout without it is
        // inflated.
        return showHeader ? R.layout.fragment_dynamic : R.layout.fragment_dynamic2;
    }

    @Override
    public void initViews() {
        maleDrawable = context.getDrawable(R.drawable.ic_male);
        femaleDrawable = context.getDrawable(R.drawable.ic_female);
        // The header always shows the session user, not the profile of userId, and assumes a user
        // is logged in.
        UserEntity userEntity = UserSession.getInstance().getUser();
        headerView = findView(R.id.rl_user_type);
        if (showHeader) {
            publishButton = (ImageView) findView(R.id.iv_send);
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    ((MyDyNamicActivity) context).startActivityForResult(new Intent(context, DynamicPublishActivity.class),1000);
                }
            });
            genderBackground = findView(R.id.rl_sex_all);
            avatarView = (ImageView) findView(R.id.iv_head);
            nicknameView = (TextView) findView(R.id.tv_nick);
            vipIcon = (ImageView) findView(R.id.iv_vip);
            genderIcon = (ImageView) findView(R.id.iv_female);
            avatarView = (ImageView) findView(R.id.iv_head);
            signatureView = (TextView) findView(R.id.tv_signature);
            ageView = (TextView) findView(R.id.tv_age);
            ImageLoader.load(context, userEntity.getAvatar(), avatarView);
            nicknameView.setText(userEntity.getUserNickname());
            // isVip 0 hides the VIP badge; any other value shows it.
            if (userEntity.getIsVip() == 0) {
                vipIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.VISIBLE);
            }
            // Sex 1 picks the male icon and background; any other value, including 0, falls to
            // female.
            if (userEntity.getSex() == 1) {
                genderIcon.setImageDrawable(maleDrawable);
                genderBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gender_male));
            } else {
                genderIcon.setImageDrawable(femaleDrawable);
                genderBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gender_female));
            }
            signatureView.setText(userEntity.getSignature());
            // Appending "" turns the int age into a String, because setText(int) would treat the
            // number as a resource id.
            ageView.setText(userEntity.getAge()+"");
        }
        refreshView = (CommonRefreshView) findView(R.id.refreshlayout);
        // userId must be non-null here; viewing one's own feed shows a different empty layout than
        // viewing someone else's.
        if (userId.equals(UserSession.getInstance().getUserId()))
            refreshView.setEmptyLayoutId(R.layout.layout_empty_dynamic);
        else
            refreshView.setEmptyLayoutId(R.layout.layout_empty_dynamic_user_nolog);
        refreshView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<DynamicEntity>() {
            @Override
            public void loadData(int start, int pageSize, CommonRefreshView.DataHelper.DataCallback<DynamicEntity> callback) {
                // The request carries only start and pageSize from the refresh view's paging.
                HttpUtils.getDyNamicgetMineList( start, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<DynamicEntity>> dynamicEntityBaseEntity, String tag) {
                        // Unwraps the response envelope, then the list wrapper, to reach the items
                        // for this page.
                        List<DynamicEntity> dynamicEntities = dynamicEntityBaseEntity.getData().getData();
                        callback.onSuccess(dynamicEntities);

                    }
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        // Reports failure so the refresh view can end its loading state.
                        callback.onFailure();
                    }
                });
            }

            @Override
            public BaseListAdapter<DynamicEntity> getAdapter() {
                // Built once; later calls return the same adapter, so the listeners and host
                // registration below run a single time.
                if (dynamicAdapter == null) {
                    dynamicAdapter = new DynamicAdapter(context, userId, filterType, sourceType, false);
                    dynamicAdapter.setOnItemClickListener(MyDynamicPage.this);
                    // Voice actions from list items are forwarded to the host activity, which owns
                    // the actual player.
                    dynamicAdapter.setVoicePlayListener(new DynamicAdapter.OnVoicePlayListener() {
                        @Override
                        public void onVoicePlay(DynamicEntity entity, TextView textView) {
                            ((AbsDynamicActivity)context).showVoiceLength(entity.getLength() , textView);
                            ((AbsDynamicActivity)context).playVoice(entity.getVoice());
                        }

                        @Override
                        public void onVoiceStop(DynamicEntity entity) {
                            ((AbsDynamicActivity)context).stopVoice();
                        }

                        @Override
                        public void onVoiceResume(DynamicEntity entity) {
                            ((AbsDynamicActivity)context).resumeVoice(entity.getVoice());
                        }

                        @Override
                        public void onVoiceRelease(DynamicEntity entity) {
                            ((AbsDynamicActivity)context).stopVoice();
                        }
                    });
                    ((AbsDynamicActivity)context).setPlaybackListener((PlaybackListener) MyDynamicPage.this);
                }
                return dynamicAdapter;
            }

            @Override
            public void onRefreshSuccess(List<DynamicEntity> data, int pageSize) {
                // Waits 500 ms after a refresh so new items are laid out before scrolling to the
                // top and starting visible video.
                refreshView.postDelayed(() ->{
                    if (dynamicAdapter != null)
                    {
                        dynamicAdapter.scrollToTop();
                        dynamicAdapter.autoPlayVisibleVideo();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initArgs(Object... args) {
        super.initArgs(args);
        // Arguments are positional, in the order the constructor passes them: userId, filterType,
        // sourceType, showHeader, onlyDynamicIds.
        userId = (String) args[0];
        filterType = (int) args[1];
        sourceType = (int) args[2];
        showHeader = (boolean) args[3];
        String onlyDynamicIds = (String) args[4];
    }

}
