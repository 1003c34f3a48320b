/*
 * Parcelable banner record. The Parcel constructor and writeToParcel handle image, url and isWeb
 * in that order, and a new field must be added at the same position in both.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner or ad: image, target url and whether the url opens as a web page.
 */
public class BannerEntity implements Parcelable {

    private String image;
    private String url;
    private boolean isWeb;

    public BannerEntity() {
    }

    protected BannerEntity(Parcel in) {
        image = in.readString();
        url = in.readString();
        // The flag travels as a single byte, so any non-zero byte reads back as true.
        isWeb = in.readByte() != 0;
    }

    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel in) {
            return new BannerEntity(in);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isWeb() {
        return isWeb;
    }

    public void setIsWeb(boolean isWeb) {
        this.isWeb = isWeb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte(isWeb ? (byte) 1 : (byte) 0);
    }
}
