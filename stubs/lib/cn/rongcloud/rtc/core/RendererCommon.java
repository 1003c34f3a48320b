package cn.rongcloud.rtc.core;

import android.graphics.Matrix;

/** Stand-in for RongCloud RTC's (WebRTC's) RendererCommon: scaling types and the texture matrix conversion. */
public class RendererCommon {

    /** How a video fills its view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /** Turns a 4x4 column-major OpenGL texture matrix into the 3x3 android Matrix of the same 2D transform. */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
                matrix4x4[0], matrix4x4[4], matrix4x4[12],
                matrix4x4[1], matrix4x4[5], matrix4x4[13],
                matrix4x4[3], matrix4x4[7], matrix4x4[15]};
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
