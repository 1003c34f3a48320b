/*
 * Sets up the shared FURenderer instance with the given Application.
 */
package com.dorlenia.xilove.rong;

import android.app.Application;

public class FaceUnityInitializer {
    public static void initFaceUnity(Application context) {
        com.faceunity.nama.FURenderer.getInstance().setup(context);
    }
}
