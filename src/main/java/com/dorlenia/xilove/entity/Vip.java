/*
 * Holds a VIP flag as an int and an end time as a string. They are parceled with writeInt then
 * writeString and read back in the same order by the Parcel constructor.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Vip implements Parcelable {
    /**
     * Stays 0 for an instance built with the no-argument constructor until setIsVip is called.
     */
    private int isVip;
    /**
     * Kept as a plain string; nothing in this class parses it.
     */
    private String endTime;

    public Vip() {
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isVip);
        dest.writeString(this.endTime);
    }

    protected Vip(Parcel in) {
        this.isVip = in.readInt();
        this.endTime = in.readString();
    }

    public static final Parcelable.Creator<Vip> CREATOR = new Parcelable.Creator<Vip>() {
        @Override
        public Vip createFromParcel(Parcel source) {
            return new Vip(source);
        }

        @Override
        public Vip[] newArray(int size) {
            return new Vip[size];
        }
    };
}
