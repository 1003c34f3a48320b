package com.dorlenia.xilove.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.ui.LoginInvalidActivity;
import com.dorlenia.xilove.util.ActivityStack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The v2 reply envelope {code, msg, data} as HttpEntityCallBack reads it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpEntityCallBackTest {

    /** Keeps what the envelope ended in. */
    static class Outcome extends HttpEntityCallBack<BaseEntity<UserEntity>> {
        /**
         * Set only by onSuccess. A reply whose data is null leaves it null, so post would time
         * out.
         */
        UserEntity user;
        /**
         * A boxed Integer, so null means no error has arrived yet.
         */
        Integer errorCode;

        @Override
        public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
            user = entity.getData();
        }

        @Override
        public void onError(int code, String msg) {
            // Calling super first keeps the base class's handling of the code; the expired-token
            // case depends on it to open LoginInvalidActivity.
            super.onError(code, msg);
            errorCode = code;
        }
    }

    /** Posts a JSON body the way HttpUtils.postBody does and waits for the callback on the main thread. */
    private static Outcome post(String path, JSONObject body, String token) {
        Outcome outcome = new Outcome();
        PostRequest<BaseEntity<UserEntity>> request = OkGo.post(BackendServer.HOST + path);
        request.headers("token", token)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), body.toJSONString()))
                .execute(outcome);
        // Fails after 10 s when neither field is set, rather than returning an empty Outcome.
        assertTrue(AppDriver.until(() -> outcome.user != null || outcome.errorCode != null, 10000));
        return outcome;
    }

    @Test
    public void successErrorCodeAndInvalidLogin() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
        AppDriver.onMain(() -> {
            // setup() takes the activity through create, start and resume before it is pushed.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityStack.getInstance().push(screen);
        });

        JSONObject login = new JSONObject();
        login.put("username", "13800000001");
        login.put("password", "123456");
        Outcome success = post("/appapi/v2/user/userLogin", login, null);
        assertEquals("Lin", success.user.getUserNickname());
        assertFalse(success.user.getToken().isEmpty());

        // Reuses the same body with the username kept, so only the wrong password differs.
        login.put("password", "654321");
        Outcome refused = post("/appapi/v2/user/userLogin", login, null);
        assertNull(refused.user);
        assertEquals(Integer.valueOf(1), refused.errorCode);
        // Code 1 opens no screen, unlike the invalid-login code below.
        assertNull(AppDriver.top());

        JSONObject someone = new JSONObject();
        someone.put("toUserId", "10002");
        Outcome expired = post("/appapi/v2/user/getUserInfo", someone, "expired-token");
        assertEquals(Integer.valueOf(HttpEntityCallBack.CODE_LOGIN_INVALID), expired.errorCode);
        assertNotNull(AppDriver.waitFor(LoginInvalidActivity.class, 10000));
        // Runs only when every assertion above passed, since there is no @After.
        AppDriver.close();
    }
}
