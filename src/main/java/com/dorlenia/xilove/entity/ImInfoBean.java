/*
 * Carries eight values (a text, a numeric intimate score, stream and token strings, a total, a
 * type code, a group id and a name) as a plain bean that can be passed between Android components.
 * writeToParcel and the protected Parcel constructor mirror each other field for field, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImInfoBean implements Parcelable {


    /**
     * str :
     * intimate : 0
     * total : 39
     * type : 1
     */

    private String str;
    /**
     * Kept as a double although the sample above shows 0; it is parcelled with writeDouble, so the
     * reader must use readDouble at the same position.
     */
    private double intimate;
    private String stream;
    private String live_token;
    /**
     * A String even though the sample value 39 is numeric, so any arithmetic needs parsing by the
     * caller.
     */
    private String total;
    private int type;
    private String groupid;
    private String name;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public double getIntimate() {
        return intimate;
    }

    public void setIntimate(double intimate) {
        this.intimate = intimate;
    }

    public String getLive_token() {
        return live_token;
    }

    public void setLive_token(String live_token) {
        this.live_token = live_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is a string, a double, three strings, an int, then two strings; the Parcel
        // constructor reads the same sequence, and a mismatch shifts every later field.
        dest.writeString(this.str);
        dest.writeDouble(this.intimate);
        dest.writeString(this.stream);
        dest.writeString(this.live_token);
        dest.writeString(this.total);
        dest.writeInt(this.type);
        dest.writeString(this.groupid);
        dest.writeString(this.name);
    }

    /**
     * Leaves every field at its Java default: null strings, 0.0 intimate and 0 type.
     */
    public ImInfoBean() {
    }

    protected ImInfoBean(Parcel in) {
        this.str = in.readString();
        this.intimate = in.readDouble();
        this.stream = in.readString();
        this.live_token = in.readString();
        this.total = in.readString();
        this.type = in.readInt();
        this.groupid = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ImInfoBean> CREATOR = new Parcelable.Creator<ImInfoBean>() {
        @Override
        public ImInfoBean createFromParcel(Parcel source) {
            return new ImInfoBean(source);
        }

        @Override
        public ImInfoBean[] newArray(int size) {
            return new ImInfoBean[size];
        }
    };
}
