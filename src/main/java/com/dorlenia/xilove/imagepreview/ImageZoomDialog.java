/*
 * Animates a chat image from a thumbnail offset into a centred, full-width preview, then fills a
 * horizontal list for paging through the conversation's images. The caller passes the list, the
 * selected position, the start offset, the thumbnail size and the drawable through setPreviewData
 * before the dialog is created. onActivityCreated finds the views and posts a task that runs after
 * layout: it reads the root size, builds the enter animator and calls startEnterAnimation, which
 * computes the scale and travel that the update listener interpolates. When the animation ends,
 * the list adapter is attached and scrolled to the selected image, and the overlay thumbnail is
 * hidden shortly after.
 */
package com.dorlenia.xilove.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter2.ChatImageAdapter;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.ImChatImageBean;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.util.AppLogger;

import java.util.List;

public class ImageZoomDialog extends BaseDialog {

    /**
     * 图片展示父布局
     */
    private View backgroundView;

    /**
     * 图片集合
     */
    private List<ImMessageBean> imageList;

    /**
     * 当前选中的位置
     */
    private int currentPosition;

    /**
     * 图片列表
     */
    private RecyclerView previewList;

    /**
     * 缩略图
     */
    private ImageView thumbnailImage;

    /**
     * 父布局宽度与缩略图宽度的缩放比例
     */
    private float scaleRatio;

    /**
     * 起始横坐标
     */
    private int startX;

    /**
     * 起始纵坐标
     */
    private int startY;

    /**
     * 最终时图片应该移动的横坐标值
     */
    private int deltaX;

    /**
     * 最终时图片应该移动的纵坐标值
     */
    private int deltaY;

    /**
     * 父布局的宽度
     */
    private int thumbWidth;

    /***
     * 父布局的高度
     */
    private int thumbHeight;

    /**
     * 入场动画
     */
    private ValueAnimator enterAnimator;

    /**
     * 目标width
     */
    private int targetWidth;

    /**
     * 目标height
     */
    private int targetHeight;

    /**
     * 待显示的图片图片
     */
    private Drawable thumbnailDrawable;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        backgroundView = rootView.findViewById(R.id.root_content_view);
        previewList = rootView.findViewById(R.id.chat_image_list);
        previewList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        previewList.setLayoutManager(layoutManager);

        thumbnailImage = rootView.findViewById(R.id.thumbnailImage);

        // Posting defers this work until after the first layout pass, so getWidth and getHeight
        // return real sizes instead of 0.
        backgroundView.post(new Runnable() {
            @Override
            public void run() {
                thumbWidth = backgroundView.getWidth();
                thumbHeight = backgroundView.getHeight();

                enterAnimator = ValueAnimator.ofFloat(0, 1);
                enterAnimator.setDuration(300);  // 动画持续时间
                enterAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 动画插值器

                // 添加动画更新监听器
                enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // fraction runs from 0 to 1 over 300 ms, and the same value drives
                        // translation, scale and the background fade, so all three stay in step.
                        float fraction = (float) animation.getAnimatedValue();
                        // 计算当前缩画应该移动的位置
                        float currentX = startX + deltaX * fraction;
                        float currentY = startY + deltaY * fraction;

                        // 更新缩略图相关属性
                        thumbnailImage.setTranslationX(currentX);
                        thumbnailImage.setTranslationY(currentY);
                        // Scale grows linearly from 1 to scaleRatio. Views scale about their
                        // centre by default, so with the view at the centred offset it ends as
                        // wide as the root; for example, scaleRatio 4 at fraction 0.5 gives a
                        // scale of 2.5.
                        thumbnailImage.setScaleX(1 + (scaleRatio - 1) * fraction);
                        thumbnailImage.setScaleY(1 + (scaleRatio - 1) * fraction);
                        backgroundView.setAlpha(fraction);
                    }
                });

                // 添加监听器
                enterAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The list adapter is created only here, when the enter animation ends.
                        // With no list or no images the method returns before hiding, so the
                        // thumbnail stays visible and the list stays empty.
                        if (previewList == null) {
                            return;
                        }
                        if (imageList == null || imageList.size() <= 0) {
                            return;
                        }
                        ChatImageAdapter chatImageAdapter = new ChatImageAdapter(context, imageList);
                        chatImageAdapter.setListener(new ChatImageAdapter.OnImageTapListener() {
                            @Override
                            public void onImageTap() {
                                dismiss();
                            }
                        });
                        previewList.setAdapter(chatImageAdapter);

                        // 跳转到指定页面
                        if (currentPosition >= 0 && currentPosition < imageList.size()) {
                            previewList.scrollToPosition(currentPosition);
                        }
                        if (thumbnailImage != null) {
                            // The thumbnail stays over the filled list for another 300 ms before
                            // it becomes INVISIBLE; INVISIBLE keeps its layout space.
                            thumbnailImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (thumbnailImage != null) {
                                        thumbnailImage.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }, 300);
                        }
                    }
                });
                startEnterAnimation();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancelling stops update callbacks from touching the views after the dialog is destroyed.
        if (enterAnimator != null) {
            // 停止并释放动画
            enterAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 开始动画
     */
    public void startEnterAnimation() {
        // If any input is missing, the method returns before the animator starts, so in that case
        // the end listener that fills the list does not run.
        if (thumbnailImage == null || targetWidth <= 0 || targetHeight <= 0 || thumbnailDrawable == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = thumbnailImage.getLayoutParams();
        // The thumbnail view is sized to targetWidth by targetHeight and moved to the start offset
        // before the first frame.
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
        thumbnailImage.requestLayout();

        thumbnailImage.setTranslationX(startX);
        thumbnailImage.setTranslationY(startY);

        thumbnailImage.setImageDrawable(thumbnailDrawable);

        // 计算缩放比例与位移
        scaleRatio = (float) thumbWidth / targetWidth;

        int endX = (thumbWidth / 2) - (targetWidth / 2);
        int endY = (thumbHeight / 2) - (targetHeight / 2);
        deltaX = endX - startX;
        deltaY = endY - startY;

        // 启动动画
        enterAnimator.start();
    }


    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    /**
     * Must run before the dialog is created, because the posted layout task reads these fields.
     * The bean and the drawable must be non-null, since both are dereferenced here.
     */
    public void setPreviewData(ImChatImageBean imChatImageBean,int startX, int startY, int targetWidth, int targetHeight,
                               Drawable thumbnailDrawable) {
        this.imageList = imChatImageBean.getList();
        this.currentPosition = imChatImageBean.getPosition();
        this.startX = startX;
        this.startY = startY;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.thumbnailDrawable = thumbnailDrawable;
        AppLogger.logInfo(thumbnailDrawable.getMinimumWidth()+":"+targetWidth);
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
        return R.layout.dialog_chat_preview_image;
    }

}
