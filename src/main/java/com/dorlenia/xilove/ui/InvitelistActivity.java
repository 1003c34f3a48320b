/*
 * Lists the users the current user has invited in a paged, refreshable list, headed by the invite
 * count. The count is read straight from the InviteInfoEntity in the "invinfo" extra, so this
 * screen requires the opener to pass one. Pages come from HttpUtils.agentGetList through
 * CommonRefreshView's DataHelper, and failures are reported back to the list the same way.
 */
package com.dorlenia.xilove.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.InviteUserAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.entity.InviteInfoListEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

/**
 * The users invited by the current user, page by page, under the invite count of the "invinfo"
 * extra.
 */
public class InvitelistActivity extends AbsActivity {

    /**
     * Created lazily, once, in getAdapter and reused across every page and refresh.
     */
    private InviteUserAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_list;
    }

    @Override
    protected void initView() {
        setTitleText("邀请记录");
        // There is no fallback fetch here, unlike the rules screen, so the extra must be present.
        InviteInfoEntity invinfo = getIntent().getParcelableExtra("invinfo");
        ((TextView) findViewById(R.id.invite_count)).setText(String.valueOf(invinfo.getInviteCount()));
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<InviteInfoListEntity>() {
            @Override
            public BaseListAdapter<InviteInfoListEntity> getAdapter() {
                if (adapter == null) {
                    adapter = new InviteUserAdapter(context);
                }
                return adapter;
            }

            @Override
            public void loadData(int page, int pageSize, final DataCallback<InviteInfoListEntity> callback) {
                // page and pageSize come from the refresh view unchanged.
                HttpUtils.agentGetList(page, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<InviteInfoListEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<InviteInfoListEntity>> entity, String msg) {
                        // Only the inner list of the ListEntity is handed to the list.
                        callback.onSuccess(entity.getData().getData());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Runs after the base error handling, so the list learns that this page
                        // failed.
                        callback.onFailure();
                    }
                });
            }
        });
        // Starts the first load, and must come after setDataHelper.
        refreshView.initData();
    }
}
