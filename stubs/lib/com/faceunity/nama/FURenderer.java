package com.faceunity.nama;

import android.content.Context;

/**
 * Stand-in for the FaceUnity nama module's {@code FURenderer}: the beauty renderer's set-up, which succeeds; the
 * rendering itself is not rebuilt (see FUBeautyProcessor).
 */
public class FURenderer {

    private static final FURenderer INSTANCE = new FURenderer();

    public static FURenderer getInstance() {
        return INSTANCE;
    }

    /** Prepares the renderer for context; there is no licence or model to load here. */
    public void setup(Context context) {
    }
}
