/*
 * Checks for an app update and walks the user from offer to install. HttpUtils.version hands the
 * backend's answer to an anonymous callback, which may show a content dialog. Confirming the
 * dialog calls download, which fetches the APK through FileDownloader into UserSession.downloadDir
 * and, on success, gives a FileProvider content URI to the package installer. The caller's
 * callback gets the bean whether or not the dialog appears, and before the user answers it.
 */
package com.dorlenia.xilove.utils.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.FileDownloader;

import java.io.File;

/**
 * Asks the backend (common/version) whether a newer version exists; if so it offers it in a dialog and, once
 * accepted, downloads the APK and opens the installer on it. The callback gets the backend's UpdateAppBean.
 */
public class UpdateChecker {

    /**
     * Must match the authority of a FileProvider declared in the manifest whose paths cover the
     * download folder, or getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.dorlenia.xilove.updatefileprovider";

    /** @param cancelable whether the offer can be dismissed */
    public static void checkUpdate(final Activity activity, final boolean cancelable, final VarargsCallback callback) {
        HttpUtils.version(new HttpEntityCallBack<BaseEntity<UpdateAppBean>>() {
            @Override
            public void onSuccess(BaseEntity<UpdateAppBean> entity, String msg) {
                UpdateAppBean bean = entity.getData();
                // The offer needs all four: a bean, isUpdate equal to 1, a non-empty download URL,
                // and an activity that is not finishing. For example, isUpdate 0 shows nothing but
                // still dispatches the bean.
                if (bean != null && bean.getIsUpdate() == 1 && !TextUtils.isEmpty(bean.getDownloadUrl())
                        && !activity.isFinishing()) {
                    DialogUtils.showContentDialog(activity, bean.getVersion(), bean.getDescription(), cancelable,
                            new DialogUtils.InputCallback() {
                                @Override
                                public void onInput(Dialog dialog, String text) {
                                    download(activity, bean);
                                }
                            });
                }
                if (callback != null) {
                    callback.dispatch(bean);
                }
            }

            @Override
            public boolean isShowToust() {
                return false;
            }
        });
    }

    private static void download(final Activity activity, UpdateAppBean bean) {
        // A version of 2.1 names the file update_2.1.apk.
        String name = "update_" + bean.getVersion() + ".apk";
        new FileDownloader().download("update", UserSession.downloadDir, name, bean.getDownloadUrl(),
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content URI, and NEW_TASK is
                        // set alongside it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }
}
