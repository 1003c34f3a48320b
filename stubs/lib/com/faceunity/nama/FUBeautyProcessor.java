package com.faceunity.nama;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the FaceUnity nama module's per-frame beauty processor of an RTC video stream (its real name is not
 * known; the app called it through an obfuscated name): set-up succeeds and every frame passes through unchanged.
 */
public class FUBeautyProcessor {

    /** Processes one NV21 frame with its texture; here the frame's own texture comes back unchanged. */
    public int onDrawFrame(int rotation, int width, int height, byte[] nv21, int textureId) {
        return textureId;
    }

    /** The layout the processor shows its face-tracking state in. */
    public void attachLayout(RelativeLayout layout) {
    }

    public void setBeautyEnable(boolean enable) {
    }

    /** Told when a face appears in or leaves the frame; no face is tracked here. */
    public void addFaceVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener listener) {
    }

    public void release() {
    }
}
