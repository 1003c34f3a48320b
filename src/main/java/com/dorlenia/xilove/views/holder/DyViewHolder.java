/*
 * Shows a refreshable, paged feed of dynamic posts, loading either the newest posts or posts from
 * followed users depending on the type passed at construction. init wires a CommonRefreshView
 * whose data helper lazily builds one DynamicListAdapter2 and fetches pages over HTTP; load then
 * triggers the first fetch. The holder registers itself as the adapter's click, callback and voice
 * listener, opens details on item clicks, and forwards image, player and voice events to listeners
 * set from outside.
 */
package com.dorlenia.xilove.views.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dynamic.adapter.DynamicListAdapter2;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.views.holder.main.HomeLoadViewHolder;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;

public class DyViewHolder extends HomeLoadViewHolder implements DynamicListAdapter2.CallBack, IndexedCallback<DynamicEntity>, DynamicListAdapter2.VoiceActionListener {

    /**
     * Feed type values for mType: NEW selects the latest-posts request, and any other value, ATTEN
     * included, selects the followed-users request.
     */
    public static final int NEW = 0;
    public static final int ATTEN = 1;

    private int mType;
    private CommonRefreshView mCommonRefreshView;
    private DynamicListAdapter2 mAdapter;
    private DynamicListAdapter2.CallBack callBack;
    private DynamicListAdapter2.VoiceActionListener voiceActionListener;

    public DyViewHolder(Context context, ViewGroup parentView, int mType) {
        super(context, parentView, mType);
    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        // The type comes from the first constructor argument; a non-Integer there fails this cast.
        mType = (Integer) args[0];
    }

    public void setCallBack(DynamicListAdapter2.CallBack callBack) {
        this.callBack = callBack;
    }

    public void setVoiceActionListener(DynamicListAdapter2.VoiceActionListener voiceActionListener) {
        this.voiceActionListener = voiceActionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_item_dynamic;
    }
    /**
     * Does nothing if the layout has no publish button; otherwise shows it and routes clicks to
     * the publish screen.
     */
    public void setShowAdd(){
        View viewById = findViewById(R.id.btn_to_publish);
        if (viewById!=null){
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtils.openDy(mContext);
                }
            });
        }
    }

    @Override
    public void init() {
        mCommonRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mCommonRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The refresh view asks this helper for the adapter and for each page; both run only after
        // init.
        mCommonRefreshView.setDataHelper(new CommonRefreshView.DataHelper<DynamicEntity>() {
            @Override
            public BaseListAdapter<DynamicEntity> getAdapter() {
                // Built once and reused, so every refresh and page load fills the same adapter
                // whose listeners point back at this holder.
                if (mAdapter == null) {
                    mAdapter = new DynamicListAdapter2(mContext, "", DpUtil.dp2px(70), DpUtil.dp2px(50), true);
                    mAdapter.setOnItemClickListener(DyViewHolder.this);
                    mAdapter.setActionListener(DyViewHolder.this);
                    mAdapter.setCallBack(DyViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, int pageSize, final DataCallback<DynamicEntity> callback) {
                // This local callBack shadows the field of the same name, so inside loadData it
                // means the HTTP callback, not the outside listener.
                HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> callBack = new HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>>() {

                    @Override
                    public void onError(int code,String msg) {
                        super.onError(code,msg);
                        // Reports failure so the refresh view can end its loading state; super
                        // keeps the base error handling.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<DynamicEntity>> entity, String msg) {
                        ListEntity<DynamicEntity> data = entity.getData();
                        // Unwraps the two envelope levels and hands the inner list to the refresh
                        // view for page p.
                        callback.onSuccess(data.getData());
                    }
                };
                if (mType == NEW) {
                    HttpUtils.getDynamicList(p,pageSize,callBack);
                } else {
                    HttpUtils.getDynamicAttentList(p,pageSize,callBack);
                }
            }
        });
    }

    @Override
    public void load() {
        // Null until init has run, so calling load earlier silently does nothing.
        if (mCommonRefreshView != null) {
            mCommonRefreshView.initData();
        }
    }

    @Override
    public void lookImgs(ArrayList<String> thream, int position, CommonCallback<Boolean> callback) {
        // Image, player and voice events go to outside listeners; with none set they are dropped.
        if (callBack!=null){
            callBack.lookImgs(thream,position,callback);
        }
    }

    @Override
    public void addPlayerGroup(FrameLayout group, View cover, VideoView videoView) {
        if (callBack!=null){
            callBack.addPlayerGroup(group,cover,videoView);
        }
    }

    @Override
    public void onItemSelected(DynamicEntity bean, int position) {
        DynamicDetailsActivity.start(mContext,bean);
    }

    @Override
    public void onVoicePlay(DynamicEntity dynamicBean, TextView time) {
        if (voiceActionListener!=null){
            voiceActionListener.onVoicePlay(dynamicBean,time);
        }
    }

    @Override
    public void onVoicePause(DynamicEntity dynamicBean) {
        if (voiceActionListener!=null){
            voiceActionListener.onVoicePause(dynamicBean);
        }
    }

    @Override
    public void onVoiceResume(DynamicEntity dynamicBean) {
        if (voiceActionListener!=null){
            voiceActionListener.onVoiceResume(dynamicBean);
        }
    }

    public void stop(){
        // Has no effect before the adapter is first requested, since no playback can exist then.
        if (mAdapter!=null){
            mAdapter.stop();
            mAdapter.stopVoiceAnim();
        }
    }

    @Override
    public void onVoiceStop(DynamicEntity dynamicBean) {
        if (voiceActionListener!=null){
            voiceActionListener.onVoiceStop(dynamicBean);
        }
    }
}
