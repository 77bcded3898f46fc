/*
 * Runs one of five steps picked by the action code, and data, position and target mean something
 * different for each code. The SavedServer constructor fixes code 0 and the VersionInfo
 * constructor fixes code 2; the other two take the code as an argument. Codes 1, 3 and 4 treat
 * position as a sequence number and drop the result once it no longer equals tuneSeq or
 * requestSeq, so late answers to superseded requests are ignored.
 */
package app.guide;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

import stream.retroguide.player.MainActivity;

public final class UiTask implements Runnable {
    public final int action;
    public final Object data;
    public final int position;
    public final Object target;

    public UiTask(int position, MainActivity activity, Object data, int action) {
        this.action = action;
        this.position = position;
        this.target = activity;
        this.data = data;
    }

    public UiTask(SavedServer data, MainActivity target, int position) {
        this.action = 0;
        this.data = data;
        this.target = target;
        this.position = position;
    }

    public UiTask(Object data, int position, Object target, int action) {
        this.action = action;
        this.data = data;
        this.position = position;
        this.target = target;
    }

    public UiTask(MainActivity target, int position, VersionInfo data) {
        this.action = 2;
        this.target = target;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void run() {
        int position = this.position;
        Object target = this.target;
        Object data = this.data;
        switch (this.action) {
            case 0: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                // Checks pairing for the saved server's URL, then posts the result, the server and
                // this position to the main handler in a ServerResultTask with action 0.
                PairResult result = LineupRepository.INSTANCE.checkServerPairing(((SavedServer) data).url);
                MainActivity activity = (MainActivity) target;
                activity.mainHandler.post(new ServerResultTask(this.position, activity, result, (SavedServer) data, 0));
                return;
            }
            case 1:
                MainActivity activity2 = (MainActivity) target;
                // A schedule whose position no longer equals tuneSeq is discarded.
                if (position == activity2.tuneSeq) {
                    activity2.tuneFromSchedule((Schedule) data);
                    return;
                }
                return;
            case 2: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                MainActivity activity3 = (MainActivity) target;
                // Progress stops once the activity is finishing or downloadingUpdate is false. The
                // percent is stored in every guide mode, but only the setup screen shows the
                // message, which ends for example in "... 37%" for position 37.
                if (activity3.isFinishing() || !activity3.downloadingUpdate) {
                    return;
                }
                activity3.downloadPercent = position;
                GuideView guideView = activity3.guideView;
                if (guideView != null) {
                    if (guideView.getMode() == ViewMode.SETUP) {
                        StringBuilder sb = new StringBuilder("Downloading RetroGuide Player v");
                        sb.append(((VersionInfo) data).version);
                        sb.append("... ");
                        sb.append(position);
                        sb.append('%');
                        activity3.showSetupMenu(sb.toString());
                        return;
                    }
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            case 3:
                MainActivity activity4 = (MainActivity) target;
                if (position == activity4.requestSeq && !activity4.isFinishing()) {
                    // Shows the pairing error in the setup menu only for the current request.
                    activity4.showSetupMenu(((PairResult) data).error);
                    return;
                }
                return;
            case 4:
                MainActivity activity5 = (MainActivity) target;
                if (position != activity5.requestSeq || activity5.isFinishing()) {
                    return;
                }
                WeatherReport weatherReport = (WeatherReport) data;
                // A null report marks the weather as failed only when nothing was shown before, so
                // a failed refresh keeps the earlier weather on screen. The guide redraws in
                // either case.
                if (weatherReport != null) {
                    GuideView guideView2 = activity5.guideView;
                    if (guideView2 != null) {
                        guideView2.setWeather(weatherReport);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                } else {
                    GuideView guideView3 = activity5.guideView;
                    if (guideView3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    } else if (guideView3.getWeather() == null) {
                        guideView3.setWeatherFailed(true);
                    }
                }
                GuideView guideView4 = activity5.guideView;
                if (guideView4 != null) {
                    guideView4.invalidate();
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
        }
    }
}
