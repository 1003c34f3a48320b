/*
 * Wraps a single address string as a Parcelable so it can be passed between Android components.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's delivery address for mall goods.
 */
public class GoodAddressEntity implements Parcelable {

    /**
     * The one field that is written and read; a null value survives the parcel as null.
     */
    private String contactAddress;

    public GoodAddressEntity() {
    }

    /**
     * Reads the lone string that writeToParcel wrote.
     */
    protected GoodAddressEntity(Parcel in) {
        contactAddress = in.readString();
    }

    /**
     * Android uses this to rebuild the entity, and arrays of it, from a parcel.
     */
    public static final Creator<GoodAddressEntity> CREATOR = new Creator<GoodAddressEntity>() {
        @Override
        public GoodAddressEntity createFromParcel(Parcel in) {
            return new GoodAddressEntity(in);
        }

        @Override
        public GoodAddressEntity[] newArray(int size) {
            return new GoodAddressEntity[size];
        }
    };

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactAddress);
    }
}
