/*
 * Shows whether the adolescent mode stored under the boolean preference "Adolescent" is on, and
 * sets the status and button labels to match. Tapping the button calls toLocusPassWord with the
 * opposite of the stored value. The labels are refreshed in initView and again in every onResume,
 * so they follow whatever that screen saved.
 */
package com.dorlenia.xilove.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

public class YoungstersSetActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_youngsters;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is re-read here so that returning from toLocusPassWord shows the newly
        // stored value.
        showModeState();
    }

    private void showModeState() {
        TextView noAdolescentModeTextView = findViewById(R.id.tv_status);
        TextView adolescentModeButton = findViewById(R.id.tv_modeButton);
        boolean isAdolescentMode = SharedPreferencesHelper.getInstance().getBoolean("Adolescent");
        if (isAdolescentMode) {
            noAdolescentModeTextView.setText("未成年模式-已开启");
            adolescentModeButton.setText("关闭青少年模式");
        } else {
            noAdolescentModeTextView.setText("未成年模式-未开启");
            adolescentModeButton.setText("开启青少年模式");
            // 主页面已不存在时重新打开主页面
            Activity mainActivity = ActivityStack.getInstance().getActivity(MainActivity.class);
            // This check runs only in the off branch: with no MainActivity in ActivityStack, main
            // is restarted and this screen is finished.
            if(mainActivity==null){
                ActivityNavigator.restartToMain(context);
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("青少年模式");
        showModeState();
        TextView adolescentModeButton = findViewById(R.id.tv_modeButton);
        adolescentModeButton.setOnClickListener(v -> {
            boolean isAdolescentMode = SharedPreferencesHelper.getInstance().getBoolean("Adolescent");
            // The value is read at click time, not cached, and negated: a stored true passes
            // false.
            ActivityNavigator.toLocusPassWord(context, !isAdolescentMode);
        });
    }
}
