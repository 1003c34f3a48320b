/*
 * Shows a centred, cancelable 280 by 320 dp dialog with a two-level picker fed as linkage data:
 * the first column holds the entries of mDataList, and row i of the second list is entry i's sub
 * list. Callers set the title, data, the two preselected names and the listener before showing it,
 * because onActivityCreated reads them once. Confirm reports the names of both selected items
 * through ActionListener and dismisses the dialog.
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
import com.dorlenia.xilove.entity.TwoPickerViewOneBean;
import com.dorlenia.xilove.entity.TwoPickerViewTwoBean;
import com.dorlenia.xilove.utils.DpUtil;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * T must extend TwoPickerViewOneBean. Because oneList.addAll(mDataList) compiles into a
 * List<TwoPickerViewTwoBean>, T is also a TwoPickerViewTwoBean, so first-level items fit the same
 * picker item type as second-level ones.
 */
public class SetProfileDialogFragment2<T extends TwoPickerViewOneBean> extends BaseDialog implements View.OnClickListener {

    private String mOneData;
    private String mTwoData;
    private int mTitle;
    private List<T> mDataList;
    private OptionsPickerView<TwoPickerViewTwoBean> mPickerView;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_set_profile_2;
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
        params.width = DpUtil.dp2px(280);
        params.height = DpUtil.dp2px(320);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView title = (TextView) findView(R.id.title);
        title.setText(mTitle);
        // Only the confirm button gets this fragment as its listener, so onClick treats every
        // click as a confirm.
        findView(R.id.btn_confirm).setOnClickListener(this);
        mPickerView = (OptionsPickerView<TwoPickerViewTwoBean>) findView(R.id.pickerview);
        mPickerView.setTextSize(16, true);
        mPickerView.setCurved(false);
        mPickerView.setShowDivider(false);
        mPickerView.setDrawSelectedRect(true);
        mPickerView.setSelectedRectColor(0xfffff0dd);
        mPickerView.setVisibleItems(7);
        mPickerView.setNormalItemTextColorRes(R.color.gray3);
        mPickerView.setSelectedItemTextColorRes(R.color.textColor);
        mPickerView.setLineSpacing(6, true);
        if (mDataList != null && mDataList.size() > 0) {
            // twoList is built in the same order as oneList, so index i of twoList holds the sub
            // list of first-level item i, and setLinkageData receives them paired that way.
            List<TwoPickerViewTwoBean> oneList = new ArrayList<>();
            List<List<TwoPickerViewTwoBean>> twoList = new ArrayList<>();
            oneList.addAll(mDataList);
            for (T one : mDataList) {
                twoList.add(one.getSubList());
            }
            mPickerView.setLinkageData(oneList, twoList);
            // Preselection matches by name. The first entry whose name equals mOneData selects
            // column one, then the first sub item equal to mTwoData selects column two. If
            // mOneData matches nothing, neither column moves, and mTwoData is looked up only
            // inside the matched entry. Example: with X [a, b] and Y [c], the names X and b select
            // 0 and 1.
            if (!TextUtils.isEmpty(mOneData)) {
                for (int i = 0, size = mDataList.size(); i < size; i++) {
                    T one = mDataList.get(i);
                    if (mOneData.equals(one.getName())) {
                        mPickerView.setOpt1SelectedPosition(i);
                        if (!TextUtils.isEmpty(mTwoData)) {
                            List<TwoPickerViewTwoBean> two = one.getSubList();
                            for (int j = 0, size1 = two.size(); j < size1; j++) {
                                if (mTwoData.equals(two.get(j).getName())) {
                                    mPickerView.setOpt2SelectedPosition(j);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    public void setDataList(List<T> list) {
        mDataList = list;
    }

    public void setOneData(String oneData) {
        mOneData = oneData;
    }

    public void setTwoData(String twoData) {
        mTwoData = twoData;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    @Override
    public void onDestroy() {
        mActionListener = null;
        mPickerView = null;
        mDataList = null;
        mOneData = null;
        mTwoData = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Names are read from the picker's current items at click time, not from mOneData or
        // mTwoData.
        if (mActionListener != null && mPickerView != null) {
            mActionListener.onConfirmClick(mPickerView.getOpt1SelectedData().getName(),
                    mPickerView.getOpt2SelectedData().getName());
        }
        dismiss();

    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onConfirmClick(String oneValue, String twoValue);
    }
}
