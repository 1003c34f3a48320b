/*
 * Shows a vertical list of home entries whose source endpoint is chosen by listType. The refresh
 * view pages through loadData, which builds one shared HTTP callback and sends it to the request
 * for the current type. Tapping an entry opens that user's page by id.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.UserPhotosAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;

public class HomeListPage extends RefreshablePage {
    private CommonRefreshView refreshView;
    /**
     * Set from args[0] in initArgs; picks the endpoint in loadData.
     */
    private int listType;

    private UserPhotosAdapter adapter;

    public HomeListPage(Context context, ViewGroup parent, int listType) {
        super(context, parent, listType);
    }

    @Override
    public void initViews() {
        refreshView = (CommonRefreshView) findView(R.id.refreshlayout);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UserPhotosAdapter(context);

        // The entry's id is passed on to open that user's page.
        adapter.setOnItemClickListener(new IndexedCallback<HomeEntity>() {
            @Override
            public void onItemSelected(HomeEntity data, int position) {
                ActivityNavigator.toUser(context, data.getId());
            }
        });
        refreshView.setRecyclerViewAdapter(adapter);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<HomeEntity>() {
            @Override
            public void loadData(int start, int pageSize, DataCallback<HomeEntity> callback) {
                // One callback serves all four endpoints, since each returns the same envelope of
                // HomeEntity items.
                HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        // Reports failure so the refresh view can stop its loading state.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> listEntityBaseEntity, String tag) {
                        ListEntity<HomeEntity> list = listEntityBaseEntity.getData();
                        callback.onSuccess(list.getData());
                    }
                };
                // 0 loads the home list, 1 the active list, 2 the latest list, and 3 the nearby
                // list. Any other value sends no request, so the callback is never called.
                if (listType == 0) {
                    HttpUtils.homeList(start, pageSize, httpEntityCallBack);
                } else if (listType == 1) {
                    HttpUtils.activeList(start, pageSize, httpEntityCallBack);
                } else if (listType == 2) {
                    HttpUtils.latestList(start, pageSize, httpEntityCallBack);
                } else if (listType == 3) {
                    // Nearby uses the session user's city, so a logged-in user is required for
                    // type 3.
                    HttpUtils.nearList(start, pageSize, UserSession.getInstance().getUser().getCity(), httpEntityCallBack);

                }
            }

            @Override
            public BaseListAdapter<HomeEntity> getAdapter() {
                return adapter;
            }
        });
    }

    @Override
    public void refresh() {
        if (refreshView != null) {
            refreshView.refresh();
        }
    }

    @Override
    protected void initArgs(Object... args) {
        super.initArgs(args);
        // The single constructor argument arrives as args[0].
        listType = (int) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }
}
