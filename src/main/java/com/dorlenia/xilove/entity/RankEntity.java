/*
 * Holds one ranking row, the strings votes and last plus the ranked user's UserEntity, and parcels
 * them in the order votes, last, userInfo.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankEntity implements Parcelable {

    /**
     * Stored as text, so ordering rows by this field directly compares strings ("10" sorts before
     * "9"); numeric use needs parsing first.
     */
    private String votes;
    private String last;
    private UserEntity userInfo;

    public RankEntity() {
    }

    public String getLast() {
        return last;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public String getVotes() {
        return votes;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.votes);
        dest.writeString(this.last);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * Reads the two strings and then userInfo, resolved with UserEntity's class loader and null if
     * it was written as null.
     */
    protected RankEntity(Parcel in) {
        this.votes = in.readString();
        this.last = in.readString();
        this.userInfo = in.readParcelable(UserEntity.class.getClassLoader());
    }

    public static final Creator<RankEntity> CREATOR = new Creator<RankEntity>() {
        @Override
        public RankEntity createFromParcel(Parcel source) {
            return new RankEntity(source);
        }

        @Override
        public RankEntity[] newArray(int size) {
            return new RankEntity[size];
        }
    };
}
