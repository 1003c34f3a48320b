package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMTextElem: a text message's text. */
public class V2TIMTextElem extends V2TIMElem {
    String text;

    public String getText() {
        return text;
    }
}
