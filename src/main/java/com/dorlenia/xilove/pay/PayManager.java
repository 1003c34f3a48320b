/*
 * Starts Alipay or WeChat payments for charge and VIP orders and tracks the user's coin balance.
 * Callers set the callback and URLs first, then call pay or payCoin, which choose a payer by pay
 * type and hand it the callback held at that moment. Alipay also needs baseUrl and notifyUrl, for
 * example from requestAliCharge, or nothing happens. refreshCoinBalance compares the server's coin
 * count with the stored balance and announces increases.
 */
package com.dorlenia.xilove.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BalanceBean;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.event.CoinChangeEvent;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.alipay.AlipayPayer;
import com.dorlenia.xilove.pay.wechat.WxPayer;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class PayManager {

    /**
     * release() sets this to null, after which pay returns without starting either payer.
     */
    private Activity activity;

    /**
     * Baseline for refreshCoinBalance, which only ever raises it.
     */
    private long coinBalance;
    private String baseUrl;
    private String notifyUrl;

    /**
     * Passed to each payer when it is created, so set it before pay; a later setCallback does not
     * reach payers already made.
     */
    private PayCallback callback;

    public PayManager(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        this.activity = reference.get();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void release() {
        activity = null;
        callback = null;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void setCoinBalance(long balance) {
        this.coinBalance = balance;
    }

    public void setNotifyUrl(String url) {
        this.notifyUrl = url;
    }

    public void payWechat(OrderEntity entity) {
        WxPayer payer = new WxPayer(activity);
        payer.setCallback(callback);
        payer.pay(entity);
    }

    public void payAlipay(String subject,
                          String notifyUrl,
                          String sign,
                          OrderEntity entity) {
        AlipayPayer payer = new AlipayPayer(activity);
        payer.setOutTradeNo(subject);
        payer.setSubject(notifyUrl);
        payer.setNotifyUrl(this.notifyUrl);
        payer.setSign(StringUtils.concat(baseUrl,sign));
        payer.setCallback(callback);
        payer.startPay(entity);
    }


    /** chargeValue: 充值的类型 或 vipId */
    public void pay(String payType,
                    String subject,
                    String notifyUrl,
                    String sign, String chargeValue, int chargeOrVip) {

        // A null or empty type shows a toast and stops; an unknown type reaches default and does
        // nothing, with no callback.
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.showToast(R.string.pay_way_nav);
            return;
        }

        switch (payType) {
            case "ali":
                startAlipay(subject, notifyUrl, sign, chargeValue,chargeOrVip);
                break;

            case "wx":
                startWechat(chargeValue,chargeOrVip);
                break;

            default:
                break;
        }
    }

    /** 支付充值的钻石 */
    public void payCoin(String payType, CoinBean bean, int charge) {
        // Trace: for money "6", id "3", coin "60" and user "u", bodyPrefix is
        // "&uid=u&money=6&changeid=3&coin=60" and showBody is "60钻石"; the money becomes the Alipay
        // out trade number and the id the charge id.
        String coin = bean.getMoney();
        String bodyPrefix = StringUtils.concat("&uid=", UserSession.getInstance().getUserId() ,
                "&money=" , coin , "&changeid=" , bean.getId(), "&coin=", bean.getCoin());
        String showBody = StringUtils.concat(bean.getCoin(), "钻石");
        this.pay(payType, coin, showBody, bodyPrefix,
                bean.getId(), charge);
    }

    /** 设置支付宝充值接口和回调地址 */
    public void requestAliCharge(BalanceBean balance) {
        String aliChargeApi="Charge.getAliOrder";
        setBaseUrl(aliChargeApi);
        setNotifyUrl(AgreementType.payNotifyUrl);
    }

    private void startAlipay(String subject,
                             String showBody,
                             String bodyPrefix,
                             String chargeId,
                             int chargeOrVip) {

        // Missing activity, baseUrl or notifyUrl ends the call silently, with neither toast nor
        // callback.
        if (activity == null
                || TextUtils.isEmpty(baseUrl)
                || TextUtils.isEmpty(notifyUrl)) {
            return;
        }

        if (!UserSession.isPackageInstalled("com.eg.android.AlipayGphone")) {
            ToastUtils.showToast(R.string.no_support_alipay);
            return;
        }
        AlipayPayer payer = new AlipayPayer(activity);
        payer.setOutTradeNo(subject);
        payer.setSubject(showBody);
        // This is the field, since the method has no parameter of that name.
        payer.setNotifyUrl(notifyUrl);
        // Sign is baseUrl then bodyPrefix, e.g. "Charge.getAliOrder" followed by
        // "&uid=u&money=6...".
        payer.setSign(StringUtils.concat(baseUrl,bodyPrefix));
        payer.setCallback(callback);
        // The order comes from the server first; payment starts only if that request succeeds.
        payer.requestOrder(chargeOrVip,chargeId);

    }

    private void startWechat(String chargeId, int chargeOrVip) {
        if (activity == null
                ) {
            return;
        }

        if (!UserSession.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToast(R.string.no_support_wechat);
            return;
        }
        WxPayer payer = new WxPayer(activity);
        payer.setCallback(callback);
        payer.requestOrder(chargeOrVip,chargeId);
    }


    /**
     * Fetches asset info and, when the server's coin count exceeds coinBalance, stores it, shows a
     * toast and posts a CoinChangeEvent. Example: stored 100 and server "150" gives 150 and an
     * event carrying "150"; server "80" changes nothing.
     */
    public void refreshCoinBalance() {
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> entity, String res) {
                AssetInfoEntity info = entity.getData();
                String coin = info.getCoin();
                try {
                    long balance = Long.parseLong(coin);
                    if (balance > coinBalance) {
                        coinBalance = Long.parseLong(coin);
                        ToastUtils.showToast(R.string.balance_added_notice);
                        EventBus.getDefault().post(new CoinChangeEvent("" + coin, true));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }
}
