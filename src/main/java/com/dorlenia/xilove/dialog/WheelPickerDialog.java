/*
 * Shows a single titled wheel of strings and returns the chosen string on confirm. Callers set the
 * items, title resource, optional preselected item and listener before the activity is created.
 * onActivityCreated fills the wheel and preselects; onClick reports the selection or cancels;
 * onDestroy stops the wheel and clears references.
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

import com.dorlenia.xilove.util.DensityUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class WheelPickerDialog extends BaseDialog implements View.OnClickListener{

    private List<String> items;
    private OnItemSelectListener listener;
    private WheelView<String> wheelView;
    private String selectedItem;
    /**
     * Passed to setText as a string resource id, so it must be set before the activity is created.
     */
    private int titleRes;

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpToPx(300);
        attributes.height = DensityUtils.dpToPx(300);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(OnItemSelectListener listener) {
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
        return R.layout.dialog_wheel_picker;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)findView(R.id.title)).setText(titleRes);
        wheelView = findView(R.id.wheel_view_picker);
        // Missing or empty items leave the wheel without data and skip preselection.
        if(items != null && items.size() > 0){
            wheelView.setData(items);
            if(!TextUtils.isEmpty(selectedItem)){
                int length = items.size();
                // Selects the first item equal to selectedItem, or position 0 if none matches:
                // with items [A, B, C], "C" selects 2 and "Z" selects 0.
                int index = 0;
                for(int i=0;i<length;i++){
                    if(selectedItem.equals(items.get(i))){
                        index = i;
                        break;
                    }
                }
                wheelView.setSelectedItemPosition(index);
            }
        }
        findView(R.id.confirm).setOnClickListener(this);
        findView(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.confirm){
            if(listener != null && wheelView != null){
                // Reports the item under the selection at the moment confirm is tapped.
                listener.onItemSelected(wheelView.getSelectedItemData());
            }
            dismiss();
        }else if(view.getId() == R.id.cancel){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if(wheelView != null){
            // Ends any running scroll and removes the selection listener before the wheel
            // reference is dropped.
            wheelView.forceFinishScroll();
            wheelView.setOnItemSelectedListener(null);
        }
        wheelView = null;
        listener = null;
        items = null;
        selectedItem = null;
        super.onDestroy();
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }
}
