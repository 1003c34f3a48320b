/*
 * Parcelable price option holding id, day, coin, money and score, all as strings, so a chosen
 * option can be passed between screens in an Intent or Bundle. writeToParcel writes the five
 * strings in declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A price choice of a mall item or ornament: days, coins, money or score.
 */
public class SkuEntity implements Parcelable {

    private String id;
    private String day;
    /**
     * Coin, money and score are strings; parse them before comparing or adding.
     */
    private String coin;
    private String money;
    private String score;

    public SkuEntity() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: id, day, coin, money, score. All five are
     * strings, so a swap would not fail but would put values in the wrong fields, for example a
     * money of 30 read into coin.
     */
    protected SkuEntity(Parcel in) {
        id = in.readString();
        day = in.readString();
        coin = in.readString();
        money = in.readString();
        score = in.readString();
    }

    public static final Creator<SkuEntity> CREATOR = new Creator<SkuEntity>() {
        @Override
        public SkuEntity createFromParcel(Parcel in) {
            return new SkuEntity(in);
        }

        @Override
        public SkuEntity[] newArray(int size) {
            return new SkuEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(day);
        dest.writeString(coin);
        dest.writeString(money);
        dest.writeString(score);
    }
}
