package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMCustomElem: a custom message's bytes. */
public class V2TIMCustomElem extends V2TIMElem {
    byte[] data;

    public byte[] getData() {
        return data;
    }
}
