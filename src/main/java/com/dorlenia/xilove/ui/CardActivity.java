/*
 * Real-name verification screen that shows any stored ID number and name and submits new ones. On
 * load, the stored values fill the two inputs, and unless the launch type is 2 the inputs are made
 * unfocusable. A submit with both fields filled sends them to the server, shows the reply message
 * and closes the screen.
 */
package com.dorlenia.xilove.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CardEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class CardActivity extends AbsActivity {

    private EditText cerNoInput, nameInput;
    private CardEntity cardInfo;
    /**
     * Launch type from the "type" extra, 0 when absent; only the value 2 is tested.
     */
    private int authType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_auth;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("实名认证");
        authType = getIntent().getIntExtra("type", 0);
        cerNoInput = findViewById(R.id.cer_no_input);
        nameInput = findViewById(R.id.name_input);

        findViewById(R.id.card_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });
        loadAuthInfo();
    }

    private void loadAuthInfo(){
        HttpUtils.getAuthInfo(new HttpEntityCallBack<BaseEntity<CardEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CardEntity> entity, String msg) {
                cardInfo = entity.getData();
                String nameString = cardInfo.getName();
                String cerNoString = cardInfo.getCerNo();
                // The inputs are filled and locked only when both stored values are non-empty; if
                // either is missing, the user types both.
                if (!TextUtils.isEmpty(cerNoString) && !TextUtils.isEmpty(nameString)) {
                    // Type 2 keeps the fields editable
                    if (authType != 2) {
                        cerNoInput.setFocusable(false);
                        nameInput.setFocusable(false);
                    }
                    cerNoInput.setText(cerNoString);
                    nameInput.setText(nameString);
                }
            }
        });
    }

    private void submitAuth() {
        String cerNo = cerNoInput.getText().toString();
        String name = nameInput.getText().toString();
        // Both fields must be non-empty before the request is sent; the text goes out exactly as
        // typed.
        if (!TextUtils.isEmpty(cerNo) && !TextUtils.isEmpty(name)) {
            HttpUtils.setAuth(name, cerNo, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                @Override
                public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                    // The screen closes only on success; after an error it stays open and the
                    // typed values remain.
                    ToastUtils.showToast(msg);
                    CardActivity.this.finish();
                }
            });
        } else {
            ToastUtils.showToast("请输入身份证信息");
        }
    }
}
