/*
 * Wraps one list of CoinBean entries named rule and carries it through a Parcel using the
 * typed-list calls.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExchangeEntity implements Parcelable {

    private List<CoinBean> rule;

    public ExchangeEntity() {

    }

    /**
     * Each CoinBean is rebuilt by CoinBean.CREATOR; a list written as null comes back as null, and
     * an empty one as an empty list.
     */
    protected ExchangeEntity(Parcel in) {
        rule = in.createTypedArrayList(CoinBean.CREATOR);
    }

    public static final Creator<ExchangeEntity> CREATOR = new Creator<ExchangeEntity>() {
        @Override
        public ExchangeEntity createFromParcel(Parcel in) {
            return new ExchangeEntity(in);
        }

        @Override
        public ExchangeEntity[] newArray(int size) {
            return new ExchangeEntity[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CoinBean> getRule() {
        return rule;
    }

    public void setRule(List<CoinBean> rule) {
        this.rule = rule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rule);
    }
}
