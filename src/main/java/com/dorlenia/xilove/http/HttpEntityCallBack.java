package com.dorlenia.xilove.http;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ToastUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * OkGo callback of the v2 JSON API: parses the {code, msg, data} reply into T (a BaseEntity typed by
 * the subclass) and hands it to onSuccess when code is 0, else to onError(code, msg).
 */
public abstract class HttpEntityCallBack<T extends BaseEntity<?>> extends AbsCallback<T> {

    /** Business code of a successful reply. */
    public static final int CODE_SUCCESS = 0;
    /** The login is no longer valid (token expired or signed in elsewhere). */
    public static final int CODE_LOGIN_INVALID = 1001;

    private Dialog mLoadingDialog;

    public abstract void onSuccess(T entity, String msg);

    /**
     * Default error handling: the message as a toast (unless isShowToust is false) and, for an invalid
     * login, the way back to login (unless isAutoJump is false). A failed request arrives with code -1.
     */
    public void onError(int code, String msg) {
        if (isShowToust()) {
            ToastUtils.showToast(msg);
        }
        if (code == CODE_LOGIN_INVALID && isAutoJump()) {
            ActivityNavigator.showLoginInvalid(msg);
        }
    }

    public boolean showLoadingDialog() {
        return false;
    }

    /** The dialog shown while the request runs when showLoadingDialog is true; none by default. */
    public Dialog createLoadingDialog() {
        return null;
    }

    public boolean isShowToust() {
        return true;
    }

    /**
     * Subclasses return false to keep an invalid login from leading back to login.
     */
    protected boolean isAutoJump() {
        return true;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (showLoadingDialog()) {
            mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
    }

    /** The reply body read as the T the subclass names, e.g. BaseEntity&lt;UserEntity&gt;. */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("empty reply");
        }
        // Falls back to the raw BaseEntity when the subclass names no concrete argument; data is
        // then not read as any specific entity class.
        Type type = BaseEntity.class;
        // Only the direct superclass is inspected: an anonymous new
        // HttpEntityCallBack<BaseEntity<X>>() {} works, while a deeper subclass gets its own
        // parent's first type argument, which need not be T.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                type = arg;
            }
        }
        T entity = JSON.parseObject(body.string(), type);
        // A body that parses to null, e.g. empty text, throws, so it reaches onError as code -1
        // and never onSuccess with null.
        if (entity == null) {
            throw new IllegalStateException("empty reply");
        }
        return entity;
    }

    @Override
    public void onSuccess(Response<T> response) {
        dismissLoadingDialog();
        T entity = response.body();
        // body() is not null here, since convertResponse throws rather than return null.
        if (entity.getCode() == CODE_SUCCESS) {
            onSuccess(entity, entity.getMsg());
        } else {
            onError(entity.getCode(), entity.getMsg());
        }
    }

    @Override
    public void onError(Response<T> response) {
        dismissLoadingDialog();
        Throwable e = response.getException();
        // -1 marks a transport or parse failure, apart from any server code; msg is null when no
        // exception is attached.
        onError(-1, e == null ? null : e.getMessage());
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
