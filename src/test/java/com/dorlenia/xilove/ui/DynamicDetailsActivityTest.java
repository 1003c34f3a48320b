package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dynamic opened from its author's profile: liking it and commenting on it (jobs J37, J38). */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsActivityTest {

    private DynamicDetailsActivity details;

    @Before
    public void openFirstDynamicOfLin() {
        BackendServer.start();
        UserEntity me = new UserEntity();
        me.setId("10004");
        me.setToken(BackendServer.get().tokenFor("10004"));
        UserSession.getInstance().setUser(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("uid", "10001");
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        AppDriver.run(1500);
        CommonRefreshView list = find(profile.getWindow().getDecorView(), CommonRefreshView.class);
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        details = AppDriver.waitFor(DynamicDetailsActivity.class, 3000);
        assertNotNull(details);
        AppDriver.run(1500);
    }

    @Test
    public void likeCountsOnTheDynamic() {
        TextView like = details.findViewById(R.id.dynamic_like);
        like.performClick();
        AppDriver.run(1500);
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void commentShowsUnderTheDynamic() {
        details.findViewById(R.id.commentWindow).performClick();
        AppDriver.run(500);
        Dialog input = ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag("VideoInputDialogFragment")).getDialog();
        ((EditText) input.findViewById(R.id.editComment)).setText("Lovely view");
        input.findViewById(R.id.btnSend).performClick();
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(details).contains("Lovely view"));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
