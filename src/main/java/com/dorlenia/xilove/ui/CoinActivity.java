/*
 * Lets the user buy diamonds. loadChargeRules fetches the recharge options, wraps each as a
 * CoinEntity in a two-column grid, preselects the first and labels the pay button with its price,
 * while loadCoinBalance shows the current diamond count. Two rows choose the ali or wx payment
 * channel through payType, with a check icon marking the choice. The pay button hands the selected
 * option and channel to PayManager, unless the Adolescent preference is set, in which case it
 * opens the password screen instead.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.CoinAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.GridSpacingDecoration;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BalanceBean;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.entity.CoinEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayManager;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买钻石页面
 */
public class CoinActivity extends AbsActivity {
    private CoinAdapter coinAdapter;
    private RecyclerView recyclerView;
    private TextView payButton;
    private TextView coinBalanceText;
    /**
     * 0 selects ali and any other value selects wx; it starts at 0 to match the ali check made
     * visible in initView.
     */
    private int payType;
    private ImageView aliCheck;
    private ImageView wxCheck;
    /**
     * Option the pay button charges for; null until the rules load with at least one entry or an
     * item with a tag is tapped.
     */
    private CoinBean selectedCoin;
    private PayManager paymentHelper;

    /**
     * 获取布局资源ID
     * @return 布局资源ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleText("购买钻石");
        payButton = findViewById(R.id.btn_pay_confirm);
        coinBalanceText = findViewById(R.id.tv_coin_balance);
        aliCheck = findViewById(R.id.iv_ali_check);
        wxCheck = findViewById(R.id.iv_wx_check);
        aliCheck.setVisibility(View.VISIBLE);
        wxCheck.setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_pay_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                aliCheck.setVisibility(View.VISIBLE);
                wxCheck.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.rl_pay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                aliCheck.setVisibility(View.INVISIBLE);
                wxCheck.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Adolescent flag, false by default, sends the tap to the password screen and
                // skips payment.
                if (SharedPreferencesHelper.getInstance().getBoolean("Adolescent", false)) {
                    ActivityNavigator.toLocusPassWord(context,false);
                    return;
                }
                if (payType == 0) {
                    paymentHelper.payCoin("ali", selectedCoin,0);
                } else {
                    paymentHelper.payCoin("wx", selectedCoin,0);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_coin_list);
        // A GridLayoutManager with 2 spans, held as its LinearLayoutManager supertype; reverse
        // layout is turned off explicitly.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        coinAdapter = new CoinAdapter(context, R.drawable.bg_coin_selected);
        coinAdapter.setOnItemClickListener(new IndexedCallback<CoinEntity>() {
            @Override
            public void onItemSelected(CoinEntity data, int position) {
                // Each entity carries its CoinBean as its tag; an item without one is ignored and
                // the previous selection is kept.
                Object tag = data.getTag();
                if (tag==null)return;
                selectedCoin = (CoinBean) tag;
                // Example: a money value of 6 gives the label 确定支付6元.
                payButton.setText("确定支付" + selectedCoin.getMoney() + "元");
            }
        });
        recyclerView.addItemDecoration(new GridSpacingDecoration(10));
        recyclerView.setAdapter(coinAdapter);
        // The payment helper is created before loadChargeRules, whose response callback hands it
        // the rule data.
        paymentHelper = new PayManager(this);
        loadChargeRules();
    }

    /**
     * 加载充值规则并刷新余额
     */
    private void loadChargeRules() {
        HttpUtils.getChargeRule(new HttpEntityCallBack<BaseEntity<BalanceBean>>() {
            @Override
            public void onSuccess(BaseEntity<BalanceBean> data, String msg) {
                // Each rule becomes one grid item titled with its coin count and subtitled with
                // its price, for example 60 coins at 6 show as 60钻石 and ￥6.
                List<CoinBean> coinBeans = data.getData().getRule();
                List<CoinEntity> coinEntities = new ArrayList<>();
                for (CoinBean coinBean : coinBeans) {
                    CoinEntity coinEntity = new CoinEntity();
                    coinEntity.setTag(coinBean);
                    coinEntity.setTitle(coinBean.getCoin() + "钻石");
                    coinEntity.setSubTitle("￥" + coinBean.getMoney());
                    coinEntities.add(coinEntity);
                }
                coinAdapter.replaceItems(coinEntities);
                coinAdapter.notifyDataSetChanged();
                // The whole BalanceBean, not only its rule list, is passed to the payment helper.
                paymentHelper.requestAliCharge(data.getData());
                // With an empty rule list nothing is preselected and the button keeps the text it
                // already had.
                if (coinBeans.size() > 0) {
                    selectedCoin = coinBeans.get(0);
                    payButton.setText("确定支付" + selectedCoin.getMoney() + "元");
                }
            }
        });
        // The balance request is sent right after the rules request without waiting for it, so the
        // two responses can arrive in either order.
        loadCoinBalance();

    }

    /**
     * 更新钻石余额
     */
    private void loadCoinBalance() {
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> data, String msg) {
                coinBalanceText.setText("" + data.getData().getCoin());
            }
        });
    }

}
