/*
 * Applies one channel's schedule-fetch result, ignoring it when requestId is stale or the activity
 * is finishing. A schedule is stored and the channel is removed from the failed set. A null result
 * marks the channel as failed and, while retryCount is below 4, posts a delayed ServerResultTask
 * kind 2 retry. The guide is redrawn whenever the result is applied.
 */
package app.guide;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

import stream.retroguide.player.MainActivity;

public final class ScheduleFetchTask implements Runnable {
    public final int requestId;
    public final MainActivity activity;
    public final Schedule schedule;
    public final Channel channel;
    /**
     * Zero-based attempt number: values 0 to 3 allow another retry, and 4 or more stop.
     */
    public final int retryCount;
    public final ExecutorService executor;

    public ScheduleFetchTask(int requestId, MainActivity activity, Schedule schedule, Channel channel, int retryCount, ExecutorService executor) {
        this.requestId = requestId;
        this.activity = activity;
        this.schedule = schedule;
        this.channel = channel;
        this.retryCount = retryCount;
        this.executor = executor;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (this.requestId != mainActivity.requestSeq || mainActivity.isFinishing()) {
            return;
        }
        Schedule schedule = this.schedule;
        GuideView guideView;
        if (schedule != null) {
            guideView = mainActivity.guideView;
            if (guideView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            guideView.getSchedules().put(this.channel.id, schedule);
            GuideView guideView2 = mainActivity.guideView;
            if (guideView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            guideView2.getFailed().remove(this.channel.id);
        } else {
            guideView = mainActivity.guideView;
            if (guideView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            // The channel stays in the failed set until a later result for it carries a schedule.
            guideView.getFailed().add(this.channel.id);
            if (this.retryCount < 4) {
                Channel channel = this.channel;
                ExecutorService executorService = this.executor;
                // The delay grows linearly: attempt 0 waits 6000 ms and attempt 3 waits 24000 ms.
                // The retry task hands attempt + 1 to prefetchChannel.
                int attempt = this.retryCount;
                // Retry with a growing delay
                mainActivity.mainHandler.postDelayed(new ServerResultTask(mainActivity, channel, executorService, attempt), (attempt + 1) * 6000L);
            }
        }
        GuideView guideView3 = mainActivity.guideView;
        if (guideView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        guideView3.invalidate();
    }
}
