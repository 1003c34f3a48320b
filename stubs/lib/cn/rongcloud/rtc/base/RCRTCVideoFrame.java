package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCVideoFrame: one camera frame handed to a frame listener. */
public class RCRTCVideoFrame {

    /** Kind of texture a frame holds. */
    public enum Type {
        OES, RGB
    }

    private int mTextureId;
    private Type mTextureType;
    private int mWidth;
    private int mHeight;
    private byte[] mData;
    private int mRotation;

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void setTextureType(Type textureType) {
        mTextureType = textureType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public byte[] getData() {
        return mData;
    }

    public int getRotation() {
        return mRotation;
    }
}
