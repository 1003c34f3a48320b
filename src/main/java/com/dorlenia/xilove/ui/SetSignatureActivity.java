/*
 * Edits the user's signature. An existing value passed in the "tip" extra fills the input, and the
 * confirm button is enabled only while the input is non-empty. Confirm sends the trimmed text
 * under "signature" to HttpUtils.updateInfo. On success it shows the server message and returns
 * the same text in the "tip" extra with RESULT_OK.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorlenia.xilove.R;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class SetSignatureActivity extends AbsActivity implements View.OnClickListener {

    private EditText inputView;
    private View confirmButton;

    @Override
    public void onClick(View view) {
        // Final so the callback can return exactly the text that was sent.
        final String tip = inputView.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("signature", tip);
        // Only success is handled here. On failure the base callback handles the error and the
        // screen stays open.
        HttpUtils.updateInfo(jsonObject,new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                ToastUtils.showToast(msg);
                Intent intent = new Intent();
                intent.putExtra("tip", tip);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setTitleText(StringResUtils.getString(R.string.signature_title));

        inputView = (EditText) findViewById(R.id.searchInput);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached before confirmButton is assigned. The null check covers
                // edits made before then. The setText below runs after assignment, so a prefilled
                // value enables the button.
                if (confirmButton != null) {
                    // Checks the untrimmed text, so input of spaces alone enables the button, and
                    // pressing it sends "".
                    confirmButton.setEnabled(!TextUtils.isEmpty(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmButton = findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        // The caller's current signature, if any. It is also the key under which the result goes
        // back.
        String tip = getIntent().getStringExtra("tip");
        if (!TextUtils.isEmpty(tip)) {
            inputView.setText(tip);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_signature;
    }
}
