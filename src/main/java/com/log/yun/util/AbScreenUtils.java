package com.log.yun.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the context's display metrics.
 */
public class AbScreenUtils {

    /**
     * Screen width, in dp when isDp is true (e.g. for SlidingTabLayout.setIndicatorWidth, which
     * takes dp), otherwise in px.
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.widthPixels) : dm.widthPixels;
    }

    /**
     * Screen height, in dp when isDp is true, otherwise in px.
     */
    public static int getScreenHeight(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.heightPixels) : dm.heightPixels;
    }

    /**
     * dp to px, rounded, e.g. 40dp at density 3 gives 120.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
