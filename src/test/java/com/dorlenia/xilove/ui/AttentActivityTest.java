package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: "my follows" lists the user I follow; its button unfollows and its row opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class AttentActivityTest {

    @Test
    public void listsMyFollowsUnfollowsAndOpensProfile() {
        BackendServer.start();
        ScreenSteps.signUp("13913000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] followed = {false};
        HttpUtils.setAttent(host, "10002", new ValueConsumer<AttentEntity>() {
            @Override
            public void accept(AttentEntity attent) {
                followed[0] = true;
            }
        });
        until(() -> followed[0]);

        ActivityNavigator.toAttent(host);
        AttentActivity attent = AppDriver.waitFor(AttentActivity.class, 5000);
        until(() -> AppDriver.texts(attent).contains("[Mei]") && AppDriver.texts(attent).contains("[已关注]"));

        attent.findViewById(R.id.tv_action).performClick();
        until(() -> AppDriver.texts(attent).contains("[关注]"));

        View row = (View) attent.findViewById(R.id.userName_textView).getParent();
        while (row.getTag() == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent profile = shadowOf(attent).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("uid"));
    }
}
