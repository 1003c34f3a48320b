/*
 * Holds a VIP plan's id, name, coin and coinMoney as strings and makes it Parcelable so it can be
 * passed in an Intent or Bundle. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VIP plan: its name and price in coins or money.
 */
public class VipInfoEntity implements Parcelable {

    private String id;
    private String name;
    /**
     * Both prices are kept as text and nothing here parses them, so callers that need numbers must
     * convert them themselves.
     */
    private String coin;
    private String coinMoney;

    public VipInfoEntity() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them: id, name, coin,
     * coinMoney. All four are strings, so swapping two lines would not fail but would silently put
     * one field's value into another.
     */
    protected VipInfoEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        coin = in.readString();
        coinMoney = in.readString();
    }

    public static final Creator<VipInfoEntity> CREATOR = new Creator<VipInfoEntity>() {
        @Override
        public VipInfoEntity createFromParcel(Parcel in) {
            return new VipInfoEntity(in);
        }

        @Override
        public VipInfoEntity[] newArray(int size) {
            return new VipInfoEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoinMoney() {
        return coinMoney;
    }

    public void setCoinMoney(String coinMoney) {
        this.coinMoney = coinMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(coin);
        dest.writeString(coinMoney);
    }
}
