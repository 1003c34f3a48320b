/*
 * Supplies permission sets per media feature and runs two asynchronous flows on an AbsActivity.
 * requestPermissions launches ProcessActivity with the permissions and, on return, calls the
 * ActionHandler's perform or onCancel. startForResult registers a one-shot callback, launches the
 * given intent and dispatches the result code to an ActivityResultHandler. Every getter switches
 * on isTiramisuOrLater: granular READ_MEDIA_* permissions on Android 13 and later, the external
 * storage read and write pair before.
 */
package com.dorlenia.xilove.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.ProcessActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.ActivityResultHandler;

/**
 * 封装动态权限申请、startActivityForResult
 */

public class PermissionUtils {

    /**
     * Returns the same sets as getAudioRecordPermissions.
     */
    public static String[] getVoicePermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        }
    }

    public static String[] getAudioRecordPermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        }
    }

    /**
     * Adds CAMERA to the audio record set, so Android 12 yields four permissions and Android 13
     * yields three.
     */
    public static String[] getAudioCameraPermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
        }
    }

    /**
     * Storage access only, no camera; MediaPickerHelper uses it for both in-app pickers.
     */
    public static String[] getImagePermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    /**
     * Image set plus CAMERA; MediaPickerHelper requests it before taking a photo.
     */
    public static String[] getImageCameraPermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }
    }

    public static String[] getVideoPermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    /**
     * Video set plus CAMERA and RECORD_AUDIO, for recording with sound.
     */
    public static String[] getVideoCameraAudioPermissions() {
        if (isTiramisuOrLater()) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
        }
    }

    /**
     * TIRAMISU is API 33, where storage reads split into READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and
     * READ_MEDIA_AUDIO.
     */
    public static boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param handler    操作后的回调
     * @param permission
     */
    public static void requestPermissions(final AbsActivity activity, final ActionHandler handler, String... permission) {

        // ProcessActivity gets the request kind in the type extra and the array in the permission
        // extra; the callback below reads an AllGranted boolean from its result.
        Intent intent = new Intent(activity, ProcessActivity.class);
        intent.putExtra("type", "permission");
        intent.putExtra("permission", permission);

        activity.registerForResult(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The registration is removed first, before any handler code runs, even when the
                // result is null.
                activity.unregisterResult();
                if (result == null) {
                    return;
                }
                // Only RESULT_OK reaches the handler. No data, or AllGranted false, calls
                // onCancel; AllGranted true calls perform; any other result code calls nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (handler != null) {
                        if (intent == null) {
                            handler.onCancel();
                        } else {
                            // A missing extra reads as false, so a result without the flag counts
                            // as refused.
                            Boolean allGranted = intent.getBooleanExtra("AllGranted", false);
                            if (allGranted) {
                                AppLogger.logInfo("onActivityResult:allGranted:" + allGranted);
                                handler.perform();
                            } else {
                                handler.onCancel();
                            }
                        }
                    }
                }
            }
        }).launch(intent);
    }

    /**
     * 请求结果
     *
     * @param activity
     * @param intent
     * @param handler
     */
    public static void startForResult(final AbsActivity activity, Intent intent, final ActivityResultHandler handler) {

        Intent mintent = new Intent(activity, ProcessActivity.class);
        mintent.putExtra("type", "intent");
        mintent.putExtra("intent", intent);

        activity.registerForResult(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Removes the registration before any handler code runs, even when the result is
                // null.
                activity.unregisterResult();

                if (result == null) {
                    return;
                }
                if (handler != null) {
                    // For a non-null result and handler, onActivityResult gets the raw code and
                    // data before the typed callbacks below.
                    handler.onActivityResult(result.getResultCode(), result.getData());
                }
                // RESULT_OK calls onResult with the data. RESULT_CANCELED only writes a log line
                // and calls nothing on the handler. Any other code, such as RESULT_FIRST_USER,
                // calls onReset. A cancelled camera or picker therefore leaves MediaPickerHelper
                // silent.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (handler != null) {
                        handler.onResult(result.getData());
                    } //else do nothing
                } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    AppLogger.writeToFile("RESULT_CANCELED");
                } else {
                    if (handler != null) {
                        handler.onReset();
                    }
                }
            }
        }).launch(intent);
    }
}
