/*
 * Bottom sheet of four tappable options in a four-column grid. Each tap is turned into an action
 * name sent through the inherited callback, and then the dialog closes. The items are built in
 * onActivityCreated after the base class creates its handler. The adapter reports taps back to
 * onItemSelected, which maps each item's numeric action to a string.
 */
package com.dorlenia.xilove.rong.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.MoreBean;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.rong.base.RongDilagFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreDialogFragment extends RongDilagFragment implements IndexedCallback<MoreBean> {
    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_more;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // With four columns, the four items below fill one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
        // Each MoreBean carries a label, an icon and the action code that onItemSelected branches
        // on.
        List<MoreBean> list = new ArrayList<>();
        list.add(new MoreBean(3, "美颜", R.mipmap.icon_room_beauty_2));
        list.add(new MoreBean(1, "翻转镜头", R.mipmap.icon_xq_room_camera));
        list.add(new MoreBean(2, "镜头镜像", R.mipmap.icon_xq_room_mirror));
        list.add(new MoreBean(15, "分享", R.mipmap.icon_fx));
        MoreAdapter adapter = new MoreAdapter(context, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(MoreBean data, int position) {
        // For example, the item with action 1 sends ("switchCamera", null). A code with no branch
        // sends nothing but still closes the dialog.
        int action = data.getAction();
        if (action == 1) {
            callBack("switchCamera", null);
        } else if (action == 2) {
            callBack("switchPushMirror", null);
        } else if (action == 3) {
            callBack("openBeautyDialog", null);
        } else if (action == 15) {
            callBack("openshare", null);
        } else if (action == 16) {
            callBack("open_pk_dialog", null);
        } else if (action == 17) {
            callBack("open_pk_lm_dialog", null);
        }
        // The dialog is dismissed after every selection, whatever the action.
        dismiss();
    }

    @Override
    public void onDestroy() {
        // The context is cleared before super.onDestroy, so nothing run after this point may use
        // context.
        context = null;
        super.onDestroy();
    }
}
