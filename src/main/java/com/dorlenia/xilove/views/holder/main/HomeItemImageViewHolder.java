/*
 * Pages a vertical list of home entries from one of four server lists chosen by type, and opens
 * the user page for a tapped entry. init attaches the adapter to the refresh view and returns that
 * same adapter from the DataHelper. load then starts the first page.
 */
package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.HomeImageAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.router.RouterUtils;

public class HomeItemImageViewHolder extends HomeLoadViewHolder {
    private CommonRefreshView mRefreshView;

    private HomeImageAdapter mAdapter;
    /**
     * Selects the list: 0 is home, 1 active, 2 latest and 3 nearby by city; any other value sends
     * no request.
     */
    private int type;

    public HomeItemImageViewHolder(Context context, ViewGroup parentView, int type) {
        super(context, parentView, type);

    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        // Reads the single extra constructor argument that comes after the context and the parent
        // view.
        type = (int) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_item;
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new HomeImageAdapter(mContext);
        mAdapter.setOnItemClickListener(new IndexedCallback<HomeEntity>() {
            @Override
            public void onItemSelected(HomeEntity bean, int position) {

                // Only the entry's id is passed on to open the user page.
                RouterUtils.openUser(mContext,bean.getId());

            }
        });
        mRefreshView.setRecyclerViewAdapter(mAdapter);

        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<HomeEntity>() {
            @Override
            public BaseListAdapter<HomeEntity> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int page, int pageSize, final DataCallback<HomeEntity> callback) {
                // One callback serves all four list requests. On error it runs the base handling
                // and then reports failure; on success it hands on the inner list.
                HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> entity, String msg) {

                        ListEntity<HomeEntity> data = entity.getData();
                        callback.onSuccess(data.getData());

                    }
                };
                // For a type outside 0 to 3 no request is made, so the callback is never invoked.
                if (type == 0) {
                    HttpUtils.homeList(page, pageSize, httpEntityCallBack);
                } else if (type == 1) {
                    HttpUtils.activeList(page, pageSize, httpEntityCallBack);

                } else if (type == 2) {
                    HttpUtils.latestList(page, pageSize, httpEntityCallBack);

                } else if (type == 3) {
                    // The nearby list is filtered by the session user's city.
                    UserEntity userEntity = UserSession.getInstance().getUser();
                    String city = userEntity.getCity();
                    HttpUtils.nearList(page, pageSize,city, httpEntityCallBack);

                }
            }
        });
    }

    @Override
    public void load() {
        // Does nothing before init has created the refresh view.
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }
}
