/*
 * Stand-in for the MagicIndicator library's CommonNavigatorAdapter (no registry here serves it):
 * gives a CommonNavigator its titles and the indicator behind the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
