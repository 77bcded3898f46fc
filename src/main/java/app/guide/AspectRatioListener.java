/*
 * Keeps the guide view sized to the largest centered 16:9 rectangle inside the host view whenever
 * the host's layout changes. The computed size and offsets are cached on the activity. The guide's
 * layout params and view mode are reapplied only when the new values differ from the cache.
 */
package app.guide;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import stream.retroguide.player.MainActivity;

public final class AspectRatioListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;

    public AspectRatioListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        MainActivity mainActivity = this.activity;
        // A zero or negative width or height is ignored.
        if (width > 0 && height > 0) {
            // Fit the largest centered 16:9 area into the layout
            int videoHeight = (width * 9) / 16;
            int videoWidth;
            // Height-limited example: a 1000x500 area gives 562 from the width, which is too tall,
            // so the width becomes 500*16/9 = 888 and offsetX is (1000-888)/2 = 56. Width-limited
            // example: 1920x1200 gives 1920x1080 with offsetY 60. Integer division truncates each
            // result.
            if (videoHeight > height) {
                videoWidth = (height * 16) / 9;
                videoHeight = height;
            } else {
                videoWidth = width;
            }
            int offsetX = (width - videoWidth) / 2;
            int offsetY = (height - videoHeight) / 2;
            // Skipping unchanged values avoids calling setLayoutParams, and so requesting another
            // layout, on every pass where nothing moved.
            if (!(videoWidth == mainActivity.videoWidth && videoHeight == mainActivity.videoHeight && offsetX == mainActivity.offsetX && offsetY == mainActivity.offsetY)) {
                mainActivity.videoWidth = videoWidth;
                mainActivity.videoHeight = videoHeight;
                mainActivity.offsetX = offsetX;
                mainActivity.offsetY = offsetY;
                View guideView = mainActivity.guideView;
                if (guideView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                layoutParams.leftMargin = offsetX;
                layoutParams.topMargin = offsetY;
                guideView.setLayoutParams(layoutParams);
                GuideView guideView2 = mainActivity.guideView;
                if (guideView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                // setViewMode is called with the guide's current mode after each resize.
                mainActivity.setViewMode(guideView2.getMode());
            }
        }
    }
}
