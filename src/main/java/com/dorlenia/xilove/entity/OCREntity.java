/*
 * Parcelable carrier of two strings, the holder's name and card number, so a recognition result
 * can be handed between screens in an Intent or Bundle; writeToParcel writes name then number, and
 * the Parcel constructor reads them back in that same order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name and number read from an ID card.
 */
public class OCREntity implements Parcelable {

    private String name;
    private String id_card_number;

    public OCREntity() {
    }

    /**
     * Order must match writeToParcel, name first and number second; both are strings, so swapping
     * them would not fail but would put the number in name.
     */
    protected OCREntity(Parcel in) {
        name = in.readString();
        id_card_number = in.readString();
    }

    public static final Creator<OCREntity> CREATOR = new Creator<OCREntity>() {
        @Override
        public OCREntity createFromParcel(Parcel in) {
            return new OCREntity(in);
        }

        @Override
        public OCREntity[] newArray(int size) {
            return new OCREntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id_card_number);
    }
}
