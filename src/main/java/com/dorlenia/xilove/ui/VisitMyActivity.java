/*
 * Shows a paged list of visitor entries fetched through getToVisitList, with pull-to-refresh and
 * load-more. CommonRefreshView drives paging: it calls loadData with a page index and size. This
 * class fetches that page and hands the unwrapped list, or a failure, back through the callback.
 * Tapping a row does nothing.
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
import com.dorlenia.xilove.entity.VisitorEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class VisitMyActivity extends AbsActivity {
    private CommonRefreshView refreshView;
    private VisitorAdapter visitorAdapter;

    @Override
    protected void initView() {
        super.initView();
        setTitleText("足迹");

        // The flag is fixed at false here, while VisitOtherActivity passes the user's VIP state.
        visitorAdapter = new VisitorAdapter(context, false);
        // Empty handler, so tapping a row has no effect.
        visitorAdapter.setOnItemClickListener(new IndexedCallback<VisitorEntity>() {
            @Override
            public void onItemSelected(VisitorEntity entity, int position) {

            }
        });
        refreshView = findViewById(R.id.refreshView);
        DividerItemDecoration divider= new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        refreshView.addItemDecoration(divider);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<VisitorEntity>() {
            @Override
            public void loadData(int pageIndex, int pageSize, final CommonRefreshView.DataHelper.DataCallback<VisitorEntity> callback) {
                HttpUtils.getToVisitList(pageIndex, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<VisitorEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<VisitorEntity>> resp, String msg) {
                        // Two layers are unwrapped: the response's data is a ListEntity, and its
                        // own data is the row list passed on.
                        ListEntity<VisitorEntity> list = resp.getData();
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hybrid;
    }
}
