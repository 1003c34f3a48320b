/*
 * Shows one image loaded from a URL as the background of the layout's ImageView, turning bitmaps
 * that carry raw nine-patch markers into a nine-patch drawable so they stretch by their marked
 * regions.
 */
package com.dorlenia.xilove.base.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.ninepatch.NinePatchChunk;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

public class ImageViewholder extends BaseInflatedView {

    private ImageView imageView;

    public ImageViewholder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_imga;
    }

    @Override
    public void initViews() {
        imageView = (ImageView)findView(R.id.image);
    }

    public void setUrl(String url){
        // The background changes only inside the load callback, so it appears after this method
        // returns.
        ImgLoader.displayBitmapDef(context, url, new ImgLoader.BitMapCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {

                // A raw nine-patch bitmap still carries its marker border, so it goes through
                // create9PatchDrawable instead of being drawn as a plain bitmap.
                boolean is9patch = NinePatchChunk.isRawNinePatchBitmap(bitmap);//原生9图判断
                if (is9patch){
                    NinePatchDrawable ninePatchDrawable =  NinePatchChunk.create9PatchDrawable(context,bitmap,null);
                    imageView.setBackground(ninePatchDrawable);
                }else {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    imageView.setBackground(bitmapDrawable);
                }
            }
        });
    }

}
