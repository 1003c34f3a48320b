/*
 * Pairs a double named intimate with a content string and carries both through a Parcel, the
 * double first and the string second.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatCheakEntity implements Parcelable {

    /**
     * Stored as a double, so a fractional value such as 0.5 crosses the Parcel without rounding.
     */
    private double intimate;
    private String content;

    public ChatCheakEntity() {

    }

    /**
     * The double must be read before the string, matching writeToParcel; reading the string first
     * would misread the bytes of the double as text.
     */
    protected ChatCheakEntity(Parcel in) {
        intimate = in.readDouble();
        content = in.readString();
    }

    public static final Creator<ChatCheakEntity> CREATOR = new Creator<ChatCheakEntity>() {
        @Override
        public ChatCheakEntity createFromParcel(Parcel in) {
            return new ChatCheakEntity(in);
        }

        @Override
        public ChatCheakEntity[] newArray(int size) {
            return new ChatCheakEntity[size];
        }
    };

    public String getContent() {
        return content;
    }

    public double getIntimate() {
        return intimate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntimate(double intimate) {
        this.intimate = intimate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.intimate);
        dest.writeString(this.content);
    }
}
