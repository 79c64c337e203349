/*
 * Stand-in for the MagicIndicator library's IPagerIndicator (no registry here serves it): the view
 * a CommonNavigator draws behind the selected title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    /**
     * The horizontal span, in the navigator's pixels, of the selected title.
     */
    void onTitleSelected(int left, int right);
}
