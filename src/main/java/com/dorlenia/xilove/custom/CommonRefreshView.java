package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: a RecyclerView in a SmartRefreshLayout. Its DataHelper loads page 1 on refresh (replacing the items
 * of the helper's adapter) and the next page on load-more (appending them); a page shorter than the page size ends
 * load-more, and an empty list shows the empty layout when one is set.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CommonRefreshView extends FrameLayout {

    /** Supplies the list's adapter and loads one page of its data. */
    public interface DataHelper<T> {

        /** Receives the result of one page. */
        interface DataCallback<T> {
            void onSuccess(List<T> list);

            void onFailure();
        }

        BaseListAdapter<T> getAdapter();

        /** Loads page {@code page} (from 1) of {@code pageSize} items and reports it to the callback. */
        void loadData(int page, int pageSize, DataCallback<T> callback);

        /** Called once page 1 is shown, with its items and their count. */
        default void onRefreshSuccess(List<T> list, int listCount) {
        }
    }

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final RecyclerView mRecyclerView;
    private DataHelper mDataHelper;
    private BaseListAdapter mAdapter;
    // Default page size. Set it through setItemCount before loading.
    private int mItemCount = 20;
    private int mPage = 1;
    private boolean mLoadMoreEnable = true;
    private boolean mHasMore = true;
    private int mEmptyLayoutId;
    private View mEmptyView;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSmartRefreshLayout = new SmartRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSmartRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSmartRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pull-to-refresh reloads page 1. Load-more asks for the page after the last one that
        // succeeded.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> load(1));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> load(mPage + 1));
        updateLoadMore();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        mDataHelper = dataHelper;
        // Cleared so the next load takes its adapter from the new helper.
        mAdapter = null;
    }

    /** Page size asked of the DataHelper. */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        mEmptyLayoutId = emptyLayoutId;
        if (mEmptyView != null) {
            // Drops the inflated view so the next empty result inflates the new layout.
            removeView(mEmptyView);
            mEmptyView = null;
        }
    }

    public void setRefreshEnable(boolean enable) {
        mSmartRefreshLayout.setEnableRefresh(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        updateLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }

    /** First load of the list. */
    public void initData() {
        refresh();
    }

    /** Loads page 1 again, replacing the list. */
    public void refresh() {
        load(1);
    }

    private void load(final int page) {
        if (mDataHelper == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = mDataHelper.getAdapter();
        }
        // Attaches the helper's adapter whenever it is not already attached. This replaces any
        // adapter set through setRecyclerViewAdapter.
        if (mAdapter != null && mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        // Captured so that results from a helper that has since been replaced are ignored.
        final DataHelper helper = mDataHelper;
        helper.loadData(page, mItemCount, new DataHelper.DataCallback() {
            @Override
            public void onSuccess(List list) {
                if (helper != mDataHelper) {
                    return;
                }
                finishLoading();
                // mPage moves only on success, so after a failed load-more the next attempt asks
                // for the same page.
                mPage = page;
                // A full page means more may follow. With a page size of 20, 20 items keep
                // load-more on; 19 items or a null list turn it off.
                mHasMore = list != null && list.size() >= mItemCount;
                updateLoadMore();
                if (mAdapter != null) {
                    if (page == 1) {
                        // Page 1 replaces the items, and a null list clears them.
                        mAdapter.refreshItems(list != null ? list : new ArrayList());
                    } else {
                        mAdapter.addItems(list);
                    }
                }
                showEmpty();
                // Runs after the items and the empty view have been updated.
                if (page == 1) {
                    helper.onRefreshSuccess(list, list != null ? list.size() : 0);
                }
            }

            @Override
            public void onFailure() {
                if (helper != mDataHelper) {
                    return;
                }
                // On failure, page, hasMore and items stay as they were. Only the spinners stop
                // and the empty view is checked again.
                finishLoading();
                showEmpty();
            }
        });
    }

    private void finishLoading() {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    private void updateLoadMore() {
        // Load-more is on only while the caller allows it and the last page was full.
        mSmartRefreshLayout.setEnableLoadMore(mLoadMoreEnable && mHasMore);
    }

    /** Shows the empty layout (if one is set) while the list has no items. */
    private void showEmpty() {
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        // The empty view is inflated once, on the first empty result, and only when a layout id is
        // set.
        if (empty && mEmptyView == null && mEmptyLayoutId != 0) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyLayoutId, this, false);
            addView(mEmptyView);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
