/*
 * Shows a tabbed screen of ornament lists: each tab is an OrnamentListPage hosted in a ViewPager,
 * with a MagicIndicator title strip bound to that pager. The boolean extra "self" picks the mode.
 * When it is true, two tabs are built, each page shows owned items only, and the description and
 * shop button are hidden. Otherwise the tab count depends on the session user's sex value, and the
 * shop button calls ActivityNavigator.toDressingCenter with true and 0. initView fills the titles
 * array, which the navigator adapter, the page-change listener and showDescription all read. The
 * starting tab comes from the "posion" int extra.
 */
package com.dorlenia.xilove.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.custom.ScaleTransitionPagerTitleView;
import com.dorlenia.xilove.feed.OrnamentListPage;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class DressingCenterActivity extends AbsActivity {

  private ViewPager viewPager;
  private MagicIndicator magicIndicator;
  /**
   * Tab labels indexed by pager position. Its length is the navigator's tab count, and
   * showDescription reads it by position.
   */
  private String[] titles;
  private TextView descText;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_dressingcenter;
  }

  /**
   * Chooses the text by the label at the position, not by the index itself. A label that matches
   * no branch leaves the previous text in place. The position must be a valid index into titles.
   */
  private void showDescription(int position) {
    String title = titles[position];
    if (title.equals("座驾")) {
      descText.setText("进入家族/免费畅聊时拥有炫酷进场飘屏；个人主页显示您的座驾图标，彰显身份");
    } else if (title.equals("头像框")) {
      descText.setText("在私聊/家族/免费畅聊时，个人头像显示您的头像框，彰显您的尊贵身份");
    } else if (title.equals("气泡框")) {
      descText.setText("在私聊/家族/免费畅聊时，个人头像显示您的头像框，彰显您的尊贵身份");
    } else if (title.equals("装扮商城")) {
      descText.setText("");
    }
  }

  /**
   * A parent-filling FrameLayout that becomes the root of one OrnamentListPage; that container is
   * what the pager later shows as a page.
   */
  private ViewGroup createContainer(){
    FrameLayout frameLayout = new FrameLayout(context);
    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    return frameLayout;
  }

  @Override
  protected void initView() {
    super.initView();
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // A missing extra gives false, which selects the non-self mode.
    boolean isSelf = getIntent().getBooleanExtra("self", false);
    View goshopBtn = findViewById(R.id.btn_goshop);
    descText = findViewById(R.id.tv_description);
    TextView tv_title = findViewById(R.id.tv_title);
    if (isSelf) {
      descText.setVisibility(View.GONE);
      tv_title.setText("我的装扮");
      goshopBtn.setVisibility(View.INVISIBLE);
    } else {
      tv_title.setText("我的商场");
      goshopBtn.setVisibility(View.VISIBLE);
      descText.setVisibility(View.VISIBLE);
      goshopBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ActivityNavigator.toDressingCenter(context, true, 0);
        }
      });
    }

    // Adjust mode is enabled for both two-tab layouts and disabled for the three-tab one.
    CommonNavigator commonNavigator = new CommonNavigator(context);
    int count;
    if (isSelf) {
      commonNavigator.setAdjustMode(true);
      titles = new String[] {
            "座驾",
            "头像框"
      };
      count = 2;
    } else {
      // Outside self mode, a sex value of 2 gets the same two tabs as self mode; any other value
      // adds a third tab.
      int sex = UserSession.getInstance().getUser().getSex();
      if (sex == 2) {
        count = 2;
        commonNavigator.setAdjustMode(true);
        titles = new String[] {
              "座驾",
              "头像框"
        };
      } else {
        count = 3;
        commonNavigator.setAdjustMode(false);
        titles = new String[] {
              "座驾",
              "头像框",
              "商城"
        };
      }
    }

    viewPager = findViewById(R.id.viewpager);
    // An offscreen limit equal to the page count is at least count minus one, so every page is
    // kept once created and is not rebuilt when tabs change.
    viewPager.setOffscreenPageLimit(count);
    List<View> pagelist = new ArrayList<>();
    OrnamentListPage o_page;
    // Pages 0, 1 and 2 get categories driver, avatar and good, matching the order of titles. With
    // count 2, no good page is created.
    for (int i = 0; i < count; i++) {
      o_page = new OrnamentListPage(context,createContainer());
      if (i == 0) {
        o_page.setCategory("driver");
      } else if (i == 1) {
        o_page.setCategory("avatar");
      } else if (i == 2) {
        o_page.setCategory("good");
      }
      // Owned-only filtering follows the self flag. The page is attached to its container before
      // the container is queued for the adapter. refresh is called here for every page, so each
      // tab is refreshed at creation rather than on first selection.
      o_page.setOwnedOnly(isSelf);
      o_page.attachToParent();
      pagelist.add(o_page.getContainer());
      o_page.refresh();
    }
    viewPager.setAdapter(new PageListAdapter(pagelist));
    magicIndicator = findViewById(R.id.magic_indicator);
    // Keeps the description in step with the selected page, whether the user swipes or taps a
    // title.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        showDescription(position);
      }
    });
    // The tab count and labels both come from titles, so the strip shows exactly as many tabs as
    // pages were built.
    commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return titles.length;
      }

      @Override
      public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
        ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
        clipPagerTitleView.setSelectedColor(ContextCompat.getColor(DressingCenterActivity.this.context, R.color.textColor));
        clipPagerTitleView.setNormalColor(Color.parseColor("#96846e"));
        clipPagerTitleView.setPadding(DensityUtils.dpToPx(7), 0, DensityUtils.dpToPx(7), 0);
        clipPagerTitleView.setText(titles[index]);
        clipPagerTitleView.setTextSize(20);

        // Tapping a title moves the pager to that title's index.
        clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (viewPager != null) {
              viewPager.setCurrentItem(index);
            }
          }
        });
        return clipPagerTitleView;
      }

      @Override
      public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
        // Sizes are converted from dp, so the underline keeps the same physical size at any screen
        // density.
        MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
        indicator.setMode(1);
        indicator.setXOffset(DensityUtils.dpToPx(8));
        indicator.setLineHeight(DensityUtils.dpToPx(4));
        indicator.setRoundRadius(DensityUtils.dpToPx(2));

        return indicator;
      }
    });

    magicIndicator.setNavigator(commonNavigator); // 给MagicIndicator安装我们的CommonNavigator
    // 在ViewPager.setAdapter()和ViewPager.setCurrentItem()之间绑定，注意顺序
    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager); // 将ViewPager与指示器绑定在一起

    // A missing extra opens tab 0. showDescription is called directly because onPageSelected does
    // not fire when the pager is already at that position, for example 0. The position must be a
    // valid tab index, because showDescription indexes titles with it.
    int position = getIntent().getIntExtra("posion", 0);
    viewPager.setCurrentItem(position);
    showDescription(position);
  }
}
