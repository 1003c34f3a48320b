/*
 * Lists the user's withdrawal accounts and lets the user add, delete or pick one. The id of the
 * currently chosen account arrives in the "cashAccountID" extra and is given to the adapter.
 * Picking an account returns it to the caller with result code 20. Adding goes through a
 * WithdrawPage panel whose success reloads the list, and pull-to-refresh reloads it too.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorlenia.xilove.adapter.AccountAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.AccountEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CashAccountEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.feed.WithdrawPage;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

public class CashAccountActivity extends AbsActivity implements AccountAdapter.AccountActionListener {
    /**
     * Set in initView, where a missing extra becomes "", so onAccountAction always has a value to
     * compare deleted ids with.
     */
    private String cashAccountId;
    private AccountAdapter accountAdapter;
    private WithdrawPage accountMenu;
    private RecyclerView recyclerView;
    private CommonRefreshView refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cash_account;
    }

    /**
     * Creates the panel once inside menu_container. The listener is set again on each open, and a
     * successful add reloads the list.
     */
    private void showAccountMenu() {
        if (accountMenu == null) {
            accountMenu = new WithdrawPage(context,findViewById(R.id.menu_container));
        }
        accountMenu.setListener(new OperationCallback() {
            @Override
            public void onSuccess() {
                loadCashAccounts();
            }

            @Override
            public void onError() {

            }
        });
        accountMenu.attachToParent();
    }

    /**
     * Stops the refresh animation on both success and error, so a pull-to-refresh always ends.
     */
    private void loadCashAccounts() {
        HttpUtils.getCashAccount(new HttpEntityCallBack<BaseEntity<CashAccountEntity>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                refreshView.getSmartRefreshLayout().finishRefresh();
            }

            @Override
            public void onSuccess(BaseEntity<CashAccountEntity> entity, String msg) {
                CashAccountEntity cashAccountEntity = entity.getData();
                List<AccountEntity> list = cashAccountEntity.getCashAccount();
                // An empty list is not passed to the adapter, so the previously shown rows stay on
                // screen.
                if (list.size() > 0) {
                    accountAdapter.setData(list);
                }
                refreshView.getSmartRefreshLayout().finishRefresh();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // While the panel is editing, Back closes the panel instead of leaving the screen.
        if (accountMenu != null) {
            if (accountMenu.isEditing()) {
                accountMenu.detach();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("提现账号");
        TextView addAccount = findViewById(R.id.action);
        addAccount.setText("添加");
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountMenu();
            }
        });
        cashAccountId = getIntent().getStringExtra("cashAccountID");
        // A missing extra is stored as "" so the adapter and the delete check get a non-null id.
        if (cashAccountId == null) {
            cashAccountId = "";
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        accountAdapter = new AccountAdapter(context, cashAccountId);
        accountAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(accountAdapter);

        refreshView = findViewById(R.id.v_refresh);
        refreshView.setLoadMoreEnable(false);
        refreshView.setRefreshEnable(true);

        refreshView.getSmartRefreshLayout().setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                loadCashAccounts();
            }
        });
        loadCashAccounts();
    }

    /**
     * Asks for confirmation, then deletes on the server. The row at position is removed only after
     * the server reports success.
     */
    @Override
    public void onAccountAction(AccountEntity account, int position) {
        DialogUtils.showTitleDialog(context, StringResUtils.getString(R.string.sure_delete), new DialogUtils.InputCallback() {
            @Override
            public void onInput(Dialog dialog, String value) {
                HttpUtils.delCashAccount(account.getId(), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                        // If the deleted account is the chosen one, its saved preference keys are
                        // cleared so the old choice is not reused.
                        if (account.getId().equals(cashAccountId)) {
                            SharedPreferencesHelper.getInstance().remove("cashAccountID",
                                    "cashAccount", "cashAccountType");
                        }
                        if (accountAdapter != null) {
                            accountAdapter.removeItem(position);
                            accountAdapter.getItemCount();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the chosen account as the parcelable "account" extra with result code 20. The result
     * is set before the screen closes so the caller receives it.
     */
    @Override
    public void onAccountSelect(AccountEntity account, int position) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        setResult(20, intent);
        onBackPressed();
        this.finish();
    }
}
