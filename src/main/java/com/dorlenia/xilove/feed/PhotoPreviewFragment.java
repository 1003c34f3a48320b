/*
 * Shows one photo from a URL at full width, with a back control that finishes the host activity
 * and an optional close control that notifies a CloseListener. The URL and the closable flag come
 * in through the constructor and are stored by initArgs; initViews relies on both being set. When
 * the image loads, its height is fitted to the screen width unless the photo is 9:16 or taller. A
 * destroyed flag set in onDestroy makes a late image callback do nothing.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.ScreenInfo;

public class PhotoPreviewFragment extends BaseInflatedView implements View.OnClickListener {

	// UI组件
	private ImageView photoView;           // 照片显示控件

	// 数据
	private String photoUrl;               // 照片URL地址

	// 标志位
	private boolean closable;              // 是否可关闭（显示关闭按钮）
	/**
	 * Set in onDestroy; the async image callback checks it before touching the views.
	 */
	private boolean destroyed;

	private CloseListener closeListener;

	public PhotoPreviewFragment(Context context, ViewGroup container, String photoUrl, boolean closable) {
		super(context, container, photoUrl, closable);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_photo_preview;
	}

	@Override
	public void initViews() {
		applyStatusBarPadding();

		photoView = findView(R.id.iv_picture);
		findView(R.id.ll_back).setOnClickListener(this);

		View v = findView(R.id.tv_close);
		// When closable is false, the close control stays in the layout but is invisible and gets
		// no click listener.
		if (closable) {
			v.setOnClickListener(this);
		} else {
			v.setVisibility(View.INVISIBLE);
		}

		ImageLoader.loadDrawable(context, photoUrl, new ImageLoader.DrawableCallback() {
			@Override
			public void onDrawableReady(Drawable ui) {
				if (destroyed || photoView == null || ui == null) return;
				final float imgWidth = ui.getIntrinsicWidth();
				final float imgHeight = ui.getIntrinsicHeight();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
				// Wider than 9:16, the height is scaled from the screen width: with a 1080 screen
				// and an 800x600 image, 1080 / 800 * 600 = 810. A 900x1600 image is exactly 9:16,
				// not wider, so it fills the parent height.
				final int newHeight = (imgWidth / imgHeight) > (9f / 16f) ?
						(int) ((float) ScreenInfo.getInstance().getScreenWidth() / imgWidth * imgHeight) :
						ViewGroup.LayoutParams.MATCH_PARENT;
				// Requests a new layout only when the height actually changes; the gravity keeps
				// the image centered.
				if (newHeight != lp.height) {
					lp.height = newHeight;
					lp.gravity = Gravity.CENTER;
					photoView.requestLayout();
				}
				photoView.setImageDrawable(ui);
			}

			@Override
			public void onFailed() {

			}
		});
	}

	public void setCloseListener(CloseListener l) {
		closeListener = l;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Back finishes the activity, which requires context to be an AbsActivity.
		if (i == R.id.tv_close) {
			if (closeListener != null)
				closeListener.onClose();
		} else if (i == R.id.ll_back) {
			((AbsActivity) context).finish();
		}
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		closeListener = null;
		super.onDestroy();
	}

	@Override
	protected void initArgs(Object... args) {
		// The argument order matches the constructor: the URL first, then the closable flag.
		photoUrl = (String) args[0];
		closable = (Boolean) args[1];
	}

	public interface CloseListener {
		void onClose();
	}

}
