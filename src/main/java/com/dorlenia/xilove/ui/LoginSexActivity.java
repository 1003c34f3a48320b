/*
 * Collects sex, nickname and birthday after login and posts them with updateInfo. It then fetches
 * the user info again and restarts into the main screen. The date picker is limited to birthdays
 * between 73 and 18 years before today. The nickname field is prefilled from UserSession, so a
 * user must already be stored there. Back asks for confirmation and returns to the login screen.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginSexActivity extends AbsActivity {

    private EditText nicknameEdit;
    private DatePicker datePicker;
    private ImageView manCheckView;
    private ImageView womenCheckView;
    private ImageView womenIconView;
    private ImageView manIconView;

    /**
     * 0 means not chosen and blocks submit; the bt_man button sets 1 and the bt_women button sets
     * 2.
     */
    private int sex = 0;  // 0:未选择


    /**
     * Sex is checked first, then the nickname. The nickname is not trimmed, so a single space
     * passes.
     */
    private void submitInfo() {
        if (sex == 0) {
            ToastUtils.showToast("请选择性别");
            return;
        }
        String nickName = nicknameEdit.getText().toString();
        if (nickName.isEmpty()) {
            ToastUtils.showToast("请输入昵称");
            return;
        }

        // The body carries userNickname, sex (1 or 2) and birthDay as yyyy-MM-dd.
        JSONObject params = new JSONObject();
        params.put("userNickname", nickName);
        params.put("sex", sex);

        int year = datePicker.getYear();
        // DatePicker months run from 0 to 11, hence the +1. Month and day are zero-padded to two
        // digits, so year 2000 with month index 2 and day 5 gives "2000-03-05".
        int month = datePicker.getMonth() + 1; // 月份从0开始，需要+1
        int dayOfMonth = datePicker.getDayOfMonth();
        String birthDay = year + "-" + (month < 10 ? "0" + month : month) + "-"
                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

        params.put("birthDay", birthDay);

        HttpUtils.updateInfo(params, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> result, String msg) {

                // The user info is refetched only after the update succeeds, and the main screen
                // opens only when that fetch also succeeds. A failure at either step leaves the
                // user on this screen.
                HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UserEntity> dataResult, String dataMsg) {
                        ActivityNavigator.restartToMain(context);
                        finish();
                    }
                });
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Confirming restarts into the login screen and finishes this one, while cancelling stays
        // here. The default back behaviour is never called.
        DialogUtils.showTitleDialog(context, "未完成注册,是否要退出", new DialogUtils.ExitCallback() {
            @Override
            public void onInput(Dialog dialog, String inputText) {

                ActivityNavigator.restartToLogin(context);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.bt_submit) {
            submitInfo();
        } else if (id == R.id.bt_man) {
            sex = 1;
            manCheckView.setVisibility(View.VISIBLE);
            manIconView.setImageResource(R.mipmap.icon_sex_selected);

            womenCheckView.setVisibility(View.GONE);
            womenIconView.setImageResource(R.mipmap.icon_sex_unselected);
        } else if (id == R.id.bt_women) {
            sex = 2;
            manCheckView.setVisibility(View.GONE);
            manIconView.setImageResource(R.mipmap.icon_sex_unselected);

            womenCheckView.setVisibility(View.VISIBLE);
            womenIconView.setImageResource(R.mipmap.icon_sex_selected);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sex;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }


    @Override
    protected void initView() {
        super.initView();


        manCheckView = (ImageView) findViewById(R.id.iv_selectW);
        womenCheckView = (ImageView) findViewById(R.id.iv_icon_women);
        womenIconView = (ImageView) findViewById(R.id.iv_img_women);
        manIconView = (ImageView) findViewById(R.id.iv_icon_man);

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // Formats today as yyyy-MM-dd, where substring(4, 10) keeps "-MM-dd". The year is replaced
        // by the current year minus 18 for the latest allowed date and minus 73 for the earliest.
        // So the newest selectable birthday is today's month and day 18 years back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        int currentYear = Integer.parseInt(date.substring(0, 4));
        String minYear = (currentYear - 18) + date.substring(4, 10);
        String maxYear = (currentYear - 73) + date.substring(4, 10);

        try {
            Date maxData = sdf.parse(minYear);
            Date minDate = sdf.parse(maxYear);
            // If parsing fails, the stack trace is only printed and the picker stays unbounded.
            datePicker.setMaxDate(maxData.getTime());
            datePicker.setMinDate(minDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        findViewById(R.id.bt_man).setOnClickListener(this);
        findViewById(R.id.bt_women).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);


        // Both check marks start hidden, which matches sex 0.
        womenCheckView.setVisibility(View.GONE);
        manCheckView.setVisibility(View.GONE);

        // getUser must return a user here, or this call fails.
        String nickname = UserSession.getInstance().getUser().getUserNickname();

        nicknameEdit = (EditText) findViewById(R.id.ed_nickName);
        nicknameEdit.setText(nickname);

    }
}
