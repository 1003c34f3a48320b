/*
 * Beautifies RTC video frames in place by passing each outgoing frame through a FUBeautyProcessor
 * and replacing its texture. The visibility listener and layout given to the processor are kept in
 * fields. When processing throws, beautifyFrame builds a new processor, reapplies them, and
 * reports the failure through ErrorListener. After release(), the next frame creates a fresh
 * processor instead of being processed.
 */
package com.dorlenia.xilove.rong;

import android.view.View;
import android.widget.RelativeLayout;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public class BeautyVideoFrameListener extends IRCRTCVideoOutputFrameListener {

    private com.faceunity.nama.FUBeautyProcessor beautyProcessor = new com.faceunity.nama.FUBeautyProcessor();
    private ErrorListener errorListener;

    private RelativeLayout overlayLayout;
    private View.OnSystemUiVisibilityChangeListener uiVisibilityListener;

    public BeautyVideoFrameListener() {
    }

    /**
     * Setting the field to null makes the next beautifyFrame call take the rebuild branch instead
     * of using the released processor.
     */
    public void release(){
        beautyProcessor.release();
        beautyProcessor = null;
    }

    public void addFaceVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener uiVisibilityListener) {
        this.uiVisibilityListener = uiVisibilityListener;
        beautyProcessor.addFaceVisibilityChangeListener(uiVisibilityListener);
    }

    @Override
    public RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame) {
        beautifyFrame(frame);
        return frame;
    }

    public void attachLayout(RelativeLayout layout){
        this.overlayLayout = layout;
        beautyProcessor.attachLayout(layout);
    }

    public void enableBeauty(boolean enable) {
        beautyProcessor.setBeautyEnable(enable);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public RCRTCVideoFrame beautifyFrame(RCRTCVideoFrame rongFrame) {
        try {
            try {
                if (beautyProcessor != null) {
                    int textureId = rongFrame.getTextureId();
                    int width = rongFrame.getWidth();
                    int height = rongFrame.getHeight();
                    byte[] nv21Data = rongFrame.getData();
                    int rotation = rongFrame.getRotation();
                    // The processor returns the texture id to use, and the frame is retagged as
                    // RGB to match it.
                    textureId = beautyProcessor.onDrawFrame(rotation, width, height, nv21Data, textureId);
                    rongFrame.setTextureId(textureId);
                    rongFrame.setTextureType(RCRTCVideoFrame.Type.RGB);
                } else {
                    // A frame that arrives while no processor exists passes through unprocessed,
                    // and a new processor is created for the next frame.
                    if (errorListener != null) {

                        errorListener.onError("rongFrame-null");
                    }
                    beautyProcessor = new com.faceunity.nama.FUBeautyProcessor();

                }
                return rongFrame;
            } catch (Exception e) {
                // Rebuild the processor and restore its listener and layout after a failure
                if (errorListener != null) {
                    errorListener.onError(e.getMessage());
                }
                // The processor is rebuilt instead of reused, and the saved listener and layout
                // are reapplied so the new processor is set up like the old one.
                release();
                beautyProcessor = new com.faceunity.nama.FUBeautyProcessor();
                if (uiVisibilityListener != null) {
                    addFaceVisibilityChangeListener(uiVisibilityListener);
                }
                if (overlayLayout != null) {
                    attachLayout(overlayLayout);
                }
                return rongFrame;
            }
        } catch (Throwable e) {

        }
        return rongFrame;


    }


    public interface ErrorListener {
        void onError(String error);
    }
}
