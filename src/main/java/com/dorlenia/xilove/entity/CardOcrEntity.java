/*
 * Carries a list of OCREntity items through a Parcel, writing it with writeTypedList and
 * rebuilding it with createTypedArrayList and OCREntity.CREATOR.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardOcrEntity implements Parcelable {

    private List<OCREntity> cards;

    public CardOcrEntity() {

    }

    /**
     * A list written as null comes back as null, while an empty list comes back as a new empty
     * list; each item is rebuilt by OCREntity's own CREATOR.
     */
    protected CardOcrEntity(Parcel in) {
        cards = in.createTypedArrayList(OCREntity.CREATOR);
    }

    public static final Creator<CardOcrEntity> CREATOR = new Creator<CardOcrEntity>() {
        @Override
        public CardOcrEntity createFromParcel(Parcel in) {
            return new CardOcrEntity(in);
        }

        @Override
        public CardOcrEntity[] newArray(int size) {
            return new CardOcrEntity[size];
        }
    };

    public List<OCREntity> getCards() {
        return cards;
    }

    public void setCards(List<OCREntity> cards) {
        this.cards = cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cards);
    }
}
