/*
 * Shows the user's coin and score balances, with links to the coin, bill and income screens.
 * initView sets the labels and binds the two value views. loadAssets fetches the balances from the
 * server on every resume and writes them into those views from its success callback.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

public class MyWalletActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet_layout;
    }


    /**
     * Bound in initView and written only by the loadAssets callback.
     */
    private TextView coinText;
    private TextView scoreText;

    /**
     * Relies on initView having already bound coinText and scoreText. The coin and score strings
     * from the response are shown as given, with no formatting.
     */
    private void loadAssets() {
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> entity, String url) {
                AssetInfoEntity infoEntity = entity.getData();
                String coin = infoEntity.getCoin();
                coinText.setText(coin);
                scoreText.setText(infoEntity.getScore());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume means balances changed on screens opened from here are current
        // again on return.
        loadAssets();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的钱包");
        // The session user is read only to choose the label texts below.
        UserEntity user = UserSession.getInstance().getUser();
        TextView coinLabel = findViewById(R.id.coin_label);
        TextView scoreLabel = findViewById(R.id.score_label);
        coinText = findViewById(R.id.coin);
        scoreText = findViewById(R.id.score);

        if (user.getSex() == 1) {
            coinLabel.setText("我的钻石");
            scoreLabel.setText("我的积分");
        } else {
            scoreLabel.setText("我的积分");
            coinLabel.setText("我的钻石");
        }

        // Opens the coin screen.
        findViewById(R.id.cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toCoin(context);
            }
        });

        findViewById(R.id.charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.charge2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the bill screen.
        findViewById(R.id.bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toBill(context);
            }
        });

        // Opens the income screen.
        findViewById(R.id.incomeMine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMyIncome(context);
            }
        });

    }
}
