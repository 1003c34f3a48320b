package com.dorlenia.xilove.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ID-card number check that real-name verification ({@code ui.FaceActivity}) runs before it sends anything. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdCardUtilsTest {

    @Test
    public void numbersThatFailTheCheckAreRefused() {
        assertFalse("no number", IdCardUtils.isValidIdCard(null));
        assertFalse("17 characters", IdCardUtils.isValidIdCard("11010519491231002"));
        assertFalse("a letter among the first 17", IdCardUtils.isValidIdCard("11010A194912310021"));
        assertFalse("no such region", IdCardUtils.isValidIdCard("99010519491231002X"));
    }
}
