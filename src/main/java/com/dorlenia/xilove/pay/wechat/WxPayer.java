/*
 * Runs one WeChat payment: it may fetch an order from the server, sends a PayReq through the
 * shared API in WxApiHolder, and waits for the WeChat response posted on EventBus. The constructor
 * subscribes the payer, and it unsubscribes either in the response handler or in the early returns
 * of pay when the request cannot be sent. Only onPayResponse calls the callback, so failures
 * before sending are shown by toast alone.
 */
package com.dorlenia.xilove.pay.wechat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxPayer {

    private Context context;
    private String appId;
    private PayCallback callback;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public WxPayer(Context context) {
        this.context = context;
        // The payer stays subscribed until a response arrives or pay exits early.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResponse(BaseResp resp) {
        if (callback != null) {
            if (resp.errCode == 0) {
                // 支付完成
                callback.onSuccess();
            } else {
                // 支付失败或取消
                callback.onFailed();
            }
        }
        context = null;
        callback = null;
        EventBus.getDefault().unregister(this);
    }

    public WxPayer setCallback(PayCallback callback) {
        WeakReference<PayCallback> reference = new WeakReference<PayCallback>(callback);
        this.callback = reference.get();
        return this;
    }

    private void registerWxApp() {
        WxApiHolder.getInstance().registerAppId(appId);
    }

    public void pay( OrderEntity entity) {
        // The app id comes from the order's config and is registered before the request, so the
        // API in WxApiHolder matches this order.
        appId = entity.getConfig().getWx_appid();
        registerWxApp();
        JSONObject jsonObject = entity.getOrderInfo();
        String partnerId = jsonObject.getString("partnerid");
        String prepayId = jsonObject.getString("prepayid");
        String packageValue = jsonObject.getString("package");
        String nonceStr = jsonObject.getString("noncestr");
        // The timestamp is read as a number and turned into a string for PayReq.
        String timeStamp = jsonObject.getLong("timestamp") + "";
        String sign = jsonObject.getString("sign");
        // If any field is empty the request is not sent, and the payer leaves EventBus with no
        // callback fired.
        if (TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(prepayId)
                || TextUtils.isEmpty(packageValue)
                || TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(timeStamp)
                || TextUtils.isEmpty(sign)) {
            ToastUtils.showToast("微信支付未接入");
            EventBus.getDefault().unregister(this);
            return;
        }

        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        // Null means no non-empty app id has been registered so far.
        IWXAPI api = WxApiHolder.getInstance().getApi();
        if (api == null) {
            ToastUtils.showToast(R.string.wx_pay_unavailable);
            EventBus.getDefault().unregister(this);
            return;
        }

        // On true the payer stays subscribed and the outcome arrives later through onPayResponse.
        if (!api.sendReq(payReq)) {
            ToastUtils.showToast(R.string.wx_pay_unavailable);
            EventBus.getDefault().unregister(this);
        }
    }

    public void requestOrder(int chargeOrVip, String chargeId) {
        HttpEntityCallBack<BaseEntity<OrderEntity>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<OrderEntity>>() {

            @Override
            public Dialog createLoadingDialog() {
                // The loading dialog uses the context passed to the constructor.
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public void onSuccess(final BaseEntity<OrderEntity> entity, String tag) {
               OrderEntity orderEntity = entity.getData();
                pay(orderEntity);
            }
        };
        // 0 requests a charge order and 1 a VIP order, with the second argument fixed at "2"; any
        // other value sends nothing and the payer stays subscribed.
        if (chargeOrVip == 0) {
            HttpUtils.getChargeOrder(chargeId,"2", httpEntityCallBack);
        } else if(chargeOrVip == 1){
            HttpUtils.getVipOrder( chargeId,"2",httpEntityCallBack);
        }


    }
}
