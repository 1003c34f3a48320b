package com.dorlenia.xilove.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlenia.xilove.entity.ImMessageBean;

/**
 * Voice bubble of the chat list: the message it plays, its length in seconds, and a sound-wave mark whose arcs
 * step through the frames of the playing animation (showFrame) and show in full once stopped.
 */
public class ChatVoiceLayout extends FrameLayout {

    private static final int ARCS = 3;
    private final TextView mDurationView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private ImMessageBean mImMessageBean;
    /**
     * Number of arcs drawn. It starts at ARCS, so a new bubble shows the full resting mark.
     */
    private int mFrame = ARCS;

    public ChatVoiceLayout(Context context) {
        this(context, null);
    }

    public ChatVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default. The arcs are drawn there, so drawing has to be
        // switched on.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(0xFF333333);
        mDurationView = new TextView(context);
        mDurationView.setTextColor(0xFF333333);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.END);
        params.setMarginEnd((int) (12 * density));
        addView(mDurationView, params);
    }

    public ImMessageBean getImMessageBean() {
        return mImMessageBean;
    }

    public void setImMessageBean(ImMessageBean imMessageBean) {
        mImMessageBean = imMessageBean;
    }

    public void setDuration(int duration) {
        // Shows whole seconds with a trailing quote; for example, 7 shows as 7".
        mDurationView.setText(duration + "\"");
    }

    /** Shows frame {@code frame} of the playing animation: frame 0 draws one arc, each later frame one more. */
    public void showFrame(int frame) {
        // Clamped to ARCS: frame 0 draws 1 arc, frame 1 draws 2, frame 2 and above draw 3. A
        // negative frame draws none.
        mFrame = Math.min(frame + 1, ARCS);
        invalidate();
    }

    /** Ends the animation and shows the resting mark. */
    public void stopAnim() {
        showFrame(ARCS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = 12 * density;
        float cy = getHeight() / 2f;
        for (int i = 1; i <= mFrame; i++) {
            // Arc i has radius 5·i dp around a point 12 dp from the left edge, giving 5, 10 and 15
            // dp. Each arc spans 90°, from -45° to +45°.
            float r = 5 * density * i;
            mArc.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(mArc, -45, 90, false, mPaint);
        }
    }
}
