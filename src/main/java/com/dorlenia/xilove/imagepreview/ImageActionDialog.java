/*
 * Shows a full-screen preview of one local image file with a close button and a confirm button.
 * The host sets the path with setImagePath before the dialog's views are built, because
 * onActivityCreated loads that file into the image view straight away. Confirming dismisses the
 * dialog and then reports the same path to the hosting ChatChooseImageActivity, when that is the
 * context, and to any SelectListener; both can receive it.
 */
package com.dorlenia.xilove.imagepreview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.ChatChooseImageActivity;

import java.io.File;

public class ImageActionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 图片路径
     */
    private String imagePath;

    /**
     * 确认
     */
    private TextView confirmButton;

    /**
     * 回调
     */
    private SelectListener selectListener;

    @Override
    protected void configureWindow(Window window) {
        // Setting both window dimensions to MATCH_PARENT makes the dialog cover the whole screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        ImageView previewImage = rootView.findViewById(R.id.image_view);
        // imagePath must already be set here, because new File throws NullPointerException for a
        // null path.
        ImageLoader.loadFile(context, new File(imagePath), previewImage);
        String tag = getTag();
        // The fragment tag passed when the dialog is shown picks the confirm label: only the album
        // preview tag gets this text, and any other tag keeps the layout's label.
        if (tag.equals("albumPrevDialog")) {
            confirmButton.setText("确定");
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_button) {
            dismiss();
        } else if (view.getId() == R.id.confirm_button) {
            // Dismissal comes first; imagePath is still held in the field, so both callbacks below
            // get the same path.
            dismiss();
            if (context != null && context instanceof ChatChooseImageActivity) {
                ((ChatChooseImageActivity) context).onImageConfirmed(imagePath);
            }
            if (selectListener != null) {
                selectListener.onImageSelected(imagePath);
            }
        }
    }


    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.Theme_TransparentDialog_Fullscreen;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_preview_album_image;
    }


    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        /**
         * 回调
         */
        void onImageSelected(String path);
    }

}
