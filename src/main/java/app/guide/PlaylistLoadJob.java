/*
 * Posts the result of a playlist or lineup load back to the activity. The job does nothing if the
 * request is stale or the activity is finishing. A missing or channel-less feed opens the setup
 * menu with an error naming the location. Otherwise the feed is registered with addServer. The two
 * constructors fix kind, which only changes the error text and how the server label is chosen.
 */
package app.guide;

import stream.retroguide.player.MainActivity;

public final class PlaylistLoadJob implements Runnable {
    public final MainActivity activity;
    public final FeedResult result;
    public final String feedUrl;
    /**
     * Set only by the constructors: 0 for a lineup or M3U load and 1 for a plain playlist load.
     */
    public final int kind;
    public final String location;
    public final PairResult source;
    public final int requestId;

    /**
     * Sets kind 0. Its parameters put pairResult before location, while the other constructor
     * swaps that order.
     */
    public PlaylistLoadJob(int requestId, MainActivity mainActivity, FeedResult feedResult, String feedUrl, PairResult pairResult, String location) {
        this.kind = 0;
        this.requestId = requestId;
        this.activity = mainActivity;
        this.result = feedResult;
        this.feedUrl = feedUrl;
        this.source = pairResult;
        this.location = location;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        FeedResult feedResult = this.result;
        switch (this.kind) {
            case 0:
                int requestId = this.requestId;
                // A result for an older request is dropped silently.
                if (requestId == mainActivity.requestSeq) {
                    if (mainActivity.isFinishing()) {
                        return;
                    }
                    // A null result and a feed with no channels both count as failure.
                    if (feedResult == null || feedResult.channels.isEmpty()) {
                        mainActivity.showSetupMenu("Could not load a valid lineup or M3U feed from " + this.location + ".");
                        return;
                    }
                    String sourceName = this.source.name;
                    String url = this.feedUrl;
                    // For kind 0 the label is computed by serverLabelOf from the URL and the
                    // source name; kind 1 uses location directly.
                    String serverLabelOf = MainActivity.serverLabelOf(url, mainActivity, 4, sourceName);
                    String sourceEpgUrl = this.source.epgUrl;
                    // The source's EPG URL wins unless it is empty, in which case the feed's own
                    // EPG URL is used.
                    String epgUrl = sourceEpgUrl.length() == 0 ? feedResult.epgUrl : sourceEpgUrl;
                    mainActivity.addServer(url, serverLabelOf, epgUrl, feedResult);
                    return;
                }
                return;
            default:
                int requestId2 = this.requestId;
                if (requestId2 == mainActivity.requestSeq) {
                    if (mainActivity.isFinishing()) {
                        return;
                    }
                    String label = this.location;
                    if (feedResult == null || feedResult.channels.isEmpty()) {
                        mainActivity.showSetupMenu("Could not load playlist from " + label + ".");
                        return;
                    }
                    String sourceEpgUrl2 = this.source.epgUrl;
                    String epgUrl2 = sourceEpgUrl2.length() == 0 ? feedResult.epgUrl : sourceEpgUrl2;
                    mainActivity.addServer(this.feedUrl, label, epgUrl2, feedResult);
                    return;
                }
                return;
        }
    }

    /**
     * Sets kind 1; location comes before pairResult here.
     */
    public PlaylistLoadJob(int requestId, MainActivity mainActivity, FeedResult feedResult, String feedUrl, String location, PairResult pairResult) {
        this.kind = 1;
        this.requestId = requestId;
        this.activity = mainActivity;
        this.result = feedResult;
        this.feedUrl = feedUrl;
        this.location = location;
        this.source = pairResult;
    }
}
