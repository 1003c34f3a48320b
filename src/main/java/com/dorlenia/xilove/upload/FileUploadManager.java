package com.dorlenia.xilove.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Hands out the upload strategy: it asks the backend for the upload route (Upload.getCosInfo) and gives callers a
 * strategy that posts each file there in turn and stores the URL the backend answers as the file's remote name.
 */
public class FileUploadManager {

    private static final FileUploadManager INSTANCE = new FileUploadManager();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Results go to callers on the main thread, while OkHttp answers on its own threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static FileUploadManager getInstance() {
        return INSTANCE;
    }

    /** Gets the upload route and hands a strategy for it to the consumer, or null when the backend gives none. */
    public void createUploadImpl(final ValueConsumer<UploadStrategy> consumer) {
        CommonHttp.getUploadCosInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A route exists only with code 0 and a non-empty info; info[0] is JSON whose
                // "uploadUrl" may be missing, which gives null.
                String uploadUrl = code == 0 && info.length > 0 ? JSON.parseObject(info[0]).getString("uploadUrl") : null;
                consumer.accept(uploadUrl == null ? null : new HttpUploadStrategy(uploadUrl));
            }

            @Override
            public void onError() {
                // A network failure also hands over null, so the consumer must handle a missing
                // strategy.
                consumer.accept(null);
            }
        });
    }

    /**
     * Uploads the files one after another as multipart "file" parts; the callback gets the same list, in the same
     * order, each with its URL, and true only when every file was stored.
     */
    static class HttpUploadStrategy implements UploadStrategy {

        private final String mUploadUrl;
        /**
         * This holds only the call of the file in flight, so cancelUpload stops that one file.
         */
        private Call mCall;
        private boolean mCancelled;

        HttpUploadStrategy(String uploadUrl) {
            mUploadUrl = uploadUrl;
        }

        @Override
        public void upload(List<UploadBean> need, boolean isPublic, UploadCallback callback) {
            // The flag is reset, so the same strategy can upload again after a cancel.
            mCancelled = false;
            // An empty list reports success at once.
            uploadFrom(0, need, callback);
        }

        private void uploadFrom(final int index, final List<UploadBean> list, final UploadCallback callback) {
            // A cancel stops the chain between files, and no callback follows it.
            if (mCancelled) {
                return;
            }
            if (index >= list.size()) {
                MAIN.post(() -> callback.onFinish(list, true));
                return;
            }
            final UploadBean bean = list.get(index);
            // the file's bytes as they are now: a log file still being written would outgrow its announced length
            RequestBody file;
            try (okio.BufferedSource in = okio.Okio.buffer(okio.Okio.source(bean.getOriginFile()))) {
                file = RequestBody.create(MediaType.parse("application/octet-stream"), in.readByteArray());
            } catch (IOException e) {
                // An unreadable file fails the whole upload, and the files after it are not tried.
                fail(list, callback);
                return;
            }
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", bean.getOriginFile().getName(), file).build();
            Request request = new Request.Builder().url(mUploadUrl)
                    .header("token", String.valueOf(UserSession.getInstance().getToken())).post(body).build();
            mCall = CLIENT.newCall(request);
            // The callbacks run on OkHttp threads, and the next file starts from there; only
            // results go to MAIN.
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(list, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body() == null ? null : response.body().string();
                    JSONObject reply = response.isSuccessful() && text != null ? JSON.parseObject(text) : null;
                    // A file counts as stored only with an HTTP success, a body code of 0 and a
                    // "data" object carrying "url".
                    JSONObject data = reply != null && reply.getIntValue("code") == 0 ? reply.getJSONObject("data") : null;
                    if (data == null || data.getString("url") == null) {
                        fail(list, callback);
                        return;
                    }
                    // The URL goes into the caller's own bean, so files uploaded before a later
                    // failure keep their URLs.
                    bean.setRemoteFileName(data.getString("url"));
                    uploadFrom(index + 1, list, callback);
                }
            });
        }

        private void fail(List<UploadBean> list, UploadCallback callback) {
            // Cancelling a call makes OkHttp report onFailure; this check keeps a cancel from
            // reaching the caller as a failure.
            if (!mCancelled) {
                MAIN.post(() -> callback.onFinish(list, false));
            }
        }

        @Override
        public void cancelUpload() {
            mCancelled = true;
            if (mCall != null) {
                mCall.cancel();
            }
        }
    }
}
