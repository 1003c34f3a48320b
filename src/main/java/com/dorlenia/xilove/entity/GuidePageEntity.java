/*
 * Holds a guide-page configuration of three strings and a list of GuideList items, and moves it
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * use the same field order, and CREATOR rebuilds instances through that constructor, so the two
 * must be edited together.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GuidePageEntity implements Parcelable {

    private String guide_switch;
    private String type;
    private String time;
    private List<GuideList> list;

    public String getGuide_switch() {
        return guide_switch;
    }

    public List<GuideList> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setGuide_switch(String guide_switch) {
        this.guide_switch = guide_switch;
    }

    public void setList(List<GuideList> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guide_switch);
        dest.writeString(this.type);
        dest.writeString(this.time);
        // writeTypedList stores the list length and then each element through that element's own
        // writeToParcel; a null list is written as length -1.
        dest.writeTypedList(this.list);
    }

    public GuidePageEntity() {
    }

    protected GuidePageEntity(Parcel in) {
        this.guide_switch = in.readString();
        this.type = in.readString();
        this.time = in.readString();
        // Reads the list back with GuideList.CREATOR; a stored length of -1 gives a null list, not
        // an empty one.
        this.list = in.createTypedArrayList(GuideList.CREATOR);
    }

    public static final Parcelable.Creator<GuidePageEntity> CREATOR = new Parcelable.Creator<GuidePageEntity>() {
        @Override
        public GuidePageEntity createFromParcel(Parcel source) {
            return new GuidePageEntity(source);
        }

        @Override
        public GuidePageEntity[] newArray(int size) {
            return new GuidePageEntity[size];
        }
    };
}
