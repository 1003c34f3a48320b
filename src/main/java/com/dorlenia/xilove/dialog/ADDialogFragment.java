/*
 * Shows a banner image in a centered, cancelable dialog. show() stores the BannerEntity in the
 * arguments under "banner", and onActivityCreated reads it back and loads the image. Tapping the
 * image forwards to the banner URL only when isWeb() is true, then closes the dialog; the close
 * view only dismisses. The window is the screen width minus 20dp and 300dp tall.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.BannerEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.utils.DpUtil;

/**
 * 广告
 */
public class ADDialogFragment extends BaseDialog implements View.OnClickListener{

    private BannerEntity bannerEntity;

    /**
     * The "banner" key must match the lookup in onActivityCreated; the class simple name is used
     * as the fragment tag.
     */
    public static void show(AbsActivity context, BannerEntity bannerEntity) {
        ADDialogFragment dialogFragment = new ADDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("banner", bannerEntity);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(context.getSupportFragmentManager(), ADDialogFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_ad;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080 px screen at density 3 gives 1080 - 60 = 1020 px.
        params.width = DpUtil.getWidth() - DpUtil.dp2px(20);
        params.height = DpUtil.dp2px(300);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must be opened through show(), since the banner is read only from the
        // arguments set there.
        bannerEntity = getArguments().getParcelable("banner");
        ImageView imageView = (ImageView) findView(R.id.image);
        ImgLoader.display(context,bannerEntity.getImage(),imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-web banners only close the dialog when tapped.
                if (bannerEntity.isWeb()) {
                    RouterUtils.forward(context,bannerEntity.getUrl());
                }
                dismiss();
            }
        });
        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Unused as a listener; both views get their own anonymous listeners above.
     */
    @Override
    public void onClick(View view) {

    }


    @Override
    public void onDestroy() {
        // Drops the shared context reference before the base class tears down.
        context = null;
        super.onDestroy();
    }
}
