package com.dz.tt.utils;

import android.content.Context;

/**
 * dp to pixel conversion for the screen's density.
 */
public class DensityUtil {

    /** dp to whole pixels, rounded to the nearest: 10 dp at density 1.5 is 15 px. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The int cast truncates, so adding 0.5 rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
