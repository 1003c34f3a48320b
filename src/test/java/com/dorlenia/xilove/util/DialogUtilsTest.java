package com.dorlenia.xilove.util;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loading dialog that the HTTP calls show is built from literal resource ids (its style and layout): they must
 * resolve to the resources the code means, so the message lands in the layout's text view.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void loadingDialogShowsItsMessageInThePinnedLayout() throws Exception {
        AppDriver.freshInstall();
        String text = AppDriver.onMain(() -> {
            Dialog dialog = DialogUtils.createLoadingDialog(RuntimeEnvironment.getApplication(), "Loading");
            // If the dialog's layout has no view with the id text, findViewById gives null and the
            // test fails with a NullPointerException before the assertion runs.
            return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
        });
        assertEquals("Loading", text);
    }
}
