/*
 * Hosts an SvgaGiftView inside this layout, which both constructors attach, and plays animations
 * from a URL through playLooper.
 */
package com.dorlenia.xilove.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlenia.xilove.base.svga.SvgaGiftView;

public class SvgaView extends RelativeLayout {

    private SvgaGiftView svgaGiftViewHolder;

    public SvgaView(Context context) {
        super(context);
        init();
    }

    public SvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        svgaGiftViewHolder = new SvgaGiftView(getContext(), this);
        svgaGiftViewHolder.attachToParent();
    }

    public void playLooper(String strUrl) {
        // Passes the URL on unchanged to the attached SvgaGiftView.
        svgaGiftViewHolder.playUrl(strUrl);
    }

}
