/*
 * Shows the withdrawal history page by page. CommonRefreshView drives the paging by calling
 * loadData with a page number and page size. loadData requests that page from getCashRecord and
 * reports the rows, or a failure, back through callback. The rows are rendered by CashListAdapter,
 * and initData starts the first load once the helper is set.
 */
package com.dorlenia.xilove.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.CashListAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CashListEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class CashListActivity extends AbsActivity {
    private CommonRefreshView refreshView;
    private CashListAdapter recordAdapter;


    @Override
    protected void initView() {
        super.initView();
        setTitleText("提现记录");
        refreshView = findViewById(R.id.v_refresh);

        recordAdapter = new CashListAdapter(context);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        // 1 is DividerItemDecoration.VERTICAL, so a line drawn from shape_line separates the rows.
        androidx.recyclerview.widget.DividerItemDecoration itemDecoration = new androidx.recyclerview.widget.DividerItemDecoration(context, 1);
        itemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_line));
        refreshView.addItemDecoration(itemDecoration);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<CashListEntity>() {
            @Override
            public void loadData(int page, int dataCount, final DataCallback<CashListEntity> callback) {
                HttpUtils.getCashRecord(page, dataCount, new HttpEntityCallBack<BaseEntity<ListEntity<CashListEntity>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Reports the failure so the refresh view gets an answer for this page
                        // instead of none.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<CashListEntity>> entity, String msg) {
                        // Unwraps the row list from the outer response before handing it back.
                        List<CashListEntity> list = entity.getData().getData();
                        callback.onSuccess(list);
                    }
                });
            }

            @Override
            public BaseListAdapter<CashListEntity> getAdapter() {
                return recordAdapter;
            }
        });
        // Must come after setDataHelper, because the first load goes through the helper.
        refreshView.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_cash;
    }
}
