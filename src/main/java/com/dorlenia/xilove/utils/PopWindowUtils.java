/*
 * Shows a dropdown popup listing icon-and-label PopEntity rows under an anchor view, and supplies
 * two preset row lists. showListPop inflates view_pop_list and fills a PopAdapter inside its
 * RecyclerView, then hands the view to init to create the PopupWindow. Picking a row forwards it
 * to the caller's listener and then dismisses the popup. An instance holds at most one popup in
 * popupWindow, so showing a new one first dismisses the current one.
 */
package com.dorlenia.xilove.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.PopAdapter;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.entity.PopEntity;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PopWindowUtils {

    /**
     * The transparent ColorDrawable(0) background together with outside-touchable lets a tap
     * outside close the popup. The popup is placed at an offset of -40, 50 pixels from the
     * anchor's bottom-left corner.
     */
    private void init(View contentView, View panent) {
        if (popupWindow != null) {
            dismiss();
        }
        popupWindow = new PopupWindow(contentView.getContext());
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(panent, -40, 50);
    }

    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Cleared even when it was already null, so the next init starts fresh and a repeated
        // dismiss does nothing.
        popupWindow = null;
    }


    /**
     * Two rows: follow and report.
     */
    public List<PopEntity> getAttentEntity() {
        List<PopEntity> mList = new ArrayList<>();
        mList.add(new PopEntity(R.mipmap.icon_dy_attent, "关注"));
        mList.add(new PopEntity(R.mipmap.icon_dy_jb, "举报"));
        return mList;
    }

    /**
     * Four rows: follow, edit remark (which reuses the follow icon), report and block.
     */
    public List<PopEntity> getUserEntity() {
        List<PopEntity> mList = new ArrayList<>();
        mList.add(new PopEntity(R.mipmap.icon_dy_attent, "关注"));
        mList.add(new PopEntity(R.mipmap.icon_dy_attent, "备注编辑"));
        mList.add(new PopEntity(R.mipmap.icon_dy_jb, "举报"));
        mList.add(new PopEntity(R.mipmap.icon_dy_black, "拉黑"));
        return mList;
    }

    private PopupWindow popupWindow;

    public void showListPop(Context context, View v, List<PopEntity> mList, OnItemClickListener<PopEntity> onItemClickListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_pop_list, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ItemDecoration itemDecoration = new ItemDecoration(context, 0, 10, 10);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(itemDecoration);
        PopAdapter popAdapter = new PopAdapter(context);
        popAdapter.replaceItems(mList);
        popAdapter.setOnItemClickListener(new IndexedCallback<PopEntity>() {
            @Override
            public void onItemSelected(PopEntity bean, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean, position);
                }
                // Runs after the listener, so the listener still sees the popup showing.
                dismiss();
            }
        });
        recyclerView.setAdapter(popAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Shown last, once the adapter and layout manager are in place, so the popup opens with
        // its rows already populated.
        init(rootView, v);
    }



}
