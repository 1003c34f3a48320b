/*
 * Shows a linked two-column picker in which each first-level option owns a sub-list shown in the
 * second column, and returns the names of both chosen entries. Callers set the options, title
 * resource, optional preselected names and listener before the activity is created.
 * onActivityCreated styles the picker, loads both columns and preselects, and the confirm click
 * reports the selection and closes.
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
import com.dorlenia.xilove.util.DensityUtils;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The addAll into a list of TwoPickerViewTwoBean compiles only because T is also a
 * TwoPickerViewTwoBean, so first-level options serve directly as picker entries.
 */
public class TwoLevelPickerDialog<T extends TwoPickerViewOneBean> extends BaseDialog implements View.OnClickListener{

    private List<T> options;
    private OnOptionsSelectListener listener;
    private OptionsPickerView<TwoPickerViewTwoBean> pickerView;
    /**
     * Passed to setText as a string resource id, so it must be set to a valid resource before the
     * activity is created.
     */
    private int titleRes;
    private String selectedOption1,selectedOption2;

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpToPx(280);
        attributes.height = DensityUtils.dpToPx(320);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSelectedOption1(String selectedOption1) {
        this.selectedOption1 = selectedOption1;
    }

    public void setSelectedOption2(String selectedOption2) {
        this.selectedOption2 = selectedOption2;
    }

    public void setOptions(List<T> options) {
        this.options = options;
    }

    public void setListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_two_level_picker;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)findView(R.id.title)).setText(titleRes);
        findView(R.id.confirm).setOnClickListener(this);

        pickerView = findView(R.id.options_picker);
        pickerView.setTextSize(16,true);
        pickerView.setCurved(false);
        pickerView.setShowDivider(false);
        pickerView.setDrawSelectedRect(true);
        pickerView.setSelectedRectColor(0xfffff0dd);
        pickerView.setVisibleItems(7);
        pickerView.setNormalItemTextColorRes(R.color.gray3);
        pickerView.setSelectedItemTextColorRes(R.color.textColor);
        pickerView.setLineSpacing(6f,true);

        // With no options the picker is styled but left without data.
        if(options != null && options.size() > 0){

            List<TwoPickerViewTwoBean> optionOne = new ArrayList<>();
            List<List<TwoPickerViewTwoBean>> optionTwo = new ArrayList<>();
            optionOne.addAll(options);
            // optionTwo.get(i) is the sub-list of options.get(i); this index pairing is what links
            // the two columns.
            for(T option:options){
                optionTwo.add(option.getSubList());
            }

            // Data is set before any position so the preselection indexes into it.
            pickerView.setLinkageData(optionOne,optionTwo);
            // Preselects the first option whose name equals selectedOption1 and, inside it, the
            // first sub-item named selectedOption2. A name with no match leaves the picker's
            // default position.
            if(!TextUtils.isEmpty(selectedOption1)){
                int count = options.size();
                for(int i=0;i<count;i++){
                    T item = options.get(i);
                    if(selectedOption1.equals(item.getName())){

                        pickerView.setOpt1SelectedPosition(i);
                        if(!TextUtils.isEmpty(selectedOption2)){
                            List<TwoPickerViewTwoBean> subList = item.getSubList();
                            int subCount = subList.size();
                            for(int j=0;j<subCount;j++){
                                TwoPickerViewTwoBean subItem = subList.get(j);
                                if(selectedOption2.equals(subItem.getName())){
                                    pickerView.setOpt2SelectedPosition(j);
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

    /**
     * Only the confirm view is given this listener, so any click here confirms.
     */
    @Override
    public void onClick(View view) {
        if(listener != null && pickerView != null){
            // An option with an empty sub-list gives no second selection, so option2 is then
            // passed as an empty string.
            TwoPickerViewTwoBean opt2Data = pickerView.getOpt2SelectedData();
            listener.onOptionsSelected(pickerView.getOpt1SelectedData().getName(),opt2Data == null ? "" : opt2Data.getName());
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Clears every reference so nothing is held after the dialog is destroyed.
        listener = null;
        pickerView = null;
        options = null;
        selectedOption1 = null;
        selectedOption2 = null;
        super.onDestroy();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelected(String option1,String option2);
    }
}
