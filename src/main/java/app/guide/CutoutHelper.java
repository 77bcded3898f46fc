/*
 * Sets a window's layoutInDisplayCutoutMode to 1, Android's SHORT_EDGES mode, so the window may
 * draw into a display cutout on the short edges.
 */
package app.guide;

import android.view.WindowManager;

public abstract class CutoutHelper {
    public static void enableCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
