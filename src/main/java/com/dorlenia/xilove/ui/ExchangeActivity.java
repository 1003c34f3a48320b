/*
 * Lets the user pick an exchange rule from a three-column grid and submit it, while showing the
 * current votes and coin balances. CommonRefreshView fills the grid through its DataHelper, which
 * clears the adapter and fetches the rule list from getExchangeRule. The balances come from
 * getAssetInfo. reload triggers both, at startup and after each successful exchange. The adapter's
 * item-click callback stores the chosen rule in selectedCoin, and the exchange button reads it.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.CoinAdapter2;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.ExchangeEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.List;

public class ExchangeActivity extends AbsActivity {

  private TextView votesText;
  private TextView coinText;
  private CoinAdapter2 coinAdapter;
  /**
   * The last rule the user tapped. It is null until the first tap, and the exchange button rejects
   * a null value with a toast. reload does not clear it.
   */
  private CoinBean selectedCoin;
  private CommonRefreshView refreshView;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_exchange;
  }

  /**
   * Starts the rule-grid refresh and the balance request separately; neither waits for the other.
   */
  private void reload(){
    refreshView.refresh();
    HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
      @Override
      public void onSuccess(BaseEntity<AssetInfoEntity> entity, String msg) {
        AssetInfoEntity assetInfoEntity = entity.getData();
        votesText.setText(assetInfoEntity.getVotes());
        coinText.setText(assetInfoEntity.getCoin());
      }
    });
  }

  @Override
  protected void initView() {
    super.initView();
    setTitleText("兑换");
    votesText = (TextView) findViewById(R.id.votes);
    coinText = (TextView) findViewById(R.id.coin);
    refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
    coinAdapter = new CoinAdapter2(context);
    coinAdapter.setOnItemClickListener(new IndexedCallback<CoinBean>() {
      @Override
      public void onItemSelected(CoinBean bean, int index) {
        selectedCoin = bean;
      }
    });
    refreshView.setDataHelper(new CommonRefreshView.DataHelper<CoinBean>() {
      @Override
      public void loadData(int p, int count, final CommonRefreshView.DataHelper.DataCallback<CoinBean> callback) {
        coinAdapter.clearItems();
        HttpUtils.getExchangeRule(new HttpEntityCallBack<BaseEntity<ExchangeEntity>>() {
          @Override
          public void onError(int failCode, String message) {
            super.onError(failCode, message);
            callback.onFailure();
          }

          @Override
          public void onSuccess(BaseEntity<ExchangeEntity> entity, String msg) {
            ExchangeEntity exchangeEntity = entity.getData();
            List<CoinBean> list = exchangeEntity.getRule();
            callback.onSuccess(list);
          }
        });
      }

      @Override
      public BaseListAdapter<CoinBean> getAdapter() {
        return coinAdapter;
      }
    });
    RecyclerView recyclerView = refreshView.getRecyclerView();
    recyclerView.setHasFixedSize(true);
    // Three columns laid out vertically. Include-edge makes the spacing decoration apply at the
    // outer edges as well.
    recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(context, 0, 5f, 20f);
    itemDecoration.setIncludeEdge(true);
    recyclerView.addItemDecoration(itemDecoration);

    // First load of both the rules and the balances.
    reload();
    findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectedCoin == null) {
          ToastUtils.showToast("请选择金额");
          return;
        }
        // Sends the chosen rule's id. On success, the server message is shown and reload refreshes
        // both the balances and the rule grid. onError is not overridden here.
        HttpUtils.doExchange(selectedCoin.getId(), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
          @Override
          public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
            ToastUtils.showToast(msg);
            reload();
          }
        });
      }
    });
  }
}
