/*
 * Runs a WeChat payment. pay asks the backend for an order, then payOrder registers the config's
 * app id, builds a PayReq from the order's JSON fields and sends it through the shared IWXAPI. The
 * result comes back later as a BaseResp posted on the default EventBus and is handled by
 * onPayResponse on the main thread. Each instance registers on the bus in its constructor and
 * unregisters after a response or when payOrder stops early, so one instance serves one payment.
 */
package com.dorlenia.xilove.pay.wx;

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
import com.dorlenia.xilove.entity.PayEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.pay.wechat.WxApiHolder;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付Builder
 */
public class WxPayBuilder {
    private String mAppId;
    private Context mContext;
    private PayCallback mPayCallback;

    /**
     * Subscribes at once, so every live instance receives each BaseResp posted on the bus.
     */
    public WxPayBuilder(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public WxPayBuilder setPayCallback(PayCallback payCallback) {
        WeakReference<PayCallback> reference = new WeakReference<>(payCallback);
        mPayCallback = reference.get();
        return this;
    }

    /**
     * Reads mAppId, so payOrder must set it before calling this.
     */
    private void initAppId() {
        WxApiHolder.getInstance().registerAppId(mAppId);
    }

    public void payOrder(OrderEntity orderEntity) {
        PayEntity payEntity = orderEntity.getConfig();
        String appId = payEntity.getWx_appid();
        mAppId = appId;
        initAppId();

        JSONObject data = orderEntity.getOrderInfo();
        // appid holds the partnerid field and goes into req.partnerId, while req.appId takes the
        // app id from the config.
        String appid = data.getString("partnerid");
        String prepayid = data.getString("prepayid");
        String packageValue = data.getString("package");
        String noncestr = data.getString("noncestr");
        // The numeric timestamp is sent as its decimal text, so 12345 becomes "12345".
        String timeStamp = data.getLong("timestamp") + "";
        String sign = data.getString("sign");
        // If any field is empty, this shows a toast and unregisters without calling the
        // PayCallback.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(prepayid)
                || TextUtils.isEmpty(packageValue) || TextUtils.isEmpty(noncestr)
                || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
            //请配置微信支付参数
            ToastUtil.show("微信支付未接入");
            EventBus.getDefault().unregister(this);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = appid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        IWXAPI wxapi = WxApiHolder.getInstance().getApi();
        // With no API instance the request cannot be sent, so this shows a failure toast and
        // unregisters.
        if (wxapi == null) {
            ToastUtil.show(R.string.coin_charge_failed);
            EventBus.getDefault().unregister(this);
            return;
        }
        // sendReq returning false means the request was not handed to WeChat. No BaseResp will
        // come, so this unregisters here.
        boolean success = wxapi.sendReq(req);
        if (!success) {
            ToastUtil.show(R.string.coin_charge_failed);
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unlike the Alipay builder, this does not check any fields before sending the order request.
     */
    public void pay(int type,String ruleId) {
        HttpEntityCallBack<BaseEntity<OrderEntity>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<OrderEntity>>() {
            @Override
            public void onSuccess(BaseEntity<OrderEntity> data, String msg) {
                OrderEntity orderEntity = data.getData();
                payOrder(orderEntity);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(mContext);
            }
        };
        // Type 0 calls getChargeOrder and type 1 calls getVipOrder. Any other value sends nothing
        // and leaves this instance registered.
        if (type==0) {
            HttpUtils.getChargeOrder(ruleId,"2", httpEntityCallBack);
        }else if (type==1){
            HttpUtils.getVipOrder(ruleId,"2", httpEntityCallBack);
        }
    }

    /**
     * MAIN delivers the response on the UI thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResponse(BaseResp resp) {
        if (mPayCallback != null) {
            // Only ERR_OK counts as success. Cancel and every other error code go to onFailed.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                mPayCallback.onSuccess();
            } else {
                mPayCallback.onFailed();
            }
        }
        // Clears the context and callback and unregisters, so this instance ignores any later
        // response.
        mContext = null;
        mPayCallback = null;
        EventBus.getDefault().unregister(this);
    }
}
