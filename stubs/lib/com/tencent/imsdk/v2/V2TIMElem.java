package com.tencent.imsdk.v2;

import java.io.Serializable;

/** Stand-in for Tencent IM SDK v2's V2TIMElem: the base of a message's elements. */
public class V2TIMElem implements Serializable {

    /** Stand-in for the download progress of an element's file. */
    public static class V2ProgressInfo {
    }
}
