/*
 * Lists the user's blacklist as a paged, refreshable list of users. The refresh view's data helper
 * fetches each page from the blacklist endpoint, unwraps the nested list and hands it to a
 * UserAdapter. initData runs once the helper is in place to start the first load.
 */
package com.dorlenia.xilove.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.UserAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class BlackActivity extends AbsActivity {

    private CommonRefreshView refreshView;
    private UserAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("黑名单");
        refreshView = (CommonRefreshView) findViewById(R.id.black_refresh);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UserAdapter(context);
        // Item taps get a listener whose body is empty, so selecting a row does nothing.
        adapter.setOnItemClickListener(new IndexedCallback<UserEntity>() {
            @Override
            public void onItemSelected(UserEntity item, int position) {
            }
        });
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserEntity>() {
            @Override
            public void loadData(int p, int load_count, final DataCallback<UserEntity> callback) {
                HttpUtils.blackList(p, load_count, new HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>>() {
                    @Override
                    public void onError(int code,String msg) {
                        // Base error handling runs first, then the refresh view's callback is told
                        // the page failed.
                        super.onError(code,msg);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<UserEntity>> entity, String msg) {
                        // The page of users is the inner data of the list wrapper inside the
                        // response body.
                        List<UserEntity> list = entity.getData().getData();
                        callback.onSuccess(list);
                    }
                });
            }

            @Override
            public BaseListAdapter<UserEntity> getAdapter() {
                return adapter;
            }
        });
        // This is called only after the data helper and adapter have been set above.
        refreshView.initData();
    }

}
