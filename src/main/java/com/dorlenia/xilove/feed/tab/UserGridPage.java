/*
 * Shows users in a two-column grid whose data source is chosen by listType, matching the tab index
 * in TabPage. Type 0 loads users directly from the video-match request. Types 1 to 3 load live
 * entries from a shared list request, filtered by type and order values, and map each entry to its
 * live user info. Tapping a user fetches the full user info first and opens the profile only when
 * that request succeeds.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.AttentAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.GridSpacingDecoration;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.LiveEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class UserGridPage extends RefreshablePage {
    private CommonRefreshView refreshView;
    /**
     * Set from args[0] in initArgs; drives both the adapter keyword and the request choice.
     */
    private int listType;

    private AttentAdapter adapter;

    public UserGridPage(Context context, ViewGroup parent, int listType) {
        super(context, parent, listType);
    }

    @Override
    public void initViews() {
        refreshView = (CommonRefreshView) findView(R.id.refreshlayout);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        refreshView.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration2 = new GridSpacingDecoration(10);
        SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, 10f, 0f);
        decoration.setIncludeEdge(true);
        // Spacing between grid cells comes from GridSpacingDecoration with a value of 10.
        refreshView.addItemDecoration(decoration2);
        adapter = new AttentAdapter(context);

        // Keywords match the tab titles for types 1 to 3; type 0 sets none.
        if (listType == 1) {
            adapter.setKeyword("专属");
        } else if (listType == 2) {
            adapter.setKeyword("语音");
        } else if (listType == 3) {
            adapter.setKeyword("多人");
        }
        adapter.setOnItemClickListener(new IndexedCallback<UserEntity>() {
            @Override
            public void onItemSelected(UserEntity data, int index) {
                // The tap triggers a request, and navigation happens only in onSuccess.
                HttpUtils.getUserInfo(data.getId(), new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UserEntity> userEntityBaseEntity, String tag) {
                        UserEntity userEntity = userEntityBaseEntity.getData();
                        ActivityNavigator.toShowUser(context, userEntity);
                    }
                });

            }
        });
        refreshView.setRecyclerViewAdapter(adapter);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserEntity>() {
            @Override
            public void loadData(int start, int pageSize, DataCallback<UserEntity> callback) {
                if (listType == 0) {
                    // Type 0 returns user entities directly, so no mapping is needed.
                    HttpUtils.matchVideo(start, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            super.onError(errorCode, errorMessage);
                            callback.onFailure();
                        }

                        @Override
                        public void onSuccess(BaseEntity<ListEntity<UserEntity>> listEntityBaseEntity, String tag) {
                            ListEntity<UserEntity> list = listEntityBaseEntity.getData();
                            callback.onSuccess(list.getData());
                        }
                    });
                }else {
                    // Types 1 to 3 return live entries, which this callback turns into the
                    // UserEntity list the adapter expects.
                    HttpEntityCallBack<BaseEntity<ListEntity<LiveEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<LiveEntity>>>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            super.onError(errorCode, errorMessage);
                            callback.onFailure();
                        }
                        @Override
                        public void onSuccess(BaseEntity<ListEntity<LiveEntity>> listEntityBaseEntity, String tag) {
                            ListEntity<LiveEntity> listEntity = listEntityBaseEntity.getData();
                            List<LiveEntity> list = listEntity.getData();
                            List<UserEntity> userEntities = new ArrayList<>();
                            // A null list reports success with an empty list, so the refresh view
                            // still finishes loading.
                            if (list != null)
                            {
                                for (LiveEntity l : list) {
                                    // Each entry contributes its live user info, added as
                                    // returned.
                                    userEntities.add(l.getLiveUserInfo());
                                }
                            }
                            callback.onSuccess(userEntities);
                        }
                    };
                    // Type 1 sends orderType "1" with no type; type 2 sends "blinddate_voice" and
                    // type 3 "sevenroom", each with orderType "0". Any other value sends both as
                    // null.
                    String type = null, orderType = null;
                    if (listType == 1) {
                        orderType = "1";
                    } else if (listType == 2) {
                        type = "blinddate_voice";
                        orderType = "0";
                    } else if (listType == 3) {
                        type = "sevenroom";
                        orderType = "0";
                    }
                   // Paging comes from the refresh view's start and pageSize; the first filter
                   // argument is always null.
                   HttpUtils.getList(null, type, orderType , start, pageSize, httpEntityCallBack);
                }
            }

            @Override
            public BaseListAdapter<UserEntity> getAdapter() {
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
        // TabPage passes the tab position here, so tab 0 is the video-match grid.
        listType = (int) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }
}
