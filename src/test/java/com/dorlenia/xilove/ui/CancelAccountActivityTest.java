package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.click;
import static com.dorlenia.xilove.ui.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: once the conditions are met the account is deleted and the app logs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    @Test
    public void deletesAccountAndLogsOut() {
        BackendServer.start();
        ScreenSteps.signUp("13913000004");
        CancelConditionActivity conditions = Robolectric.buildActivity(CancelConditionActivity.class).setup().get();
        until(() -> ((RecyclerView) conditions.findViewById(R.id.recycler_list)).getAdapter() != null);
        click(conditions, R.id.cancel_confirm);
        CancelAccountActivity cancel = AppDriver.waitFor(CancelAccountActivity.class, 5000);
        click(cancel, R.id.btn_cancel_account);
        until(() -> !UserSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());

        final int[] refused = {0};
        HttpUtils.userLogin("13913000004", "123456", new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
            }

            @Override
            public void onError(int code, String msg) {
                refused[0] = code;
            }
        });
        until(() -> refused[0] != 0);
    }
}
