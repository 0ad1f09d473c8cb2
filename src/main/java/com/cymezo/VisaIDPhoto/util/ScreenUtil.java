/*
 * Converts dp to pixels and reports the display's pixel size and height-to-width ratio.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private Context context;

    public ScreenUtil(Context context) {
        this.context = context;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    public static float getScreenRatio(Context context) {
        Point size = getScreenSize(context);
        // Height over width, e.g. 2340 / 1080 ≈ 2.17 for a portrait screen.
        return (float)size.y / size.x;
    }
}
