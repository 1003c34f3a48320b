/*
 * Pairs a UserEntity with five vote and coin totals, all kept as strings, and parcels the nested
 * user first and the five strings after it. The Parcel constructor reads the same order, and
 * CREATOR rebuilds instances through it.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteInfoListEntity implements Parcelable {

    /**
     * totalVotes : 6
     * callVotes : 0
     * giftVotes : 6
     * coin : 58.2
     * totalCoin : 582
     */

    private UserEntity userInfo;
    /**
     * The sample shows numbers such as 6 and 58.2, but every total is a String, so callers parse
     * them and must allow for decimals in coin.
     */
    private String totalVotes;
    private String callVotes;
    private String giftVotes;
    private String coin;
    private String totalCoin;

    public String getCallVotes() {
        return callVotes;
    }

    public String getCoin() {
        return coin;
    }

    public String getGiftVotes() {
        return giftVotes;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setCallVotes(String callVotes) {
        this.callVotes = callVotes;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setGiftVotes(String giftVotes) {
        this.giftVotes = giftVotes;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the user's class name before its fields, so a null userInfo is
        // written as null and read back as null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.totalVotes);
        dest.writeString(this.callVotes);
        dest.writeString(this.giftVotes);
        dest.writeString(this.coin);
        dest.writeString(this.totalCoin);
    }

    /**
     * All fields start null, including userInfo.
     */
    public InviteInfoListEntity() {
    }

    protected InviteInfoListEntity(Parcel in) {
        // UserEntity's class loader lets the reader find its CREATOR; this read must stay first
        // because the user was written first.
        this.userInfo = in.readParcelable(UserEntity.class.getClassLoader());
        this.totalVotes = in.readString();
        this.callVotes = in.readString();
        this.giftVotes = in.readString();
        this.coin = in.readString();
        this.totalCoin = in.readString();
    }

    public static final Parcelable.Creator<InviteInfoListEntity> CREATOR = new Parcelable.Creator<InviteInfoListEntity>() {
        @Override
        public InviteInfoListEntity createFromParcel(Parcel source) {
            return new InviteInfoListEntity(source);
        }

        @Override
        public InviteInfoListEntity[] newArray(int size) {
            return new InviteInfoListEntity[size];
        }
    };
}
