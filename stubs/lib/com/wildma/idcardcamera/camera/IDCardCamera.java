package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for IDCardCamera's {@code IDCardCamera} (an ID-card camera screen, not rebuilt here): reads the path of the
 * taken picture from the camera screen's result.
 */
public final class IDCardCamera {

    public static final String IMAGE_PATH = "image_path";

    private IDCardCamera() {
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera();
    }

    /** The host has no camera: no camera screen opens and no picture comes back, as after a cancel. */
    public void openCamera(int type) {
    }

    /** The picture's path from the result Intent, or null when there is none (as after a cancel). */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
