/*
 * Shows a paged list of visitor entries fetched through getVisitorList, with pull-to-refresh and
 * load-more. The session user's VIP state (isVip equal to 1) is passed to the adapter when the
 * screen is built. It is checked again on every tap, and only a VIP user's tap opens the visitor's
 * user page. Paging works as in VisitMyActivity: CommonRefreshView calls loadData and receives the
 * list or a failure through the callback.
 */
package com.dorlenia.xilove.ui;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.VisitorAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.entity.VisitorEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;

import java.util.List;

public class VisitOtherActivity extends AbsActivity {

    private CommonRefreshView refreshView;
    private VisitorAdapter visitorAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hybrid;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("访客");

        final UserEntity myInfo = UserSession.getInstance().getUser();
        // The VIP flag is read once here; a later change in the session does not reach the
        // adapter.
        visitorAdapter = new VisitorAdapter(context, myInfo.getIsVip() == 1);
        visitorAdapter.setOnItemClickListener(new IndexedCallback<VisitorEntity>() {
            @Override
            public void onItemSelected(VisitorEntity entity, int position) {
                // Read again at tap time, so the click check follows the current session even if
                // it differs from the adapter's flag.
                UserEntity myInfo = UserSession.getInstance().getUser();
                if (myInfo.getIsVip() == 1) {
                    // Opens the user page for the id of the visitor's user info.
                    ActivityNavigator.toUser(context, entity.getUserInfo().getId());
                }
            }
        });
        refreshView = findViewById(R.id.refreshView);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        refreshView.addItemDecoration(divider);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<VisitorEntity>() {
            @Override
            public void loadData(int pageIndex, int pageSize, final CommonRefreshView.DataHelper.DataCallback<VisitorEntity> callback) {
                HttpUtils.getVisitorList(pageIndex, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<VisitorEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<VisitorEntity>> resp, String msg) {
                        ListEntity<VisitorEntity> list = resp.getData();
                        // The response's data is a ListEntity whose own data is the row list
                        // handed to the refresh view.
                        List<VisitorEntity> data = list.getData();
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError runs first, then onFailure tells the refresh view that
                        // this page failed.
                        super.onError(code, msg);
                        callback.onFailure();
                    }
                });
            }

            @Override
            public BaseListAdapter<VisitorEntity> getAdapter() {
                return visitorAdapter;
            }
        });
        refreshView.setRefreshEnable(true);
        refreshView.setLoadMoreEnable(true);
        // Starts the first load only after the adapter, data helper and both flags are set.
        refreshView.initData();
    }
}
