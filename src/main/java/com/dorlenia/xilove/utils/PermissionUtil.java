/*
 * Builds the permission sets that media and call features need, and runs permission or intent
 * requests through ProcessActivity, reporting the outcome to a callback. Every getter branches on
 * isS: on API 33 and later it asks for the per-media READ_MEDIA_* permission, and below that for
 * external storage read and write, adding RECORD_AUDIO or CAMERA where the feature needs them.
 * Both request overloads wrap their payload in an Intent to ProcessActivity tagged by a "type"
 * extra. Each registers a result callback through AbsActivity.registerForResult and launches it,
 * and the callback unregisters before inspecting the result.
 */
package com.dorlenia.xilove.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.ProcessActivity;
import com.dorlenia.xilove.interfaces.PermissionCallback;

public class PermissionUtil {


    public static String[] getCallAudio() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }
    }

    public static String[] getCallVideo() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        }
    }

    public static String[] getImage() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static String[] getVideo() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }


    /**
     * Returns the same set as getCallAudio on both API branches.
     */
    public static String[] getAudio() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }
    }


    public static String[] getImageCAMERA() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }
    }

    public static String[] getVideoCAMERA() {
        if (isS()) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
    }

    /**
     * True from API 33 (TIRAMISU), where storage access is split into images, video and audio
     * permissions.
     */
    public static boolean isS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * The varargs array travels in the "permission" extra with type "permission". The outcome is
     * read from the boolean "AllGranted" extra of the returned Intent.
     */
    public static void request(AbsActivity activity, PermissionCallback callback, String... permission) {
        Intent intent = new Intent(activity, ProcessActivity.class);
        intent.putExtra("type", "permission");
        intent.putExtra("permission", permission);
        ActivityResultLauncher<Intent> launcher = activity.registerForResult(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Runs before any early return, so every result path, including a null result,
                // calls unregisterResult.
                activity.unregisterResult();
                if (result == null) {
                    return;
                }
                // Only RESULT_OK reaches the callback. Any other code, such as the user backing
                // out, ends here silently with neither onAllGranted nor onRefused.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (callback == null) {
                        return;
                    }
                    // An OK result without data is treated as a refusal.
                    if (data == null) {
                        callback.onRefused();
                        return;
                    }
                    // A missing extra defaults to false, which also leads to onRefused.
                    Boolean allGranted = data.getBooleanExtra("AllGranted", false);
                    if (allGranted) {
                        LogUtils.i("onActivityResult:allGranted:" + allGranted);
                        callback.onAllGranted();
                    } else {
                        callback.onRefused();
                    }
                }
            }
        });
        launcher.launch(intent);
    }


    /**
     * Forwards an arbitrary Intent through ProcessActivity, nested in the "intent" extra with type
     * "intent". The callback type is fully qualified because androidx has an interface of the same
     * simple name.
     */
    public static void request(AbsActivity activity, Intent intent, com.dorlenia.xilove.interfaces.ActivityResultCallback callback) {
        Intent i = new Intent(activity, ProcessActivity.class);
        i.putExtra("type", "intent");
        i.putExtra("intent", intent);
        ActivityResultLauncher<Intent> launcher = activity.registerForResult(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                activity.unregisterResult();
                if (result == null) {
                    return;
                }
                // onResult gets every non-null result first. After that comes exactly one of
                // these: onSuccess for RESULT_OK, only a log write for RESULT_CANCELED, or
                // onFailure for any other code.
                if (callback != null) {
                    callback.onResult(result.getResultCode(), result.getData());
                }
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (callback != null) {
                        callback.onSuccess(result.getData());
                    }
                } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    LogUtils.write("RESULT_CANCELED");
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
        launcher.launch(i);
    }
}
