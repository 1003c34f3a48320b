/*
 * Loads one batch of gifts or avatar ornaments when confirmed and spreads them over ViewPager
 * pages, with one radio-button indicator per page. The mode from the constructor arguments picks
 * which list is fetched. The DressingPagerAdapter reports taps and long presses back here, and
 * they pass to the SelectionListener as selection and confirmation.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.adapter2.DressingPagerAdapter;
import com.dorlenia.xilove.ui.swipe.AbsSwipeView;

import java.util.List;

/**
 * 礼物及装扮展示页面
 */
public class OrnamentPagerPage extends AbsSwipeView implements DressingPagerAdapter.PagerSelectionListener {
  // 行为监听接口
  public interface SelectionListener {
    /**
     * 选中的条目
     */
    void onSelected(DressingCenterEntity entity);

    /**
     * 确定的条目
     */
    void onConfirmed(DressingCenterEntity entity);
  }

  private SelectionListener listener;

  private ViewPager pager;
  private RadioGroup indicatorGroup;
  private DressingPagerAdapter pagerAdapter;

  private int mode; // 0 gift mode, 1 ornament mode

  public OrnamentPagerPage(Context context, ViewGroup rootView, int mode) {
    super(context, rootView, mode);
  }

  @Override
  public void initViews() {
    pager = (ViewPager) findView(R.id.pager);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the indicator in step with swipes. It relies on setupPager adding one RadioButton
        // per page, in page order.
        if(indicatorGroup != null) {
          ((RadioButton)indicatorGroup.getChildAt(position)).setChecked(true);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) { }
    });
    indicatorGroup = (RadioGroup) findView(R.id.indicators);
  }

  @Override
  public void onDestroy() {
    // Adapters are released before the base teardown, and the null check covers destruction before
    // any data arrived.
    if(pagerAdapter != null) {
      pagerAdapter.releaseAdapters();
    }
    super.onDestroy();
  }

  @Override
  public void onConfirm() {
    HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> listCallback
            = new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
      @Override
      public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> object, String msg) {
        setupPager(object.getData().getData());
      }
    };
    // Only page 1, with up to 96 items, is requested, so everything shown comes from this one
    // response. Any mode other than 0 loads the "avatar" ornament shop list.
    if(mode == 0) {
      HttpUtils.getGiftList(1, 96, listCallback);
    } else {
      HttpUtils.getOrnamentShopList(1, 96, "avatar", listCallback);
    }
  }

  /**
   * pagerAdapter exists only after setupPager has run, so call this only after the list has
   * loaded.
   */
  public void refreshPager() {
    pagerAdapter.clearSelection();
  }

  @Override
  protected void initArgs(Object ...args) {
    // With no arguments, mode stays 0, the gift list.
    if(args.length > 0) {
      mode = (int) args[0];
    }
  }

  private void setupPager(List<DressingCenterEntity> datas) {
    pagerAdapter = new DressingPagerAdapter(context, datas, true);
    pagerAdapter.setListener(this);
    // The offscreen limit equals the page count, so no page is torn down while swiping.
    pager.setOffscreenPageLimit(pagerAdapter.getCount());
    pager.setAdapter(pagerAdapter);
    // 添加指示器， view id 增加 10000 数字
    LayoutInflater inflater = LayoutInflater.from(context);
    int pageCount = pagerAdapter.getCount();
    for(int i = 0;i < pageCount;i++) {
      RadioButton indicator = (RadioButton) inflater.inflate(R.layout.layout_pager_indicator, indicatorGroup, false);
      // For example, three pages give the ids 10000, 10001 and 10002, and only the first starts
      // checked.
      indicator.setId(i + 10000);
      if(i == 0) {
        indicator.setChecked(true);
      }
      indicatorGroup.addView(indicator);
    }
  }

  public void setListener(SelectionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onEntitySelected(DressingCenterEntity entity) {
    if(listener != null) {
      listener.onSelected(entity);
    }
  }

  @Override
  public void onEntityLongClick(DressingCenterEntity entity) {
    if(listener != null) {
      listener.onConfirmed(entity);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_ornament_pager;
  }
}
