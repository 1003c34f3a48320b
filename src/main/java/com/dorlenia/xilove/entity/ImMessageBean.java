/*
 * Wraps one instant message from the Tencent IM SDK together with display state such as sender
 * side, local cache file, loading and failure flags, gift, chat, lover and system-tip payloads,
 * group data and image size. The main constructor takes the raw V2TIMMessage and derives the
 * display time from it, while the other fields are filled through setters afterwards.
 * getVoiceDuration reads straight from the raw message. The object is Parcelable: writeToParcel
 * and the Parcel constructor walk all nineteen fields in the same order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;

public class ImMessageBean implements Parcelable {

    /**
     * These codes are what type is expected to hold; nothing in the class checks the value, so the
     * constructor and setType accept any int.
     */
    public static final int TYPE_TEXT = 1;// 文本消息
    public static final int TYPE_IMAGE = 2;//图片或头像聊天
    public static final int TYPE_VOICE = 3;//语音聊天
    public static final int TYPE_LOCATION = 4;//位置信息
    public static final int TYPE_GIFT = 5;//礼物消息
    public static final int TYPE_CHAT = 6;//聊天消息
    public static final int TYPE_PROMPT = 7;//提示消息
    public static final int TYPE_GROUP_TIP = 8;//GROUPTIP信息
    public static final int TYPE_LOVER = 9;//情侣
    public static final int TYPE_SYSTEM_TIPS = 10;//系统消息提示

    private String uid;
    private V2TIMMessage timRawMessage;//下载消息使用
    private int type;// 消息类型
    private boolean fromSelf; //是否自己发送
    private File imageFile;//图片和头像、语音本地缓存
    private boolean loading;   //作为发送消息的时候是否有loading
    private boolean isVoiceGift; //是否是语音礼物
    private boolean sendFail;//发送失败

    private ChatReceiveGiftBean mGiftBean;//礼物对象
    private ChatInfoBean mChatInfoBean;

    private long mShowTime;//展示消息的时间
    private String mShowTimeString;//展示消息的时间
    /**
     * Objects from either public constructor start with an empty string here rather than null
     * until setmGroupId is called; unparcelling overwrites it with whatever was written, which may
     * be null.
     */
    private String mGroupId ="";
    private String mGroupTip;
    private String systemTips;
    private LoverBean loverBean;
    private String bubbleBg;
    private int imageWidth;
    private int imageHight;

    /**
     * timRawMessage must be non-null here because its timestamp is read at once. The timestamp is
     * scaled by 1000 into mShowTime, e.g. 1,000 becomes 1,000,000, and the L suffix makes the
     * product a long.
     */
    public ImMessageBean(String uid, V2TIMMessage timRawMessage, int type, boolean fromSelf) {
        this.uid = uid;
        this.timRawMessage = timRawMessage;
        this.type = type;
        this.fromSelf = fromSelf;
        this.mShowTime = timRawMessage.getTimestamp()*1000L;
    }

    public String getBubbleBg() {
        return bubbleBg;
    }

    public File getImageFile() {
        return imageFile;
    }

    public int getImageHight() {
        return imageHight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public LoverBean getLoverBean() {
        return loverBean;
    }

    public String getSystemTips() {
        return systemTips;
    }

    public V2TIMMessage getTimRawMessage() {
        return timRawMessage;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns 0 when there is no raw message or the message has no sound element, so non-voice
     * messages and objects made with the no-argument constructor report zero instead of failing.
     */
    public int getVoiceDuration() {
        if (timRawMessage!=null){
            V2TIMSoundElem sound = timRawMessage.getSoundElem();
            if (sound!=null){
                return sound.getDuration();
            }
        }
        return 0;
    }

    public ChatInfoBean getmChatInfoBean() {
        return mChatInfoBean;
    }

    public ChatReceiveGiftBean getmGiftBean() {
        return mGiftBean;
    }

    public String getmGroupId() {
        return mGroupId;
    }

    public String getmGroupTip() {
        return mGroupTip;
    }

    public long getmShowTime() {
        return mShowTime;
    }

    public String getmShowTimeString() {
        return mShowTimeString;
    }

    public boolean isFromSelf() {
        return fromSelf;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSendFail() {
        return sendFail;
    }

    public boolean isVoiceGift() {
        return isVoiceGift;
    }

    public void setBubbleBg(String bubbleBg) {
        this.bubbleBg = bubbleBg;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageHight(int imageHight) {
        this.imageHight = imageHight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoverBean(LoverBean loverBean) {
        this.loverBean = loverBean;
    }

    public void setSendFail(boolean sendFail) {
        this.sendFail = sendFail;
    }

    public void setSystemTips(String systemTips) {
        this.systemTips = systemTips;
    }

    public void setTimRawMessage(V2TIMMessage timRawMessage) {
        this.timRawMessage = timRawMessage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoiceGift(boolean voiceGift) {
        isVoiceGift = voiceGift;
    }

    public void setmChatInfoBean(ChatInfoBean mChatInfoBean) {
        this.mChatInfoBean = mChatInfoBean;
    }

    public void setmGiftBean(ChatReceiveGiftBean mGiftBean) {
        this.mGiftBean = mGiftBean;
    }

    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setmGroupTip(String mGroupTip) {
        this.mGroupTip = mGroupTip;
    }

    /**
     * Replaces the time the constructor took from the raw message; mShowTimeString is a separate
     * field and is not updated here.
     */
    public void setmShowTime(long mShowTime) {
        this.mShowTime = mShowTime;
    }

    public void setmShowTimeString(String mShowTimeString) {
        this.mShowTimeString = mShowTimeString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        // The raw message and the cache file go through Java serialization rather than Parcelable,
        // and the Parcel constructor casts them back to V2TIMMessage and File at the same
        // positions.
        dest.writeSerializable(this.timRawMessage);
        dest.writeInt(this.type);
        // Booleans are stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.fromSelf ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.imageFile);
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVoiceGift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendFail ? (byte) 1 : (byte) 0);
        // writeParcelable records each nested object's class name before its data, so the reader
        // can rebuild the gift, chat-info and lover beans, or get null back if they were null.
        dest.writeParcelable(this.mGiftBean, flags);
        dest.writeParcelable(this.mChatInfoBean, flags);
        dest.writeParcelable(this.loverBean, flags);
        dest.writeLong(this.mShowTime);
        dest.writeString(this.mShowTimeString);
        dest.writeString(this.mGroupId);
        dest.writeString(this.mGroupTip);
        dest.writeString(this.systemTips);
        dest.writeString(this.bubbleBg);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHight);
    }

    public ImMessageBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place without the other misaligns every later read.
     */
    protected ImMessageBean(Parcel in) {
        this.uid = in.readString();
        this.timRawMessage = (V2TIMMessage) in.readSerializable();
        this.type = in.readInt();
        this.fromSelf = in.readByte() != 0;
        this.imageFile = (File) in.readSerializable();
        this.loading = in.readByte() != 0;
        this.isVoiceGift = in.readByte() != 0;
        this.sendFail = in.readByte() != 0;
        // The class loader of each nested type is passed so that its CREATOR can be found when the
        // parcel is read.
        this.mGiftBean = in.readParcelable(ChatReceiveGiftBean.class.getClassLoader());
        this.mChatInfoBean = in.readParcelable(ChatInfoBean.class.getClassLoader());
        this.loverBean = in.readParcelable(LoverBean.class.getClassLoader());
        this.mShowTime = in.readLong();
        this.mShowTimeString = in.readString();
        this.mGroupId = in.readString();
        this.mGroupTip = in.readString();
        this.systemTips = in.readString();
        this.bubbleBg = in.readString();
        this.imageWidth = in.readInt();
        this.imageHight = in.readInt();
    }

    public static final Parcelable.Creator<ImMessageBean> CREATOR = new Parcelable.Creator<ImMessageBean>() {
        @Override
        public ImMessageBean createFromParcel(Parcel source) {
            return new ImMessageBean(source);
        }

        @Override
        public ImMessageBean[] newArray(int size) {
            return new ImMessageBean[size];
        }
    };
}
