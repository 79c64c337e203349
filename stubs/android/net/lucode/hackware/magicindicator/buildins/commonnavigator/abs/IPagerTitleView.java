/*
 * Stand-in for the MagicIndicator library's IPagerTitleView (no registry here serves it): a title
 * view of a CommonNavigator, told whether its page is the current one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(boolean selected);
}
