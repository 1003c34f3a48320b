/*
 * Builds the two verification rows from two chained requests on each resume. getUserInfo runs
 * first, and getAuthInfo runs inside its success. The ID-card state needs both the user's isAuth
 * flag and whether a card number has been sent. The result sets cardStatus, which a row click
 * later passes to the ID-card screen, and replaces the adapter's items. The row's position picks
 * the target screen.
 */
package com.dorlenia.xilove.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.AuthAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.AuthImgEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CardEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The verification hub: the ID-card row (verified, under review or not yet sent) and the face
 * row, each opening its verification screen. The states are reloaded on every resume.
 */
public class AuthActivity extends AbsActivity {

    private AuthAdapter authAdapter;
    /**
     * The ID-card state passed to CardIdActivity as "type": 1 verified, 0 under review, -1 not
     * sent.
     */
    private int cardStatus = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("认证中心");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_auth);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        authAdapter = new AuthAdapter(context);
        authAdapter.setOnItemClickListener(new IndexedCallback<AuthImgEntity>() {
            @Override
            public void onItemSelected(AuthImgEntity item, int position) {
                // Relies on the ID-card row being added first in onResume; any other position
                // opens the face screen.
                if (position == 0) {
                    ActivityNavigator.toCardId(context, cardStatus);
                } else {
                    ActivityNavigator.toFace2(context);
                }
            }
        });
        recyclerView.setAdapter(authAdapter);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in initView picks up a state changed on a verification screen
        // once the user comes back.
        super.onResume();
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                final UserEntity user = entity.getData();
                HttpUtils.getAuthInfo(new HttpEntityCallBack<BaseEntity<CardEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<CardEntity> card, String msg) {
                        // A card counts as sent only when the reply has data and a non-empty
                        // certificate number.
                        boolean sent = card.getData() != null && !TextUtils.isEmpty(card.getData().getCerNo());
                        // isAuth == 1 takes precedence over the card reply. For example, isAuth 0
                        // with a cerNo gives 0 (under review), and isAuth 0 without a cerNo gives
                        // -1.
                        cardStatus = user.getIsAuth() == 1 ? 1 : sent ? 0 : -1;
                        List<AuthImgEntity> items = new ArrayList<>();
                        items.add(item("实名认证", cardStatus == 1 ? "已认证" : cardStatus == 0 ? "审核中" : "未认证"));
                        items.add(item("人脸认证", user.getIsReal() == 1 ? "已认证" : "未认证"));
                        authAdapter.refreshItems(items);
                    }
                });
            }
        });
    }

    private static AuthImgEntity item(String title, String state) {
        AuthImgEntity entity = new AuthImgEntity();
        entity.setTitle(title);
        entity.setState(state);
        // The icon follows the state text: only the exact verified label gets the met icon, so a
        // change to that label in onResume must be matched here.
        entity.setRes("已认证".equals(state) ? R.mipmap.icon_condition_met : R.mipmap.icon_condition_unmet);
        return entity;
    }
}
