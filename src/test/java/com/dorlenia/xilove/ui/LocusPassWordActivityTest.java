package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.click;
import static com.dorlenia.xilove.ui.ScreenSteps.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridLayout;

import androidx.fragment.app.FragmentActivity;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.dialog.TeenModeDialog;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J54: teen mode is turned on from the daily teen-mode dialog with a new pattern, and off again with it. */
@RunWith(RobolectricTestRunner.class)
public class LocusPassWordActivityTest {

    @Test
    public void patternTurnsTeenModeOnAndOff() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeenModeDialog dialog = new TeenModeDialog();
        dialog.show(host.getSupportFragmentManager(), "teen");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        LocusPassWordActivity setting = AppDriver.waitFor(LocusPassWordActivity.class, 5000);
        draw(setting, 0, 1, 2, 5);
        draw(setting, 0, 1, 2, 5);
        assertTrue(setting.isFinishing());
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("Adolescent"));

        YoungstersSetActivity youngsters = Robolectric.buildActivity(YoungstersSetActivity.class).setup().get();
        click(youngsters, R.id.tv_modeButton);
        LocusPassWordActivity checking = AppDriver.waitFor(LocusPassWordActivity.class, 5000);
        draw(checking, 0, 3, 6, 7);
        assertFalse(checking.isFinishing());
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("Adolescent"));
        draw(checking, 0, 1, 2, 5);
        until(checking::isFinishing);
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean("Adolescent"));
    }

    /** Taps the points in order, then the confirm button. */
    private static void draw(LocusPassWordActivity locus, int... points) {
        GridLayout grid = (GridLayout) locus.findViewById(R.id.locus_grid);
        for (int point : points) {
            grid.getChildAt(point).performClick();
        }
        click(locus, R.id.btn_locus_confirm);
    }
}
