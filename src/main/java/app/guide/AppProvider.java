/*
 * Supplies one of two values from the activity, chosen by index. Index 0 returns the activity's
 * "retroguide" SharedPreferences opened with mode 0 (private). Any other index returns a Boolean
 * that is true only when none of the TV checks match.
 */
package app.guide;

import android.app.UiModeManager;
import android.content.pm.PackageManager;

import stream.retroguide.player.MainActivity;

public final class AppProvider implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final MainActivity instance;

    public AppProvider(MainActivity mainActivity, int i) {
        this.index = i;
        this.instance = mainActivity;
    }

    @Override
    public final Object invoke() {
        int i;
        boolean isTv = false;
        MainActivity mainActivity = this.instance;
        switch (this.index) {
            case 0:
                i = MainActivity.INITIAL_DELAY;
                return mainActivity.getSharedPreferences("retroguide", 0);
            default:
                i = MainActivity.INITIAL_DELAY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "ctx");
                // getSystemService may return null or another type. The instanceof guard turns
                // both into a null uiModeManager, so the decision then rests on the package
                // features alone.
                Object systemService = mainActivity.getSystemService("uimode");
                UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
                // TV mode, TV features or no touchscreen count as a TV device.
                PackageManager packageManager;
                // Mode type 4 is the television UI mode. Because of short-circuiting,
                // packageManager is assigned only when the UI-mode check fails, and the later
                // feature checks reuse that same value.
                if (uiModeManager != null && uiModeManager.getCurrentModeType() == 4
                        || (packageManager = mainActivity.getPackageManager()).hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only")
                        || packageManager.hasSystemFeature("amazon.hardware.fire_tv")
                        || !packageManager.hasSystemFeature("android.hardware.touchscreen")) {
                    isTv = true;
                }
                // For example, a phone with a touchscreen and none of the TV features gets true,
                // and a device without a touchscreen gets false.
                return !isTv;
        }
    }
}
