/*
 * Parcelable rank entry with no fields; it can be passed through an Intent or Bundle, and each
 * round trip yields an empty instance.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rank entry of a live message.
 */
public class LiveRankEntity implements Parcelable {

    public LiveRankEntity() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; the two must stay in step field by
     * field.
     */
    protected LiveRankEntity(Parcel in) {
    }

    public static final Creator<LiveRankEntity> CREATOR = new Creator<LiveRankEntity>() {
        @Override
        public LiveRankEntity createFromParcel(Parcel in) {
            return new LiveRankEntity(in);
        }

        @Override
        public LiveRankEntity[] newArray(int size) {
            return new LiveRankEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
