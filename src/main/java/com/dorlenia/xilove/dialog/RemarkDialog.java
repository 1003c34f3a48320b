/*
 * Lets the user set a remark name for another user. The uid comes from the fragment arguments. The
 * confirm button sends the typed text through HttpUtils.setUserRemark and closes on success, and
 * cancel closes at once. The dialog ignores the back key and outside taps, so it closes only from
 * cancel or a successful save.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * 备注弹窗
 */
public class RemarkDialog extends BaseDialog implements View.OnClickListener {
    private String uid;

    private EditText nameInput;

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_remark;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments holding a "uid" string must be set before the dialog is shown.
        uid = getArguments().getString("uid");

        nameInput = (EditText) findView(R.id.content);

        findView(R.id.tv_confirm).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            String remark = nameInput.getText().toString();
            // Empty text is rejected without a request. Any other text is sent exactly as typed,
            // spaces included.
            if (remark.isEmpty()) {
                ToastUtils.showToast("请输入昵称");
                return;
            }

            HttpUtils.setUserRemark(uid, remark, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                @Override
                public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                    // The server's message is shown as the toast, and then the dialog closes.
                    ToastUtils.showToast(msg);

                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        context = null;
        super.onDestroy();
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }

    @Override
    protected void configureWindow(Window window) {

        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 300 by 150 dp box in the screen centre.
        params.width = DensityUtils.dpToPx(300);
        params.height = DensityUtils.dpToPx(150);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
