/*
 * Parcelable wrapper for one greeting's content string, so a phrase can be passed in an Intent or
 * Bundle; writeToParcel and the Parcel constructor each handle only that string.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A greeting phrase.
 */
public class SayEntity implements Parcelable {

    private String content;

    public SayEntity() {
    }

    /**
     * Reads back the one string writeToParcel wrote; null comes back as null.
     */
    protected SayEntity(Parcel in) {
        content = in.readString();
    }

    public static final Creator<SayEntity> CREATOR = new Creator<SayEntity>() {
        @Override
        public SayEntity createFromParcel(Parcel in) {
            return new SayEntity(in);
        }

        @Override
        public SayEntity[] newArray(int size) {
            return new SayEntity[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }
}
