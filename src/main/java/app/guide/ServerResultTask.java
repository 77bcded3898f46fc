/*
 * Delivers background results to the activity, with the branch chosen by kind. Kind 0 acts on a
 * saved server's pairing check, kind 1 on a schedule fetched for tuning, kind 2 re-runs a channel
 * prefetch, kind 3 applies a loaded lineup and any other kind updates radar and weather on the
 * guide. Kinds 0, 3 and the default drop results when requestId no longer equals requestSeq or the
 * activity is finishing. Kind 1 checks tuneSeq instead.
 */
package app.guide;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

import stream.retroguide.player.MainActivity;

public final class ServerResultTask implements Runnable {
    public final int kind;
    public final int requestId;
    public final MainActivity activity;
    /**
     * Cast according to kind: a PairResult, Schedule, Channel, FeedResult or radar byte array.
     */
    public final Object payload;
    /**
     * Cast according to kind: a SavedServer, Channel, ExecutorService, the server name for the
     * failure message, or an ExtraWeather.
     */
    public final Object extra;

    public ServerResultTask(int requestId, MainActivity activity, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        Object payload = this.payload;
        int requestId = this.requestId;
        MainActivity activity = this.activity;
        GuideView guideView;
        switch (this.kind) {
            case 0: {
                if (requestId != activity.requestSeq || activity.isFinishing()) {
                    return;
                }
                PairResult pairResult = (PairResult) payload;
                SavedServer savedServer = (SavedServer) extra;
                if (pairResult.ok && pairResult.url.length() > 0) {
                    String epgUrl = pairResult.epgUrl;
                    // An empty EPG URL from pairing falls back to the one stored with the saved
                    // server.
                    if (epgUrl.length() == 0) {
                        epgUrl = savedServer.epgUrl;
                    }
                    activity.saveServer(pairResult.url, savedServer.name, epgUrl);
                    if (!kotlin.text.StringsKt.equals(activity.activeServerUrl, pairResult.url, true)) {
                        LineupRepository.clearCachedFiles(activity);
                    }
                    activity.connectServer(pairResult.url, epgUrl, null);
                    return;
                }
                // A failed or URL-less result saves nothing and reopens the setup menu with the
                // saved server's name.
                activity.showSetupMenu("Could not reach " + savedServer.name + ". Try another server or remove it.");
                return;
            }
            case 1: {
                // Only the tune sequence gates this branch; there is no finishing check here.
                if (requestId != activity.tuneSeq) {
                    return;
                }
                Schedule schedule = (Schedule) payload;
                if (schedule != null) {
                    guideView = activity.guideView;
                    if (guideView != null) {
                        // The fetched schedule is stored under the channel's id before tuning from
                        // it.
                        guideView.getSchedules().put(((Channel) extra).id, schedule);
                        activity.tuneFromSchedule(schedule);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                // A null schedule shows the no-signal screen.
                activity.showNoSignal();
                return;
            }
            case 2:
                // In this kind, requestId holds the retry attempt set by the four-argument
                // constructor, and it is passed on incremented, so attempt 2 continues as 3. No
                // sequence check is made here.
                activity.prefetchChannel((Channel) payload, (ExecutorService) extra, requestId + 1);
                return;
            case 3: {
                if (requestId != activity.requestSeq || activity.isFinishing()) {
                    return;
                }
                FeedResult feedResult = (FeedResult) payload;
                // A null feed and a feed with no channels are both reported as unreachable.
                if (feedResult != null && !feedResult.channels.isEmpty()) {
                    activity.applyLoadedChannels(feedResult, requestId);
                    activity.returnToPlayback();
                    return;
                }
                activity.showSetup("Unable to reach " + (String) extra + ". Check connection or switch servers.");
                return;
            }
            default: {
                if (requestId != activity.requestSeq || activity.isFinishing()) {
                    return;
                }
                byte[] radar = (byte[]) payload;
                // A null radar keeps the current image, while the weather extra is set even when
                // it is null.
                if (radar != null) {
                    guideView = activity.guideView;
                    if (guideView != null) {
                        guideView.setRadar(radar);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                }
                guideView = activity.guideView;
                if (guideView != null) {
                    guideView.setWxExtra((ExtraWeather) extra);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                guideView = activity.guideView;
                if (guideView != null) {
                    guideView.invalidate();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
            }
        }
    }

    /**
     * Used for delayed retries: it fixes kind to 2 and stores the retry attempt in requestId.
     */
    public ServerResultTask(MainActivity activity, Channel channel, ExecutorService executorService, int requestId) {
        this.kind = 2;
        this.activity = activity;
        this.payload = channel;
        this.extra = executorService;
        this.requestId = requestId;
    }
}
