/*
 * Full-screen dialog that plays the video at the "videoPath" argument as soon as it is created,
 * and destroys the player when dismissed. Its delete option asks for confirmation and then only
 * closes the dialog.
 */
package com.dorlenia.xilove.dynamic.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.views.view.VideoView;

public class VideoDialog extends BaseDialog implements View.OnClickListener {

    private VideoView videoView;
    private String videoPath;

    public VideoDialog() {

    }

    /**
     * Confirming only dismisses the dialog; no file is removed and no result is reported here.
     */
    private void confirmDelete() {
        DialogUtils.showTitledItemDialog(context, new Integer[]{R.string.item_delete
        }, false, StringResUtils.getString(R.string.video_delete_confirm), new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String s, int i) {
                dismiss();
            }
        });
    }

    /**
     * Without arguments the player view is not looked up and nothing plays.
     */
    private void initVideo() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        videoPath = args.getString("videoPath");
        videoView = (VideoView) findView(R.id.vvPlayer);
        videoView.setPlayUrl(videoPath);
        videoView.play();
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView(R.id.deleteImg).setOnClickListener(this);
        findView(R.id.closeImg).setOnClickListener(this);
        initVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteImg:
                confirmDelete();
                break;
            case R.id.closeImg:
                dismiss();
                break;
        }
    }

    /**
     * Destroys the player after the base dismissal handling and drops the reference so it cannot
     * be used again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (videoView != null) {
            videoView.destroy();
        }
        videoView = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_video;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog_fullscreen;
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }
}
