/*
 * Shows a paged grid of gift or avatar-ornament items, with a radio-button dot indicator that
 * follows the current page. The position argument picks the source: 0 loads the gift list, any
 * other value loads avatar ornaments. initViews must run before loadData, because the success path
 * fills the ViewPager and RadioGroup found there. Item taps and long presses from the pager
 * adapter are passed on to an optional ActionListener.
 */
package com.dorlenia.xilove.views.holder;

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
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.List;

public class GiftGiftViewHolder extends BaseInflatedView implements
        DressingPagerAdapter.PagerSelectionListener {
    private ViewPager mViewPager;
    private DressingPagerAdapter mPagerAdapter;
    private RadioGroup mRadioGroup;
    private ActionListener mActionListener;
    /**
     * Defaults to 0 (gift list) when no argument is given.
     */
    private int pos;
    public GiftGiftViewHolder(Context context, ViewGroup parentView, int pos) {
        super(context, parentView, pos);
    }

    @Override
    protected void initArgs(Object... args) {
        if (args.length > 0) {
            this.pos = (int) args[0];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gift_gift;
    }

    @Override
    public void initViews() {
        mViewPager = (ViewPager) findView(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checks the radio button with the same index as the page, so it relies on one
                // button per page in page order.
                if (mRadioGroup != null) {
                    ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mRadioGroup = (RadioGroup) findView(R.id.radio_group);
    }

    public void loadData() {
        HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack = new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> entity, String msg) {
                setGroup(entity.getData().getData());
            }
        };
        // Both requests ask for page 1 with up to 96 items; there is no error override, so a
        // failed load leaves the pager empty.
        if (pos == 0) {
            HttpUtils.getGiftList(1, 96, callBack);
        } else {
            HttpUtils.getOrnamentShopList(1, 96, "avatar", callBack);
        }
    }

    private void setGroup(List<DressingCenterEntity> list) {

        mPagerAdapter = new DressingPagerAdapter(context, list,true);
        mPagerAdapter.setListener(this);
        // Keeps every page alive rather than recreating off-screen pages while swiping.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        LayoutInflater inflater = LayoutInflater.from(context);
        RadioButton radioButton;
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            radioButton = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, mRadioGroup, false);
            // RadioGroup keeps only one button checked by id, so each needs a distinct id; three
            // pages get 10000, 10001 and 10002.
            radioButton.setId(i + 10000);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            mRadioGroup.addView(radioButton);
        }
    }

    public void onUnSelect() {
        // mPagerAdapter exists only after a successful load has run setGroup, so this must not be
        // called before that.
        mPagerAdapter.clearSelection();
    }

    @Override
    public void onEntitySelected(DressingCenterEntity bean) {
        if (mActionListener != null) {
            mActionListener.onGiftSelect(bean);
        }
    }

    @Override
    public void onEntityLongClick(DressingCenterEntity bean) {
        if (mActionListener != null) {
            mActionListener.onLongSelect(bean);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the pager's item adapters before the base teardown; skipped if no data ever
        // loaded.
        if (mPagerAdapter != null) {
            mPagerAdapter.releaseAdapters();
        }
        super.onDestroy();
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onGiftSelect(DressingCenterEntity bean);

        void onLongSelect(DressingCenterEntity bean);
    }
}
