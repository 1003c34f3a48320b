/*
 * Hosts four swipeable tabs, each backed by an empty FrameLayout whose UserGridPage is built only
 * when that tab is first shown. A MagicIndicator title strip is bound to the ViewPager so taps and
 * swipes stay in sync. Selecting a page runs showTab, which creates, attaches and registers the
 * tab page if needed and then refreshes it. refresh() reloads the current tab, or builds it if it
 * doesn't exist yet. The four containers, the four tabPages slots and the four titles must stay
 * the same length, since indexes are shared across them.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.custom.ScaleTransitionPagerTitleView;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TabPage extends ClickablePage {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private String[] tabTitles;
    private CommonNavigator commonNavigator;
    /**
     * Containers handed to the pager; each tab page inflates into the one at its own index.
     */
    private List<FrameLayout> pageLayouts;
    /**
     * Slots stay null until showTab creates the page for that index.
     */
    private BaseInflatedView[] tabPages;

    public TabPage(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        applyStatusBarPadding();
        findView(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toApplyingMatchmaker(context);
            }
        });
        pageLayouts = new ArrayList<>();
        // Four containers, one per tab title.
        for (int i = 0; i < 4; i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(params);
            pageLayouts.add(frameLayout);
        }
        tabPages = new BaseInflatedView[4];
        viewPager = (ViewPager) findView(R.id.vp_home);
        // Keeps all three other pages alive, so containers with created tab pages aren't destroyed
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PageListAdapter(pageLayouts));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Showing a tab creates its page on first visit and refreshes it on every visit.
                showTab(position);
                // Re-renders the title strip after the selection changes.
                commonNavigator.notifyDataSetChanged();
            }
        });

        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        // Title index i matches tab index i, which becomes the listType of the UserGridPage at
        // that position.
        tabTitles = new String[]{"推荐", "专属", "语音", "多人"};

        commonNavigator = new CommonNavigator(context);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(TabPage.this.context, R.color.textColor));
                simplePagerTitleView.setSelectedColor(0xFF1E1E1E);
                simplePagerTitleView.setPadding(DensityUtils.dpToPx(7), 0, DensityUtils.dpToPx(7), 0);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(20f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            // Tapping a title moves the pager, which then fires onPageSelected and
                            // showTab.
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(DensityUtils.dpToPx(14));
                // The indicator draws the tab dot drawable under the selected title.
                indicator.setDrawable(ContextCompat.getDrawable(TabPage.this.context, R.drawable.shape_tab_dot));
                return indicator;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binds the strip to the pager so scrolling and selection move the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void refresh() {
        if (tabPages != null) {
            // Page 0 gets no onPageSelected at setup because the listener is added after the
            // adapter, so this path is what builds the first tab.
            int pos = viewPager.getCurrentItem();
            BaseInflatedView tabPage = tabPages[pos];
            if (tabPage != null) {
                if (tabPage instanceof RefreshablePage) {
                    ((RefreshablePage) tabPage).refresh();
                }
            } else {
                showTab(pos);
            }
        }
    }

    private void showTab(int pos) {
        if (tabPages == null)
            return;
        BaseInflatedView tabPage = tabPages[pos];
        // Lazy creation: the position becomes the grid page's listType, and the page inflates into
        // that tab's container.
        if (tabPage == null) {
            if (pageLayouts != null && pos < pageLayouts.size()) {
                FrameLayout rootView = pageLayouts.get(pos);
                if (rootView == null) return;
                tabPage = new UserGridPage(context, rootView, pos);
                tabPages[pos] = tabPage;
                tabPage.attachToParent();
                // The new page is attached to its container and registered with the activity
                // before its first refresh.
                tabPage.registerToActivity();
            } else
                return;
        }
        // Refreshes even a page that was just created.
        if (tabPage instanceof RefreshablePage)
            ((RefreshablePage) tabPage).refresh();
    }

    public void selectTab(int tab) {
        // Ignored until initViews has created the tab slots.
        if (tabPages == null) return;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }
}
