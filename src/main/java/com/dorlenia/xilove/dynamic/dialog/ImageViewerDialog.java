/*
 * Full-screen pager over the image paths in the "img_list" argument, starting at "img_pos", with
 * an "n/total" indicator. The delete button appears only when "dynamicUid" equals the signed-in
 * user's id. Deleting removes the path from the argument list, rebuilds the pager, reports the
 * removed index to DynamicPublishActivity, and closes the viewer when no image is left. A single
 * tap on an image or the close button dismisses it, and onDismiss then reports true to
 * closeCallback.
 */
package com.dorlenia.xilove.dynamic.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.custom.ZoomView;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.DynamicPublishActivity;
import com.dorlenia.xilove.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerDialog extends BaseDialog implements View.OnClickListener {

    private TextView pageIndicator;
    private ViewPager viewPager;
    private PageListAdapter pagerAdapter;
    private int imageCount;
    /**
     * Zero-based page index; the indicator shows it plus 1.
     */
    private int currentIndex;
    private View deleteButton;
    private ValueConsumer<Boolean> closeCallback;

    public ImageViewerDialog() {
    }

    /**
     * The path is removed from the argument list itself, so the Bundle stays in step with the
     * pager. With 3 images and index 2 deleted, imageCount becomes 2, currentIndex moves to 1, and
     * the indicator reads "2/2".
     */
    private void confirmDelete() {
        DialogUtils.showTitledItemDialog(context, new Integer[]{R.string.item_delete
        }, false, "要删除这张照片吗？", new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String s, int i) {
                List<String> list = getArguments().getStringArrayList("img_list");
                int deletedIndex = currentIndex;
                list.remove(currentIndex);
                imageCount = list.size();
                if (currentIndex >= imageCount) {
                    currentIndex = Math.max(0, imageCount - 1);
                }
                // The pager is rebuilt at the old index; after deleting the last page that index
                // is moved back to the new last page.
                loadImages(list);

                // After the last image is deleted the viewer closes, and the host is still told
                // which index was removed.
                if (imageCount > 0) {
                    pageIndicator.setText(currentIndex + 1 + "/" + imageCount);
                } else {
                    dismiss();
                }

                ((DynamicPublishActivity) context).onImageDeleted(deletedIndex);
            }
        });
    }

    private void initPager() {
        Bundle args = getArguments();
        String dynamicUid = args.getString("dynamicUid");
        if (dynamicUid != null && dynamicUid.equals(UserSession.getInstance().getUserId())) {
            //只有自己的动态显示删除
            deleteButton.setVisibility(View.VISIBLE);
        }
        List<String> list = args.getStringArrayList("img_list");
        currentIndex = args.getInt("img_pos", 0);
        if (list == null) {
            return;
        }
        imageCount = list.size();
        loadImages(list);
        // Added only once; it outlives the adapters that loadImages replaces and keeps
        // currentIndex on the visible page so delete removes the shown image.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                pageIndicator.setText(currentIndex + 1 + "/" + imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageIndicator = (TextView) findView(R.id.tvPageIndex);
        viewPager = (ViewPager) findView(R.id.vpPages);
        deleteButton = findView(R.id.deleteImg);
        findView(R.id.closeImg).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        initPager();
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
     * The callback runs before the base dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (closeCallback != null) {
            closeCallback.accept(true);
        }
        super.onDismiss(dialog);
    }

    public void setCloseCallback(ValueConsumer<Boolean> closeCallback) {
        this.closeCallback = closeCallback;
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
    protected int getLayoutRes() {
        return R.layout.dialog_image_viewer;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }


    /**
     * Builds one ZoomView per path and replaces the whole adapter instead of removing a single
     * page. currentIndex and imageCount must already be set, because they drive the indicator and
     * the starting page.
     */
    private void loadImages(List<String> list) {
        List<View> pages = new ArrayList<>();
        ZoomView.OnSingleTapListener singleTapListener = new ZoomView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                dismiss();
            }
        };

        int i = 0;
        while (i < list.size()) {
            ZoomView imageView = new ZoomView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageLoader.load(context, list.get(i), imageView);
            pages.add(imageView);
            imageView.setOnSingleTapConfirmedListener(singleTapListener);
            ++i;
        }

        pagerAdapter = new PageListAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setText(currentIndex + 1 + "/" + imageCount);
        viewPager.setCurrentItem(currentIndex);
    }
}
