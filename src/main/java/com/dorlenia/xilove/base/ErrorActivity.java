/*
 * Screen that shows the error text passed in the Intent extra "error" under the title from the
 * "title" extra, and lets the user copy that text to the clipboard with the copy button.
 */
package com.dorlenia.xilove.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class ErrorActivity extends AbsActivity {

    private TextView textView;
    private String errorMessage;

    private void copyError() {
        // A missing or empty message copies nothing and shows no toast.
        if (TextUtils.isEmpty(errorMessage))
            return;

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("text", this.errorMessage);
        cm.setPrimaryClip(data);
        ToastUtils.showToast(StringResUtils.getString(R.string.copied));
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        errorMessage = intent.getStringExtra("error");

        setTitleText(title);

        textView = (TextView) findViewById(R.id.text);
        textView.setText(errorMessage);

        // Uses its own listener rather than the inherited onClick, so no bindClick call is needed.
        findViewById(R.id.copyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error;
    }
}
