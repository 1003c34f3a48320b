/*
 * Links two wheels so the second shows the sub-list of the first one's selected item; the
 * library's OptionsPickerView also has a third wheel for a third level, which this stub lacks.
 */
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zyyoona7.wheel.WheelView;

import java.util.List;

/**
 * Stand-in for zyyoona7 picker 1.x {@code OptionsPickerView}: two WheelViews side by side, the second showing the
 * sub-list that belongs to the first one's selected item (linkage data); the look is set on both.
 */
public class OptionsPickerView<T> extends LinearLayout {

    private final WheelView<T> mOptionsWv1;
    private final WheelView<T> mOptionsWv2;
    private List<List<T>> mOptionsData2;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mOptionsWv1 = new WheelView<>(context);
        mOptionsWv2 = new WheelView<>(context);
        addView(mOptionsWv1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mOptionsWv2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mOptionsWv1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<T>() {
            @Override
            public void onItemSelected(WheelView<T> wheelView, T data, int position) {
                showSecond(position);
            }
        });
    }

    /** Fills the second wheel with the sub-list of the first wheel's item at position. */
    private void showSecond(int position) {
        if (mOptionsData2 != null && position >= 0 && position < mOptionsData2.size()) {
            mOptionsWv2.setData(mOptionsData2.get(position));
            mOptionsWv2.setSelectedItemPosition(0);
        }
    }

    public void setLinkageData(List<T> data1, List<List<T>> data2) {
        mOptionsData2 = data2;
        mOptionsWv1.setData(data1);
        mOptionsWv1.setSelectedItemPosition(0);
        showSecond(0);
    }

    public void setOpt1SelectedPosition(int position) {
        mOptionsWv1.setSelectedItemPosition(position);
        showSecond(mOptionsWv1.getSelectedItemPosition());
    }

    public void setOpt2SelectedPosition(int position) {
        mOptionsWv2.setSelectedItemPosition(position);
    }

    public T getOpt1SelectedData() {
        return mOptionsWv1.getSelectedItemData();
    }

    public T getOpt2SelectedData() {
        return mOptionsWv2.getSelectedItemData();
    }

    public void setTextSize(float textSize, boolean isSp) {
        mOptionsWv1.setTextSize(textSize, isSp);
        mOptionsWv2.setTextSize(textSize, isSp);
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        mOptionsWv1.setLineSpacing(lineSpacing, isDp);
        mOptionsWv2.setLineSpacing(lineSpacing, isDp);
    }

    public void setCurved(boolean curved) {
        mOptionsWv1.setCurved(curved);
        mOptionsWv2.setCurved(curved);
    }

    public void setShowDivider(boolean showDivider) {
        mOptionsWv1.setShowDivider(showDivider);
        mOptionsWv2.setShowDivider(showDivider);
    }

    public void setDrawSelectedRect(boolean drawSelectedRect) {
        mOptionsWv1.setDrawSelectedRect(drawSelectedRect);
        mOptionsWv2.setDrawSelectedRect(drawSelectedRect);
    }

    public void setSelectedRectColor(int color) {
        mOptionsWv1.setSelectedRectColor(color);
        mOptionsWv2.setSelectedRectColor(color);
    }

    public void setVisibleItems(int visibleItems) {
        mOptionsWv1.setVisibleItems(visibleItems);
        mOptionsWv2.setVisibleItems(visibleItems);
    }

    public void setNormalItemTextColorRes(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mOptionsWv1.setNormalItemTextColor(color);
        mOptionsWv2.setNormalItemTextColor(color);
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mOptionsWv1.setSelectedItemTextColor(color);
        mOptionsWv2.setSelectedItemTextColor(color);
    }
}
