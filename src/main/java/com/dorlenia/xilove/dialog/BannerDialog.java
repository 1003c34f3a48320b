/*
 * Shows a promotional banner image in a centred, cancelable dialog. Callers use the static show
 * method, which puts the BannerEntity into the fragment arguments. onActivityCreated reads it
 * back, loads the image and wires two clickable views. Tapping the image opens a web view only for
 * web banners and then dismisses. The close view just dismisses.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BannerEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DensityUtils;

/**
 *
 * 广告弹窗
 */
public class BannerDialog extends BaseDialog implements View.OnClickListener {
    private BannerEntity banner;


    @Override
    protected int getStyleRes() {

        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {

        return R.layout.dialog_banner;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Requires the arguments set by show(), and the key must match the one used there.
        banner = bundle.getParcelable("banner");

        ImageView iv = (ImageView) findView(R.id.image);

        ImageLoader.load(context, banner.getImage(), iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-web banners have no navigation target, but the tap still closes the dialog.
                if (banner.isWeb()) {
                    ActivityNavigator.toWebView(context, banner.getUrl());
                }

                dismiss();
            }
        });

        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public void onDestroy() {

        // Drops the activity reference taken in onCreateDialog before the fragment is torn down.
        context = null;

        super.onDestroy();
    }

    public static void show(AbsActivity activity, BannerEntity banner) {

        BannerDialog dialog = new BannerDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("banner", banner);

        dialog.setArguments(bundle);
        // The class's simple name is the fragment tag, so every banner dialog shares one tag.
        dialog.show(activity.getSupportFragmentManager(), BannerDialog.class.getSimpleName());
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 20 dp less than the full screen width, and the height is a fixed 300 dp,
        // centred.
        params.width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(20);
        params.height = DensityUtils.dpToPx(300);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }
}
