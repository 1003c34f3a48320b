/*
 * Prompt for the teen mode setting. Close dismisses the dialog. Confirm opens the password screen
 * through ActivityNavigator, passing the inverse of the stored "Adolescent" flag, and the dialog
 * stays open afterwards.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

/**
 * 青少年 弹窗
 */
public class TeenModeDialog extends BaseDialog {
    @Override
    protected int getStyleRes() {

        // Uses dialog2, unlike the dialog style of the other dialogs in this package.
        return R.style.dialog2;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_teen_mode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findView(R.id.teen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAdolescent = SharedPreferencesHelper.getInstance().getBoolean("Adolescent");

                // For example, a stored true passes false and a stored false passes true.
                ActivityNavigator.toLocusPassWord(context, !isAdolescent);
            }
        });
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {

        // Animates in from the bottom, yet sits centred at a fixed 320 by 400 dp.
        window.setWindowAnimations(R.style.bottomToTopAnim);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dpToPx(320);
        params.height = DensityUtils.dpToPx(400);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
