package com.dorlezo.wallpaperspe.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * Reads the display's size in pixels.
 */
public class DisplayHelper {

    /**
     * Uses Display.getSize on API 13+ and the deprecated getter on older versions.
     *
     * @param activity
     * @return width display in pixel
     */
    @SuppressLint("NewApi")
    public static int getDispalyWidth(Activity activity) {
        Point size = new Point();
        WindowManager wm = activity.getWindowManager();
        // On API 13 and later both dimensions are filled and only one is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);

        } else {
            // On older devices only the needed dimension is set; the other stays 0 in the Point.
            Display d = wm.getDefaultDisplay();
            size.x = d.getWidth();
        }

        return size.x;
    }

    /**
     * Uses Display.getSize on API 13+ and the deprecated getter on older versions.
     *
     * @param activity
     * @return height display in pixel
     */
    @SuppressLint("NewApi")
    public static int getDispalyHeight(Activity activity) {
        Point size = new Point();
        WindowManager wm = activity.getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);

        } else {
            Display d = wm.getDefaultDisplay();
            size.y = d.getHeight();
        }
        return size.y;
    }
}
