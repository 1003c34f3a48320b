/*
 * Holds three strings, cashRate, cashTake and tip, and moves them through a Parcel; the values are
 * kept as text exactly as set, with no parsing or number checks.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CashEntity implements Parcelable {

    private String cashRate;
    private String cashTake;
    private String tip;

    public CashEntity() {

    }

    /**
     * Reads the three strings in the order cashRate, cashTake, tip, which must match
     * writeToParcel; a null string written there comes back as null.
     */
    protected CashEntity(Parcel in) {
        cashRate = in.readString();
        cashTake = in.readString();
        tip = in.readString();
    }

    public static final Creator<CashEntity> CREATOR = new Creator<CashEntity>() {
        @Override
        public CashEntity createFromParcel(Parcel in) {
            return new CashEntity(in);
        }

        @Override
        public CashEntity[] newArray(int size) {
            return new CashEntity[size];
        }
    };

    public String getCashRate() {
        return cashRate;
    }

    public String getCashTake() {
        return cashTake;
    }

    public String getTip() {
        return tip;
    }

    public void setCashRate(String cashRate) {
        this.cashRate = cashRate;
    }

    public void setCashTake(String cashTake) {
        this.cashTake = cashTake;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position,
     * or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cashRate);
        dest.writeString(this.cashTake);
        dest.writeString(this.tip);
    }
}
