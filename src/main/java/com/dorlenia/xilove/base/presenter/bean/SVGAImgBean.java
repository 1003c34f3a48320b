package com.dorlenia.xilove.base.presenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dynamic image of an SVGA animation: the image found at {@code imageUrl} (or {@code value}) replaces the
 * animation's image named {@code key}.
 */
public class SVGAImgBean implements Parcelable {
    public String key;
    public String value;
    public String imageUrl;

    public SVGAImgBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: key, value, imageUrl. Changing one
     * order without the other mixes up the fields.
     */
    protected SVGAImgBean(Parcel in) {
        key = in.readString();
        value = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SVGAImgBean> CREATOR = new Creator<SVGAImgBean>() {
        @Override
        public SVGAImgBean createFromParcel(Parcel in) {
            return new SVGAImgBean(in);
        }

        @Override
        public SVGAImgBean[] newArray(int size) {
            return new SVGAImgBean[size];
        }
    };
}
