/*
 * Shows a centred, cancelable 300 by 300 dp dialog with a title and a single-column wheel of
 * strings, and reports the chosen string through ActionListener when confirm is pressed. Callers
 * set the title, data list, preselected value and listener before the dialog is shown, because
 * onActivityCreated reads them once to fill the view. Both buttons dismiss the dialog, and
 * onDestroy drops every reference.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.utils.DpUtil;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class SetProfileDialogFragment1 extends BaseDialog implements View.OnClickListener {

    private String mSelectedData;
    private int mTitle;
    private List<String> mDataList;
    private WheelView<String> mWheelView;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_set_profile_1;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(300);
        params.height = DpUtil.dp2px(300);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView title = (TextView) findView(R.id.title);
        // mTitle is passed to setText as a string resource id, so setTitle must receive one.
        title.setText(mTitle);
        mWheelView = (WheelView<String>) findView(R.id.wheelview);
        // A null or empty list leaves the wheel without data and skips preselection.
        if (mDataList != null && mDataList.size() > 0) {
            mWheelView.setData(mDataList);
            if (!TextUtils.isEmpty(mSelectedData)) {
                // Preselection takes the first equal entry and falls back to position 0. For ["A",
                // "B", "B"] with "B" the wheel opens at 1, and with "C" it opens at 0.
                int selectedPos = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mSelectedData.equals(mDataList.get(i))) {
                        selectedPos = i;
                        break;
                    }
                }
                mWheelView.setSelectedItemPosition(selectedPos);
            }
        }
        findView(R.id.btn_confirm).setOnClickListener(this);
        findView(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setDataList(List<String> list) {
        mDataList = list;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public void setSelectedData(String selectedData) {
        mSelectedData = selectedData;
    }

    @Override
    public void onDestroy() {
        // Any fling is ended and the item listener detached before the fields are cleared.
        if (mWheelView != null) {
            mWheelView.forceFinishScroll();
            mWheelView.setOnItemSelectedListener(null);
        }
        mWheelView = null;
        mActionListener = null;
        mDataList = null;
        mSelectedData = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // The listener gets the wheel's current item, not mSelectedData. With no listener set,
            // the dialog still dismisses.
            if (mActionListener != null && mWheelView != null) {
                mActionListener.onConfirmClick(mWheelView.getSelectedItemData());
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onConfirmClick(String value);
    }
}
