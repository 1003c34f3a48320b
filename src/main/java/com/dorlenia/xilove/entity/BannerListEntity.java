/*
 * Wraps one list of banners in slideItem, which stays null until setSlideItem is called.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * The banners of one page slot.
 */
public class BannerListEntity {

    private List<BannerEntity> slideItem;

    public List<BannerEntity> getSlideItem() {
        return slideItem;
    }

    public void setSlideItem(List<BannerEntity> slideItem) {
        this.slideItem = slideItem;
    }
}
