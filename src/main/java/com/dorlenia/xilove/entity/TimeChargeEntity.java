/*
 * Pairs an int tip flag with a tip message and passes both through a Parcel. isTips is written
 * first and tipMsg second, and the constructor reads them in that order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeChargeEntity implements Parcelable {
    /**
     * Stored as an int rather than a boolean; this class only stores and parcels the value.
     */
    private int isTips;
    private String tipMsg;

    public TimeChargeEntity() {
    }

    public int getIsTips() {
        return isTips;
    }

    public void setIsTips(int isTips) {
        this.isTips = isTips;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isTips);
        dest.writeString(this.tipMsg);
    }

    /**
     * The int must be read before the string; reading them in the other order would misalign the
     * Parcel.
     */
    protected TimeChargeEntity(Parcel in) {
        this.isTips = in.readInt();
        this.tipMsg = in.readString();
    }

    public static final Parcelable.Creator<TimeChargeEntity> CREATOR = new Parcelable.Creator<TimeChargeEntity>() {
        @Override
        public TimeChargeEntity createFromParcel(Parcel source) {
            return new TimeChargeEntity(source);
        }

        @Override
        public TimeChargeEntity[] newArray(int size) {
            return new TimeChargeEntity[size];
        }
    };
}
