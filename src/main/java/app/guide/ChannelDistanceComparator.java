/*
 * Compares channel numbers by their absolute distance from the guide view's tuned channel. The
 * tuned number is read again on every comparison, and a null guideView makes compare throw.
 */
package app.guide;

import java.util.Comparator;

import stream.retroguide.player.MainActivity;

public final class ChannelDistanceComparator implements Comparator {
    public final MainActivity activity;

    public ChannelDistanceComparator(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // Orders channel numbers by their distance from the tuned channel.
    @Override
    public final int compare(Object obj, Object obj2) {
        int first = ((Number) obj).intValue();
        GuideView guideView = this.activity.guideView;
        if (guideView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        // For example, with channel 10 tuned, 12 has distance 2 and sorts before 7, which has
        // distance 3, while 8 and 12 compare as equal. A change to the tuned channel during a sort
        // leaves the order inconsistent.
        Integer firstDistance = Integer.valueOf(Math.abs(first - guideView.getTuned()));
        int second = ((Number) obj2).intValue();
        GuideView guideView2 = this.activity.guideView;
        if (guideView2 != null) {
            return kotlin.comparisons.ComparisonsKt.compareValues(firstDistance, Integer.valueOf(Math.abs(second - guideView2.getTuned())));
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
        throw null;
    }
}
