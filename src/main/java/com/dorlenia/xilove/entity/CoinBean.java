/*
 * Holds one coin package as a mutable Parcelable; the amounts stay strings as received and are not
 * parsed here. writeToParcel and the Parcel constructor carry the six fields in the same order, so
 * both must change together.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin package: price in money (and PayPal coin), coins and bonus; checked marks the selection.
 */
public class CoinBean implements Parcelable {

    private String id;
    private String coin;
    private String coin_paypal;
    private String give;
    private String money;
    /**
     * Selection mark that travels with the parcel as one byte, 1 for true and 0 for false, so a
     * selection survives being passed on.
     */
    private boolean checked;

    public CoinBean() {
    }

    /**
     * Reads id, coin, coin_paypal, give and money, then the checked byte, mirroring writeToParcel;
     * a null string written there comes back as null.
     */
    protected CoinBean(Parcel in) {
        id = in.readString();
        coin = in.readString();
        coin_paypal = in.readString();
        give = in.readString();
        money = in.readString();
        checked = in.readByte() != 0;
    }

    /**
     * Lets Android recreate single beans and arrays of them from a parcel.
     */
    public static final Creator<CoinBean> CREATOR = new Creator<CoinBean>() {
        @Override
        public CoinBean createFromParcel(Parcel in) {
            return new CoinBean(in);
        }

        @Override
        public CoinBean[] newArray(int size) {
            return new CoinBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoin_paypal() {
        return coin_paypal;
    }

    public void setCoin_paypal(String coin_paypal) {
        this.coin_paypal = coin_paypal;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument goes unused because no field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coin);
        dest.writeString(coin_paypal);
        dest.writeString(give);
        dest.writeString(money);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }
}
