package com.dorlenia.xilove.ui;

import static com.dorlenia.xilove.ui.ScreenSteps.click;
import static com.dorlenia.xilove.ui.ScreenSteps.type;
import static com.dorlenia.xilove.ui.ScreenSteps.until;

import android.view.View;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the guild application, reached from the matchmaker screen; once sent it shows as under review. */
@RunWith(RobolectricTestRunner.class)
public class AddTradeUnionActivityTest {

    @Test
    public void appliesForGuild() {
        BackendServer.start();
        ScreenSteps.signUp("13913000006");
        ApplyingMatchmakerActivity matchmaker = Robolectric.buildActivity(ApplyingMatchmakerActivity.class).setup().get();
        click(matchmaker, R.id.btn_hn_team);
        AddTradeUnionActivity team = AppDriver.waitFor(AddTradeUnionActivity.class, 5000);
        until(() -> AppDriver.texts(team).contains("[未申请]"));
        type(team, R.id.et_team_name, "Wang");
        type(team, R.id.et_team_idcard, "110101199003071234");
        type(team, R.id.et_team_mobile, "13913000006");
        type(team, R.id.et_team_teamname, "Red Thread");
        type(team, R.id.et_team_nums, "12");
        click(team, R.id.btn_team_submit);
        until(() -> AppDriver.texts(team).contains("[审核中]")
                && team.findViewById(R.id.team_form).getVisibility() == View.GONE);
    }
}
