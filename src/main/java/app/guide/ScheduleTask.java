/*
 * Fetches a channel's schedule once, and only for the current request. When number still equals
 * requestSeq and the guide has no schedule under the channel's id, it loads one and posts a
 * ScheduleFetchTask with the same number, requestId and executor to the main handler. A stale
 * number or a schedule already present ends the run without work, and an unset guideView ends in
 * throw null.
 */
package app.guide;

import java.util.concurrent.ExecutorService;

import stream.retroguide.player.MainActivity;

public final class ScheduleTask implements Runnable {
    public final MainActivity activity;
    public final Channel channel;
    public final ExecutorService executor;
    public final int number;
    public final int requestId;

    public ScheduleTask(int number, MainActivity activity, Channel channel, int requestId, ExecutorService executor) {
        this.number = number;
        this.activity = activity;
        this.channel = channel;
        this.requestId = requestId;
        this.executor = executor;
    }

    @Override
    public final void run() {
        int number = this.number;
        MainActivity mainActivity = this.activity;
        if (number != mainActivity.requestSeq) {
            return;
        }
        GuideView guideView = mainActivity.guideView;
        if (guideView != null) {
            Channel channel = this.channel;
            if (!guideView.getSchedules().containsKey(channel.id)) {
                Schedule result = LineupRepository.INSTANCE.loadSchedule(mainActivity.activeServerUrl, mainActivity, channel);
                mainActivity.mainHandler.post(new ScheduleFetchTask(number, mainActivity, result, channel, this.requestId, this.executor));
                return;
            }
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
        throw null;
    }
}
