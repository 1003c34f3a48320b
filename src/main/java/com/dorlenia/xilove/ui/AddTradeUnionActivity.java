/*
 * The guild application screen. initView wires the picture picker and the submit button, then
 * calls loadStatus, which asks the server for the current state and shows the form only when
 * nothing has been applied for. Submitting uploads the chosen picture first when there is one,
 * then calls apply with its remote name. apply sends the five trimmed text fields and reloads the
 * status, so after success the form gives way to the new state.
 */
package com.dorlenia.xilove.ui;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.TeamStatusEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The guild (trade union) application: name, ID number, mobile, guild name, member count and a
 * picture, which is uploaded first. Once sent, the form gives way to the application's state
 * (getTeamStatus "status": -1 none, 0 under review, 1 passed).
 */
public class AddTradeUnionActivity extends AbsActivity {

    private TextView statusView;
    private View formView;
    private ImageView thumbView;
    /**
     * Set only by the picker callback. Null means no picture was chosen, and the application then
     * goes out with an empty picture name.
     */
    private File thumbFile;
    private MediaPickerHelper mediaPickerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_trade_union;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("申请公会");
        statusView = (TextView) findViewById(R.id.tv_team_status);
        formView = findViewById(R.id.team_form);
        thumbView = (ImageView) findViewById(R.id.iv_team_thumb);
        bindClick(thumbView);
        bindClickById(R.id.btn_team_submit);
        mediaPickerHelper = new MediaPickerHelper(this);
        mediaPickerHelper.setCallback(new FileListCallback() {
            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onSuccess(List<String> fileList) {
                if (fileList != null && !fileList.isEmpty()) {
                    // Only the first returned path is kept; it replaces any earlier choice and is
                    // previewed in place.
                    thumbFile = new File(fileList.get(0));
                    thumbView.setImageURI(Uri.fromFile(thumbFile));
                }
            }

            @Override
            public void onFailure() {
            }
        });
        loadStatus();
    }

    private void loadStatus() {
        HttpUtils.getTeamStatus(new HttpEntityCallBack<BaseEntity<TeamStatusEntity>>() {
            @Override
            public void onSuccess(BaseEntity<TeamStatusEntity> entity, String msg) {
                // Missing data is treated as -1. For example, status 0 shows 审核中 and hides the
                // form. Any value other than 0 or 1 reads 未申请, but only -1 shows the form.
                int status = entity.getData() == null ? -1 : entity.getData().getStatus();
                statusView.setText(status == 1 ? "已通过" : status == 0 ? "审核中" : "未申请");
                formView.setVisibility(status == -1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_team_thumb) {
            mediaPickerHelper.chooseImages(false, new ArrayList<String>());
        } else if (v.getId() == R.id.btn_team_submit) {
            if (thumbFile == null) {
                // With no picture, the upload is skipped and the application is sent at once.
                apply("");
                return;
            }
            FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
                @Override
                public void accept(UploadStrategy strategy) {
                    // If no upload strategy comes back, or the upload fails, this code sends
                    // nothing and the user can tap submit again.
                    if (strategy == null) {
                        return;
                    }
                    strategy.upload(Collections.singletonList(new UploadBean(thumbFile)), true, new UploadCallback() {
                        @Override
                        public void onFinish(List<UploadBean> list, boolean success) {
                            if (success) {
                                // Only the uploaded file's remote name is passed on, never the
                                // local path.
                                apply(list.get(0).getRemoteFileName());
                            }
                        }
                    });
                }
            });
        }
    }

    private void apply(String thumb) {
        HttpUtils.teamApply(text(R.id.et_team_name), text(R.id.et_team_idcard), text(R.id.et_team_mobile),
                text(R.id.et_team_teamname), text(R.id.et_team_nums), thumb,
                new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                        ToastUtils.showToast(msg);
                        // Reloading lets the screen switch from the form to whatever state the
                        // server now reports.
                        loadStatus();
                    }
                });
    }

    private String text(int id) {
        // Input is trimmed so surrounding spaces are not sent. Blank fields go out as empty
        // strings, with no checks here.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
