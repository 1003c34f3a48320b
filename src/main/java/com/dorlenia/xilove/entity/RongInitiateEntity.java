/*
 * Holds one conversation id string and moves it through a Parcel. writeToParcel writes that single
 * string and the Parcel constructor reads it back, so a null id round-trips as null.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RongInitiateEntity implements Parcelable {
    private String conversaId;

    public RongInitiateEntity() {
    }


    public String getConversaId() {
        return conversaId;
    }

    public void setConversaId(String conversaId) {
        this.conversaId = conversaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversaId);
    }

    /**
     * Reads the string from the slot writeToParcel wrote it to; any new field must be appended in
     * the same order on both sides.
     */
    protected RongInitiateEntity(Parcel in) {
        this.conversaId = in.readString();
    }

    public static final Parcelable.Creator<RongInitiateEntity> CREATOR = new Parcelable.Creator<RongInitiateEntity>() {
        @Override
        public RongInitiateEntity createFromParcel(Parcel source) {
            return new RongInitiateEntity(source);
        }

        @Override
        public RongInitiateEntity[] newArray(int size) {
            return new RongInitiateEntity[size];
        }
    };
}
