package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.server.BackendServer;

import java.util.function.BooleanSupplier;

/** What the screen tests share: a fresh account on the backend stand-in, typing, clicking, waiting. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads); fails after 10 s. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers the number (password 123456) through HttpUtils with its SMS code and signs in as it. */
    static UserEntity signUp(String mobile) {
        final BackendServer server = BackendServer.start();
        final boolean[] sent = {false};
        HttpUtils.getCode(mobile, "register", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                sent[0] = true;
            }
        });
        until(() -> sent[0]);
        final UserEntity[] user = {null};
        HttpUtils.userRegister(mobile, server.lastSmsCode(mobile), "123456", new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                user[0] = entity.getData();
            }
        });
        until(() -> user[0] != null);
        UserSession.getInstance().setUser(user[0]);
        return user[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }
}
