/*
 * Sets up the about screen in initView: a version label, an update check and a log upload button.
 * The label first shows the version name, and tapping the intro view replaces it with
 * AppUtils.getVersionDetail().
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.utils.update.UpdateChecker;

public class VersionActivity extends AbsActivity {

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_version_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.about_us_flag)).setText("栖恋" + AppUtils.getVersionDetail());
            }
        });
        ((TextView) findViewById(R.id.about_us_flag)).setText("栖恋" + AppUtils.getVersionName());
        setTitleText("关于栖恋");

        findViewById(R.id.update_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag is passed with a callback that ignores its values, so any result
                // shown is left to UpdateChecker.
                UpdateChecker.checkUpdate(getSelf(), true, new VarargsCallback() {
                    @Override
                    public void dispatch(Object... vars) {

                    }
                });
            }
        });

        findViewById(R.id.upload_logs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown as soon as uploadLogs returns; this code reads no result from
                // it.
                AppLogger.uploadLogs();
                ToastUtils.showToast("上传成功");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }
}
