/*
 * Pages a two-column grid of users, either for video matching (type 0) or for live rooms (types 1
 * to 3), where each room's host user is pulled out of the room. A tapped user is fetched again
 * from the server, and the profile screen opens only once the full record arrives. init wires the
 * grid, the adapter and the DataHelper, and load starts the first page.
 */
package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.HomeUserAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.GridSpacingDecoration;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.LiveEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.router.RouterUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeItemViewHolder extends HomeLoadViewHolder {
    private CommonRefreshView mRefreshView;
    private HomeUserAdapter mAdapter;
    /**
     * 0 selects the match-video list; 1, 2 and 3 select room lists and also set the adapter's
     * state label.
     */
    private int type;

    public HomeItemViewHolder(Context context, ViewGroup parentView, int type) {
        super(context, parentView, type);
    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        type = (int) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_item;
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        // Two columns, spaced by the GridSpacingDecoration of 10 added below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);

        mRefreshView.setLayoutManager(gridLayoutManager);
        GridSpacingDecoration gridDecoration = new GridSpacingDecoration((10));
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 10, 0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.addItemDecoration(gridDecoration);
        mAdapter = new HomeUserAdapter(mContext);
        // Type 0 and any unknown type set no state label.
        if (type == 1) {
            mAdapter.setStateTV("专属");
        } else if (type == 2) {
            mAdapter.setStateTV("语音");

        } else if (type == 3) {
            mAdapter.setStateTV("多人");

        }
        mAdapter.setOnItemClickListener(new IndexedCallback<UserEntity>() {
            @Override
            public void onItemSelected(UserEntity bean, int position) {
                // Only the id from the list item is used. The profile opens with the freshly
                // fetched record, and errors get only the base callback's handling.
                HttpUtils.getUserInfo(bean.getId(), new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                        UserEntity data = entity.getData();
                        RouterUtils.openShowUser(mContext,data);
                    }
                });

            }
        });
        mRefreshView.setRecyclerViewAdapter(mAdapter);

        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<UserEntity>() {
            @Override
            public BaseListAdapter<UserEntity> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int page, int pageSize, final DataCallback<UserEntity> callback) {
                // Type 0 reads users directly; all other types read live rooms and convert them
                // into users.
                if (type == 0) {
                    HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>>() {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            callback.onFailure();
                        }

                        @Override
                        public void onSuccess(BaseEntity<ListEntity<UserEntity>> entity, String msg) {

                            ListEntity<UserEntity> data = entity.getData();
                            callback.onSuccess(data.getData());

                        }
                    };
                    HttpUtils.matchVideo(page, pageSize, httpEntityCallBack);

                } else {

                    HttpEntityCallBack<BaseEntity<ListEntity<LiveEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<LiveEntity>>>() {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            callback.onFailure();
                        }

                        @Override
                        public void onSuccess(BaseEntity<ListEntity<LiveEntity>> entity, String msg) {

                            ListEntity<LiveEntity> data = entity.getData();
                            List<LiveEntity> liveList = data.getData();
                            List<UserEntity> userEntities = new ArrayList<>();
                            // A null room list yields an empty page rather than null. Each room
                            // adds its host user in order, so three rooms give three users.
                            if (liveList != null)
                                for (int i = 0; i < liveList.size(); i++) {
                                    LiveEntity liveEntity = liveList.get(i);
                                    userEntities.add(liveEntity.getLiveUserInfo());
                                }
                            callback.onSuccess(userEntities);

                        }
                    };
                    // Type 1 sends no room type with is_special "1", type 2 sends
                    // "blinddate_voice" with "0", and type 3 sends "sevenroom" with "0"; any other
                    // non-zero type leaves both values null.
                    String httpType = null, is_special = null;
                    if (type == 1) {
                        httpType = null;
                        is_special = "1";
                    } else if (type == 2) {
                        httpType = "blinddate_voice";
                        is_special = "0";
                    } else if (type == 3) {
                        httpType = "sevenroom";
                        is_special = "0";
                    }
                    // The first argument is always null in this request.
                    HttpUtils.getList(null, httpType, is_special, page, pageSize, httpEntityCallBack);
                }
            }
        });
    }

    @Override
    public void load() {
        // Has no effect before init has created the refresh view.
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }
}
