/*
 * Holds a list of rank entries and carries it across Android Parcel boundaries. writeToParcel
 * writes the list as one typed list, and the Parcel constructor rebuilds it through
 * RankEntity.CREATOR, so both sides must agree on order and element type.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RankTopEntity implements Parcelable {
    private List<RankEntity> topList;

    public RankTopEntity() {
    }

    public List<RankEntity> getTopList() {
        return topList;
    }

    public void setTopList(List<RankEntity> topList) {
        this.topList = topList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.topList);
    }

    protected RankTopEntity(Parcel in) {
        // When writeTypedList was given a null list, createTypedArrayList returns null here rather
        // than an empty list, so topList may stay null.
        this.topList = in.createTypedArrayList(RankEntity.CREATOR);
    }

    public static final Parcelable.Creator<RankTopEntity> CREATOR = new Parcelable.Creator<RankTopEntity>() {
        @Override
        public RankTopEntity createFromParcel(Parcel source) {
            return new RankTopEntity(source);
        }

        @Override
        public RankTopEntity[] newArray(int size) {
            return new RankTopEntity[size];
        }
    };
}
