/*
 * Holds a uid and an int flag named isAttent and lets Android pass them between components as a
 * Parcel; writeToParcel writes the int and then the string, and the Parcel constructor reads them
 * back in that same order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttentEntity implements Parcelable {

    private int isAttent;
    private String uid;

    public AttentEntity() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, int first and string second;
     * swapping the two reads would misread the data.
     */
    protected AttentEntity(Parcel in) {
        isAttent = in.readInt();
        uid = in.readString();
    }

    public static final Creator<AttentEntity> CREATOR = new Creator<AttentEntity>() {
        @Override
        public AttentEntity createFromParcel(Parcel in) {
            return new AttentEntity(in);
        }

        @Override
        public AttentEntity[] newArray(int size) {
            return new AttentEntity[size];
        }
    };

    public int getIsAttent() {
        return isAttent;
    }

    public String getUid() {
        return uid;
    }

    public void setIsAttent(int isAttent) {
        this.isAttent = isAttent;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isAttent);
        dest.writeString(this.uid);
    }
}
