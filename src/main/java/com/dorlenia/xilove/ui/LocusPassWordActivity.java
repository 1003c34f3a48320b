package com.dorlenia.xilove.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * The teen-mode pattern password on a 3x3 grid of points, tapped in order. With the extra
 * "open" true a pattern is drawn twice and kept, and teen mode ("Adolescent") is turned on;
 * with it false the kept pattern must be drawn again to turn teen mode off.
 */
public class LocusPassWordActivity extends AbsActivity {

    /** Preference key of the kept pattern, the point numbers in drawing order. */
    public static final String KEY_LOCUS = "locus_password";

    private boolean open;
    private GridLayout grid;
    private TextView tipView;
    /**
     * Holds the point numbers in tap order, e.g. "1593"; every number is one digit, so indexOf
     * can't match part of another number.
     */
    private final StringBuilder drawn = new StringBuilder();
    /** The first drawing while setting a pattern, waiting for the repeat. */
    private String first;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_locus_password;
    }

    @Override
    protected void initView() {
        super.initView();
        open = getIntent().getBooleanExtra("open", false);
        setTitleText("青少年模式");
        tipView = (TextView) findViewById(R.id.tv_locus_tip);
        tipView.setText(open ? "请绘制手势密码" : "请绘制手势密码以关闭青少年模式");
        grid = (GridLayout) findViewById(R.id.locus_grid);
        // This is 64dp in pixels. At density 2 a point is 128px with 32px margins on each side.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= 9; i++) {
            TextView point = new TextView(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            point.setLayoutParams(params);
            // The tag is the point number, 1 to 9; onClick uses it to tell points from buttons and
            // to build the pattern.
            point.setTag(String.valueOf(i));
            point.setOnClickListener(this);
            grid.addView(point);
        }
        // This paints all nine points grey and empties the drawing, after the points are added.
        clearDrawing();
        bindClickById(R.id.btn_locus_reset);
        bindClickById(R.id.btn_locus_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_locus_reset) {
            clearDrawing();
        } else if (v.getId() == R.id.btn_locus_confirm) {
            confirm();
        } else if (v.getTag() != null && drawn.indexOf((String) v.getTag()) < 0) {
            // a point joins the pattern once
            drawn.append(v.getTag());
            // The point stays marked until clearDrawing repaints the grid.
            v.setBackgroundColor(Color.parseColor("#FF6699"));
        }
    }

    private void confirm() {
        String pattern = drawn.toString();
        // The drawing is cleared before checking, so every confirm, right or wrong, starts a fresh
        // drawing.
        clearDrawing();
        // Fewer than 4 points is rejected; a first drawing already held stays held.
        if (pattern.length() < 4) {
            ToastUtils.showToast("至少连接4个点");
            return;
        }
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        if (!open) {
            if (pattern.equals(prefs.getString(KEY_LOCUS))) {
                // Turning the mode off also drops the pattern, so turning it on again needs a new
                // one.
                prefs.putBoolean("Adolescent", false);
                prefs.remove(KEY_LOCUS);
                ToastUtils.showToast("青少年模式已关闭");
                finish();
            } else {
                ToastUtils.showToast("手势密码错误");
            }
        } else if (first == null) {
            // The first drawing is held until the repeat; nothing is saved yet.
            first = pattern;
            tipView.setText("请再次绘制手势密码");
        } else if (first.equals(pattern)) {
            prefs.putString(KEY_LOCUS, pattern);
            prefs.putBoolean("Adolescent", true);
            ToastUtils.showToast("青少年模式已开启");
            finish();
        } else {
            // On a mismatch both drawings are needed again.
            first = null;
            tipView.setText("两次绘制不一致，请重新绘制");
        }
    }

    private void clearDrawing() {
        drawn.setLength(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setBackgroundColor(Color.parseColor("#DDDDDD"));
        }
    }
}
