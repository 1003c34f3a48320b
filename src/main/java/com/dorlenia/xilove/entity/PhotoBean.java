/*
 * Parcelable photo record holding id, owner uid, thumb, review status, views and a private flag,
 * so a photo can be passed between screens. writeToParcel writes the six fields in declaration
 * order and the Parcel constructor reads them back in that order, mixing strings and ints.
 * isprivate is stored as an int and is exposed only through setIsprivate and isPrivate, which
 * turns it into a boolean.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the user's album; status is its review state, isprivate 1 a private photo.
 */
public class PhotoBean implements Parcelable {

    private String id;
    private String uid;
    private String thumb;
    private int status;
    private String views;
    private int isprivate;

    public PhotoBean() {
    }

    /**
     * Reads must match writeToParcel in order and type: string, string, string, int, string, int;
     * one mismatch shifts every field after it.
     */
    protected PhotoBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        thumb = in.readString();
        status = in.readInt();
        views = in.readString();
        isprivate = in.readInt();
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    /**
     * True only for exactly 1; for example 0 or 2 both give false.
     */
    public boolean isPrivate() {
        return isprivate == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(thumb);
        dest.writeInt(status);
        dest.writeString(views);
        dest.writeInt(isprivate);
    }
}
