/*
 * Shows a list menu in a PopupWindow anchored below a view. showMenu inflates a RecyclerView,
 * fills a PopAdapter with the given items and, on a tap, forwards the item and position to the
 * caller and then dismisses. Only one popup is held at a time, and showing another first dismisses
 * the current one. getFullMenuItems and getShortMenuItems build the two fixed item lists.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.PopAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.PopEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * pop
 */

public class PopupMenuHelper {
    /**
     * The popup currently shown, or null after dismissal; the item click listener closes it
     * through dismissPopup.
     */
    private PopupWindow popupWindow;

    /**
     * 关闭pop
     */
    private void dismissPopup(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        // Cleared even when already null, so a later showPopup always builds a new window.
        popupWindow = null;
    }

    /**
     * 完整菜单项
     * @return
     */
    public List<PopEntity> getFullMenuItems() {
        List<PopEntity> items = new ArrayList<>();
        items.add(new PopEntity(R.drawable.ic_star, "关注"));
        items.add(new PopEntity(R.drawable.ic_star, "备注编辑"));
        items.add(new PopEntity(R.drawable.ic_warning, "举报"));
        items.add(new PopEntity(R.drawable.ic_block, "拉黑"));
        return items;
    }

    /**
     * 显示菜单
     * @param view
     * @param contentView
     */
    private void showPopup(View view,View contentView) {
        if(popupWindow != null){
            dismissPopup();
        }

       // Built from the content view's context, which is the context showMenu inflated with.
       popupWindow = new PopupWindow(contentView.getContext());
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the transparent background set, touching outside closes the popup without a visible
        // frame.
        popupWindow.setOutsideTouchable(true);
        // 显示在view下方
        popupWindow.showAsDropDown(view,-40,50);
    }

    /**
     * 简短菜单项
     * @return
     */
    public List<PopEntity> getShortMenuItems() {
        List<PopEntity> items = new ArrayList<>();
        items.add(new PopEntity(R.drawable.ic_star, "关注"));
        items.add(new PopEntity(R.drawable.ic_warning, "举报"));
        return items;
    }

    /**
     * 设置pop adapter并显示
     * @param view
     * @param items
     * @param callback
     */
    public void showMenu(Context context, View view, List<PopEntity> items, final IndexedCallback<PopEntity> callback){
        View menuView = LayoutInflater.from(context).inflate(R.layout.menu_recycler, null);
        RecyclerView recyclerView = menuView.findViewById(R.id.recycler_view);

        // 设置间距
        SpaceItemDecoration spaceItem = new SpaceItemDecoration(context, 0, 10.0F, 10.0F);
        spaceItem.setIncludeEdge(true); // 包含边缘间距
        recyclerView.addItemDecoration(spaceItem);

        BaseListAdapter<PopEntity> adapter = new PopAdapter(context);
        // The adapter is new on each call, so nothing carries over between menus.
        adapter.replaceItems(items);
        adapter.setOnItemClickListener(new IndexedCallback<PopEntity>() {
            @Override
            public void onItemSelected(PopEntity item, int position) {
                if (callback != null) {
                    callback.onItemSelected(item, position);
                }

                // Runs after the caller's callback, and also when callback is null, so any tap
                // closes the menu.
                dismissPopup();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Replaces any popup already open from this helper.
        showPopup(view,menuView);
    }
}
