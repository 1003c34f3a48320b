/*
 * Asks for a nickname in one text field, optionally prefilled, and hands validated text to a
 * listener. onActivityCreated binds the field and buttons and focuses the field. Confirm runs
 * confirmInput, and the dialog closes only after a valid entry or on cancel.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class NicknameDialog extends BaseDialog implements View.OnClickListener{
    private EditText inputView;
    private OnNicknameConfirmListener listener;
    private String initialText;

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpToPx(280);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setListener(OnNicknameConfirmListener listener) {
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
        return R.layout.dialog_nickname;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputView = findView(R.id.input);
        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.confirm).setOnClickListener(this);

        if(!TextUtils.isEmpty(initialText)){
            inputView.setText(initialText);
            // Places the cursor after the prefilled text.
            inputView.setSelection(initialText.length());
        }
        inputView.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm:
                confirmInput();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
        }
    }

    /**
     * Trims the input, then rejects empty text or text that still contains a space; because
     * trimming removes outer spaces, only inner ones fail. For example, " Ann " becomes "Ann" and
     * passes, while " Ann Lee " becomes "Ann Lee" and is rejected. On rejection a toast is shown
     * and the dialog stays open.
     */
    private void confirmInput(){
        // inputView is null until onActivityCreated has run.
        if(inputView == null){
            return;
        }
        String input = inputView.getText().toString().trim();
        if(TextUtils.isEmpty(input)){
            ToastUtils.showToast(R.string.nickname_empty);
            return;
        }

        if(input.contains(" ")){
            ToastUtils.showToast("昵称包含不支持的符号或表情");
            return;
        }

        if(listener != null){
            listener.onNicknameConfirmed(input);
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Drops the listener so the destroyed dialog keeps no reference to the caller.
        listener = null;
        super.onDestroy();
    }

    public interface OnNicknameConfirmListener {
        void onNicknameConfirmed(String nickname);
    }
}
