/*
 * Runs an Alipay payment from a server-made order. pay asks the backend for an order, payOrder
 * takes the order string from the reply, and invokeAliPay hands it to the Alipay SDK on a
 * background thread. The SDK's result map is posted to PayHandler, which reports success or
 * failure to the PayCallback given to setPayCallback. Money, goods name, order params and callback
 * URL must all be set before pay, or it returns without doing anything.
 */
package com.dorlenia.xilove.pay.ali;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.entity.PayEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付Builder
 */
public class AliPayBuilder {
    // 商户PID
    private String mPartner;
    // 商户收款账号
    private String mSellerId;
    // 商户私钥
    private String mPrivateKey;

    private String mPayInfo;

    private Activity mActivity;
    private PayHandler mPayHandler;

    private String mMoney;
    private String mGoodsName;
    private String mCallbackUrl;
    private String mOrderParams;

    /**
     * Keeps the activity for the loading dialog and for PayTask, which needs it to start the
     * Alipay flow.
     */
    public AliPayBuilder(Activity activity){
        WeakReference<Activity> reference = new WeakReference<>(activity);
        mActivity = reference.get();
    }

    public AliPayBuilder setMoney(String money){
        mMoney = money;
        return this;
    }

    public AliPayBuilder setGoodsName(String goodsName){
        mGoodsName = goodsName;
        return this;
    }

    public AliPayBuilder setOrderParams(String params){
        mOrderParams = params;
        return this;
    }
    /**
     * The Handler is made here with no Looper argument, so it binds to the calling thread's
     * Looper. Call this on the main thread so the callback runs there. Calling it again replaces
     * the handler.
     */
    public AliPayBuilder setPayCallback(PayCallback payCallback){
        mPayHandler = new PayHandler(payCallback);
        return this;
    }
    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setCallbackUrl(String callbackUrl){
        mCallbackUrl = callbackUrl;
    }

    /**
     * The merchant fields come from the order's config. The string from getOrderInfoAlipay is
     * stored in mPayInfo, which is what the SDK receives unchanged. A null order or config throws
     * NullPointerException.
     */
    public void payOrder(OrderEntity orderEntity){
        PayEntity payEntity = orderEntity.getConfig();
        mPartner = payEntity.getAliapp_partner();
        mSellerId = payEntity.getAliapp_seller_id();
        mPrivateKey = payEntity.getAliapp_key();

        String orderAlipay = orderEntity.getOrderInfoAlipay();
        mPayInfo = orderAlipay;
        LogUtils.i("SimpleEntity", orderAlipay);
        invokeAliPay();
    }

    /**
     * If any of the four fields is null or empty, this returns with no request and no callback.
     * Otherwise it asks the backend for an order while showing a loading dialog, and on success
     * goes on to payOrder.
     */
    public void pay(int type,String ruleId) {
        if (TextUtils.isEmpty(mOrderParams)||TextUtils.isEmpty(mMoney)
                ||TextUtils.isEmpty(mGoodsName)||TextUtils.isEmpty(mCallbackUrl)) {
            return;
        }
        HttpEntityCallBack<BaseEntity<OrderEntity>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<OrderEntity>>() {
            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(mActivity);
            }

            @Override
            public void onSuccess(BaseEntity<OrderEntity> data, String msg) {
                OrderEntity orderEntity = data.getData();
                payOrder(orderEntity);
            }
        };
        // Type 0 calls getChargeOrder and type 1 calls getVipOrder. Any other value sends nothing,
        // so no callback ever fires.
        if (type==0) {
            HttpUtils.getChargeOrder(ruleId,"1", httpEntityCallBack);
        }else if (type==1){
            HttpUtils.getVipOrder(ruleId,"1", httpEntityCallBack);
        }
    }

    private String createAliOrder(String outTradeNo) {
        String orderInfo = "partner=" + "\"" + mPartner + "\"";
        orderInfo += "&seller_id=" + "\"" + mSellerId + "\"";
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        orderInfo += "&subject=" + "\"" + mGoodsName + "\"";
        orderInfo += "&body=" + "\"" + mGoodsName + "\"";
        orderInfo += "&total_fee=" + "\"" + mMoney + "\"";
        orderInfo += "&notify_url=" + "\"" + mCallbackUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        //支付超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    private String getOrderSign(String orderInfo) {
        return SignUtils.sign(orderInfo, mPrivateKey);
    }

    private String urlEncode(String sign) {
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    private void invokeAliPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
                // rather than the caller's.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(mPayInfo, true);
                LogUtils.i("PAY-ali:"+result);
                // Without a callback set, the result is only logged.
                if (mPayHandler!=null){
                    // The result map crosses to the handler's thread inside the message.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    mPayHandler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * Handles one result: after the first message it clears the callback, so any later message
     * reports nothing.
     */
    private static class PayHandler extends Handler {
        private PayCallback mPayCallback;
        public PayHandler(PayCallback payCallback){
            WeakReference<PayCallback> reference = new WeakReference<>(payCallback);
            mPayCallback = reference.get();
        }
        @Override
        public void handleMessage(Message msg) {
            if (mPayCallback!=null){
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                // Only a resultStatus of "9000" counts as success. Any other status, including a
                // missing key, is reported as failure.
                if (("9000").equals(resultStatus)) {
                    mPayCallback.onSuccess();
                } else {
                    mPayCallback.onFailed();
                }
            }
            mPayCallback = null;
        }
    }
}
