/*
 * Parcelable holder of a single relationship string, so the notice can travel inside an Intent or
 * Bundle; the Parcel constructor and writeToParcel each handle just that one string.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The relationship notice carried by an IM custom message.
 */
public class LoverBean implements Parcelable {

    private String relationship;

    public LoverBean() {
    }

    /**
     * Reads back the string written by writeToParcel; a relationship written as null comes back as
     * null.
     */
    protected LoverBean(Parcel in) {
        relationship = in.readString();
    }

    public static final Creator<LoverBean> CREATOR = new Creator<LoverBean>() {
        @Override
        public LoverBean createFromParcel(Parcel in) {
            return new LoverBean(in);
        }

        @Override
        public LoverBean[] newArray(int size) {
            return new LoverBean[size];
        }
    };

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relationship);
    }
}
