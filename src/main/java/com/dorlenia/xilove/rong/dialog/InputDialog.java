/*
 * Bottom text-entry bar for sending chat messages. On creation it can pre-fill an @ mention, then
 * focuses the field and opens the keyboard. The Send key or a click sends the trimmed text as a
 * "sendmsg" event through the base class callback and clears the field. The keyboard is hidden
 * again when the dialog pauses.
 */
package com.dorlenia.xilove.rong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.rong.base.BaseRongFragment;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.StringUtils;

public class InputDialog extends BaseRongFragment implements View.OnClickListener {
    private String initialMention;
    private EditText inputField;
    private InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputField = rootView.findViewById(R.id.input);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInput();
                    return true;
                }
                return false;
            }
        });
        // With a mention of "abc", the field becomes "@abc " and the caret sits after the space,
        // so typing continues the message.
        if (!TextUtils.isEmpty(initialMention)) {
            String value = StringUtils.concat("@", initialMention, " ");
            inputField.setText(value);
            inputField.setSelection(value.length());
        }

        // Focus and keyboard are requested 200 ms later rather than at once, so they run after
        // this setup has returned.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputField.requestFocus();
                inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    /**
     * Whitespace-only input is ignored and leaves the field as it is.
     */
    private void sendInput() {
        String message = inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            sendEvent("sendmsg", message);
            inputField.setText("");
        }
    }


    /**
     * Any click sends the text, whichever view it came from, and skips the base class's
     * repeat-click check.
     */
    @Override
    public void onClick(View v) {
        sendInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // inputMethodManager is set only once onActivityCreated has run, hence the null check.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    @Override
    protected void configureWindow(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is full width, 50 dp tall and pinned to the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(50);
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_input;
    }
}
