/*
 * Lists the gifts received by the user whose id arrives in the uid extra, as a paged grid of three
 * columns. CommonRefreshView asks the DataHelper for each page; the helper fetches it from the
 * server and hands the items back through the callback, and the view shows them via PropAdapter.
 * The refresh call at the end of initView triggers the first load.
 */
package com.dorlenia.xilove.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.PropAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class MyGIftActivity extends AbsActivity {
    private PropAdapter giftAdapter;
    private CommonRefreshView refreshView;
    private String userId;

    @Override
    protected void initView() {
        super.initView();
        setTitleText("礼物列表");
        // getStringExtra yields null when the uid extra is missing, and that value is passed
        // straight into each request.
        userId = getIntent().getStringExtra("uid");
        refreshView = findViewById(R.id.activity_my_gift_refreshView);
        refreshView.setLayoutManager(new GridLayoutManager(context,3, RecyclerView.VERTICAL,false));
        giftAdapter = new PropAdapter(context);
        refreshView .setDataHelper(new CommonRefreshView.DataHelper<DressingCenterEntity>() {
            @Override
            public void loadData(int pageIndex, int pageSize, final CommonRefreshView.DataHelper.DataCallback<DressingCenterEntity> callback) {
                // pageIndex and pageSize come from the refresh view, so paging state lives there
                // rather than in this activity.
                HttpUtils.getReceiveGiftList(userId,pageIndex, pageSize,new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
                    @Override
                    public void onError(int err, String msg) {
                        super.onError(err, msg);
                        // Reports failure to the refresh view after the base error handling;
                        // without it the view would get no answer for this page.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> model, String message) {
                        ListEntity<DressingCenterEntity> listEntity = model.getData();
                        // The response nests the list twice: the BaseEntity payload is a
                        // ListEntity whose own data is the page of items.
                        List<DressingCenterEntity> list = listEntity.getData();
                        callback.onSuccess(list);
                    }
                });
            }

            @Override
            public BaseListAdapter<DressingCenterEntity> getAdapter() {
                return giftAdapter;
            }

        });
        refreshView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift;
    }
}
