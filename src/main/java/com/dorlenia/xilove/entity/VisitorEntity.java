/*
 * Records one visit: a visit time string, a count of times and the visiting UserEntity, passed
 * through a Parcel in that order. The Parcel constructor reads the string, then the int, then the
 * UserEntity via readParcelable with UserEntity's class loader, so the nested type can be found.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorEntity implements Parcelable {
    private String visitTime;
    /**
     * Defaults to 0 when the object comes from the no-argument constructor.
     */
    private int times;
    private UserEntity userInfo;

    public VisitorEntity() {
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visitTime);
        dest.writeInt(this.times);
        // A null userInfo is written as a null marker and read back as null, so getUserInfo may
        // return null.
        dest.writeParcelable(this.userInfo, flags);
    }

    protected VisitorEntity(Parcel in) {
        this.visitTime = in.readString();
        this.times = in.readInt();
        this.userInfo = in.readParcelable(UserEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<VisitorEntity> CREATOR = new Parcelable.Creator<VisitorEntity>() {
        @Override
        public VisitorEntity createFromParcel(Parcel source) {
            return new VisitorEntity(source);
        }

        @Override
        public VisitorEntity[] newArray(int size) {
            return new VisitorEntity[size];
        }
    };
}
