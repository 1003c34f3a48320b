/*
 * Shows the current user's bill records in a list that can be refreshed and paged with load-more.
 * When the user's sex value is 2, a four-tab indicator is built, and the tapped tab index, kept in
 * selectedTab, picks which of four record endpoints the data helper queries. Otherwise the
 * indicator is hidden, tabNavigator stays null and the coin record endpoint is used. Setup and
 * every tab tap both go through loadBills, and each page's records return through the helper's
 * callback into RecordAdapter.
 */
package com.dorlenia.xilove.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.RecordAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.custom.ScaleTransitionPagerTitleView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.RecordEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BillActivity extends AbsActivity {
    private CommonRefreshView refreshView;
    private RecordAdapter recordAdapter;
    private MagicIndicator tabIndicator;
    /**
     * Tab labels in display order; their indexes 0 to 3 are the values a tap can store in
     * selectedTab. This stays null when the indicator is hidden.
     */
    private List<String> tabTitles;
    /**
     * Null unless the tabbed layout was built; loadData tests it to choose between the per-tab
     * endpoints and the single coin endpoint.
     */
    private CommonNavigator tabNavigator;
    /**
     * Index of the last tapped tab. It starts at 0, so the first load in the tabbed layout queries
     * the first tab's endpoint.
     */
    private int selectedTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("账单明细");
        tabIndicator = (MagicIndicator) findViewById(R.id.bill_indicator);
        refreshView = (CommonRefreshView) findViewById(R.id.refresh_list);

        // Only users whose sex value is 2 get the tab bar; everyone else sees one untabbed list.
        if (UserSession.getInstance().getUser().getSex()==2) {
            tabIndicator.setVisibility(View.VISIBLE);
            tabTitles = new ArrayList<>();
            tabTitles.add("社交奖励");
            tabTitles.add("收益奖励");
            tabTitles.add("充值奖励");
            tabTitles.add("兑换明细");
            tabNavigator = new CommonNavigator(context);
            tabNavigator.setAdjustMode(true);
            tabNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    final ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(ContextCompat.getColor(BillActivity.this.context, R.color.tab_title_normal));
                    simplePagerTitleView.setSelectedColor(ContextCompat.getColor(BillActivity.this.context, R.color.black));
                    simplePagerTitleView.setPadding(DensityUtils.dpToPx(7), 0, DensityUtils.dpToPx(7), 0);
                    simplePagerTitleView.setText(tabTitles.get(index));
                    simplePagerTitleView.setTextSize(15);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the indicator to the tapped tab and refreshes the navigator,
                            // since nothing else here drives the selection.
                            tabIndicator.getNavigator().onPageSelected(index);
                            tabIndicator.getNavigator().notifyDataSetChanged();
                            // selectedTab must change before loadBills because loadData reads it
                            // to pick the endpoint; tapping the third title, for example, sets it
                            // to 2 and the reload queries the charge record.
                            selectedTab = index;
                            loadBills();
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
                    indicator.setMode(1);
                    indicator.setXOffset(DensityUtils.dpToPx(8));
                    indicator.setLineHeight( DensityUtils.dpToPx(4));
                    indicator.setRoundRadius(DensityUtils.dpToPx(2));
                    indicator.setDrawable(ContextCompat.getDrawable(BillActivity.this.context, R.drawable.bg_bill_indicator));
                    return indicator;
                }
            });
            tabIndicator.setNavigator(tabNavigator);
        }else {
            tabIndicator.setVisibility(View.GONE);
        }

        refreshView.setLayoutManager(new LinearLayoutManager(context));
        final DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_bill));
        refreshView.addItemDecoration(decoration);
        recordAdapter = new RecordAdapter(context);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<RecordEntity>() {
            // Receives a page number and a page size, builds one callback for the response, and
            // sends it to the endpoint chosen from the current tab state.
            @Override
            public void loadData(int p, int load_count, final DataCallback<RecordEntity> callback) {

                HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>>() {
                    @Override
                    public void onError(int code,String msg) {
                        // The base error handling runs first, then the refresh view's callback is
                        // told the page failed, so the request gets an outcome on both paths.
                        super.onError(code,msg);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<RecordEntity>> entity, String msg) {
                        // The records sit two levels deep: the response body's data is a list
                        // wrapper, and that wrapper's own data is the page of records.
                        List<RecordEntity> list = entity.getData().getData();
                        callback.onSuccess(list);
                    }
                };

                // tabNavigator is non-null only in the tabbed layout, so null always routes to the
                // coin record. The tab index is then matched case by case, and any index outside 0
                // to 3 falls back to the first tab's endpoint.
                if (tabNavigator!=null&&tabNavigator.getVisibility()==View.VISIBLE){
                    if (selectedTab==0){
                        //社交
                        HttpUtils.getVotesRecord(p, load_count, httpEntityCallBack);
                    }else if (selectedTab==1){
                        //收益
                        HttpUtils.getProfitRecord(p, load_count, httpEntityCallBack);
                    }else if (selectedTab==2){
                        //充值
                        HttpUtils.getChargeRecord(p, load_count, httpEntityCallBack);
                    }else if (selectedTab==3){
                        //兑换
                        HttpUtils.getExchangeRecord(p, load_count, httpEntityCallBack);
                    }else {
                        HttpUtils.getVotesRecord(p, load_count, httpEntityCallBack);
                    }
                }else {
                    HttpUtils.getCoinRecord(p, load_count, httpEntityCallBack);
                }

            }

            @Override
            public BaseListAdapter<RecordEntity> getAdapter() {
                return recordAdapter;
            }
        });
        refreshView.setRefreshEnable(true);
        refreshView.setLoadMoreEnable(true);
        loadBills();
    }

    /**
     * Reloads the list from its start through the refresh view; the first load and every tab tap
     * both come through here.
     */
    private void loadBills(){
        refreshView.initData();
    }

}
