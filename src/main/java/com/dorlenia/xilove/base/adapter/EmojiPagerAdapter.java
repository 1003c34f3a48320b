/*
 * Splits the icon names from IconUtils into pages of 20 and pads the last page with empty names.
 * It builds one 7-column RecyclerView per page, whose last cell is the "<" delete key. All pages
 * are created up front in the constructor and kept in pages. instantiateItem and destroyItem only
 * add and remove these same views, so the pager never inflates a page again.
 */
package com.dorlenia.xilove.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.EventCallback;
import com.dorlenia.xilove.util.IconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 表情ViewPager的Adapter
 * */
public class EmojiPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public EmojiPagerAdapter(Context context, EventCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        pages = new ArrayList<>();
        List<String> icons = IconUtils.getIconNames();

        int pSize;
        int lSize = icons.size();
        // The page count is the ceiling of size / 20: 45 names give 3 pages.
        if (lSize % 20 > 0)
            pSize = lSize / 20 + 1;
        else
            pSize = lSize / 20;

        // 补齐空白项，使每页都有20个表情
        if (lSize % 20 > 0) {
            // Appends to the list returned by getIconNames. For 45 names that is 60 - 45 = 15
            // empty names.
            int adds = 20 * pSize - lSize;
            for(int j = 0;j < adds;j++)
                icons.add("");
        }

        int index = 0;

        for(int page = 0; page < pSize; page++) {
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.view_emoji_page, null, false);
            view.setHasFixedSize(true);
            view.setLayoutManager(new GridLayoutManager(context, 7, OrientationHelper.VERTICAL, false));

            // index advances by 20 per page, so page p covers names 20p to 20p + 19.
            int end = index + 20;
            List<String> pageData = new ArrayList<>();
            for (int pos = index; pos < end; pos++) {
                String ic = icons.get(pos);
                pageData.add(ic);
            }
            // Each page ends with "<", giving 21 cells, which fill three rows of 7.
            pageData.add("<");
            view.setAdapter(new IconAdapter(pageData, inflater, callback));

            pages.add(view);
            index += 20;
        }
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
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
