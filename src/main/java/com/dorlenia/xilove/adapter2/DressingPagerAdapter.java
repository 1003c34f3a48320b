/*
 * Splits a list of dressing items into pages of eight and shows each page as a 4-column grid
 * RecyclerView inside a ViewPager. Every page gets its own DressingCenterAdapter over its slice of
 * the items, but all pages share one SelectionListener. That listener records the page and adapter
 * of the latest selection. When a page that had no selection is tapped, the listener clears the
 * previously selected page, so one item is checked across all pages. All page views are built once
 * in the constructor and only attached or detached as the pager asks. Selection and long-press
 * events are passed on to the PagerSelectionListener.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.DressingCenterEntity;

import java.util.ArrayList;
import java.util.List;

public class DressingPagerAdapter extends PagerAdapter {

    private List<RecyclerView> pages;
    private DressingCenterAdapter currentAdapter;
    /**
     * The page index of the last selected item, taken from the page number stored on the entity;
     * -1 until something is selected.
     */
    private int selectedPage = -1;
    private PagerSelectionListener listener;

    public DressingPagerAdapter(Context context, List<DressingCenterEntity> entities, boolean flag) {
        this.pages = new ArrayList<>();

        final int ITEMS_PER_PAGE = 8;
        int totalItems = entities.size();
        // Ceiling division: 17 items give 2 full pages plus 1 for the single remainder item, so 3
        // pages; 16 items give exactly 2.
        int totalPages = (totalItems / ITEMS_PER_PAGE) + (totalItems % ITEMS_PER_PAGE > 0 ? 1 : 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // 初始化回调
        final DressingCenterAdapter.SelectionListener adapterListener = new DressingCenterAdapter.SelectionListener() {
            @Override
            public void onEntitySelected(DressingCenterAdapter adapter, DressingCenterEntity entity) {
                // Relies on setPage having stamped each entity with its page index while the pages
                // were built.
                selectedPage = entity.getPage();
                currentAdapter = adapter;
                if (listener != null){
                    listener.onEntitySelected(entity);
                }
            }

            @Override
            public void onCancel() {
                // 通过当前页取消选中
                if (selectedPage >= 0 && selectedPage < pages.size()) {
                    RecyclerView adapterView = pages.get(selectedPage);
                    DressingCenterAdapter adapter = (DressingCenterAdapter) adapterView.getAdapter();
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                }
            }
            @Override
            public void onEntityLongClick(DressingCenterEntity entity) {
                if (listener != null){
                    listener.onEntityLongClick(entity); // 穿越适配器层
                }
            }
        };


        // j is the index of the first item on page i, advancing by eight per page.
        for (int i = 0, j = 0; i < totalPages; i++, j += ITEMS_PER_PAGE) {
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.pager_gridview1, null, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4,LinearLayoutManager.VERTICAL, false));

            // 数据切片
            int end = j + ITEMS_PER_PAGE > totalItems ? totalItems : j + ITEMS_PER_PAGE;
            List<DressingCenterEntity> pageItems = new ArrayList<>();

            for (int k = j; k < end; k++) {
                DressingCenterEntity entity = entities.get(k);
                // The page index is written onto the shared entity objects, which lets
                // onEntitySelected find the page later.
                entity.setPage(i); // 页码
                pageItems.add(entity);
            }

            // 创建Adapter
            DressingCenterAdapter adapter = new DressingCenterAdapter(
                    context,
                    inflater,
                    pageItems,
                    "钻石", flag
            );
            adapter.setListener(adapterListener);
            recyclerView.setAdapter(adapter);


            pages.add(recyclerView);
        }
    }


    /**
     * Clears whichever page adapter reported the latest selection; if nothing was ever selected,
     * it does nothing.
     */
    public void clearSelection() {
        if (currentAdapter != null) {
            currentAdapter.clearSelection();
        }
    }
    // 适配器释放方法
    public void releaseAdapters() {
        if (pages != null) {
            for (RecyclerView page : pages) {
                DressingCenterAdapter adapter = (DressingCenterAdapter) page.getAdapter();
                if (adapter != null) {
                    adapter.release();
                }
            }
        }
    }
    public interface PagerSelectionListener {
        void onEntitySelected(DressingCenterEntity entity);

        void onEntityLongClick(DressingCenterEntity entity);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its RecyclerView, so a view matches only itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt page view is reused each time; destroyItem only detaches it and keeps
        // it in pages.
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }


    public void setListener(PagerSelectionListener listener) {
        this.listener = listener;
    }

}
