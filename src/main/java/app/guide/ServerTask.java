/*
 * Runs one of four jobs chosen by kind, each either working itself or posting follow-up tasks to
 * the activity's main handler. Kind 0 resolves a provider PIN over HTTP into a PairResult. On
 * success it posts a kind 2 copy of itself to show a connecting message, loads the lineup and
 * posts a PlaylistLoadJob; on failure it posts a UiTask. Kind 1 plays a tuned URL or shows no
 * signal, kind 2 shows the connecting message, and any other kind downloads the EPG and posts a
 * ScheduleApplyTask.
 */
package app.guide;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import util.AppUtils;

import stream.retroguide.player.MainActivity;

public final class ServerTask implements Runnable {
    /**
     * Selects the branch in run: 0 is PIN pairing, 1 is the tune result, 2 is the connecting
     * message and any other value is the EPG download.
     */
    public final int kind;
    /**
     * Sequence number of the request that created this task. Kind 1 compares it with tuneSeq and
     * kind 2 with requestSeq; the other kinds pass it on to the tasks they post so that stale
     * results can be dropped there.
     */
    public final int requestId;
    public final MainActivity activity;
    /**
     * Meaning depends on kind: the PIN for kind 0, a stream URL or null for kind 1, the server
     * label for kind 2 and the EPG URL otherwise.
     */
    public final String input;

    public ServerTask(int requestId, MainActivity activity, String input, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
        this.input = input;
    }

    /**
     * Sets the same fields as the other constructor, with the parameters in a different order;
     * neither constructor checks kind.
     */
    public ServerTask(String input, MainActivity activity, int requestId, int kind) {
        this.kind = kind;
        this.input = input;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        MainActivity activity = this.activity;
        String input = this.input;
        switch (this.kind) {
            case 0: {
                // Resolve a provider PIN through the pairing service, then load the lineup
                LineupRepository lineupRepository = LineupRepository.INSTANCE;
                String pin = kotlin.text.StringsKt.trim((CharSequence) input).toString();
                PairResult pairResult;
                // When this check on the pairing base address succeeds, no request is made and the
                // result is a failure with code 503.
                if (kotlin.text.StringsKt.isBlank(System.getProperty("retroguide.pairing", "https://pairing.example"))) {
                    pairResult = new PairResult(false, 503, null, null, null, "Provider PIN service is unavailable.", 28);
                } else {
                    try {
                        String baseUrl = kotlin.text.StringsKt.trimEnd(System.getProperty("retroguide.pairing", "https://pairing.example"), '/');
                        // The PIN is URL-encoded so that characters such as '&' cannot break the
                        // query string.
                        String encodedPin = URLEncoder.encode(pin, "UTF-8");
                        HttpResponse response = LineupRepository.fetchResponse(12000, baseUrl + "/api/pair/resolve?pin=" + kotlin.text.StringsKt.replace(encodedPin, "+", "%20", false));
                        // The body is parsed before the status is checked. A non-JSON body, even
                        // on an error status, therefore throws and lands in the catch below.
                        JSONObject json = new JSONObject(response.body);
                        PairResult resolved = null;
                        // Success needs all three of these: a 2xx status, "ok" set to true and a
                        // non-empty "url". For example, status 200 with ok true but an empty url
                        // still falls through to the failure result.
                        if (200 <= response.code && response.code < 300 && json.optBoolean("ok", false)) {
                            if (json.optString("url").length() > 0) {
                                resolved = new PairResult(true, response.code, LineupRepository.normalizeUrl(json.getString("url")), json.optString("epgUrl"), json.optString("name"), null, 32);
                            }
                        }
                        if (resolved == null) {
                            int code = response.code;
                            // The server's "error" text wins. Without it, status 429 gets the wait
                            // message and any other status gets the not-recognized message.
                            String error = json.optString("error", code == 429 ? "Too many failed attempts. Please wait 15 minutes." : "Provider PIN not recognized. Check the PIN and try again.");
                            resolved = new PairResult(false, code, null, null, null, error, 28);
                        }
                        pairResult = resolved;
                    } catch (Throwable e) {
                        pairResult = new PairResult(false, 0, null, null, null, "Could not reach pairing service.", 28);
                    }
                }
                if (pairResult.ok) {
                    String url = pairResult.url;
                    // An ok result with an empty URL is handled like a failure and is reported
                    // through the UiTask below.
                    if (url.length() != 0) {
                        String serverLabel = MainActivity.buildServerLabel(url, pairResult.name, input);
                        boolean isPlaylist = LineupRepository.isPlaylistUrl(url);
                        Handler handler = activity.mainHandler;
                        // Posted before the lineup load so that the connecting message is queued
                        // while the load runs on this thread.
                        handler.post(new ServerTask(requestId, activity, serverLabel, 2));
                        FeedResult feed = LineupRepository.loadLineup(activity, url, isPlaylist);
                        handler.post(new PlaylistLoadJob(requestId, activity, feed, url, serverLabel, pairResult));
                        return;
                    }
                }
                activity.mainHandler.post(new UiTask(requestId, activity, pairResult, 3));
                return;
            }
            case 1:
                // Only the latest tune request may act, so an older request that finishes late
                // cannot override a newer channel change.
                if (requestId == activity.tuneSeq) {
                    if (input != null) {
                        // A null input shows the no-signal screen instead of calling playUrl.
                        activity.playUrl(input, 0L);
                        return;
                    } else {
                        activity.showNoSignal();
                        return;
                    }
                }
                return;
            case 2:
                // Skipped when a newer request has started or the activity is finishing, so a late
                // message does not reopen the setup menu.
                if (requestId == activity.requestSeq && !activity.isFinishing()) {
                    activity.showSetupMenu("Connecting to " + input + "...");
                    return;
                }
                return;
            default: {
                // Download the EPG and map each channel id to its program entries
                LineupRepository lineupRepository = LineupRepository.INSTANCE;
                Map map;
                // When this check on the EPG URL succeeds, nothing is downloaded and a null map is
                // posted, which ScheduleApplyTask treats as nothing to apply.
                if (kotlin.text.StringsKt.isBlank(input)) {
                    map = null;
                } else {
                    try {
                        String body = LineupRepository.fetchBody(25000, input);
                        // Expected shape: an object "programs" that maps each channel id to an
                        // array of rows. Each row holds start, end, a required string and an
                        // optional string.
                        JSONObject programs = new JSONObject(body).getJSONObject("programs");
                        Iterator<String> keys = programs.keys();
                        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                        kotlin.sequences.Sequence keySequence = kotlin.sequences.SequencesKt.asSequence(keys);
                        LinkedHashMap epgMap = new LinkedHashMap();
                        for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                            String channelId = (String) keyIterator.next();
                            JSONArray rows = programs.getJSONArray(channelId);
                            kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, rows.length());
                            ArrayList entries = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
                            kotlin.collections.IntIterator rowIterator = range.iterator();
                            while (rowIterator.hasNext()) {
                                // A missing or mistyped value in the first three positions throws
                                // and discards the whole map, not just this channel.
                                JSONArray row = rows.getJSONArray(rowIterator.nextInt());
                                long start = row.getLong(0);
                                long end = row.getLong(1);
                                String string = row.getString(2);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                // optString yields an empty string, not null, when the fourth
                                // value is absent.
                                String optString = row.optString(3);
                                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                                entries.add(new EpgEntry(start, end, string, optString));
                            }
                            // The LinkedHashMap keeps channels in the order the JSON keys were
                            // iterated.
                            epgMap.put(channelId, entries);
                        }
                        map = epgMap;
                    } catch (Throwable e) {
                        map = null;
                    }
                }
                activity.mainHandler.post(new ScheduleApplyTask(requestId, activity, map, 1));
                return;
            }
        }
    }
}
