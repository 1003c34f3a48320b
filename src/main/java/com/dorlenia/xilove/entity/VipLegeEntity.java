/*
 * Holds a VIP privilege's title, desc and icon strings and makes it Parcelable so it can be passed
 * between screens in a Bundle. The Parcel constructor mirrors writeToParcel field by field.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VIP privilege: title, description and icon.
 */
public class VipLegeEntity implements Parcelable {

    private String title;
    private String desc;
    private String icon;

    public VipLegeEntity() {
    }

    /**
     * The read order title, desc, icon must match the write order in writeToParcel. Since all
     * three are strings, a mismatch would not throw, it would only swap values.
     */
    protected VipLegeEntity(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
    }

    /**
     * CREATOR is the static field Android's Parcelable mechanism looks up by name to rebuild
     * instances and arrays.
     */
    public static final Creator<VipLegeEntity> CREATOR = new Creator<VipLegeEntity>() {
        @Override
        public VipLegeEntity createFromParcel(Parcel in) {
            return new VipLegeEntity(in);
        }

        @Override
        public VipLegeEntity[] newArray(int size) {
            return new VipLegeEntity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
    }
}
