/*
 * Shows the current user's profit records in a paged, refreshable list. CommonRefreshView gets its
 * adapter and its pages through the DataHelper set here. loadData fetches one page with
 * HttpUtils.getProfitRecord and passes the records, or a failure, back through the callback.
 * initData runs last, because the first load goes through the helper and needs it set.
 */
package com.dorlenia.xilove.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.RecordAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.RecordEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

/**
 * The user's income records (profit from invited users), page by page, as BillActivity lists its
 * records.
 */
public class InComeListActivity extends AbsActivity {

    /**
     * Created lazily, once, in getAdapter and then reused for every page, so all rows stay in one
     * adapter.
     */
    private RecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_list;
    }

    @Override
    protected void initView() {
        setTitleText("收益明细");
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<RecordEntity>() {
            @Override
            public BaseListAdapter<RecordEntity> getAdapter() {
                if (adapter == null) {
                    adapter = new RecordAdapter(context);
                }
                return adapter;
            }

            @Override
            public void loadData(int page, int pageSize, final DataCallback<RecordEntity> callback) {
                HttpUtils.getProfitRecord(page, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<RecordEntity>> entity, String msg) {
                        // The response wraps a ListEntity whose own data is the page's records,
                        // and only those records go to the list.
                        callback.onSuccess(entity.getData().getData());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The base callback's error handling runs first, then the list is told
                        // that this page failed.
                        super.onError(code, msg);
                        callback.onFailure();
                    }
                });
            }
        });
        refreshView.initData();
    }
}
