/*
 * Wraps one int flag, isBlack, so it can travel through a Parcel; the CREATOR rebuilds it by
 * reading back the single int that writeToParcel wrote.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackEntity implements Parcelable {

    private int isBlack;

    public BlackEntity() {

    }

    /**
     * Must stay in step with writeToParcel: one int written, one int read, so a new field has to
     * be added to both at the same position.
     */
    protected BlackEntity(Parcel in) {
        isBlack = in.readInt();
    }

    public static final Creator<BlackEntity> CREATOR = new Creator<BlackEntity>() {
        @Override
        public BlackEntity createFromParcel(Parcel in) {
            return new BlackEntity(in);
        }

        @Override
        public BlackEntity[] newArray(int size) {
            return new BlackEntity[size];
        }
    };

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isBlack);
    }
}
