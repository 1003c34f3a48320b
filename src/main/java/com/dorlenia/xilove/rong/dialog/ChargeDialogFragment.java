/*
 * A bottom sheet where the user picks a coin package and a payment method, then hands the order to
 * an injected PayManager. onActivityCreated wires the two payment rows, the pay button and a
 * three-column grid, then fires two requests. The charge rules fill the grid and preselect the
 * first package. The asset info shows the balance and seeds the PayManager with it. setPayManager
 * must be called before the sheet appears; otherwise the balance is not passed on and a pay tap
 * does nothing.
 */
package com.dorlenia.xilove.rong.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.CoinAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BalanceBean;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.entity.CoinEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * In-call top-up sheet: the charge rules as a grid, Alipay or WeChat, and the order paid through
 * the call screen's PayManager, which refreshes the balance when the payment reports success.
 */
public class ChargeDialogFragment extends BaseDialog {

    private PayManager payManager;
    private CoinAdapter coinAdapter;
    /**
     * Null until the rules load or a cell is tapped; while it is null the pay button ignores taps.
     */
    private CoinBean selectedCoin;
    /**
     * Defaults to "ali", matching the start state in which only the WeChat check is hidden. The
     * two row listeners keep payType and the check marks in step.
     */
    private String payType = "ali";

    public void setPayManager(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_chat_charge;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView payButton = findView(R.id.btn_pay_confirm);
        final TextView balanceText = findView(R.id.tv_coin_balance);
        final ImageView aliCheck = findView(R.id.iv_ali_check);
        final ImageView wxCheck = findView(R.id.iv_wx_check);
        wxCheck.setVisibility(View.INVISIBLE);
        findView(R.id.rl_pay_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "ali";
                aliCheck.setVisibility(View.VISIBLE);
                wxCheck.setVisibility(View.INVISIBLE);
            }
        });
        findView(R.id.rl_pay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "wx";
                aliCheck.setVisibility(View.INVISIBLE);
                wxCheck.setVisibility(View.VISIBLE);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any missing piece makes the tap a no-op and leaves the sheet open: no PayManager
                // injected, no package chosen yet (for example while the rules are still loading),
                // or canProceed returning false.
                if (payManager == null || selectedCoin == null || !canProceed()) {
                    return;
                }
                // The sheet closes right after the hand-off, so the payment's outcome and the
                // balance refresh are left to the PayManager.
                payManager.payCoin(payType, selectedCoin, 0);
                dismiss();
            }
        });
        RecyclerView recyclerView = findView(R.id.rv_coin_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        coinAdapter = new CoinAdapter(context, R.drawable.bg_coin_selected);
        coinAdapter.setOnItemClickListener(new IndexedCallback<CoinEntity>() {
            @Override
            public void onItemSelected(CoinEntity data, int position) {
                // Cells without a CoinBean tag are ignored, so the cast below never sees null.
                // Every cell built from the rules carries one.
                if (data.getTag() == null) {
                    return;
                }
                selectedCoin = (CoinBean) data.getTag();
                // The label shows the chosen price; for example, money 30 gives 确定支付30元.
                payButton.setText("确定支付" + selectedCoin.getMoney() + "元");
            }
        });
        recyclerView.setAdapter(coinAdapter);

        HttpUtils.getChargeRule(new HttpEntityCallBack<BaseEntity<BalanceBean>>() {
            @Override
            public void onSuccess(BaseEntity<BalanceBean> data, String msg) {
                // An empty rule list leaves the grid empty, and through the size check below it
                // also leaves selectedCoin untouched.
                List<CoinBean> coinBeans = data.getData().getRule();
                List<CoinEntity> coinEntities = new ArrayList<>();
                for (CoinBean coinBean : coinBeans) {
                    CoinEntity coinEntity = new CoinEntity();
                    coinEntity.setTag(coinBean);
                    // A rule with coin 100 and money 10 shows as "100钻石" over "￥10". The CoinBean
                    // is kept as the cell's tag for the click handler.
                    coinEntity.setTitle(coinBean.getCoin() + "钻石");
                    coinEntity.setSubTitle("￥" + coinBean.getMoney());
                    coinEntities.add(coinEntity);
                }
                coinAdapter.replaceItems(coinEntities);
                coinAdapter.notifyDataSetChanged();
                // Preselects the first package so the user can pay without tapping a cell.
                if (coinBeans.size() > 0) {
                    selectedCoin = coinBeans.get(0);
                    payButton.setText("确定支付" + selectedCoin.getMoney() + "元");
                }
            }
        });
        // The balance before paying, so the PayManager's refresh can tell that coins came in.
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> data, String msg) {
                String coin = data.getData().getCoin();
                balanceText.setText(coin);
                if (payManager != null) {
                    try {
                        // The balance arrives as text; for example, "250" becomes 250 for the
                        // PayManager.
                        payManager.setCoinBalance(Long.parseLong(coin));
                    } catch (NumberFormatException e) {
                        // a balance that is no number leaves the PayManager's figure as it is
                    }
                }
            }
        });
    }
}
