/*
 * Loads each stored beauty value into its control and writes it back on every change, so nothing
 * needs saving when the screen closes.
 */
package com.dorlenia.xilove.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.faceunity.nama.utils.SaveUtils;

/**
 * The beauty settings for calls: beauty on or off and five levels (0 to 1), kept in the FaceUnity
 * module's own preferences (SaveUtils, "faceunity") for the call's beauty processor.
 */
public class BeautySettingActivity extends AbsActivity {

    /** The switch, kept as 1.0 (on) or 0.0. */
    public static final String KEY_ENABLE = "beauty_enable";
    /** The level keys, in the layout's order of R.id.sb_blur ... R.id.sb_eye. */
    public static final String[] KEYS = {"blur_level", "color_level", "red_level", "cheek_thinning", "eye_enlarging"};
    private static final int[] SEEK_BARS = {R.id.sb_blur, R.id.sb_white, R.id.sb_red, R.id.sb_cheek, R.id.sb_eye};

    private SaveUtils store;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_beauty_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("美颜设置");
        store = new SaveUtils(context);
        CheckBox enable = (CheckBox) findViewById(R.id.cb_beauty_enable);
        // Any stored value above 0 turns the switch on.
        enable.setChecked(store.getDoubleValue(KEY_ENABLE) > 0);
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                store.setDoubleValue(KEY_ENABLE, isChecked ? 1 : 0);
            }
        });
        // i indexes both KEYS and SEEK_BARS, so a new level needs an entry in each array at the
        // same position.
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            SeekBar seekBar = (SeekBar) findViewById(SEEK_BARS[i]);
            // Levels are stored from 0 to 1 and shown from 0 to 100. Rounding keeps a value such
            // as 0.29, whose product with 100 can come out just under 29, from being truncated
            // down to 28.
            seekBar.setProgress((int) Math.round(store.getDoubleValue(key) * 100));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Writes on each change, with fromUser ignored; progress 35 is stored as 0.35.
                    // The listener is set after setProgress, so loading the stored value does not
                    // write it back.
                    store.setDoubleValue(key, progress / 100.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }
}
