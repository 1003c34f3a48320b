/*
 * Shows a message screen with a single tab: a view pager holding one full-size container, a title
 * strip bound to that pager, and a reload button. The message list inside the container is built
 * lazily by loadPage the first time it is needed, and every later call only asks it to load
 * conversations. refresh and a pager selection both go through loadPage, and the reload button
 * asks the same list, once it exists, to reload everything. initViews must run first, because it
 * creates the pages array and the layouts list; until then loadPage returns at once.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.custom.MyViewPager;
import com.dorlenia.xilove.custom.ScaleTransitionPagerTitleView;
import com.dorlenia.xilove.feed.MessageListFragment;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ContentTabPage extends ClickablePage {

    private MagicIndicator magicIndicator;
    private MyViewPager viewPager;

    /**
     * Pages built so far, one slot per pager position; a null slot means that page has not been
     * created yet.
     */
    private BaseInflatedView[] pages;
    /**
     * Containers handed to the pager adapter; the page for an index is built inside the container
     * at the same index.
     */
    private List<FrameLayout> layouts;

    /**
     * Type string passed on to the message list; initArgs sets it from the first extra constructor
     * argument.
     */
    private String pageType;

    public ContentTabPage(Context context, ViewGroup parent, String pageType) {
        super(context, parent, pageType);
    }

    /**
     * Builds the page at index on first use and then triggers a conversation load. Only index 0
     * has a page type, the message list; for any other index page stays null and the method
     * returns without storing anything. The layouts size is checked, but an index past the end of
     * pages throws ArrayIndexOutOfBoundsException on the next line.
     */
    private void loadPage(int index) {

        if (pages == null){
            return ;
        }

        BaseInflatedView page = pages[index];

        if (page == null) {
            if (layouts != null && index < layouts.size()) {
                FrameLayout layout = layouts.get(index);

                if (layout == null) {
                    return;
                }

                if (index == 0){
                    MessageListFragment fragment = new MessageListFragment(context, layout, pageType);
                    fragment.setViewPager(viewPager);
                    page = fragment;
                }
            }

            if (page == null){
                return ;
            }

            // The page is stored before it is attached, so later calls skip creation and only
            // reload conversations.
            pages[index] = page;

            page.attachToParent();
            page.registerToActivity();
        }

        // This also runs right after creation, so a freshly built list starts loading at once.
        if (page != null && page instanceof MessageListFragment){
            ((MessageListFragment) page).loadConversations();
        }
    }

    @Override
    public void initViews() {
        applyStatusBarPadding();
        findView(R.id.message_reload).setOnClickListener(this);

        layouts = new ArrayList<>();

        // One container per tab; this count, the pages array length and the number of titles are
        // all one and must stay equal.
        for (int i = 0; i < 1; i++) {
            FrameLayout layout = new FrameLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp);

            layouts.add(layout);
        }

        pages = new BaseInflatedView[1];

        viewPager = (MyViewPager) findView(R.id.view_pager);
        viewPager.setAdapter(new PageListAdapter(layouts));

        // Selecting a pager position lazily builds that page and loads it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);

        // A single title, so the strip shows one tab matching the one container.
        String[] titles = new String[]{StringResUtils.getString(R.string.set_xiaoxi)};

        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(ContentTabPage.this.context, R.color.textColor));
                // The selected colour is a fixed opaque ARGB value, while the normal colour comes
                // from the theme colour resource.
                titleView.setSelectedColor(0xff1e1e1e);
                titleView.setText(titles[index]);
                titleView.setTextSize(20);

                // A tap on a title moves the pager; if the position changes, the page change
                // listener then calls loadPage.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(DensityUtils.dpToPx(14));

                indicator.setDrawable(
                        ContextCompat.getDrawable(ContentTabPage.this.context, R.drawable.shape_magic_indicator));
                return indicator;
            }

        });
        magicIndicator.setNavigator(navigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator,
        // so the strip follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Reload only acts on the list in slot 0; before that page has been built the slot is null
        // and the tap does nothing.
        if (v.getId() == R.id.message_reload) {

            if (pages != null) {
                BaseInflatedView page = pages[0];


                if (page instanceof MessageListFragment) {
                    ((MessageListFragment) page).reloadAll();
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Always targets the only page, building it on the first call and reloading conversations
        // on each call.
        loadPage(0);
    }

    /**
     * Reads pageType from the first extra argument; it must be a String or the cast throws, and an
     * empty argument array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void initArgs(Object... args) {
        super.initArgs(args);
        pageType = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_notify;
    }
}
