/*
 * Bottom sheet of room actions laid out four to a row. onActivityCreated builds a fixed list of
 * MoreBean entries, each with an action code, a label and an icon, and registers this dialog as
 * the adapter's listener. onItemSelected turns the chosen code into a named event for the base
 * class callback, then closes the sheet.
 */
package com.dorlenia.xilove.rong.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.MoreBean;
import com.dorlenia.xilove.rong.base.BaseRongFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreDialog extends BaseRongFragment implements IndexedCallback<MoreBean> {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The action codes here must match the branches in onItemSelected. Code 3 opens the beauty
        // dialog, 1 switches the camera, 2 toggles the push mirror and 15 opens sharing.
        List<MoreBean> items = new ArrayList<>();
        items.add(new MoreBean(3, "美颜", R.mipmap.icon_room_beauty_2));
        items.add(new MoreBean(1, "翻转镜头", R.mipmap.icon_xq_room_camera));
        items.add(new MoreBean(2, "镜头镜像", R.mipmap.icon_xq_room_mirror));
        items.add(new MoreBean(15, "分享", R.mipmap.icon_fx));

        BaseListAdapter<MoreBean> adapter = new MoreAdapter(context, items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Drops the context before the base class teardown runs.
        context = null;
        super.onDestroy();
    }

    @Override
    protected void configureWindow(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, with the height fitting the grid, pinned to the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onItemSelected(MoreBean data, int index) {
        // Each event carries null data, so the callback receives only the key. For example, action
        // 15 sends "openshare".
        int action = data.getAction();
        if (action == 1) {
            sendEvent("switchCamera", null);

        } else if (action == 2) {
            sendEvent("switchPushMirror", null);

        } else if (action == 3) {
            sendEvent("openBeautyDialog", null);

        } else if (action == 15) {
            sendEvent("openshare", null);

        } else if (action == 16) {
            sendEvent("open_pk_dialog", null);
        } else if (action == 17){
            sendEvent("open_pk_lm_dialog", null);
        }
        // The sheet closes after every tap, including codes with no matching branch.
        dismiss();
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_more_menu;
    }

}
