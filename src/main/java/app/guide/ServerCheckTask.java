/*
 * Checks a server's pairing in two stages. Kind 0 calls checkServerPairing and posts a kind 1 copy
 * of itself to the main handler. Kind 1 then connects to the server or reopens setup, and drops
 * the result if requestId no longer equals requestSeq or the activity is finishing.
 */
package app.guide;

import android.os.Handler;

import stream.retroguide.player.MainActivity;

public final class ServerCheckTask implements Runnable {
    public final int kind;
    public final int requestId;
    public final MainActivity activity;
    /**
     * A String in kind 0, which becomes the next stage's fallbackName, and a PairResult in kind 1.
     */
    public final Object result;
    public final String url;
    public final String fallbackName;

    public ServerCheckTask(int requestId, MainActivity activity, PairResult result, String url, String fallbackName) {
        this.kind = 1;
        this.requestId = requestId;
        this.activity = activity;
        this.result = result;
        this.url = url;
        this.fallbackName = fallbackName;
    }

    @Override
    public final void run() {
        String url = this.url;
        Object result = this.result;
        MainActivity mainActivity;
        switch (this.kind) {
            case 0:
                LineupRepository lineupRepository = LineupRepository.INSTANCE;
                PairResult pairResult = LineupRepository.checkServerPairing(url);
                mainActivity = this.activity;
                Handler handler = mainActivity.mainHandler;
                // The arguments change roles here. This task's fallbackName becomes the next
                // stage's url, which is shown in the failure message, and this task's result
                // string becomes its fallbackName.
                handler.post(new ServerCheckTask(this.requestId, mainActivity, pairResult, this.fallbackName, (String) result));
                return;
            default:
                mainActivity = this.activity;
                if (this.requestId != mainActivity.requestSeq || mainActivity.isFinishing()) {
                    return;
                }
                PairResult checked = (PairResult) result;
                if (checked.ok && checked.url.length() > 0) {
                    // An empty EPG URL from the check is replaced by fallbackName.
                    mainActivity.connectServer(checked.url, checked.epgUrl.length() == 0 ? this.fallbackName : checked.epgUrl, null);
                    return;
                }
                mainActivity.showSetup("Sorry, " + url + " could not be reached. Select another server or add a new one.");
                return;
        }
    }

    /**
     * Sets kind 0; url is the value passed to checkServerPairing.
     */
    public ServerCheckTask(String url, MainActivity activity, int requestId, String fallbackName, String result) {
        this.kind = 0;
        this.url = url;
        this.activity = activity;
        this.requestId = requestId;
        this.fallbackName = fallbackName;
        this.result = result;
    }
}
