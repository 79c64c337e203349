/*
 * Stand-in for the MagicIndicator library's UIUtil (no registry here serves it).
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
