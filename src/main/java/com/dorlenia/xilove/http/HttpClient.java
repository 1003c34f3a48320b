/*
 * Keeps one shared request factory that prefixes each service name with the server's
 * /phalapi/?service= path. Each request gets keep-alive, a cancel tag, the current language and
 * the app version. init installs an OkHttpClient into OkGo with no cache and one retry. cancel and
 * getOkHttpClient use that client, so both see null until init has run.
 */
package com.dorlenia.xilove.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;

import okhttp3.OkHttpClient;

public class HttpClient {

    public static final String SALT = "YOUR_SIGN_SALT";
    private static HttpClient sInstance;
    private String mLanguage;
    private OkHttpClient mOkHttpClient;
    private String mUrl;

    private HttpClient() {
        // The base URL is read once when the singleton is created, so later changes to
        // UserSession.serverHost do not reach get or post.
        mUrl = UserSession.serverHost + "/phalapi/?service=";
    }

    /**
     * Creates the instance on first use, locking only while it is still null so later calls skip
     * synchronization.
     */
    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    private static String getToken() {
        return UserSession.getInstance().getToken();
    }

    public void cancel(String tag) {
        OkGo.cancelTag(mOkHttpClient, tag);
    }

    /**
     * api is appended straight after service=, so get("User.getUserHome", tag) targets
     * serverHost/phalapi/?service=User.getUserHome.
     */
    public GetRequest<JsonBean> get(String api, String tag) {
        return OkGo.<JsonBean>get(mUrl + api)
                .headers("Connection", "keep-alive")
                .tag(tag)
                .params("language", mLanguage)
                .params("version", CommonAppConfig.APP_VERSION);
    }
    public GetRequest getHost(String host, String tag) {
        return OkGo.get(host)
                .headers("Connection", "keep-alive")
                .tag(tag)
                .params("language", mLanguage)
                .params("version", CommonAppConfig.APP_VERSION);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void init(boolean isDebug) {
        mOkHttpClient = new OkHttpClient.Builder().build();
        OkGo.getInstance().init(AppContext.getInstance())
                .setOkHttpClient(mOkHttpClient)
                .setCacheMode(CacheMode.NO_CACHE)
                .setRetryCount(1);
    }

    public PostRequest<JsonBean> post(String api, String tag) {
        return OkGo.<JsonBean>post(mUrl + api)
                .headers("Connection", "keep-alive")
                .tag(tag)
                .params("language", mLanguage)
                .params("version", CommonAppConfig.APP_VERSION);
    }
    /**
     * Unlike post, this takes a full URL instead of mUrl plus a service name and also sends the
     * session token as a header.
     */
    public PostRequest postHost(String host, String tag) {
        return OkGo.post(host)
                .headers("Connection", "keep-alive")
                .headers("token", getToken())
                .tag(tag)
                .params("language", mLanguage)
                .params("version", CommonAppConfig.APP_VERSION);
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }
}
