package com.dorlenia.xilove.http;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import okhttp3.ResponseBody;

/**
 * OkGo callback of the legacy phalapi API (CommonHttp): unwraps JsonBean and hands the service's
 * code, msg and info[] to onSuccess; a failed request or a reply whose ret is not 200 ends in onError().
 */
public abstract class HttpCallback extends AbsCallback<JsonBean> {

    private Dialog mLoadingDialog;

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onError() {
    }

    /**
     * Returning true makes onStart show the dialog from createLoadingDialog; with the default null
     * nothing appears.
     */
    public boolean showLoadingDialog() {
        return false;
    }

    /** The dialog shown while the request runs when showLoadingDialog is true; none by default. */
    public Dialog createLoadingDialog() {
        return null;
    }

    @Override
    public void onStart(Request<JsonBean, ? extends Request> request) {
        if (showLoadingDialog()) {
            mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // An empty body yields a null bean, which onSuccess then routes to onError().
        return body == null ? null : JSON.parseObject(body.string(), JsonBean.class);
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        dismissLoadingDialog();
        JsonBean bean = response.body();
        // Only ret 200 with a data object reaches the abstract onSuccess, with data's code passed
        // on even when it is not 0; a missing info becomes an empty array, so info is never null
        // there.
        if (bean != null && bean.getRet() == 200 && bean.getData() != null) {
            JsonBean.Data data = bean.getData();
            onSuccess(data.getCode(), data.getMsg(), data.getInfo() == null ? new String[0] : data.getInfo());
        } else {
            onError();
        }
    }

    @Override
    public void onError(Response<JsonBean> response) {
        dismissLoadingDialog();
        // The dialog goes first, then the base handling, then the no-argument hook subclasses
        // override.
        super.onError(response);
        onError();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so each request starts without a leftover
        // dialog.
        mLoadingDialog = null;
    }
}
