package com.dorlenia.xilove.card;

import android.app.Activity;

import com.wildma.idcardcamera.camera.IDCardCamera;

/**
 * Opens the ID-card camera of IDCardCamera for one side of the card (1 front, 2 back); the picture's path comes back
 * to the activity's onActivityResult with IDCardCamera.RESULT_CODE.
 */
public class CardCameraLauncher {

    private final Activity mActivity;

    private CardCameraLauncher(Activity activity) {
        mActivity = activity;
    }

    public static CardCameraLauncher with(Activity activity) {
        return new CardCameraLauncher(activity);
    }

    /** @param side IDCardCamera.TYPE_IDCARD_FRONT (1) or IDCardCamera.TYPE_IDCARD_BACK (2) */
    public void open(int side) {
        IDCardCamera.create(mActivity).openCamera(side);
    }
}
