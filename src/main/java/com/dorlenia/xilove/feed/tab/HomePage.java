/*
 * Builds the home screen: an image banner loaded from the server, four shortcut tabs whose taps go
 * to an outside listener, and a swipeable pager of feed pages with a title strip above it.
 * initViews creates one container per page, puts a dynamic list page at position 0 and
 * HomeListPage instances at the other positions, binds the pager and the strip, then selects
 * position 1 and refreshes it. All PageCallbacks events raised by the dynamic list are forwarded
 * to the listener given to setDynamicListener and dropped while none is set. Banner data arrives
 * asynchronously, and applyBanners shows it at most once, and only after the banner view exists.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.youth.banner.Banner;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.custom.ScaleTransitionPagerTitleView;
import com.dorlenia.xilove.entity.BannerEntity;
import com.dorlenia.xilove.entity.BannerListEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.feed.DynamicListPage;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class HomePage extends ClickablePage implements PageCallbacks {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private Banner banner;
    /**
     * Latest banner items from the server; the click handler also reads this list to find the link
     * of the tapped item.
     */
    private List<BannerEntity> bannerItems;
    private CommonNavigator navigator;
    /**
     * Titles for the strip, rebuilt by initTabTitles; their count is the tab count the navigator
     * adapter reports.
     */
    private List<String> tabTitles;

    /**
     * Pages in pager order: index 0 is the dynamic list, every later index a HomeListPage.
     */
    private List<RefreshablePage> pages;

    /**
     * Set once the banner has started, so that later banner responses do not restart it.
     */
    private boolean bannerLoaded;

    /**
     * Target for forwarded PageCallbacks events; each forwarding method ignores the event while
     * this is null.
     */
    private PageCallbacks dynamicListener;

    /**
     * Receives the shortcut tab index, 0 to 3, through dispatch.
     */
    public VarargsCallback tabListener;

    public HomePage(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * Requests banners with argument 1 and, on success, stores the slide items and tries to show
     * them; only the success callback is handled, so a failed request leaves the banner unchanged.
     */
    private void loadBanners() {
        HttpUtils.getBanner(1, new HttpEntityCallBack<BaseEntity<BannerListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<BannerListEntity> entity, String message) {
                bannerItems = entity.getData().getSlideItem();
                applyBanners();
            }
        });
    }


    /**
     * Rebuilds the three tab titles. The middle title depends on the stored set_gexing flag, which
     * reads as true when it was never stored. The title count must match getPageCount, because
     * each title index selects the pager item with the same index.
     */
    private void initTabTitles() {

        tabTitles = new ArrayList<>();
        tabTitles.add("广场");

        if (SharedPreferencesHelper.getInstance().getBoolean("set_gexing", true)){
            tabTitles.add("推荐");
        } else {
            tabTitles.add("交友");
        }
        tabTitles.add("找朋友");

        // The navigator is null until initViews creates it, so an earlier call only stores the
        // titles.
        if (navigator != null) {
            navigator.notifyDataSetChanged();
        }
    }

    private void applyBanners() {
        // Does nothing while there are no items, before the banner view is found, or once the
        // banner has already started.
        if (bannerItems == null || bannerItems.size() == 0 || banner == null || bannerLoaded) {
            return;
        }
        bannerLoaded = true;
        banner.setImages(bannerItems);
        banner.start();
    }



    /**
     * Banners are requested again but ignored after the first start; the titles are rebuilt so
     * that a changed set_gexing flag shows up.
     */
    @Override
    public void refresh() {

        loadBanners();
        initTabTitles();
    }

    /**
     * Runs on every pager selection. It redraws the title strip so that the selected title gets
     * the larger text size, notifies the pager adapter, resets the adapter of the selected page if
     * it is a DynamicListPage, and then refreshes that page. position must be a valid index into
     * pages.
     */
    private void refreshPage(int position) {
        magicIndicator.getNavigator().notifyDataSetChanged();

        viewPager.getAdapter().notifyDataSetChanged();

        if (pages != null) {

            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    BaseInflatedView page = pages.get(position);
                    if (page instanceof DynamicListPage){
                        ((DynamicListPage) page).resetAdapter();
                    }
                }

            }
            pages.get(position).refresh();
        }
    }

    /**
     * Passes the shortcut index to tabListener, or does nothing if no listener has been set.
     */
    private void onTabClicked(int index) {
        if (tabListener != null) {
            tabListener.dispatch(index);
        }
    }

    @Override
    public void onDynamicPraise(DynamicEntity entity) {
        if (dynamicListener != null) {
            dynamicListener.onDynamicPraise(entity);
        }
    }

    @Override
    public void initViews() {

        applyStatusBarPadding();

        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);

        banner = (Banner) findView(R.id.home_banner);

        // The banner hands each of its items to this loader as path; the cast relies on
        // applyBanners giving the banner only BannerEntity items, and images load only while the
        // page's context is non-null.
        banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (HomePage.this.context != null){
                    ImageLoader.load(HomePage.this.context, ((BannerEntity) path).getImage(), imageView);
                }
            }

        });

        findView(R.id.newMemberView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toInvite(context);
            }
        });

        findView(R.id.mSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toSearch(context);
            }
        });

        findView(R.id.mScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The four shortcut views map to indices 0, 1, 2 and 3 in this order.
        findView(R.id.tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(0);
            }
        });
        findView(R.id.tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(1);
            }
        });
        findView(R.id.tab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(2);
            }
        });
        findView(R.id.tab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(3);
            }
        });

        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Copies the field and bounds-checks position, so a tap on an index outside the
                // current list is ignored; an item with a null or empty URL opens nothing.
                List<BannerEntity> banners = bannerItems;
                if (banners == null || position < 0 || position >= banners.size()) {
                    return;
                }
                BannerEntity entity = banners.get(position);

                if (entity != null) {
                    String href = entity.getUrl();

                    if (!TextUtils.isEmpty(href)) {

                        ActivityNavigator.toWebView(context, href, false);
                    }

                }
            }

        });
        // The titles must exist before the navigator adapter below reads their count.
        initTabTitles();

        List<FrameLayout> layouts = new ArrayList<>();
        int pageCount = getPageCount();

        for (int i = 0; i < pageCount; i++) {
            FrameLayout layout = new FrameLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp);

            layouts.add(layout);
        }

        pages = new ArrayList<>();

        int pageIndex = 0;
        // Position 0 gets the dynamic list with its publish entry and callbacks; every other
        // position becomes a HomeListPage given its own index, for example 1 and 2 when there are
        // 3 pages.
        for (FrameLayout layout : layouts) {

            if (pageIndex == 0) {
                DynamicListPage page = createDynamicPage(layout);
                page.attachToParent();
                page.registerToActivity();

                ((List) pages).add(page);
            } else {
                HomeListPage page = new HomeListPage(context, layout, pageIndex);
                page.attachToParent();
                page.registerToActivity();

                ((List) pages).add(page);
            }

            pageIndex++;
        }

        viewPager = (ViewPager) findView(R.id.view_pager);

        // Keeps every other page alive off screen: with 3 pages the limit is 2, so swiping never
        // destroys a page's views. A single page needs no limit.
        if (pageCount > 1) {
            viewPager.setOffscreenPageLimit(pageCount - 1);
        }
        viewPager.setAdapter(new PageListAdapter(layouts));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        navigator = new CommonNavigator(context);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(HomePage.this.context, R.color.black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(HomePage.this.context, R.color.black));
                simplePagerTitleView.setText(tabTitles.get(index));
                // The current item's title is drawn at size 22 and the others at 20; refreshPage
                // calls notifyDataSetChanged on each selection so these sizes are applied again.
                if (index == viewPager.getCurrentItem()) {
                    simplePagerTitleView.setTextSize(22);
                } else {
                    simplePagerTitleView.setTextSize(20);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the indicator's selection first, then moves the pager; a change
                        // of position reaches refreshPage through the page change listener.
                        magicIndicator.onPageSelected(index);


                        if (viewPager != null) {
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

                indicator.setDrawable(
                        ContextCompat.getDrawable(HomePage.this.context, R.drawable.shape_magic_indicator));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Opens on position 1, the middle tab, and refreshes that page so it loads content at
        // once; this needs at least two pages.
        viewPager.setCurrentItem(1);
        if (pages != null) {
            pages.get(1).refresh();
        }
        loadBanners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_home;
    }

    public void setTabListener(VarargsCallback tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Builds the position 0 list with argument 0, shows its publish entry and routes its media and
     * item callbacks to this page, which forwards them to dynamicListener.
     */
    private DynamicListPage createDynamicPage(ViewGroup parent) {
        DynamicListPage page = new DynamicListPage(context, parent, 0);
        page.showPublishEntry();
        page.setMediaListener(this);
        page.setItemListener(this);

        return page;
    }

    public void setDynamicListener(PageCallbacks dynamicListener) {
        this.dynamicListener = dynamicListener;
    }

    @Override
    public void forwardImageResult(ArrayList<String> photos, int position, ValueConsumer<Boolean> consumer) {
        if (dynamicListener != null) {
            dynamicListener.forwardImageResult(photos, position, consumer);
        }
    }

    @Override
    public void onVideoPlay(FrameLayout videoLayout, View cover, VideoView videoView) {
        if (dynamicListener != null) {
            dynamicListener.onVideoPlay(videoLayout, cover, videoView);
        }
    }

    @Override
    public void bindDynamicView(DynamicEntity dynamic, TextView textView) {
        if (dynamicListener != null) {
            dynamicListener.bindDynamicView(dynamic, textView);
        }
    }

    @Override
    public void onDynamicClick(DynamicEntity dynamic) {
        if (dynamicListener != null) {
            dynamicListener.onDynamicClick(dynamic);
        }
    }

    /**
     * Number of pager containers and pages. It must equal the number of titles from initTabTitles,
     * and it must be at least 2 because initViews selects and refreshes index 1.
     */
    protected int getPageCount(){
        return 3;
    }

    @Override
    public void onDynamicShare(DynamicEntity dynamic) {
        if (dynamicListener != null) {
            dynamicListener.onDynamicShare(dynamic);
        }
    }
}
