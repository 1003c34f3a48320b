package com.dorlenia.xilove.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlenia.xilove.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The session the launcher routes on ({@code ui.LuncherActivity}): a saved user is still signed in after a restart. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void savedUserIsStillLoggedInWithItsTokenWhenReadAgain() throws Exception {
        UserEntity user = new UserEntity();
        user.setId("10086");
        user.setToken("token-10086");
        UserSession.getInstance().setUser(user);

        // A new process starts with no session in memory and reads it back from the preferences.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("10086", session.getUserId());
        assertEquals("token-10086", session.getToken());
    }
}
