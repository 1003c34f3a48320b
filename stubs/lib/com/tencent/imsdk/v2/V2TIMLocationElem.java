package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMLocationElem: a location message's place. */
public class V2TIMLocationElem extends V2TIMElem {
    String desc;
    double longitude;
    double latitude;

    public String getDesc() {
        return desc;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
