/*
 * Applies fetched schedule data to the activity's guide view, dropping results whose requestId no
 * longer matches requestSeq or that arrive while the activity is finishing. Kind 0 merges
 * per-channel Schedule objects, redraws the guide and prefetches around the tuned channel. For a
 * remote server it then hands every channel to prefetchChannel on the background executor. Any
 * other kind replaces the whole EPG map built by ServerTask and redraws.
 */
package app.guide;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

import stream.retroguide.player.MainActivity;

public final class ScheduleApplyTask implements Runnable {
    /**
     * 0 merges schedules; any other value replaces the EPG.
     */
    public final int kind;
    public final int requestId;
    public final MainActivity activity;
    /**
     * Maps a channel id to a Schedule for kind 0, or to a list of EpgEntry for other kinds; null
     * means there is nothing to apply.
     */
    public final Map entries;

    public ScheduleApplyTask(int requestId, MainActivity activity, Map entries, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public final void run() {
        MainActivity mainActivity;
        GuideView guideView;
        switch (this.kind) {
            case 0:
                mainActivity = this.activity;
                if (this.requestId != mainActivity.requestSeq || mainActivity.isFinishing()) {
                    return;
                }
                Map map = this.entries;
                if (map != null) {
                    // Each delivered schedule replaces the stored one and removes the channel from
                    // the failed set.
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        String key = (String) entry.getKey();
                        Schedule schedule = (Schedule) entry.getValue();
                        guideView = mainActivity.guideView;
                        if (guideView != null) {
                            guideView.getSchedules().put(key, schedule);
                            guideView.getFailed().remove(key);
                        } else {
                            // guideView is a lateinit property, so reaching this branch throws
                            // UninitializedPropertyAccessException; this task needs the guide view
                            // to exist before it runs.
                            Intrinsics.throwUninitializedPropertyAccessException("cable");
                            throw null;
                        }
                    }
                }
                guideView = mainActivity.guideView;
                if (guideView != null) {
                    // The redraw and nearby prefetch run even when the map was null.
                    guideView.invalidate();
                    GuideView guideView2 = mainActivity.guideView;
                    if (guideView2 != null) {
                        mainActivity.prefetchNearby(guideView2.getTuned());
                        // A local source or an empty active server URL skips the full sweep,
                        // leaving only the nearby prefetch above.
                        if (!mainActivity.isLocal && mainActivity.activeServerUrl.length() != 0) {
                            // Prefetch every channel's schedule, ordered by ChannelDistanceComparator
                            for (Number index : (List<Number>) kotlin.collections.CollectionsKt.sortedWith(kotlin.ranges.IntProgression.Companion.fromClosedRange(0, mainActivity.channels.size() - 1, 1), new ChannelDistanceComparator(mainActivity))) {
                                Channel channel = (Channel) mainActivity.channels.get(index.intValue());
                                ExecutorService backgroundExecutor = mainActivity.backgroundExecutor;
                                Intrinsics.checkNotNullExpressionValue(backgroundExecutor, "sweep");
                                // Each channel is passed to prefetchChannel with attempt 0 on the
                                // shared background executor, so a lineup of n channels makes n
                                // calls here.
                                mainActivity.prefetchChannel(channel, backgroundExecutor, 0);
                            }
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            default:
                mainActivity = this.activity;
                if (this.requestId != mainActivity.requestSeq || mainActivity.isFinishing()) {
                    return;
                }
                Map map2 = this.entries;
                // A null map leaves the current EPG untouched instead of clearing it.
                if (map2 != null) {
                    guideView = mainActivity.guideView;
                    if (guideView != null) {
                        // Clearing before putAll drops channels that the new download no longer
                        // lists, so only the latest data remains.
                        guideView.getEpg().clear();
                        guideView = mainActivity.guideView;
                        if (guideView != null) {
                            guideView.getEpg().putAll(map2);
                            guideView = mainActivity.guideView;
                            if (guideView != null) {
                                guideView.invalidate();
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("cable");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                return;
        }
    }
}
