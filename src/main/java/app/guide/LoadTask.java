/*
 * Does one lookup for a channel and posts the outcome back through activity.mainHandler, tagged
 * with the requestId it was created with. Action 0 resolves the channel's Pluto stream URL and
 * posts a ServerTask with action 1. Any other code loads the channel's schedule and posts a
 * ServerResultTask with action 1.
 */
package app.guide;

import stream.retroguide.player.MainActivity;

public final class LoadTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final Channel channel;
    public final int requestId;

    public LoadTask(MainActivity mainActivity, Channel channel, int requestId, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.channel = channel;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        int action = this.action;
        final int requestId = this.requestId;
        final Channel channel = this.channel;
        final MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                try {
                    LineupRepository lineupRepository = LineupRepository.INSTANCE;
                    String serverUrl = activity.activeServerUrl;
                    String plutoId = channel.pluto;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(plutoId);
                    result = lineupRepository.resolvePlutoStream(serverUrl, plutoId, activity.guideSyncPending);
                } catch (Throwable error) {
                    result = kotlin.ResultKt.createFailure(error);
                }
                String streamUrl = (String) (result instanceof kotlin.Result.Failure ? null : result);
                activity.mainHandler.post(new ServerTask(requestId, activity, streamUrl, 1));
                return;
            }
            default: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                // This call has no try, unlike action 0, so a throw from loadSchedule ends run and
                // nothing is posted.
                Schedule schedule = LineupRepository.INSTANCE.loadSchedule(activity.activeServerUrl, activity, channel);
                activity.mainHandler.post(new ServerResultTask(requestId, activity, schedule, channel, 1));
                return;
            }
        }
    }
}
