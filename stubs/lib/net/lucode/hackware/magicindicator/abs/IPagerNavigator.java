package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for MagicIndicator's {@code IPagerNavigator}: what a MagicIndicator shows and forwards the pager's events to.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator from its adapter. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
