/*
 * Searches users by keyword and shows the matches in a two-column grid that loads page by page
 * through HttpUtils.search. Each change to the input text and each tap on the search button runs
 * search(). search() stores the trimmed text in keyword and asks the refresh view to reload. The
 * refresh view then calls the data helper's loadData for each page, which sends keyword with the
 * page values and passes the returned list to the adapter through the callback. Tapping a result
 * opens that user's page.
 */
package com.dorlenia.xilove.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.UserListAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.GridSpacingDecoration;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

import java.util.List;

public class SearchActivity extends AbsActivity {

    private EditText searchInput;
    private CommonRefreshView refreshView;
    private UserListAdapter adapter;
    private String keyword = "";

    /**
     * Stops only when the raw text is empty. Text made only of spaces passes this check and trims
     * to "". For input "  ", keyword becomes "" and a refresh still runs.
     */
    private void search() {
        if (searchInput.getText().toString().isEmpty()){
            return;
        }
        keyword = searchInput.getText().toString().trim();
        // refreshView is assigned in initView before either listener that calls this method is
        // attached.
        if (refreshView != null){
            refreshView.refresh();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        // The second argument is the span count, so results sit two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context,2);
        refreshView.setLayoutManager(layoutManager);

        GridSpacingDecoration decoration = new GridSpacingDecoration(10);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context, 0, 10,0);
        spaceItemDecoration.setIncludeEdge(true);
        refreshView.addItemDecoration(decoration);

        adapter = new UserListAdapter(context);

        // The tapped entity's id picks which user page opens.
        adapter.setOnItemClickListener(new IndexedCallback<HomeEntity>() {
            @Override
            public void onItemSelected(HomeEntity od, int p) {
                ActivityNavigator.toUser(context,od.getId());
            }
        });
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<HomeEntity>() {
            @Override
            public void loadData(int page, int pageSize, CommonRefreshView.DataHelper.DataCallback<HomeEntity> callback) {
                // The keyword is captured when a search is launched, so every page uses the same one.
                HttpUtils.search(keyword, page, pageSize, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // The base handler sees the error first, then the refresh view is told
                        // that this page failed.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> data, String msg) {
                        // The response wraps a list entity; the inner getData() is this page's
                        // items.
                        List<HomeEntity> list = data.getData().getData();
                        callback.onSuccess(list);
                    }
                });
            }

            @Override
            public BaseListAdapter<HomeEntity> getAdapter() {
               return adapter;
            }
        });

        searchInput = (EditText) findViewById(R.id.searchInput);

        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Every edit, deletions included, starts a search at once, with no delay between
        // keystrokes.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });

        // The button runs the same search() as typing, so it has the same empty-text check.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                search();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
