/*
 * Runs one Alipay payment: it can fetch an order from the server, hands the order string to the
 * Alipay SDK on a background thread, and reports the result to a PayCallback on the handler's
 * thread. Setters must run before requestOrder, and setCallback must run before the payment
 * finishes, since the handler it creates is the only path back to the caller.
 */
package com.dorlenia.xilove.pay.alipay;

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
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlipayPayer {

    private Activity activity;

    private String subject;
    private String sign;
    private String outTradeNo;
    private String orderInfo;
    private String notifyUrl;
    /**
     * Created by setCallback and bound to the looper of the thread that called it, where results
     * are delivered; while null, results are dropped.
     */
    private ResultHandler handler;

    @SuppressWarnings("unused")
    public AlipayPayer(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        this.activity = reference.get();
    }

    public AlipayPayer setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public AlipayPayer setCallback(PayCallback callback) {
        handler = new ResultHandler(callback);
        return this;
    }

    public AlipayPayer setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public AlipayPayer setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        return this;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Takes the ready order string from the entity and starts the asynchronous payment; the result
     * comes back through the handler.
     */
    public void startPay( OrderEntity entity) {

        PayEntity configEntity = entity.getConfig();
        configEntity.getAliapp_partner();
        configEntity.getAliapp_seller_id();
        configEntity.getAliapp_key();

        orderInfo = entity.getOrderInfoAlipay();
        AppLogger.logInfo("SimpleEntity", orderInfo);
        payAsync();

    }

    public void requestOrder(int chargeOrVip, String chargeId) {
        // Any empty sign, out trade number, subject or notify URL ends the call before any
        // request, and no callback fires.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(outTradeNo)
                || TextUtils.isEmpty(subject) || TextUtils.isEmpty(notifyUrl)) {
            return;
        }
        HttpEntityCallBack<BaseEntity<OrderEntity>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<OrderEntity>>() {

            // A loading dialog built on the activity is shown while the order request runs.
            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(activity);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public void onSuccess(final BaseEntity<OrderEntity> entity, String tag) {
                OrderEntity orderEntity = entity.getData();
                startPay( orderEntity);

            }
        };
        // 0 requests a charge order and 1 a VIP order; any other value sends nothing. The second
        // argument is fixed at "1" here, while WxPayer sends "2".
        if (chargeOrVip == 0) {
            HttpUtils.getChargeOrder(chargeId,"1", httpEntityCallBack);
        } else if(chargeOrVip == 1){
            HttpUtils.getVipOrder( chargeId,"1",httpEntityCallBack);
        }


    }


    /**
     * 异步方式获取支付宝订单结果
     */
    private void payAsync() {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread instead of the
        // caller's.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                Map<String, String> result = task.payV2(orderInfo, true);
                AppLogger.logInfo("PAY-ali:" + result);
                // 支付宝支付异步回调
                if (handler != null) {
                    // The message carries the raw result map to the handler's thread.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Static, so it holds no reference to the enclosing payer.
     */
    private static class ResultHandler extends Handler {

        private PayCallback callback;

        @SuppressWarnings("WeakerAccess")
        public ResultHandler(PayCallback callback) {
            WeakReference<PayCallback> reference = new WeakReference<PayCallback>(callback);
            this.callback = reference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the first message reaches the callback, because callback is cleared after it.
            if (callback != null) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");

                // resultStatus "9000" counts as success; any other value, or a missing key, calls
                // onFailed.
                if (TextUtils.equals(resultStatus, "9000")) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
            callback = null;
        }
    }
}
