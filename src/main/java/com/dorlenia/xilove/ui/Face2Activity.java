/*
 * Starts face verification for a user whose identity-card record is fetched from the server.
 * initView installs the face SDK, collects device meta info, and loadAuthInfo loads the record
 * asynchronously into cardInfo. The start button uses the record's name and number, plus the meta
 * info, to request a certify id. It then runs ZIMFacade verification with that id and queries
 * faceStatus with the same id to show any returned message.
 */
package com.dorlenia.xilove.ui;

import android.text.TextUtils;
import android.view.View;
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
import com.dorlenia.xilove.util.ToastUtils;

public class Face2Activity extends AbsActivity {

  /**
   * Stays null until getAuthInfo succeeds; until then the start button returns without doing
   * anything.
   */
  private CardEntity cardInfo;
  private String metaInfo;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_faceauth3;
  }

  private void loadAuthInfo(){
    HttpUtils.getAuthInfo(new HttpEntityCallBack<BaseEntity<CardEntity>>() {
      @Override
      public void onSuccess(BaseEntity<CardEntity> entity, String msg) {
        cardInfo = entity.getData();
      }
    });
  }

  @Override
  protected void initView() {
    super.initView();
    setTitleText("人脸认证");

    ZIMFacade.install(this);
    // The meta info is collected once here and reused for every certify-id request.
    metaInfo = ZIMFacade.getMetaInfos(this);
    findViewById(R.id.btn_startauth).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cardInfo == null) {
          return;
        }
        String cardNum = cardInfo.getCerNo();
        // A record without a card number gets a toast asking for real-name verification first, and
        // no request is sent.
        if (TextUtils.isEmpty(cardNum)) {
          ToastUtils.showToast("请实名认证后进行人脸认证！");
          return;
        }
        CommonHttp.getCertifyId(cardInfo.getName(), cardNum, metaInfo, new ValueConsumer<String>() {
          @Override
          public void accept(final String certifyId) {
            // A null id stops the flow before verification starts.
            if (certifyId == null) {
              return;
            }
            ZIMFacadeBuilder.create(Face2Activity.this)
                  .verify(certifyId, true, new ZIMCallback() {
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                      // On code 1000, a toast is shown, result 1001 is returned to the caller and
                      // the activity finishes. The faceStatus query below runs for every response,
                      // including null ones and ones with other codes.
                      if (zimResponse != null && 1000 == zimResponse.code) {
                        Toast
                              .makeText(getApplicationContext(), "认证成功", Toast.LENGTH_LONG)
                              .show();
                        setResult(1001);
                        finish();
                      }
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
