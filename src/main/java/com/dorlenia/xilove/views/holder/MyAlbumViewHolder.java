/*
 * Shows the user's own photos in a three-column grid that loads its pages through
 * CommonRefreshView. The DataHelper creates the PhotoAdapter lazily and loads each page with
 * HttpUtils.getMineList, passing either the photo list or a failure to the refresh view's
 * callback. Tapping a photo opens PhotoDetailActivity. init must run before loadData, because
 * loadData does nothing while the refresh view is unset.
 */
package com.dorlenia.xilove.views.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.PhotoAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.ui.PhotoDetailActivity;

import java.util.List;

/**
 * 个人首页 我的相册
 */

public class MyAlbumViewHolder extends AbsUserHomeViewHolder implements IndexedCallback<PhotoBean> {

    private CommonRefreshView mRefreshView;
    private PhotoAdapter mAdapter;

    public MyAlbumViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_my_album;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        ItemDecoration decoration=new ItemDecoration(mContext,0,2.0f,0);
        // The decoration only adds spacing between cells and draws nothing.
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.addItemDecoration(decoration);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<PhotoBean>() {
            @Override
            public BaseListAdapter<PhotoBean> getAdapter() {
                // The adapter is created once and reused on later getAdapter calls, with this
                // holder as its click listener.
                if (mAdapter == null) {
                    mAdapter = new PhotoAdapter(mContext);
                    mAdapter.setOnItemClickListener(MyAlbumViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, int pageSize, final CommonRefreshView.DataHelper.DataCallback<PhotoBean> callback) {
                HttpUtils.getMineList(p, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<PhotoBean>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Reports failure to the refresh view's callback instead of a list.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<PhotoBean>> response, String msg) {
                        ListEntity<PhotoBean> listEntity = response.getData();
                        List<PhotoBean> photoList =  listEntity.getData();
                        callback.onSuccess(photoList);
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        if (mRefreshView != null) {
            // Hands the load to the refresh view, which fetches pages through the DataHelper set
            // in init.
            mRefreshView.initData();
        }
    }



    @Override
    public void onItemSelected(PhotoBean bean, int position) {
        PhotoDetailActivity.launch(mContext,bean);
    }

    @Override
    public void release() {

    }

    @Override
    public void onDestroy() {
        // release runs before the parent's onDestroy.
        release();
        super.onDestroy();
    }
}
