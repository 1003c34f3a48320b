package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jun enters Lin's invite code, and Lin finds Jun among the users she invited (job J52). */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void enteredInviteCodeListsTheInvitedUser() {
        BackendServer.start();
        signIn("10005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.run(1000);
        clickText(main.getWindow().getDecorView(), "填写邀请码");
        InvAgentActivity agent = AppDriver.waitFor(InvAgentActivity.class, 3000);
        assertNotNull(agent);
        ((EditText) agent.findViewById(R.id.edit)).setText("X10001");
        agent.findViewById(R.id.btn_submit).performClick();
        AppDriver.run(1500);
        assertTrue(agent.isFinishing());

        signIn("10001");
        clickText(main.getWindow().getDecorView(), "邀请好友");
        InviteActivity invite = AppDriver.waitFor(InviteActivity.class, 3000);
        AppDriver.run(1500);
        invite.findViewById(R.id.btn_invite_list).performClick();
        InvitelistActivity list = AppDriver.waitFor(InvitelistActivity.class, 3000);
        AppDriver.run(1500);
        assertTrue(AppDriver.texts(list).contains("Jun"));
    }

    /** Clicks the nearest clickable view holding the text {@code text}, as a user taps a row. */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void signIn(String uid) {
        UserEntity me = new UserEntity();
        me.setId(uid);
        me.setToken(BackendServer.get().tokenFor(uid));
        UserSession.getInstance().setUser(me);
    }
}
