package com.dorlenia.xilove.rong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The call room's "more" sheet: its literal style, window animation and icon ids resolve to the
 * resources pinned for them, and choosing the beauty action sends its event and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoreDialogTest {

    @Test
    public void moreSheetShowsItsActionsAndSendsTheChosenOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        final List<Object> events = new ArrayList<>();
        MoreDialog sheet = new MoreDialog();
        sheet.setCallback(objs -> events.add(objs[0]));
        sheet.show(activity.getSupportFragmentManager(), "more");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = sheet.getDialog();
        // 2131821065 slides the window in from the bottom; 2131821095 is the lighter dialog theme
        assertEquals(R.style.bottomToTopAnim, dialog.getWindow().getAttributes().windowAnimations);
        assertEquals(0.2f, dialog.getWindow().getAttributes().dimAmount, 0.001f);

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        assertEquals(4, list.getChildCount());
        View first = list.getChildAt(0);
        ImageView icon = first.findViewById(R.id.icon);
        // 2131624550: the beauty icon
        assertEquals(R.mipmap.icon_room_beauty_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("openBeautyDialog", events.get(0));
        assertFalse(dialog.isShowing());
    }
}
