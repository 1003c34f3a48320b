/*
 * In-app browser for the page given in the Intent extra "url". initView builds a WebView in code,
 * adds it to rootLayout, enables JavaScript and DOM storage, and loads the page. A WebViewClient
 * retitles the screen after each page and turns copy, share, auth and Alipay links into app
 * actions. A WebChromeClient drives the progress bar and opens a system file chooser, whose result
 * returns through onActivityResult under request code 200. Back presses step through the WebView
 * history before finishing, and a soft-keyboard listener shrinks the WebView while the keyboard is
 * open.
 */
package com.dorlenia.xilove.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorlenia.xilove.R;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class WebViewActivity extends AbsActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String shareText;

    //keyboard
    private int keyboardBaseHeight = 0;

    //上传文件时需要用到
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; onFileChooserResult answers it and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private void shareContent() {
    }

    private boolean shouldFinishOnBack() {
        return false;
    }

    //输入法弹出时调整WebView高度
    private void observeKeyboard() {
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                Log.d("---> 输入法height", height + "");
                // A positive height means the keyboard is showing. Example: a WebView measured at
                // 1800px with a 700px keyboard is set to 1100px, and when the listener later
                // reports 0 it goes back to 1800px.
                if (height > 0) {
                    if (keyboardBaseHeight == 0)
                        keyboardBaseHeight = webView.getMeasuredHeight();

                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    lp.height = keyboardBaseHeight - height;
                    webView.setLayoutParams(lp);
                }
                else if (keyboardBaseHeight != 0) {
                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    lp.height = keyboardBaseHeight;
                    webView.setLayoutParams(lp);
                }
            }
        });
    }

    private void copyToClipboard(String message) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里
        ClipData data = ClipData.newPlainText("text", message);
        cm.setPrimaryClip(data);
        ToastUtils.showToast(getString(R.string.copied));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //文件回调
        if (requestCode == 100) {
            onUriChooserResult(resultCode, data);
        }
        //选择文件
        else if (requestCode == 200) {
            onFileChooserResult(resultCode, data);
        }
    }

    //返回事件绑定
    @Override
    public void onBackPressed() {
        // shouldFinishOnBack returns false, so the WebView history is used whenever canGoBack
        // reports a previous page, and the activity finishes otherwise.
        if (shouldFinishOnBack())
            this.finish();
        else if (canGoBack())
            webView.goBack();
        else
            this.finish();
    }

    //销毁
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy, as WebView requires, and both
            // happen before super.onDestroy notifies the listeners.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // Hardware acceleration is requested for the window before the WebView is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        observeKeyboard();

        //初始化WebView
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Created from the activity context rather than inflated, with MATCH_PARENT size and a 1dp
        // top margin.
        webView = new WebView(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) lp).topMargin = DensityUtils.dpToPx(1);
        webView.setLayoutParams(lp);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rootLayout.addView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //更改标题
                String title = view.getTitle();
                setTitleText(title);
            }

            //Schema链接处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //复制事件
                if (url.startsWith("copy://")) {
                    String message = url.substring(7);
                    if (!TextUtils.isEmpty(message))
                        copyToClipboard(message);
                }
                //分享事件
                else if (url.startsWith("shareagent://")) {
                    String message = url.substring(13);
                    if (!TextUtils.isEmpty(message)) {
                        shareText = message;
                        shareContent();
                    }

                }
                //授权事件
                else if (url.startsWith("goauth://")) {
                    // Opens the auth screen through ActivityNavigator; anything after the scheme
                    // is ignored.
                    ActivityNavigator.toAuth(context);
                }
                //支付事件
                else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // The link is handed to whatever app handles it. If none does, startActivity
                    // throws and a dialog offers to open the Alipay download page instead.
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else  //web事件
                    view.loadUrl(url);

                // Returning true for every URL means the WebView never navigates on its own;
                // ordinary links reach it only through the loadUrl call in the last branch.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; lower values update its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored so onFileChooserResult can answer it; returning true
                // tells the WebView that the app will deliver the result.
                WebViewActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                WebViewActivity.this.startActivityForResult(intent, 200);
                return true;
            }

        });

        // 设置与Js交互的权限
        webView.getSettings().setJavaScriptEnabled(true);
        //如果是5的版本，需要设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP content under WebView's own
            // mixed-content rules; the setter exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        AppLogger.logInfo("URL:" + url);
        webView.loadUrl(url);
    }

    protected boolean canGoBack() {
        // The null check covers calls made before initView has created the WebView.
        return webView != null && webView.canGoBack();
    }

    private void onFileChooserResult(int resultCode, Intent data) {
        if (filePathCallback == null)
            return;
        // -1 is Activity.RESULT_OK, and parseResult extracts the chosen Uris. A cancel or missing
        // data sends null, which still completes the page's pending request. The field is then
        // cleared so the same callback is not answered twice.
        if (resultCode == -1 && data != null)
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        else
            filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    private void onUriChooserResult(int resultCode, Intent data) {
        if (uploadCallback == null)
            return;
        // Same pattern for the single-Uri callback: one Uri on success, null otherwise, and then
        // the reference is cleared.
        if (resultCode == -1 && data != null) {
            Uri uri = data.getData();
            uploadCallback.onReceiveValue(uri);
        }
        else {
            uploadCallback.onReceiveValue(null);
        }
        uploadCallback = null;

    }
}
