package com.lorvetra.randtune.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes with the display metrics of the given context.
 */
public class DimensUtil {

    /**
     * dp to pixels at the screen's density, e.g. 48 dp gives 96 px at xhdpi.
     */
    public static float dpToPixels(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
