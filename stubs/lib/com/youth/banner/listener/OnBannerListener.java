package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x {@code listener.OnBannerListener}: a click on the page of the item at position.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
