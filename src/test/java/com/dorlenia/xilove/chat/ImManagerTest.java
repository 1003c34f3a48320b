package com.dorlenia.xilove.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlenia.xilove.callback2.BooleanCallback;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImUserBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Chat through chat.ImManager: what one user sends shows in the other user's conversation list with one unread. */
@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    /** Runs the main looper until {@code done} holds or 10 s pass. */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /** Signs in at the backend with the account's password, keeps the session and logs in to IM. */
    private static void signIn(String mobile) throws InterruptedException {
        AtomicReference<UserEntity> user = new AtomicReference<>();
        HttpUtils.userLogin(mobile, "123456", new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                user.set(entity.getData());
            }
        });
        assertTrue(until(() -> user.get() != null));
        UserSession.getInstance().setUser(user.get());
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        OperationCallback cb = new OperationCallback() {
            @Override
            public void onSuccess() {
                loggedIn.set(true);
            }

            @Override
            public void onError() {
                loggedIn.set(false);
            }
        };
        ImManager.getInstance().removeListener(cb);
        assertTrue(until(() -> loggedIn.get() != null));
        assertTrue(loggedIn.get());
    }

    @Test
    public void messageFromOneUserShowsInTheOthersConversationListAsUnread() throws Exception {
        BackendServer.start();
        AtomicReference<Boolean> connected = new AtomicReference<>();
        ImManager.getInstance().addListener(new OperationCallback() {
            @Override
            public void onSuccess() {
                connected.set(true);
            }

            @Override
            public void onError() {
                connected.set(false);
            }
        });
        assertTrue(until(() -> connected.get() != null));

        // 10004 writes to 10001.
        signIn("13800000004");
        ImMessageBean message = ImManager.getInstance().findMessage("10001", "hello");
        AtomicReference<Boolean> sent = new AtomicReference<>();
        ImManager.getInstance().sendTrackedMessage("10001", message, new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                sent.set(result);
            }
        });
        assertTrue(until(() -> sent.get() != null));
        assertTrue(sent.get());
        ImManager.getInstance().markAllRead();
        assertTrue(until(() -> !ImManager2.isLoggedIn()));

        // 10001 signs in and finds the conversation with 10004, one message unread.
        signIn("13800000001");
        AtomicReference<ConversationEntity> conversations = new AtomicReference<>();
        ImManager.getInstance().loadConversations(0, 20, new ValueConsumer<ConversationEntity>() {
            @Override
            public void accept(ConversationEntity value) {
                conversations.set(value);
            }
        });
        assertTrue(until(() -> conversations.get() != null));
        ImUserBean withSender = null;
        for (ImUserBean bean : conversations.get().getList()) {
            if ("10004".equals(bean.getId())) {
                withSender = bean;
            }
        }
        assertNotNull(withSender);
        assertEquals(1, withSender.getUnReadCount());
        assertEquals("hello", withSender.getLastMessage());
    }
}
