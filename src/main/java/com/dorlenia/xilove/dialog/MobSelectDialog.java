/*
 * Bottom sheet that offers share targets in a four-column grid and reports the chosen platform
 * string to an optional listener. The int "type" argument is handed to ShareAdapter to decide what
 * it lists, and it is 0 when no arguments are set. Each selection must pass the canProceed gate.
 * It then closes the dialog and calls the listener.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.ShareAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.mob.ShareItem;

/**
 *
 * 分享弹窗
 */
public class MobSelectDialog extends BaseDialog implements IndexedCallback<ShareItem> {
    private OnSelectListener listener;

    private RecyclerView recyclerView;

    @Override
    protected int getStyleRes() {

        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {

        return R.layout.dialog_mob_select;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int type = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Four columns with vertical scrolling. setHasFixedSize above tells RecyclerView that its
        // own size does not depend on the adapter contents.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));

        ShareAdapter adapter = new ShareAdapter(context, type);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        context = null;
        // The listener is dropped so the dialog stops referencing its host once destroyed.
        listener = null;
    }


    @Override
    protected boolean shouldCancel() {

        return true;
    }

    @Override
    protected void configureWindow(Window window) {

        // Slides in from the bottom and spans the full width, with the height wrapping the grid.
        window.setWindowAnimations(R.style.bottomToTopAnim);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }

    @Override
    public void onItemSelected(ShareItem item, int position) {
        // A selection is ignored whenever canProceed returns false.
        if (!canProceed()) return;

        // Dismisses before notifying, so a listener that opens another screen starts with this
        // sheet already closing.
        dismiss();
        if (null != listener) {
            listener.onSelected(item.getPlatform());
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {

        void onSelected(String shareType);
    }
}
