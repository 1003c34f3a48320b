/*
 * Holds one call signal as a mutable Parcelable so it can be passed between Android components in
 * an Intent or Bundle. Its nine fields go out through writeToParcel and come back through the
 * Parcel constructor, which must read them in exactly the same order and with the same types.
 * Adding a field means adding it at the same position in both methods.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call signalling sent as an IM custom message (method "call"): type 1 video, 2 voice; action is the call step.
 */
public class ChatInfoBean implements Parcelable {

    private String method;
    private int type;
    private int action;
    private String content;
    private String desc;
    private String conversaId;
    private String sendUid;
    private String recUid;
    /**
     * Kept as a plain boolean; the parcel stores it as one byte, 1 for true and 0 for false.
     */
    private boolean show_list;

    public ChatInfoBean() {
    }

    /**
     * Rebuilds the bean in the order writeToParcel wrote it: method, type, action, content, desc,
     * conversaId, sendUid, recUid, then the flag byte. Swapping two reads of the same type would
     * silently swap the values rather than fail.
     */
    protected ChatInfoBean(Parcel in) {
        method = in.readString();
        type = in.readInt();
        action = in.readInt();
        content = in.readString();
        desc = in.readString();
        conversaId = in.readString();
        sendUid = in.readString();
        recUid = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        show_list = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild beans, and arrays of them, from a parcel.
     */
    public static final Creator<ChatInfoBean> CREATOR = new Creator<ChatInfoBean>() {
        @Override
        public ChatInfoBean createFromParcel(Parcel in) {
            return new ChatInfoBean(in);
        }

        @Override
        public ChatInfoBean[] newArray(int size) {
            return new ChatInfoBean[size];
        }
    };

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getConversaId() {
        return conversaId;
    }

    public void setConversaId(String conversaId) {
        this.conversaId = conversaId;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getRecUid() {
        return recUid;
    }

    public void setRecUid(String recUid) {
        this.recUid = recUid;
    }

    public boolean isShow_list() {
        return show_list;
    }

    public void setShow_list(boolean show_list) {
        this.show_list = show_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeInt(type);
        dest.writeInt(action);
        dest.writeString(content);
        dest.writeString(desc);
        dest.writeString(conversaId);
        dest.writeString(sendUid);
        dest.writeString(recUid);
        dest.writeByte(show_list ? (byte) 1 : (byte) 0);
    }
}
