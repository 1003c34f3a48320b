package com.dorlenia.xilove.card;

import android.app.Activity;
import android.content.Intent;

import com.dorlenia.xilove.ui.ChatChooseImageActivity;

/**
 * Gets the picture of one side of the ID card from the album (the choice "从相册选择"): opens the app's image
 * picker, whose path comes back to the activity's onActivityResult as "selectedImagePath" (request code = side).
 */
public class CardCameraLauncher {

    private final Activity mActivity;

    private CardCameraLauncher(Activity activity) {
        mActivity = activity;
    }

    /**
     * Holds only the activity; each call builds a new launcher bound to it.
     */
    public static CardCameraLauncher with(Activity activity) {
        return new CardCameraLauncher(activity);
    }

    /** @param side IDCardCamera.TYPE_IDCARD_FRONT (1) or IDCardCamera.TYPE_IDCARD_BACK (2) */
    public void open(int side) {
        // The side doubles as the request code, so onActivityResult can tell which side of the
        // card the picked image belongs to.
        mActivity.startActivityForResult(new Intent(mActivity, ChatChooseImageActivity.class), side);
    }
}
