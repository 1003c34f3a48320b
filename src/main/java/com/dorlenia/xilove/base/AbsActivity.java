/*
 * Base activity for the app's screens. onCreate sets up a transparent status bar, registers one
 * activity-result launcher and inflates the layout from getLayoutId. It then pads an optional
 * status-bar placeholder and runs onInit, which calls initView. LifecycleListener objects added
 * with addListener receive each lifecycle callback in the order they were added, and the list is
 * dropped on destroy. Views bound with bindClick or bindClickById send clicks to onClick, which
 * subclasses override. registerForResult lets callers receive results through the shared launcher.
 */
package com.dorlenia.xilove.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.ActivityResultDelegate;
import com.dorlenia.xilove.callback2.LifecycleListener;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Set true in onResume and false in onPause; isActivityResumed reads it.
     */
    protected boolean resumed = false;
    protected String className;
    protected Context context;
    /**
     * Created in onCreate just before onInit, so listeners added during initView still receive
     * onCreate. It is set to null in onDestroy, after which addListener ignores new listeners and
     * every forwarding loop is skipped.
     */
    protected List<LifecycleListener> listeners;

    //Activity返回执行Callback
    private ActivityResultDelegate resultHelper;
    private ActivityResultLauncher resultLauncher;

    //状态栏占位
    private void padStatusBar() {
        // The layout may have no view with id statusBar; then nothing is padded.
        View view = findViewById(R.id.statusBar);
        if (view == null)
            return;
        int sh = ScreenInfo.getInstance().getStatusBarHeight();
        // Top padding equal to the status bar height is applied only when that height is greater
        // than 19dp converted to pixels; shorter bars leave the placeholder unpadded.
        if (sh > DensityUtils.dpToPx(19))
            view.setPadding(0, sh, 0, 0);
    }

    private void initResultLauncher() {
        resultHelper = new ActivityResultDelegate();
        // registerForActivityResult must run before the activity reaches STARTED, which is why
        // this is called from onCreate; registerForResult hands out this one launcher.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultHelper);
    }

    private void setupStatusBar() {
        // On API 21+ the translucent flag is cleared and the app draws a transparent bar
        // background. LAYOUT_FULLSCREEN, which lets content extend under the bar, is added only
        // when isLightStatusBar is true. LIGHT_STATUS_BAR, which asks for dark icons, is set only
        // when isFullScreen is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isLightStatusBar()) {
                if (isFullScreen())
                    w.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                else
                    w.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                if (isFullScreen())
                    w.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                else
                    w.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    /**
     * Hook for subclasses; together with isFullScreen it picks the system UI flags in
     * setupStatusBar.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs after the layout is set and the listener list exists; a subclass overriding this
     * without calling super skips initView.
     */
    protected void onInit(Bundle savedInstanceState) {
        initView();
    }

    protected void initView() {

    }

    //布局
    protected abstract int getLayoutId();

    /**
     * Acts only on a view whose id is backButton, and goes through onBackPressed so any subclass
     * back handling applies.
     */
    public void backClick(View v) {
        if (v.getId() == R.id.backButton)
            onBackPressed();
    }


    //绑定事件
    protected void bindClickById(int resId) {
        View v = findViewById(resId);
        if (v != null)
            v.setOnClickListener(this);
    }

    protected void bindClick(View v) {
        if (v != null)
            v.setOnClickListener(this);
    }

    //绑定标题
    protected void setTitleText(String title) {
        TextView tv = (TextView) findViewById(R.id.titleBarText);
        if (tv != null)
            tv.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();

        // Window flags are set before setContentView; padStatusBar must come after it because
        // findViewById needs the inflated layout.
        setupStatusBar();

        initResultLauncher();

        setContentView(getLayoutId());

        padStatusBar();

        context = this;

        this.listeners = new ArrayList<>();
        onInit(savedInstanceState);

        // Listeners are notified only after onInit returns, so those registered during
        // initialisation still get onCreate.
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onCreate();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Each listener gets onDestroy before super.onDestroy; the list is then cleared and nulled
        // so the activity holds no more references to them.
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onDestroy();
            }
            this.listeners.clear();
            this.listeners = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onRestart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onResume();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.listeners != null) {
            for (LifecycleListener listener : this.listeners) {
                listener.onStop();
            }
        }
    }



    protected boolean checkFlag() {
        return ClickThrottle.isFastClick();
    }

    public void unregisterResult() {
        // Passes null to the delegate so that no callback is attached any longer.
        this.resultHelper.setDelegate((ActivityResultCallback) null);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Hands the callback to the shared delegate and returns the launcher made in onCreate, so
     * every caller receives the same launcher.
     */
    public ActivityResultLauncher registerForResult(ActivityResultCallback<ActivityResult> resultCallback) {
        this.resultHelper.setDelegate(resultCallback);
        return resultLauncher;
    }

    /**
     * Null listeners are ignored, as is any listener added after onDestroy has nulled the list; a
     * listener added twice is notified twice.
     */
    public void addListener(LifecycleListener listener) {
        if (this.listeners != null
                && listener != null)
            this.listeners.add(listener);
    }

    protected AbsActivity getSelf() {
        return this;
    }
}
