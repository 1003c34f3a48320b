/*
 * Listener for chat-room actions such as calls, gifts, camera, images, location and voice, plus
 * keyboard height and the view that hosts images.
 */
package com.dorlenia.xilove.interfaces;

import android.view.ViewGroup;

public interface ChatRoomActionListener {

    void onVoiceChatClick();

    void onVideoChatClick();

    void onGiftClick();

    void onCameraClick();

    void onChooseImageClick();

    void onVoiceInputClick();

    void onLocationClick();

    void onVoiceClick();

    void onCloseClick();

    void onSetKeyBoardHeight(int height);

    ViewGroup getImageParentView();

    /**
     * Optional: implementations that skip it ignore the percent value.
     */
    default void onIntimateChange(double percent) {

    }


}
