/*
 * Holds one SVGA playback request for SvgaGiftView: a download url or asset path, a pin flag,
 * extra tag, dynamic images and an end callback.
 */
package com.dorlenia.xilove.base.presenter.bean;

import com.dorlenia.xilove.base.svga.SvgaGiftView;

import java.util.List;

/**
 * SVGA播放任务
 */

public class SvgaPlayTask {
    /**
     * 播放路径
     */
    public String url;
    /**
     * 锁定播放，为true时播放结束后不再取队列中的下一个
     */
    public boolean pinned = false;

    /**
     * asset对象
     */
    public String assetPath;

    /**
     * 扩展标记
     */
    public Object tag;

    /**
     * 动态更换图片
     */
    public List<SVGAImgBean> dynamicImages;

    /**
     * 播放回调
     */
    public SvgaGiftView.PlayCallback callback;

    /**
     * SvgaGiftView sets this to 0 when a parse completes or fails.
     */
    public long startTime;

}
