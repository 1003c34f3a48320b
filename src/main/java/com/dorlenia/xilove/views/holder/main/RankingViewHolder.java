/*
 * Shows a ranking page with a three-place podium for the top entries and a list for the rest, plus
 * tabs that pick the period. initViews finds the podium views, attaches MainRankAdapter, builds
 * two tab strips through setIndicator and setIndicator2, and calls load once. Picking a period tab
 * sets the period field and calls load again. load fetches the list for the current period, resets
 * the podium through clearn, fills up to three places, and hands the entries from index 3 onward
 * to the adapter, each with its gap to the entry above as computed by getLength. loadData is
 * empty, so fetches come only from initViews and tab taps.
 */
package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.MainRankAdapter;
import com.dorlenia.xilove.custom.MyLinePagerIndicator;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.RankEntity;
import com.dorlenia.xilove.entity.RankTopEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.utils.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RankingViewHolder extends BaseMainViewHolder {

    /**
     * Index of the enlarged title in the first strip; it starts at 0, and only the click handler
     * in setIndicator changes it.
     */
    private int defaultPage;
    /**
     * magicIndicator holds the single-title strip and magicIndicator2 the four period tabs.
     */
    private MagicIndicator magicIndicator, magicIndicator2;

    private RecyclerView recyclerView;
    private MainRankAdapter mainRankAdapter;


    private TextView tv_top1, tv_top3, tv_top2;
    private TextView name_top1, name_top2, name_top3;
    private RoundedImageView image_top1, image_top2, image_top3;
    private ImageView sex_top1, sex_top2, sex_top3;
    /**
     * Period sent to getTopList. It starts as "today", which matches tab 0, and only the period
     * tab callback changes it.
     */
    private String period = "today";

    public RankingViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    /**
     * Left empty because fetching happens in initViews and on period tab taps instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_rank;
    }

    @Override
    public void initViews() {
        applyStatusBarPadding();
        image_top1 = findView(R.id.image_top_1);
        name_top1 = findView(R.id.name_top_1);
        tv_top1 = findView(R.id.tv_top_1);
        sex_top1 = findView(R.id.sex_top1);

        image_top2 = findView(R.id.image_top_2);
        name_top2 = findView(R.id.name_top_2);
        tv_top2 = findView(R.id.tv_top_2);
        sex_top2 = findView(R.id.sex_top2);


        image_top3 = findView(R.id.image_top_3);
        name_top3 = findView(R.id.name_top_3);
        tv_top3 = findView(R.id.tv_top_3);
        sex_top3 = findView(R.id.sex_top3);

        //数据
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mainRankAdapter = new MainRankAdapter(context);

        recyclerView.setAdapter(mainRankAdapter);

        //头部指示器
        magicIndicator = findView(R.id.indicator);
        magicIndicator2 = findView(R.id.magicindc);

        List<String> mDataList = new ArrayList<>();
        mDataList.add("排行榜");
        // The first strip has one title and an empty callback, so a tap only redraws its selected
        // state.
        setIndicator(magicIndicator, mDataList, new INDCall() {
            @Override
            public void select(int position) {

            }
        });
        List<String> mDataList2 = new ArrayList<>();
        mDataList2.add("日榜");
        mDataList2.add("周榜");
        mDataList2.add("月榜");
        mDataList2.add("总榜");
        // Positions 0 to 3 map in order to today, week, month and all; any other position leaves
        // period as it was but still reloads.
        setIndicator2(magicIndicator2, mDataList2, new INDCall() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    period = "today";
                } else if (position == 1) {
                    period = "week";
                } else if (position == 2) {
                    period = "month";
                } else if (position == 3) {
                    period = "all";
                }
                load();
            }
        });
        // The first fetch uses the default period "today", since no tab has been tapped yet.
        load();
    }


    /**
     * Builds a strip in adjust mode whose titles fade from near-black to white when selected.
     * getIndicator returns null, so no line is drawn under the selection. Each title gets 17sp if
     * its index equals defaultPage when the view is created, otherwise 13sp.
     */
    private void setIndicator(final MagicIndicator indicator, final List<String> titles, final INDCall call) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xff1b1b1b);
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setText(titles.get(index));
                if (index == defaultPage) {
                    simplePagerTitleView.setTextSize(17);
                } else {
                    simplePagerTitleView.setTextSize(13);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // defaultPage is set before notifyDataSetChanged so that titles rebuilt
                        // through getTitleView take their 17sp or 13sp size from the new value.
                        defaultPage = index;
                        // There is no ViewPager here, so calling onPageSelected by hand is what
                        // moves the selection to the tapped title.
                        indicator.getNavigator().onPageSelected(index);
                        indicator.getNavigator().notifyDataSetChanged();

                        if (call != null) {
                            call.select(index);
                        }

                    }


                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
    }


    /**
     * Works like setIndicator, but every title is a fixed 14sp, fading from gray to black.
     * getIndicator supplies a MyLinePagerIndicator drawn with bg_white_5, with a 4dp line and 2dp
     * corners.
     */
    private void setIndicator2(final MagicIndicator indicator, final List<String> titles, final INDCall call) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color._575757));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.black));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        indicator.getNavigator().onPageSelected(index);
                        indicator.getNavigator().notifyDataSetChanged();
                        if (call != null) {
                            call.select(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(DpUtil.dp2px(4));
                indicator.setRoundRadius(DpUtil.dp2px(2));
                indicator.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_white_5));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Resets the podium to placeholder avatars, default labels, empty names and no sex icon, so
     * places that a shorter new list does not fill keep nothing from the previous period.
     */
    private void clearn() {
        ImgLoader.displaycircleCrop(context, R.mipmap.icon_avatar_placeholder, image_top1);
        ImgLoader.displaycircleCrop(context, R.mipmap.icon_avatar_placeholder, image_top2);
        ImgLoader.displaycircleCrop(context, R.mipmap.icon_avatar_placeholder, image_top3);
        tv_top1.setText("第一名");
        tv_top2.setText("距上名:");
        tv_top3.setText("距上名:");

        name_top1.setText("");
        name_top2.setText("");
        name_top3.setText("");
        sex_top1.setImageBitmap(null);
        sex_top2.setImageBitmap(null);
        sex_top3.setImageBitmap(null);
    }

    /**
     * Returns s1's votes minus s2's votes as whole-number text. BigDecimal parses decimal strings:
     * "120.5" minus "100" is 20.5, and intValue cuts it to 20, so the result is "20". Any
     * exception, for example from null or non-numeric votes, makes it return "".
     */
    private String getLength(RankEntity s1, RankEntity s2) {
        String votes = s1.getVotes();
        String votes1 = s2.getVotes();
        try {
            BigDecimal last = new BigDecimal(votes).subtract(new BigDecimal(votes1));
            int i = last.intValue();
            return "" + i;
        } catch (Exception e) {
            return "";
        }

    }

    private void load() {
        HttpUtils.getTopList(period, new HttpEntityCallBack<BaseEntity<RankTopEntity>>() {
            @Override
            public void onSuccess(BaseEntity<RankTopEntity> baseEntity, String info) {
                // clearn runs first on every response, so all three places start from their reset
                // state before any filling.
                clearn();
                RankTopEntity data = baseEntity.getData();
                List<RankEntity> topList = data.getTopList();
                LogUtils.i("TOP:" + topList.size());
                List<RankEntity> rankEntityList = new ArrayList<>();
                // Lists with more than three entries fill all three places and list the rest;
                // exactly three entries go to case 3 of the switch below.
                if (topList.size() > 3) {
                    // Place 3's label is its gap to place 2, and place 2's label is its gap to
                    // place 1; place 1 has no entry above it and gets a fixed label.
                    tv_top3.setText("距上名:" + getLength(topList.get(1), topList.get(2)));
                    name_top3.setText(topList.get(2).getUserInfo().getUserNickname());
                    ImgLoader.displaycircleCrop(context, topList.get(2).getUserInfo().getAvatar(), image_top3);
                    // A sex value of 1 picks icon_main_sex_1; any other value picks
                    // icon_main_sex_2.
                    sex_top3.setImageResource(topList.get(2).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);

                    tv_top2.setText("距上名:" + getLength(topList.get(0), topList.get(1)));
                    name_top2.setText(topList.get(1).getUserInfo().getUserNickname());
                    ImgLoader.displaycircleCrop(context, topList.get(1).getUserInfo().getAvatar(), image_top2);
                    sex_top2.setImageResource(topList.get(1).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);

                    tv_top1.setText("第一名");
                    name_top1.setText(topList.get(0).getUserInfo().getUserNickname());
                    ImgLoader.displaycircleCrop(context, topList.get(0).getUserInfo().getAvatar(), image_top1);
                    sex_top1.setImageResource(topList.get(0).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);


                    // Starts at index 3 because indexes 0 to 2 are on the podium. Each listed
                    // entry's last is its gap to the entry directly above it, so index 3 is
                    // compared with place 3; for example, votes of 45 at index 2 and 30 at index 3
                    // give "15".
                    for (int i = 3; i < topList.size(); i++) {
                        RankEntity rankEntity = topList.get(i);
                        RankEntity rankEntity1 = topList.get(i - 1);
                        String last = getLength(rankEntity1, rankEntity);
                        rankEntity.setLast(last);
                        rankEntityList.add(rankEntity);
                    }

                    // A new list is built for every response, so replaceItems drops the previous
                    // period's rows before the adapter is notified.
                    mainRankAdapter.replaceItems(rankEntityList);
                    mainRankAdapter.notifyDataSetChanged();


                } else {
                    // Lists of three or fewer fill only the header, and the adapter is emptied
                    // here.
                    mainRankAdapter.replaceItems(rankEntityList);
                    mainRankAdapter.notifyDataSetChanged();
                    // case 2 has no break and runs on into case 1, so two entries fill places 2
                    // and 1 while one entry fills only place 1. case 0 leaves the podium as clearn
                    // set it.
                    switch (topList.size()) {
                        case 2:
                            tv_top2.setText("距上名:" + getLength(topList.get(0), topList.get(1)));
                            name_top2.setText(topList.get(1).getUserInfo().getUserNickname());
                            ImgLoader.displaycircleCrop(context, topList.get(1).getUserInfo().getAvatar(), image_top2);
                            sex_top2.setImageResource(topList.get(1).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
                        case 1:
                            tv_top1.setText("第一名");
                            name_top1.setText(topList.get(0).getUserInfo().getUserNickname());
                            ImgLoader.displaycircleCrop(context, topList.get(0).getUserInfo().getAvatar(), image_top1);
                            sex_top1.setImageResource(topList.get(0).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
                            break;
                        // Exactly three entries land here, so this case fills all three places in
                        // the same way as the branch for longer lists.
                        case 3:
                            tv_top3.setText("距上名:" + getLength(topList.get(1), topList.get(2)));
                            name_top3.setText(topList.get(2).getUserInfo().getUserNickname());
                            ImgLoader.displaycircleCrop(context, topList.get(2).getUserInfo().getAvatar(), image_top3);
                            sex_top3.setImageResource(topList.get(2).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
                            tv_top2.setText("距上名:" + getLength(topList.get(0), topList.get(1)));
                            name_top2.setText(topList.get(1).getUserInfo().getUserNickname());
                            ImgLoader.displaycircleCrop(context, topList.get(1).getUserInfo().getAvatar(), image_top2);
                            sex_top2.setImageResource(topList.get(1).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
                            tv_top1.setText("第一名");
                            name_top1.setText(topList.get(0).getUserInfo().getUserNickname());
                            ImgLoader.displaycircleCrop(context, topList.get(0).getUserInfo().getAvatar(), image_top1);
                            sex_top1.setImageResource(topList.get(0).getUserInfo().getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
                            break;
                        case 0:
                            break;
                    }

                }

            }
        });
    }

    /**
     * Callback that receives the tapped title's index; both strip builders call it after updating
     * their navigator, and a null callback is skipped.
     */
    public interface INDCall {
        void select(int position);
    }
}
