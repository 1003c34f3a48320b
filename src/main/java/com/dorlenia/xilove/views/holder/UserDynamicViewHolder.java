/*
 * Shows a profile header and a paged list of posts for a user page, loading pages through
 * CommonRefreshView and rendering them with DynamicListAdapter2. The constructor arguments are
 * unpacked in processArguments before the layout is chosen, and init then wires the views. The
 * adapter is built lazily inside the DataHelper. After that, lifecycle calls such as show and
 * hide, resume, pause and destroy are forwarded to it to pause, resume or release its media. Voice
 * playback runs through the hosting AbsDynamicActivity, which calls back into this holder so list
 * videos are muted while a voice clip plays and unmuted when it stops.
 */
package com.dorlenia.xilove.views.holder;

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
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.VoicePlayCallBack;
import com.dorlenia.xilove.dynamic.adapter.DynamicListAdapter2;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.ui.DynamicPublishActivity;
import com.dorlenia.xilove.ui.MyDyNamicActivity;
import com.dorlenia.xilove.util.ClickThrottle;

import java.util.List;

/**
 * description: 用户动态界面
 */
public class UserDynamicViewHolder extends AbsUserHomeViewHolder implements IndexedCallback<DynamicEntity>, VoicePlayCallBack {
    /**
     * Uid of the profile being shown; it is compared with the session user to pick the empty-state
     * layout and is passed to the adapter.
     */
    private String mToUid;
    private CommonRefreshView mCommonRefreshView;
    private DynamicListAdapter2 mAdapter;
    /**
     * Top and bottom heights are handed unchanged to the adapter when it is created.
     */
    private int mTopH;
    private int mBotH;
    /**
     * Picks the layout, and decides whether the header and publish button are looked up and bound
     * in init.
     */
    private boolean mUseRefresh;
    private String mComments;
    private View mHeadView;
    private ImageView btnImg;
    private View mGroupSex;
    private ImageView mIvAvatar,mIvSex,mVip;
    private TextView mTvName;

    private TextView mSignature;
    private TextView mAge;
    private Drawable mDrawableSex1;
    private Drawable mDrawableSex2;


    /**
     * The arguments travel to the base as varargs and come back, in this same order, in
     * processArguments.
     */
    public UserDynamicViewHolder(Context context, ViewGroup parentView, String toUid, int topH, int botH, boolean useRefresh, String comments) {
        super(context, parentView, toUid, topH, botH, useRefresh, comments);
    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        // The indices must match the order of the constructor's super call: uid, top height,
        // bottom height, refresh flag, comments.
        mToUid = (String) args[0];
        mTopH = (int) args[1];
        mBotH = (int) args[2];
        mUseRefresh = (boolean) args[3];
        mComments = (String) args[4];
    }

    @Override
    protected int getLayoutId() {
        // init looks up the header views and the publish button only when mUseRefresh is true, so
        // those ids are needed only in view_user_dynamic.
        return mUseRefresh ? R.layout.view_user_dynamic : R.layout.view_user_dynamic_2;
    }

    @Override
    public void init() {
        mDrawableSex1 = mContext.getDrawable(R.mipmap.icon_main_sex_1);
        mDrawableSex2 = mContext.getDrawable(R.mipmap.icon_main_sex_2);
        // The header is filled from the logged-in session user, not from the user named by mToUid.
        final UserEntity userBean = UserSession.getInstance().getUser();
        mHeadView = findViewById(R.id.head_content);
        if (mUseRefresh) {
            btnImg = (ImageView) findViewById(R.id.btn_img);
            // The host is cast to MyDyNamicActivity, so with mUseRefresh true this holder must
            // live in that activity; request code 1000 identifies the publish result there.
            btnImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyDyNamicActivity) mContext).startActivityForResult(new Intent(mContext, DynamicPublishActivity.class), 1000);
                }
            });
            mGroupSex  = findViewById(R.id.group_sex);
            mIvAvatar = (ImageView) findViewById(R.id.avatar);
            mTvName = (TextView) findViewById(R.id.name);
            mVip = (ImageView) findViewById(R.id.isVip);
            mIvSex = (ImageView) findViewById(R.id.sex);
            mIvAvatar = (ImageView) findViewById(R.id.avatar);
            mSignature = (TextView) findViewById(R.id.signature);
            mAge = (TextView) findViewById(R.id.age);
            ImgLoader.display(mContext, userBean.getAvatar(), mIvAvatar);

            mTvName.setText(userBean.getUserNickname());
            // An isVip value of 0 hides the badge; any other value shows it.
            if (userBean.getIsVip() == 0) {
                mVip.setVisibility(View.GONE);
            } else {
                mVip.setVisibility(View.VISIBLE);
            }
            // Sex 1 picks the male icon and background; every other value, including 0, takes the
            // female branch.
            if (userBean.getSex() == 1) { //男
                mIvSex.setImageDrawable(mDrawableSex1);
                mGroupSex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_sex_main_man_10));
            } else {//女
                mIvSex.setImageDrawable(mDrawableSex2);
                mGroupSex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_sex_main_wman_10));
            }
            mSignature.setText(userBean.getSignature());
            // Appending an empty string turns the int age into text; setText(int) would treat the
            // number as a resource id instead.
            mAge.setText(userBean.getAge() + "");
        }
        mCommonRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);


        // The user's own profile and other profiles get different empty-state layouts; mToUid must
        // be non-null here.
        if (mToUid.equals(UserSession.getInstance().getUserId())) {
            mCommonRefreshView.setEmptyLayoutId(R.layout.view_no_data_dynamic3);
        } else {
            mCommonRefreshView.setEmptyLayoutId(R.layout.view_no_data_dynamic2);
        }
        mCommonRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mCommonRefreshView.setDataHelper(new CommonRefreshView.DataHelper<DynamicEntity>() {
            @Override
            public BaseListAdapter<DynamicEntity> getAdapter() {
                // The adapter is built once, on first request, and reused across refreshes. The
                // voice callback is registered on the host at the same moment, so the host must be
                // an AbsDynamicActivity.
                if (mAdapter == null) {
                    mAdapter = new DynamicListAdapter2(mContext, mToUid, mTopH, mBotH, false);
                    mAdapter.setOnItemClickListener(UserDynamicViewHolder.this);
                    mAdapter.setActionListener(new DynamicListAdapter2.VoiceActionListener() {
                        @Override
                        public void onVoicePlay(DynamicEntity dynamicBean, TextView time) {
                            ((AbsDynamicActivity) mContext).showVoiceLength(dynamicBean.getLength(), time);
                            ((AbsDynamicActivity) mContext).playVoice(dynamicBean.getVoice());
                        }

                        @Override
                        public void onVoicePause(DynamicEntity dynamicBean) {
                            ((AbsDynamicActivity) mContext).pauseVoice();
                        }

                        @Override
                        public void onVoiceResume(DynamicEntity dynamicBean) {
                            ((AbsDynamicActivity) mContext).resumeVoice(dynamicBean.getVoice());
                        }

                        @Override
                        public void onVoiceStop(DynamicEntity dynamicBean) {
                            ((AbsDynamicActivity) mContext).stopVoice();
                        }
                    });
                    ((AbsDynamicActivity) mContext).setVoicePlayCallBack(UserDynamicViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, int pageSize, final DataCallback<DynamicEntity> callback) {

                // 接口获取动态数据
                HttpUtils.getDyNamicgetMineList(p, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // The base error handling runs first, then the refresh view is told that
                        // the page failed.
                        super.onError(code, msg);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<DynamicEntity>> entity, String msg) {
                        ListEntity<DynamicEntity> data = entity.getData();
                        // The inner list of the page payload is what the refresh view receives.
                        List<DynamicEntity> dataList = data.getData();
                        callback.onSuccess(dataList);
                    }
                });
            }

            @Override
            public void onRefreshSuccess(List<DynamicEntity> list, int listCount) {
                // 500 ms after each successful refresh the list scrolls to the top and playback
                // starts; the null check covers an adapter that does not exist yet.
                mCommonRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.scrollToTop();
                            mAdapter.play();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void loadData() {
        // Only the first call triggers the initial load, and later calls do nothing; refreshData
        // forces a reload.
        if (isFirstLoadData()) {
            if (mCommonRefreshView != null) {
                mCommonRefreshView.initData();
            }
        }
    }

    @Override
    public void setShowed(boolean showed) {
        super.setShowed(showed);
        // Becoming visible resumes playback; hiding pauses it and also stops the voice animation.
        if (showed) {
            if (mAdapter != null) {
                mAdapter.resumePlay();
            }
        } else {
            if (mAdapter != null) {
                mAdapter.pausePlay();
                mAdapter.stopVoiceAnim();
            }
        }
    }

    /**
     * 刷新列表
     */
    public void refreshData() {
        // Unlike loadData, this ignores the first-load flag, and it needs init to have run because
        // mCommonRefreshView is not null-checked.
        mCommonRefreshView.initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Resume and pause mirror each other: back gets false on resume and true on pause,
            // before the adapter's own lifecycle call runs.
            mAdapter.back(false);
            mAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.back(true);
            mAdapter.onPause();
        }
        if (mAdapter != null) {
            mAdapter.stopVoiceAnim();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Adapter resources are released before the base teardown runs.
            mAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(DynamicEntity bean, int position) {
        // Details open only when ClickThrottle.isFastClick() returns true; otherwise the tap is
        // dropped.
        if (!ClickThrottle.isFastClick()) {
            return;
        }
        DynamicDetailsActivity.start(mContext, bean, true);
    }


    @Override
    public void onPlayStart() {
        if (mAdapter != null) {
            mAdapter.setVideoViewMute(true);
        }
    }

    @Override
    public void onPlayResume() {
        if (mAdapter != null) {
            mAdapter.setVideoViewMute(true);
        }
    }

    @Override
    public void onPlayPause() {
        if (mAdapter != null) {
            mAdapter.setVideoViewMute(false);
        }
    }

    @Override
    public void onPlayEnd() {
        if (mAdapter != null) {
            mAdapter.setVideoViewMute(false);
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayAutoEnd() {
        if (mAdapter != null) {
            mAdapter.setVideoViewMute(false);
        }
        // Auto-end also stops the voice animation, because the clip finished without a user
        // action.
        if (mAdapter != null) {
            mAdapter.stopVoiceAnim();
        }
    }
}
