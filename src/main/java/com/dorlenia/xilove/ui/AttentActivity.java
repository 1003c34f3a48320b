/*
 * Lists the users being followed, page by page, in a CommonRefreshView, and lets each row toggle
 * the follow. The refresh view calls loadData with a page and a count, and the reply goes back
 * through DataCallback into attentAdapter, which the DataHelper also returns. The row button's
 * label comes from getLabel. onAction updates the same UserEntity the adapter holds from the
 * server reply and then redraws, so the adapter and the callbacks share those entity objects.
 */
package com.dorlenia.xilove.ui;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.AttentAdapter2;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

/**
 * Paged list of the users I follow. The row button follows or unfollows; tapping a row opens
 * that user's profile.
 */
public class AttentActivity extends AbsActivity {

    private AttentAdapter2 attentAdapter;

    private CommonRefreshView refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_with_title;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("关注");
        attentAdapter = new AttentAdapter2(context);
        attentAdapter.setListener(new AttentAdapter2.FansAdapterCallback() {
            @Override
            public String getLabel(UserEntity userEntity) {
                // Only isAttent == 1 counts as followed; any other value shows the follow label.
                if (userEntity.getIsAttent() == 1) {
                    return "已关注";
                }
                return "关注";
            }

            @Override
            public void onAction(final UserEntity userEntity) {
                HttpUtils.setAttent(context, userEntity.getId(), new ValueConsumer<AttentEntity>() {
                    @Override
                    public void accept(AttentEntity attent) {
                        // Copies the server's new follow state into the row's entity instead of
                        // flipping the local flag, so the label follows the server's answer.
                        userEntity.setIsAttent(attent.getIsAttent());
                        // Redraws every row, which recomputes each label through getLabel.
                        attentAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        attentAdapter.setOnItemClickListener(new IndexedCallback<UserEntity>() {
            @Override
            public void onItemSelected(UserEntity entity, int position) {
                ActivityNavigator.toUser(context, entity.getId());
            }
        });
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_line_1));
        refreshView.addItemDecoration(decoration);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserEntity>() {
            @Override
            public void loadData(int p, int count, final DataCallback<UserEntity> callback) {
                HttpUtils.getAttentList(p, count, new HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>>() {
                    @Override
                    public void onError(int failCode, String message) {
                        super.onError(failCode, message);
                        // Tells the refresh view the page failed, so it can end its refresh or
                        // load-more state.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<UserEntity>> entity, String msg) {
                        // The outer getData is the ListEntity and the inner getData its items, so
                        // only the page's user list is handed to the callback.
                        callback.onSuccess(entity.getData().getData());
                    }
                });
            }

            @Override
            public BaseListAdapter<UserEntity> getAdapter() {
                return attentAdapter;
            }
        });
        // Pull-to-refresh and load-more are both on. refresh() loads the first page and is called
        // after setDataHelper, which supplies loadData and the adapter.
        refreshView.setRefreshEnable(true);
        refreshView.setLoadMoreEnable(true);
        refreshView.refresh();
    }
}
