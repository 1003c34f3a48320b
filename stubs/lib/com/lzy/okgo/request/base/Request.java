package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for OkGo 3.x {@code request.base.Request}: collects url, tag, headers and params, then sends the call
 * through OkGo's OkHttpClient and delivers the result to the Callback on the main thread.
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected int retryCount;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();
    protected Callback<T> callback;

    public Request(String url) {
        this.url = url;
        retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The OkHttp request for the current url, headers and params (the callback sees it in onStart first). */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    /**
     * Sends the request. onStart runs first, then the call goes out; a network failure is sent again up to the
     * retry count; the converted body ends in onSuccess, a failure (also a 404 or 5xx reply or a throw from
     * convertResponse) in onError; onFinish follows either.
     */
    public void execute(Callback<T> callback) {
        this.callback = callback;
        runOnUiThread(() -> {
            callback.onStart(this);
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            enqueue(OkGo.getInstance().getOkHttpClient().newCall(generateRequest(builder)), 0);
        });
    }

    private void enqueue(Call call, int sent) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                // Here any IOException other than a cancel is sent again; OkGo 3.x retries only a
                // SocketTimeoutException.
                if (!failed.isCanceled() && sent < retryCount) {
                    enqueue(failed.clone(), sent + 1);
                    return;
                }
                deliver(Response.error(failed, null, e));
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    // An IOException carries this failure here; OkGo 3.x reports an HttpException
                    // for a 404 or 5xx reply.
                    deliver(Response.error(done, response, new IOException("HTTP " + code + " " + response.message())));
                    response.close();
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(Response.success(body, done, response));
                } catch (Throwable t) {
                    deliver(Response.error(done, response, t));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Response<T> response) {
        runOnUiThread(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    /** Runs r at once on the main thread, else posts it there. */
    protected void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            OkGo.getInstance().getDelivery().post(r);
        }
    }

    /** Appends the params to url as its query. */
    protected String createUrlQuery() {
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                builder.addQueryParameter(param.getKey(), value);
            }
        }
        return builder.build().toString();
    }
}
