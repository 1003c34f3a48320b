/*
 * Holds a single href string and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel writes the href and the Parcel constructor reads it back.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile video.
 */
public class VideoEntity implements Parcelable {

    private String href;

    public VideoEntity() {
    }

    /**
     * Reads fields in write order, so any added field must be read here in the same position
     * writeToParcel writes it.
     */
    protected VideoEntity(Parcel in) {
        href = in.readString();
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }
}
