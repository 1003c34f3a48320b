/*
 * Holds one guide page as a Parcelable pair of strings, thumb then href, so pages can be passed
 * between Android components.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One launcher guide page: its image or video and the link it opens.
 */
public class GuideList implements Parcelable {

    private String thumb;
    private String href;

    public GuideList() {
    }

    /**
     * Reads thumb before href, the same order writeToParcel uses. Both are strings, so swapping
     * the order would swap the values without any error.
     */
    protected GuideList(Parcel in) {
        thumb = in.readString();
        href = in.readString();
    }

    /**
     * Recreates pages, and arrays of pages, from a parcel.
     */
    public static final Creator<GuideList> CREATOR = new Creator<GuideList>() {
        @Override
        public GuideList createFromParcel(Parcel in) {
            return new GuideList(in);
        }

        @Override
        public GuideList[] newArray(int size) {
            return new GuideList[size];
        }
    };

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(href);
    }
}
