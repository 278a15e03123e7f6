package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the window's status bar.
 */
public class StatusBarHelper {

    /**
     * alpha (0-255) darkens the colour: 0 keeps it as it is.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Example: alpha 51 gives keep 0.8, so red 200 becomes 160. Alpha 255 gives black.
        float keep = 1 - alpha / 255f;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }
}
