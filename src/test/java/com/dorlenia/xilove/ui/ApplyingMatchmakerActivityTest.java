package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.click;
import static com.dorlenia.xilove.ui.ScreenSteps.until;

import android.app.Activity;
import android.view.View;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: applying as a matchmaker from the rooms tab; the application then shows as under review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyingMatchmakerActivityTest {

    @Test
    public void appliesAsMatchmaker() {
        BackendServer.start();
        ScreenSteps.signUp("13913000005");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toApplyingMatchmaker(host);
        ApplyingMatchmakerActivity apply = AppDriver.waitFor(ApplyingMatchmakerActivity.class, 5000);
        until(() -> AppDriver.texts(apply).contains("[未申请]"));
        click(apply, R.id.btn_hn_apply);
        until(() -> AppDriver.texts(apply).contains("[审核中]")
                && apply.findViewById(R.id.btn_hn_apply).getVisibility() == View.GONE);
    }
}
