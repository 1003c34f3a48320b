/*
 * Wraps a list of UserEntity objects so the whole list passes through a Parcel as one object;
 * writeToParcel stores it with writeTypedList, and the Parcel constructor rebuilds it with
 * UserEntity.CREATOR.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultiInfoEntity implements Parcelable {

    private List<UserEntity> multiInfo;

    public MultiInfoEntity() {
    }

    public List<UserEntity> getMultiInfo() {
        return multiInfo;
    }

    public void setMultiInfo(List<UserEntity> multiInfo) {
        this.multiInfo = multiInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.multiInfo);
    }

    /**
     * A list that was null when written reads back as null, while an empty list returns as an
     * empty ArrayList.
     */
    protected MultiInfoEntity(Parcel in) {
        this.multiInfo = in.createTypedArrayList(UserEntity.CREATOR);
    }

    public static final Creator<MultiInfoEntity> CREATOR = new Creator<MultiInfoEntity>() {
        @Override
        public MultiInfoEntity createFromParcel(Parcel source) {
            return new MultiInfoEntity(source);
        }

        @Override
        public MultiInfoEntity[] newArray(int size) {
            return new MultiInfoEntity[size];
        }
    };
}
