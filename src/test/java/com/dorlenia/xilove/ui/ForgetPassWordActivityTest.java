package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.click;
import static com.dorlenia.xilove.ui.ScreenSteps.type;
import static com.dorlenia.xilove.ui.ScreenSteps.until;
import static org.junit.Assert.assertEquals;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7: the password is reset with the SMS code from the password-login screen, then the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {

    @Test
    public void resetPasswordThenLogInWithIt() {
        BackendServer server = BackendServer.start();
        String mobile = "13913000001";
        String uid = ScreenSteps.signUp(mobile).getId();
        UserSession.getInstance().logout();

        LoginPassWordActivity login = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        click(login, R.id.tv_forget_password);
        ForgetPassWordActivity forget = AppDriver.waitFor(ForgetPassWordActivity.class, 5000);
        type(forget, R.id.et_phone, mobile);
        click(forget, R.id.btn_code);
        until(() -> !forget.findViewById(R.id.btn_code).isEnabled());
        type(forget, R.id.et_code, server.lastSmsCode(mobile));
        type(forget, R.id.et_pwd, "654321");
        type(forget, R.id.et_pwd2, "654321");
        click(forget, R.id.btn_submit);
        until(forget::isFinishing);

        type(login, R.id.ed_phone, mobile);
        type(login, R.id.ed_password, "654321");
        click(login, R.id.agree);
        click(login, R.id.tv_submit);
        until(() -> UserSession.getInstance().isLoggedIn());
        assertEquals(uid, UserSession.getInstance().getUserId());
    }
}
