package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent IM SDK v2's V2TIMImageElem: an image message's local path (sender) and its uploaded images. */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;

    /** Stand-in for one uploaded size of the image. */
    public static class V2TIMImage implements Serializable {
        int type;
        String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }
}
