/*
 * Shows one on/off switch icon for each runtime permission and lets the user change it from this
 * screen. onInit reads the current grant state of all eight permissions once. It paints every icon
 * with one of two shared drawables, then shows either the three media rows or the single storage
 * row, depending on PermissionUtils.isTiramisuOrLater(). settingClick routes a tap by view id: a
 * granted permission sends the user to the system app-details screen, and a missing one goes
 * through requestPermission, whose callbacks repaint that icon. After onInit, icons change only
 * through those callbacks.
 */
package com.dorlenia.xilove.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.util.PermissionUtils;

public class PermissionSettingActivity extends AbsActivity {

    /**
     * Each row's switch icon shows that permission's state, and settingClick compares the tapped
     * view's id against these views' ids.
     */
    private ImageView phoneStateIcon;
    private ImageView cameraIcon;
    private ImageView audioRecordIcon;
    private ImageView locationIcon;
    private ImageView storageIcon;

    private ImageView mediaImagesIcon;
    private ImageView mediaAudioIcon;
    private ImageView mediaVideoIcon;

    /**
     * Both are loaded once in onInit and set on every icon in the matching state, so several
     * ImageViews share one Drawable instance. requestPermission's callbacks reuse them, which
     * depends on onInit having run first.
     */
    private Drawable grantedDrawable;
    private Drawable deniedDrawable;

    /**
     * 是否有权限
     *
     * @param permission 权限名称
     * @return true: 已允许该权限; false: 没有允许该权限
     */
    public boolean hasPermission(String permission) {
        // Anything other than PERMISSION_GRANTED gives false, so a permission that was never
        // requested also reads as not allowed.
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares the view's id with each icon id in turn; an id that matches none of the eight does
     * nothing. Every branch follows one pattern: a granted permission opens this app's system
     * settings page, where the user can revoke it, and a missing one is requested through
     * requestPermission.
     */
    public void settingClick(View view) {
        if (view.getId() == com.dorlenia.xilove.R.id.phone_state_icon) {
            if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name points
                // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own details page; the
                // inherited context starts it.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                // The icon passed here is the one the request's callbacks will repaint, so each
                // branch must pair its permission with its own icon.
                requestPermission(Manifest.permission.READ_PHONE_STATE, phoneStateIcon);
            }
        } else if (view.getId() == R.id.camera_icon) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.CAMERA, cameraIcon);
            }
        } else if (view.getId() == R.id.audio_record_icon) {
            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.RECORD_AUDIO, audioRecordIcon);
            }
        } else if (view.getId() == R.id.storage_icon) {
            // onInit shows the storage row only when isTiramisuOrLater() is false; otherwise the
            // three READ_MEDIA_* rows take its place.
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, storageIcon);
            }
        } else if (view.getId() == R.id.media_images_icon) {
            if (hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.READ_MEDIA_IMAGES, mediaImagesIcon);
            }
        } else if (view.getId() == R.id.media_video_icon) {
            if (hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.READ_MEDIA_VIDEO, mediaVideoIcon);
            }
        } else if (view.getId() == R.id.media_audio_icon) {
            if (hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.READ_MEDIA_AUDIO, mediaAudioIcon);
            }
        } else if (view.getId() == com.dorlenia.xilove.R.id.location_icon) {
            // Location state is judged by ACCESS_COARSE_LOCATION alone, here and in onInit.
            if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, locationIcon);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_setting;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitleText("权限设置");

        phoneStateIcon = findViewById(com.dorlenia.xilove.R.id.phone_state_icon);
        cameraIcon = findViewById(R.id.camera_icon);
        audioRecordIcon = findViewById(R.id.audio_record_icon);

        mediaImagesIcon = findViewById(R.id.media_images_icon);
        mediaAudioIcon = findViewById(R.id.media_audio_icon);
        mediaVideoIcon = findViewById(R.id.media_video_icon);

        storageIcon = findViewById(R.id.storage_icon);
        locationIcon = findViewById(com.dorlenia.xilove.R.id.location_icon);

        grantedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_switch_on);
        deniedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_switch_off);

        // Example: with CAMERA granted and RECORD_AUDIO not, cameraIcon shows icon_switch_on and
        // audioRecordIcon shows icon_switch_off. Rows that are hidden further down are painted
        // too.
        if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            phoneStateIcon.setImageDrawable(grantedDrawable);
        } else {
            phoneStateIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.CAMERA)) {
            cameraIcon.setImageDrawable(grantedDrawable);
        } else {
            cameraIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            audioRecordIcon.setImageDrawable(grantedDrawable);
        } else {
            audioRecordIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationIcon.setImageDrawable(grantedDrawable);
        } else {
            locationIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            mediaImagesIcon.setImageDrawable(grantedDrawable);
        } else {
            mediaImagesIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
            mediaVideoIcon.setImageDrawable(grantedDrawable);
        } else {
            mediaVideoIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
            mediaAudioIcon.setImageDrawable(grantedDrawable);
        } else {
            mediaAudioIcon.setImageDrawable(deniedDrawable);
        }

        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            storageIcon.setImageDrawable(grantedDrawable);
        } else {
            storageIcon.setImageDrawable(deniedDrawable);
        }

        // Exactly one set of rows is visible. When true, the images, audio and video rows show and
        // storage hides; when false, the reverse. The platform defines the READ_MEDIA_*
        // permissions from Android 13.
        if (PermissionUtils.isTiramisuOrLater()) {
            findViewById(R.id.media_images_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.media_audio_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.media_video_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.storage_setting).setVisibility(View.GONE);
        } else {
            findViewById(R.id.media_images_setting).setVisibility(View.GONE);
            findViewById(R.id.media_audio_setting).setVisibility(View.GONE);
            findViewById(R.id.media_video_setting).setVisibility(View.GONE);
            findViewById(R.id.storage_setting).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the single permission to PermissionUtils.requestPermissions with a callback that owns
     * the icon update. The outcome arrives later through perform or onCancel, not as a return
     * value.
     */
    private void requestPermission(String permission, ImageView imageView) {
        PermissionUtils.requestPermissions(this, new ActionHandler() {
            @Override
            public void perform() {
                // This runs through perform and is the only place where an icon turns on after
                // onInit.
                imageView.setImageDrawable(grantedDrawable);
            }

            @Override
            public void onCancel() {
                // The base onCancel runs first. Then the icon is set to off and the app-details
                // page opens so the user can grant the permission there.
                super.onCancel();
                imageView.setImageDrawable(deniedDrawable);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        }, permission);
    }

}
