/*
 * Display helpers: one puts an activity into fullscreen with a black status bar, and the others
 * classify the device by screen layout and physical diagonal.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * The system-bar-backgrounds flag must be set before setStatusBarColor has any effect, so the
     * color call comes last.
     */
    public static void setupNotificationBar(Activity activity) {
        // Hiding the status bar
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Window window = activity.getWindow();

        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.BLACK);
    }

    public static void getAppVersion() {

    }

    /**
     * Returns "tablet" only for a large-or-bigger layout whose diagonal is at least 7 inches,
     * "phone" for a large layout under 7 inches, and "This is Mobile" for smaller layouts. An
     * exception leaves "".
     */
    public String getDeviceInfo(final Context context) {
        String device_info = "";

        try {
            if (isTablet(context)) {
                if (isSevenInchesOrMore(context)) {
                    device_info = "tablet";
                } else {
                    device_info = "phone";
                }
            } else {
                device_info = "This is Mobile";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_info;
    }

    private boolean isSevenInchesOrMore(Context ctx) {
        boolean tabletSize = false;
        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give inches: 1200 by 1920 pixels at 213 dpi gives
            // about 5.6 by 9.0 inches, a diagonal near 10.6, so the result is true.
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
            if (size >= 7) {
                tabletSize = true;
            }
        } catch (Exception e) {
        }

        return tabletSize;
    }

    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
