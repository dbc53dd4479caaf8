/*
 * Static helpers that read colors, drawables and dimension pixel sizes from the resources of the
 * MyApp instance, so callers need no Context. Each one needs MyApp.getInstance to return the
 * application.
 */
package com.SeltaNix.seltanix.utils;

import android.graphics.drawable.Drawable;

import com.SeltaNix.seltanix.MyApp;

public class ResourceReader {
    public static int readColor(int resId) {
        return MyApp.getInstance().getResources().getColor(resId);
    }

    public static Drawable readDrawable(int resId) {
        return MyApp.getInstance().getResources().getDrawable(resId);
    }

    /**
     * Pixel size of a dimension resource.
     */
    public static int readDimen(int resId) {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        return MyApp.getInstance().getResources().getDimensionPixelSize(resId);
    }
}
