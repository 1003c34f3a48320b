/*
 * Shows the signed-in user's income page. Nickname, bound account and avatar come from the cached
 * session user, while the votes figure is fetched from the server once the views are set up. The
 * title bar's right view becomes a link to the income records, and the cash and exchange buttons
 * each open their own screen.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;

public class MyInComeActivity extends AbsActivity {
    /**
     * Filled asynchronously by loadAssets; it is assigned in initView before the request starts,
     * so the callback finds it set.
     */
    private TextView votesView;

    private void loadAssets() {
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> model, String msg) {
                AssetInfoEntity assetInfoEntity = model.getData();
                // Only a successful response updates the view; on failure the votes text stays as
                // the layout left it.
                votesView.setText(assetInfoEntity.getVotes());
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的收益");
        votesView = findViewById(R.id.activity_my_income_votes_view);
        // Reuses the title bar's right view, made visible here, as the entry to the income
        // records.
        TextView recordView = findViewById(R.id.followBackRightReportView);
        recordView.setVisibility(View.VISIBLE);
        recordView.setText("收益记录");
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.toIncomeList(context);
            }
        });
        findViewById(R.id.activity_my_income_cash_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.toCash(context);
            }
        });
        findViewById(R.id.activity_my_income_exchange_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.toExchange(context);
            }
        });
        TextView nickView = findViewById(R.id.activity_my_income_nick_view);
        TextView vidView = findViewById(R.id.activity_my_income_vid_view);
        ImageView avatarView = findViewById(R.id.activity_my_income_avatar_view);
        // Read from the session rather than the network, so the header reflects the cached user at
        // the moment the page opens.
        UserEntity userEntity = UserSession.getInstance().getUser();
        nickView.setText(userEntity.getUserNickname());
        // Prefixes the vid with the label 绑定账号, meaning bound account.
        vidView.setText("绑定账号:" + userEntity.getVid());
        ImageLoader.loadCenterCrop(context, userEntity.getAvatar(), avatarView);
        // Started last, after every view has been looked up and filled from the session.
        loadAssets();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }
}
