/*
 * A vertical tab button with a frame-animated icon above a text label. The constructor reads the
 * attributes, turns an array resource into frame drawables and builds an animator that steps
 * through them. onFinishInflate creates the icon and label children, and setChecked then recolours
 * the label and plays the animation or resets it. setChecked can run before inflation finishes, so
 * each step checks that its view exists.
 */
package com.dorlenia.xilove.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

public class TabButton extends LinearLayout {

    private Context context;
    private int frameCount;
    /**
     * Frames are kept in the array resource's order: index 0 is shown while unchecked and the last
     * index while checked.
     */
    private Drawable[] frames;

    private ValueAnimator animator;

    private float density;
    private boolean checked;
    private int iconSize;
    private String title;
    private int textSize;
    private int checkedColor;
    private int uncheckedColor;

    private ImageView iconView;
    private TextView labelView;

    public TabButton(Context context) {
        this(context,null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        // The arguments are positional indexes into the TabButton styleable array. The fallbacks
        // mean no frames, no title, zero sizes, a colour of 0 and unchecked.
        int framesRes = array.getResourceId(1,0);
        title = array.getString(6);
        // getDimension returns pixels as a float, and the cast truncates them.
        iconSize = (int) array.getDimension(2,0);
        textSize = (int) array.getDimension(5,0);
        checkedColor = array.getColor(3,0);
        uncheckedColor = array.getColor(4,0);
        checked = array.getBoolean(0,false);
        array.recycle();

        if (framesRes != 0) {
            // Turns the referenced array into resource ids; any entry without an id becomes 0.
            TypedArray resIds = getResources().obtainTypedArray(framesRes);
            int[] ids = new int[resIds.length()];
            for (int i = 0,len = ids.length; i < len; i++) {
                ids[i] = resIds.getResourceId(i,0);
            }

            resIds.recycle();

            frameCount = ids.length;

            if (frameCount > 0) {
                int len = frameCount;
                frames = new Drawable[len];
                for (int i = 0; i < len; i++) {
                    frames[i] = ContextCompat.getDrawable(context,ids[i]);
                }
            }
        }

        if (this.frameCount > 0) {
            // Starts at 1 because frame 0 is already on screen while unchecked. Each update
            // truncates the value to an index: with 20 frames it moves through 1..19 over 600 ms,
            // and the last frame appears only at the very end.
            animator = ValueAnimator.ofFloat(1f,frameCount - 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (int) ((float) animation.getAnimatedValue());
                    if (iconView != null) {
                        iconView.setImageDrawable(frames[pos]);
                    }
                }
            });
            animator.setDuration(30 * 20);
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are created here, after XML inflation, and addView appends them after any
        // children declared in XML.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        iconView = new ImageView(context);
        // If the size attribute is missing, iconSize is 0 and the icon takes no space.
        LayoutParams lp = new LayoutParams(iconSize,iconSize);
        lp.setMargins(0,dp(4),0,0);
        iconView.setLayoutParams(lp);

        if (frames != null && frameCount > 0) {
            if (checked) {
                iconView.setImageDrawable(frames[frameCount - 1]);
            } else {
                iconView.setImageDrawable(frames[0]);
            }
        }


        labelView = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(lp);
        // textSize is already in pixels from getDimension, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        labelView.setText(title);
        labelView.setTextColor(checked ? checkedColor : uncheckedColor);

        addView(iconView);
        addView(labelView);
    }

    private int dp(int n) {
        // Rounds to the nearest pixel; for example, 4 dp at density 2.625 gives 10.5 + 0.5 = 11
        // px.
        return (int)(n * density + 0.5f);
    }

    /**
     * Checking starts the forward animation without resetting the icon first, so checking a tab
     * that is already checked plays the animation again. Unchecking cancels the animation and
     * jumps straight to frame 0.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            if (labelView != null) {
                labelView.setTextColor(checkedColor);
            }
            if (animator != null && frameCount > 0) {
                animator.start();
            }
        } else {
            if (frameCount > 0) {
                if (animator != null) {
                    animator.cancel();
                }
                if (iconView != null && frames != null) {
                    iconView.setImageDrawable(frames[0]);
                }
            }
            if (labelView != null) {
                labelView.setTextColor(uncheckedColor);
            }
        }
    }
}
