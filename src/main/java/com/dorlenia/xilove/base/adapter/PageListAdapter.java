/*
 * Shows a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at the given
 * position to the container and returns it as the page key, destroyItem removes that view again,
 * and isViewFromObject compares by identity because the key and the view are the same object.
 */
package com.dorlenia.xilove.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 将指定页面列表绑定到ViewPager的PagerAdapter
 * */
public class PageListAdapter extends PagerAdapter {
    private List<? extends View> pages;

    public PageListAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = pages.get(position);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
