package com.tencent.imsdk.v2;

import java.io.Serializable;

/** Stand-in for Tencent IM SDK v2's V2TIMOfflinePushInfo: the offline push text and extra data a message carries. */
public class V2TIMOfflinePushInfo implements Serializable {
    String desc;
    byte[] ext;
    String huaweiCategory;
    String vivoCategory;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidHuaWeiCategory(String category) {
        this.huaweiCategory = category;
    }

    public void setAndroidVIVOCategory(String category) {
        this.vivoCategory = category;
    }
}
