/*
 * Shows a bottom sheet with a two-thumb age range bar limited to 18 through 60, and fills the
 * bar's three toast views. The window fills the width and is 800 dp tall. Setup runs in
 * onActivityCreated, after the layout from getLayoutRes is inflated, so findView can return the
 * bar.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bar.DoubleHeadedDragonBar;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.utils.DpUtil;

public class ScreenDialogFragment extends BaseDialog {

    private DoubleHeadedDragonBar doubleHeadedDragonBar;
    private TextView testView;
    private TextView testView2;
    private TextView testView1;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_screen;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DpUtil.dp2px(800);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doubleHeadedDragonBar = (DoubleHeadedDragonBar) findView(R.id.bar_age);
        doubleHeadedDragonBar.setMaxValue(60);
        doubleHeadedDragonBar.setMinValue(18);
        // Both ends get the same unit suffix, so the minimum and maximum labels read alike.
        doubleHeadedDragonBar.setUnit("岁", "岁");
        doubleHeadedDragonBar.setCallBack(new DoubleHeadedDragonBar.DhdBarCallBack() {
            @Override
            public String getMinMaxString(int min, int max) {
                // The callback only defers to the superclass text, so the labels come out as the
                // library builds them.
                return super.getMinMaxString(min, max);
            }
        });

        // Each toast view is inflated with no parent, so it gets no layout params from a
        // container. The second one gets a fixed height of 60 pixels, because TextView.setHeight
        // takes pixels, not dp.
        testView2 = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        testView2.setHeight(60);
        doubleHeadedDragonBar.setToastView2(testView2);

        testView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        doubleHeadedDragonBar.setToastView(testView);
        testView.setText("0");

        testView1 = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        doubleHeadedDragonBar.setToastView1(testView1);
        testView1.setText("6");

    }

}
