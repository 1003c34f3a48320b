/*
 * Shows a web address in a WebView built in code and appended to the root layout, with a title
 * taken from the loaded page and a progress bar. The address loads on the first onShown call, and
 * links stay inside the same WebView. Confirming tells the Listener to close, and release tears
 * the WebView down.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.ui.swipe.SwipeActionView;

/**
 * 网页页面
 */
public class WebPage extends SwipeActionView implements View.OnClickListener {
  private WebView webView;
  private TextView titleView;

  private ProgressBar progressBar;
  private String url;
  private Listener listener;

  public WebPage(Context context, ViewGroup rootView, String url) {
    super(context, rootView);
    this.url = url;
  }

  @Override
  public void initViews() {
    super.initViews();
    applyStatusBarPadding();
    titleView = (TextView) findView(R.id.title);
    progressBar = (ProgressBar) findView(R.id.progress);
    // The WebView is created here and added last to rootView, which must be a LinearLayout for the
    // cast that adds it.
    webView = new WebView(context);
    // layout params
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(params);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // 网页获取标题以后设置标题文字
        if(titleView != null) {
          titleView.setText(view.getTitle());
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // 返回true,代表事件已处理,事件流到此终止
        return true;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Once progress reaches 70 the bar is hidden, and this page never shows it again. Below 70
        // it only tracks the value, so 45 sets the bar to 45.
        if(newProgress >= 70) {
          if(progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
          }
        } else {
          progressBar.setProgress(newProgress);
        }
      }
    });

    // 使WebView支持JavaScript
    webView.getSettings().setJavaScriptEnabled(true);
    // Mixed content mode exists from API 21, and older versions keep their default.
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    ((LinearLayout) rootView).addView(webView);
  }

  @Override
  public void release() {
    super.release();
    listener = null;
    if(webView != null) {
      // The view is detached from its parent before destroy, and the reference is cleared so later
      // null checks skip it.
      ViewGroup parent = (ViewGroup) webView.getParent();
      if(parent != null) {
        parent.removeView(webView);
      }
      webView.destroy();
      webView = null;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_web_view;
  }

  @Override
  public void onConfirm() {
    if(listener != null) {
      listener.onClose();
    }
  }

  @Override
  public void onShown() {
    // The expanded flag makes the load happen only the first time the page is shown.
    if(!expanded) {
      expanded = true;
      webView.loadUrl(url);
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;

  }

  public interface Listener {
    void onClose();
  }
}
