/*
 * Holds blur settings: radius defaults to 25, sampling to 1, color to transparent, and width and
 * height start at zero.
 */
package com.dz.tt.utils.blurry.internal;

import android.graphics.Color;

/**
 * BlurFactor 模糊节点
 */
public class BlurFactor {
    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SAMPLING = 1;
    public int radius = DEFAULT_RADIUS;
    public int sampling = DEFAULT_SAMPLING;
    public int width;
    public int height;
    public int color = Color.TRANSPARENT;
}
