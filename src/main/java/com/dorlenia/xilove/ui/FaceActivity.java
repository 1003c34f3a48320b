/*
 * Collects a name and an identity-card number, validates them, and runs face verification with
 * them. loadAuthInfo fetches the stored card record; when both name and number are present, it
 * fills the two fields and makes them unfocusable. The start button checks that both fields are
 * non-empty, that the name passes IdCardUtils.checkPattern and that the number passes
 * isValidIdCard. It then requests a certify id, runs ZIMFacade verification with it and queries
 * faceStatus.
 */
package com.dorlenia.xilove.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CardEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.IdCardUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class FaceActivity extends AbsActivity {

  private EditText idNumberEdit;
  private EditText nameEdit;
  private TextView faceButton;

  private CardEntity cardInfo;
  private String metaInfo;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_faceauth;
  }

  private void loadAuthInfo(){
    HttpUtils.getAuthInfo(new HttpEntityCallBack<BaseEntity<CardEntity>>() {
      @Override
      public void onSuccess(BaseEntity<CardEntity> entity, String msg) {
        cardInfo = entity.getData();
        String name = cardInfo.getName();
        String cardNum = cardInfo.getCerNo();
        // The fields are filled and locked only when both name and number are non-empty; otherwise
        // they stay editable and unchanged.
        if(TextUtils.isEmpty(cardNum)||TextUtils.isEmpty(name)){

        }else {
          // Making the fields unfocusable stops editing of the stored values; the click handler
          // still reads them back from the fields.
          idNumberEdit.setFocusable(false);
          nameEdit.setFocusable(false);
          idNumberEdit.setText(cardNum);
          nameEdit.setText(name);
        }

      }
    });
  }

  @Override
  protected void initView() {
    setTitleText("人脸认证");

    //刷脸需要获取设备的信息凭证，应传入当前上下文
    ZIMFacade.install(this);
    // The meta info is collected once and reused for every certify-id request made by the button.
    metaInfo = ZIMFacade.getMetaInfos(this);
    idNumberEdit = findViewById(R.id.numberEt);
    nameEdit = findViewById(R.id.nameEt);
    faceButton = (TextView) findViewById(R.id.startBtn);
    faceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the fields at click time, so the values are either the user's input or the
        // prefilled record.
        String idNumber = idNumberEdit.getText().toString();
        String name = nameEdit.getText().toString();

        // Checks run in order: empty name, empty number, name pattern, then card validity. The
        // first one that fails shows its toast and stops the click.
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showToast(R.string.tv_name_hint2);
          return;
        }

        if (TextUtils.isEmpty(idNumber)) {
          ToastUtils.showToast(R.string.tv_idnumber_hint2);
          return;
        }

        if (!IdCardUtils.checkPattern(name)) {
          ToastUtils.showToast("输入的正确的姓名");
          return;
        }

        if(!IdCardUtils.isValidIdCard(idNumber)){
          ToastUtils.showToast("输入的正确的身份证号");
          return;
        }


        CommonHttp.getCertifyId(name, idNumber, metaInfo, new ValueConsumer<String>() {
          @Override
          public void accept(final String certifyId) {
            if (certifyId == null) {
              return;
            }
            ZIMFacadeBuilder.create(FaceActivity.this)
                  .verify(certifyId, true, new ZIMCallback() {
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                      // On code 1000, result 1001 is returned to the caller and the activity
                      // finishes.
                      if (zimResponse != null && 1000 == zimResponse.code) {
                        Toast
                              .makeText(getApplicationContext(), "认证成功", Toast.LENGTH_LONG)
                              .show();

                        setResult(1001);
                        finish();
                        faceButton.setVisibility(View.GONE);
                      }
                      // Runs for every verification response, whatever its code, and shows the
                      // returned message when it is non-null.
                      CommonHttp.faceStatus(certifyId, new ValueConsumer<String>() {
                        @Override
                        public void accept(String msg) {
                          if (msg != null) {
                            ToastUtils.showToast(msg);
                          }
                        }
                      });
                      return true;
                    }
                  });
          }
        });
      }
    });
    loadAuthInfo();

  }
}
