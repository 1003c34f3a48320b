/*
 * Parcelable holder of the gift name alone. The Parcel constructor reads back the single string
 * that writeToParcel writes.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gift carried by a live message.
 */
public class ChatGiftBean implements Parcelable {

    private String name;

    public ChatGiftBean() {
    }

    protected ChatGiftBean(Parcel in) {
        name = in.readString();
    }

    public static final Creator<ChatGiftBean> CREATOR = new Creator<ChatGiftBean>() {
        @Override
        public ChatGiftBean createFromParcel(Parcel in) {
            return new ChatGiftBean(in);
        }

        @Override
        public ChatGiftBean[] newArray(int size) {
            return new ChatGiftBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name is written, so a new field must be written and read at the same position here
        // and in the Parcel constructor.
        dest.writeString(name);
    }
}
