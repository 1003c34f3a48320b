package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.faceunity.nama.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The beauty settings from the profile page: what is set is kept for the beauty module and shown again. */
@RunWith(RobolectricTestRunner.class)
public class BeautySettingActivityTest {

    @Test
    public void keepsBeautySettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toBeautySetting(host);
        BeautySettingActivity beauty = AppDriver.waitFor(BeautySettingActivity.class, 5000);
        ((CheckBox) beauty.findViewById(R.id.cb_beauty_enable)).performClick();
        ((SeekBar) beauty.findViewById(R.id.sb_blur)).setProgress(40);
        beauty.finish();

        assertEquals(0.4, new SaveUtils(host).getDoubleValue("blur_level"), 0.001);
        ActivityNavigator.toBeautySetting(host);
        BeautySettingActivity again = AppDriver.waitFor(BeautySettingActivity.class, 5000);
        assertTrue(again != beauty && ((CheckBox) again.findViewById(R.id.cb_beauty_enable)).isChecked());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.sb_blur)).getProgress());
    }
}
