/*
 * Public-field data holder with no behavior: a url or assets source, a looping flag defaulting to
 * false, a play callback, a tag, a decode time and an image list.
 */
package com.dorlenia.xilove.base.presenter.bean;

import com.dorlenia.xilove.base.presenter.SvgaGiftViewHolder;

import java.util.List;

public class SVGABean {
    public boolean isLooper = false;
    public String url;
    public String assets;
    public SvgaGiftViewHolder.PlayCallBack callBack;
    public Object tag;
    public long decodeTime;
    public List<SVGAImgBean> list;
}
