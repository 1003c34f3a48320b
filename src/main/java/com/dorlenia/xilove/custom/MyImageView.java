/*
 * Rounded image view that also carries the file and the chat message object it shows, stored and
 * returned as given through plain getters and setters. It can also turn a plain click into a
 * single-tap callback.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorlenia.xilove.entity.ImMessageBean;

import java.io.File;

public class MyImageView extends RoundedImageView {
    private File file;
    private ImMessageBean imMessageBean;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public File getFile() {
        return file;
    }

    public ImMessageBean getImMessageBean() {
        return imMessageBean;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setImMessageBean(ImMessageBean imMessageBean) {
        this.imMessageBean = imMessageBean;
    }

    /**
     * Reports a tap on the image to listener, as ZoomView does for the image pager.
     */
    public void setOnSingleTapConfirmedListener(final ZoomView.OnSingleTapListener listener) {
        // Replaces any click listener already set. listener must not be null, because it is called
        // on every click without a check.
        setOnClickListener(v -> listener.onSingleTap());
    }
}
