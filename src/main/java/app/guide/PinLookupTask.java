/*
 * Resolves a server and loads its lineup, then posts the outcome to the activity's main handler.
 * Kind 0 pairs a PIN and, on success, loads the lineup and posts a PlaylistLoadJob, otherwise a
 * BackgroundJob. Kind 1 loads a lineup straight from the given address and posts ServerResultTask
 * kind 3.
 */
package app.guide;

import android.os.Handler;

import stream.retroguide.player.MainActivity;

public final class PinLookupTask implements Runnable {
    public final int kind;
    /**
     * Holds a PIN for kind 0 and the lineup address for kind 1.
     */
    public final String pin;
    public final MainActivity activity;
    public final int requestId;
    /**
     * Carried through to the posted task; in kind 1 it becomes the name in the unreachable-server
     * message.
     */
    public final String name;

    public PinLookupTask(String pin, MainActivity activity, int requestId, String name) {
        this.kind = 0;
        this.pin = pin;
        this.activity = activity;
        this.requestId = requestId;
        this.name = name;
    }

    @Override
    public final void run() {
        String pin = this.pin;
        MainActivity mainActivity;
        switch (this.kind) {
            case 0:
                LineupRepository lineupRepository = LineupRepository.INSTANCE;
                PairResult pairResult = LineupRepository.checkServerPairing(pin);
                mainActivity = this.activity;
                int requestId = this.requestId;
                // A failed pairing and an ok result with an empty URL both take the BackgroundJob
                // path.
                if (pairResult.ok && pairResult.url.length() != 0) {
                    String url = pairResult.url;
                    FeedResult feed = LineupRepository.loadLineup(mainActivity, url, LineupRepository.isPlaylistUrl(url));
                    Handler handler = mainActivity.mainHandler;
                    String name = this.name;
                    handler.post(new PlaylistLoadJob(requestId, mainActivity, feed, url, pairResult, name));
                    return;
                }
                mainActivity.mainHandler.post(new BackgroundJob(requestId, mainActivity, 0));
                return;
            default:
                LineupRepository lineupRepository2 = LineupRepository.INSTANCE;
                mainActivity = this.activity;
                // Here the playlist flag comes from the activity's isLocal setting rather than
                // from the URL.
                FeedResult feed = LineupRepository.loadLineup(mainActivity, pin, mainActivity.isLocal);
                mainActivity.mainHandler.post(new ServerResultTask(this.requestId, mainActivity, feed, this.name, 3));
                return;
        }
    }

    /**
     * Sets kind 1. The parameter types match the kind 0 constructor with activity and pin swapped,
     * and that order is what picks the branch.
     */
    public PinLookupTask(MainActivity activity, String pin, int requestId, String name) {
        this.kind = 1;
        this.activity = activity;
        this.pin = pin;
        this.requestId = requestId;
        this.name = name;
    }
}
