/*
 * Lets the user pick one user from a searchable list and returns the chosen entry to the caller.
 * Typing is debounced through WeakActivityHandler: each edit drops pending messages and posts one
 * message 500 ms later, whose handling calls search(). The keyboard's search action drops pending
 * messages and searches at once. search() stores the trimmed text in keyword and refreshes the
 * list, whose loadData sends keyword and the page values to HttpUtils.search. The top-bar confirm
 * returns adapter.getSelectedItem() in the "toUid" extra with RESULT_OK.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.HomeAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.lang.ref.WeakReference;

public class SelectSearchUserActivity extends AbsActivity implements View.OnClickListener {

    private CommonRefreshView refreshView;
    private HomeAdapter adapter;
    private EditText searchInput;
    private String keyword = "";
    private WeakActivityHandler handler;

    /**
     * Any message runs search() while an activity is set. clear() drops the activity so that a
     * later message does nothing.
     */
    private static class WeakActivityHandler extends Handler {
        private SelectSearchUserActivity activity;

        public WeakActivityHandler(SelectSearchUserActivity activity) {
            super();
            WeakReference<SelectSearchUserActivity> weakReference = new WeakReference<>(activity);
            this.activity = weakReference.get();
        }

        public void clear() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                activity.search();
            }
        }
    }


    /**
     * There is no empty check here, so cleared input searches with an empty keyword, the same as
     * the first load.
     */
    private void search() {
        keyword = searchInput.getText().toString().trim();
        refreshView.refresh();
    }

    @Override
    public void onClick(View v) {
        // The selected entry is returned whole under "toUid", not just an id.
        HomeEntity selectedItem = adapter.getSelectedItem();
        Intent intent = new Intent();
        intent.putExtra("toUid",selectedItem);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed before clear(), so no delayed search reaches the activity
        // once it is being destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.clear();
        }
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.top_bar_save);
        title.setOnClickListener(this);
        setTitleText("选择用户");
        title.setText("确定");
        searchInput = findViewById(R.id.searchInput);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (handler != null) {
                        // Cancels a pending debounced search so the same text is not searched
                        // twice.
                        handler.removeCallbacksAndMessages(null);
                    }
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: search only after typing pauses for 500 ms
                if (handler != null) {
                    // Keeps only the newest timer. For example, typing "a" at 0 ms and "b" at 300
                    // ms gives one search at 800 ms.
                    handler.removeCallbacksAndMessages(null);
                }
                // handler is assigned near the end of initView, so edits before that, and after
                // onDestroy, post nothing.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
        refreshView = (CommonRefreshView) findViewById(R.id.userRefreshView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        refreshView.setLayoutManager(layoutManager);

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<HomeEntity>() {
            @Override
            public void loadData(int p, int pn, final CommonRefreshView.DataHelper.DataCallback<HomeEntity> callback) {
                UserSession.getInstance().checkLogin();
                HttpUtils.search(keyword,p,pn, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> data, String msg) {
                        // The inner getData() is the list of users for this page.
                        callback.onSuccess(data.getData().getData());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        callback.onFailure();
                    }

                });
            }

            @Override
            public BaseListAdapter<HomeEntity> getAdapter() {
                // The adapter is created on first request and reused after that, so onClick reads
                // the same instance that holds the selection.
                if (adapter == null) {
                    adapter = new HomeAdapter(context);
                }
                return adapter;
            }
        });

        handler = new WeakActivityHandler(this);

        // The first load runs with keyword still "", before the user types anything.
        refreshView.refresh();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_search_user;
    }
}
