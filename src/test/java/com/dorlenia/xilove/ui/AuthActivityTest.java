package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J53: the verification hub shows each verification's state and opens the ID-card and face screens. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Test
    public void showsStatesAndOpensVerifications() {
        BackendServer.start();
        ScreenSteps.signUp("13913000003");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toAuth(host);
        ActivityController<AuthActivity> controller =
                Robolectric.buildActivity(AuthActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        AuthActivity auth = controller.get();
        until(() -> AppDriver.texts(auth).contains("[实名认证][未认证]") && AppDriver.texts(auth).contains("[人脸认证][未认证]"));
        assertEquals(-1, openRow(auth, 0, CardIdActivity.class).getIntExtra("type", 9));
        openRow(auth, 1, Face2Activity.class);

        // an ID-card verification is sent (as on the ID-card screen) and the hub shows it under review
        final boolean[] sent = {false};
        HttpUtils.setAuth("Test", "110101199003071234", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                sent[0] = true;
            }
        });
        until(() -> sent[0]);
        controller.pause().resume();
        until(() -> AppDriver.texts(auth).contains("[实名认证][审核中]"));
        assertEquals(0, openRow(auth, 0, CardIdActivity.class).getIntExtra("type", 9));
    }

    /** Taps row {@code index} and returns the screen it starts, which must be {@code type}. */
    private static Intent openRow(Activity auth, int index, Class<?> type) {
        View row = ((RecyclerView) auth.findViewById(R.id.rv_auth)).getChildAt(index);
        row.performClick();
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
