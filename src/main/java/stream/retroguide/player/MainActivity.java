/*
 * Runs a remote-controlled channel guide player: a lineup comes from a saved server, a Provider
 * PIN or a bundled sample file, GuideView shows the guide, banner and setup menu over a
 * SurfaceView, and an ExoPlayerImpl plays the tuned channel. Setup actions manage up to five saved
 * servers, kept as JSON in shared preferences. Slow work runs on executors as tasks that hold a
 * requestSeq or tuneSeq token. resetState and onStop bump these counters, so tokens handed out
 * earlier stop matching. The player exists only between onStart and onStop, so playback paths
 * check it for null first.
 */
package stream.retroguide.player;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;


import androidx.media3.common.MediaItem;


import kotlin.jvm.internal.Intrinsics;



import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.guide.AppProvider;
import app.guide.AspectRatioListener;
import app.guide.AsyncCodecExtractorFactory;
import app.guide.BackgroundJob;
import app.guide.Channel;
import app.guide.Clip;
import app.guide.Cursor;
import app.guide.DialogClickListener;
import app.guide.CutoutHelper;
import app.guide.EditorActionListener;
import app.guide.FeedResult;
import app.guide.GuideView;
import app.guide.LineupRepository;
import app.guide.LoadTask;
import app.guide.MainActivityTask;
import app.guide.NumberComparator;
import app.guide.PlaybackListener;
import app.guide.Program;
import app.guide.ReleaseCheckTask;
import app.guide.RetryDelayPolicy;
import app.guide.SavedServer;
import app.guide.Schedule;
import app.guide.ScheduleTask;
import app.guide.ServerCheckTask;
import app.guide.ServerTask;
import app.guide.SetupAction;
import app.guide.PinLookupTask;
import app.guide.UiTask;
import app.guide.VersionInfo;
import app.guide.ViewMode;
import util.AppUtils;


import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import org.json.JSONArray;
import org.json.JSONObject;


public final class MainActivity extends Activity {
    public static final int INITIAL_INDEX;
    // AppProvider reads the same start value under this name.
    public static final int INITIAL_DELAY = 0;

    /**
     * Set to false, together with a fresh playbackStartMs, each time playUrl or a cached break
     * starts the player.
     */
    public boolean playbackReady;
    public long playbackStartMs;
    public int offsetX;
    public int offsetY;
    /**
     * The pending digit-entry timeout, kept so onDigitPressed can cancel the previous timer before
     * it posts a new one.
     */
    public MainActivityTask digitResetTask;
    /**
     * Wall-clock time of the last scheduleRefresh. It stays zero until the first refresh, which
     * keeps onStart from forcing a refresh before any server has loaded.
     */
    public long lastRefreshMs;
    public SurfaceView surfaceView;
    public GuideView guideView;
    // GuideView's touch paths reach the same view under its Kotlin property name.
    public GuideView cable;
    public ExoPlayer player;
    public boolean isLocal;
    /**
     * Bumped by resetState and by each new setup request. Tasks receive its value as a token, so
     * after a reset the tokens already handed out no longer equal it.
     */
    public int requestSeq;
    public VersionInfo pendingUpdate;
    public boolean downloadingUpdate;
    public int downloadPercent;
    public File pendingInstall;
    public int lastIndex;
    /**
     * Bumped by every tuneTo, by resetState and by onStop. Its value is handed to tune tasks and
     * break-retry tasks as their token.
     */
    public int tuneSeq;
    /**
     * Cleared whenever tuneTo moves to a different index or resetState runs.
     */
    public boolean guideSyncPending;
    public long tuneTimeMs;
    /**
     * Banner, refresh, EPG, digit and update-check delays are posted here. They run on the UI
     * thread, and onDestroy can cancel all of them in one call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so server loads, tune lookups and setup requests submitted here run one at
     * a time in submission order.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Three threads used only for schedule prefetching from prefetchNearby, which keeps those
     * lookups off the single ioExecutor queue.
     */
    public final ExecutorService prefetchExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    public final kotlin.Lazy prefsLazy;
    /**
     * Empty when no server is active. prefetchNearby, scheduleRefresh and fetchGuideData test its
     * length to decide whether remote work applies.
     */
    public String activeServerUrl;
    public String epgUrl;
    /**
     * Holds "server", "demo" or the empty string. Setup labels, summaries and last-channel saving
     * all branch on it.
     */
    public String sourceMode;
    /**
     * Holds at most five entries: saveServer and loadSavedServers both refuse to add a sixth, and
     * the setup menu offers removal when the list is full.
     */
    public final ArrayList<SavedServer> savedServers;
    public String setupSub;
    /**
     * The SetupAction list behind the setup menu. Its order matches the labels sent to guideView,
     * so a selected index maps straight back to its action.
     */
    public Object setupItems;
    /**
     * Only ever replaced as a whole here, never mutated in place. tuneTo and moveSelection wrap
     * indices by its size and return early while it is empty.
     */
    public List channels;
    /**
     * Program ids listed here are skipped when tuneFromSchedule searches for something playable.
     */
    public final HashSet failedIds;
    /**
     * Program ids for which the program's alias is played instead of its id.
     */
    public final HashSet aliasIds;
    public final kotlin.Lazy fullscreenLazy;
    /**
     * Stays -1 until the video size is known. setViewMode sizes the surface from these values only
     * when the width is positive.
     */
    public int videoWidth;
    public int videoHeight;
    public final AsyncCodecExtractorFactory playerHost;
    public final MainActivityTask retryTask;
    /**
     * Posted four seconds after showBanner. It is removed when the guide or setup takes over and
     * when state is reset.
     */
    public final MainActivityTask bannerTimeoutTask;
    public final MainActivityTask startupTask;
    /**
     * Reposted 45 minutes (2,700,000 ms) ahead by scheduleRefresh. showSetup and resetState remove
     * it.
     */
    public final MainActivityTask refreshTask;

    static {
        INITIAL_INDEX = 0;
    }

    /**
     * The two d_2 holders defer reading shared preferences and the fullscreen flag until first
     * use. setupItems and channels start out as the same o_2.h instance.
     */
    public MainActivity() {
        prefsLazy = kotlin.LazyKt.lazy(new AppProvider(this, 0));
        activeServerUrl = "";
        epgUrl = "";
        sourceMode = "";
        savedServers = new ArrayList<>();
        setupSub = "";
        List emptyList = kotlin.collections.CollectionsKt.emptyList();
        setupItems = emptyList;
        channels = emptyList;
        failedIds = new HashSet<>();
        aliasIds = new HashSet<>();
        fullscreenLazy = kotlin.LazyKt.lazy(new AppProvider(this, 1));
        videoWidth = -1;
        videoHeight = -1;
        playerHost = new AsyncCodecExtractorFactory(this);
        retryTask = new MainActivityTask(this, 4);
        bannerTimeoutTask = new MainActivityTask(this, 5);
        startupTask = new MainActivityTask(this, 4);
        refreshTask = new MainActivityTask(this, 0);
    }

    /**
     * Chooses a display label in priority order: a name that is non-empty after d0, then a
     * non-empty PIN, then a recognised pairing path in the URL, then the URL with its scheme
     * prefix removed. When a name is present, the PIN counts only if it is exactly 10 characters;
     * it is then passed through c0 with 5 and shown in parentheses after the name. Without a name,
     * a 10-character PIN gets the same treatment after "Provider", and a PIN of any other length
     * is shown upper-cased after "Provider PIN".
     */
    public static String buildServerLabel(String url, String name, String pin) {
        String cleanName = kotlin.text.StringsKt.trim((CharSequence) name).toString();
        String cleanPin = kotlin.text.StringsKt.trim((CharSequence) pin).toString();
        if (cleanName.length() > 0) {
            if (cleanPin.length() != 10) {
                return cleanName;
            }
            return cleanName + " (" + kotlin.text.StringsKt.take(cleanPin, 5) + ")";
        }
        if (cleanPin.length() > 0) {
            return cleanPin.length() == 10 ? "Provider (" + kotlin.text.StringsKt.take(cleanPin, 5) + ")"
                    : "Provider PIN ".concat(cleanPin.toUpperCase(Locale.US));
        }
        // Reached only when both name and PIN are empty after d0. The URL is lower-cased just for
        // the two path tests below.
        String lower = url.toLowerCase(Locale.US);
        if (kotlin.text.StringsKt.contains(lower, "/api/pair/wl/", false)) {
            return "Provider Bouquet";
        }
        if (kotlin.text.StringsKt.contains(lower, "/api/pair/xtream/", false)) {
            return "Provider Lineup";
        }
        String clean = kotlin.text.StringsKt.trim((CharSequence) url).toString();
        // Both lower- and upper-case scheme prefixes are passed to b0 in turn, because the URL is
        // not lower-cased at this point.
        clean = kotlin.text.StringsKt.removePrefix(clean, "https://");
        clean = kotlin.text.StringsKt.removePrefix(clean, "HTTPS://");
        clean = kotlin.text.StringsKt.removePrefix(clean, "http://");
        clean = kotlin.text.StringsKt.removePrefix(clean, "HTTP://");
        if (clean.length() == 0) {
            clean = "Custom Server";
        }
        // Labels longer than 42 characters are cut with c0 at 39 and given three dots. An empty
        // remainder has already become "Custom Server" just above.
        if (clean.length() > 42) {
            clean = kotlin.text.StringsKt.take(clean, 39).concat("...");
        }
        return clean;
    }

    /**
     * Bit 2 of mask discards the supplied name, so every call here with mask 6 builds the label
     * from the URL alone. The PIN passed on is always empty, so the PIN branches of
     * buildServerLabel never apply on this path.
     */
    public static String serverLabelOf(String url, MainActivity activity, int mask, String name) {
        String label = (mask & 2) != 0 ? "" : name;
        return buildServerLabel(url, label, "");
    }

    /**
     * Bit 2 of mask turns the mode into null. Mask 3 therefore rewrites only the servers JSON,
     * while mask 1 also stores the given mode. The server URL is never changed from here.
     */
    public static void saveModeSetting(MainActivity activity, String mode, int mask) {
        activity.saveSettings(null, (mask & 2) != 0 ? null : mode);
    }

    /**
     * Plays whatever the schedule holds at the current second. An on-air program that is marked
     * sponsor, or whose id Y matches against "donate-" or "/breaks/", is played by id from the
     * offset into it. Any other on-air program is filled from clips cached on disk when possible.
     * Otherwise the cursor steps past failed and on-air items to a program that can be played by
     * id, or NO SIGNAL is shown.
     */
    public final void tuneFromSchedule(Schedule schedule) {
        long currentTimeMillis = System.currentTimeMillis();
        long msPerSecond = 1000;
        // Schedule times are whole seconds, so the clock is divided by 1000 here and offsets are
        // multiplied back up to milliseconds.
        Cursor cursor = schedule.next(currentTimeMillis / msPerSecond);
        Program program = (Program) cursor.item;
        HashSet aliases = aliasIds;
        int guard;
        if (program.onAir) {
            String id = program.id;
            long startSec = cursor.position;
            if (program.retryAlt || kotlin.text.StringsKt.contains(id, "donate-", false) || kotlin.text.StringsKt.contains(id, "/breaks/", false)) {
                // Example: 5 s into a program that began at 1,000,200 s, the clock reads 1,000,205
                // s and the offset is 5,000 ms. A start in the future gives a negative offset,
                // which is clamped to 0 when played.
                long offsetMs = (System.currentTimeMillis() / msPerSecond - startSec) * msPerSecond;
                if (aliases.contains(id)) {
                    String alias = program.alias;
                    if (alias != null) {
                        id = alias;
                    }
                }
                playUrl(id, offsetMs < 0L ? 0L : offsetMs);
                guideView.invalidate();
                return;
            }
            // A null lookup skips the clip plan and goes straight to the schedule search further
            // down.
            Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, guideView.getTuned());
            if (channel == null) {
                guard = 0;
            } else {
                // Cached clips live under clips/ in the cache directory, with a manifest.json that
                // lists them.
                File dir = new File(getCacheDir(), "clips");
                dir.mkdirs();
                List emptyList = kotlin.collections.CollectionsKt.emptyList();
                File manifestFile = new File(dir, "manifest.json");
                List clips;
                if (!manifestFile.exists()) {
                    clips = emptyList;
                } else {
                    Object parsed;
                    try {
                        // Any failure while reading or parsing the manifest is caught and wrapped,
                        // and the wrapped result becomes an empty clip list below. A broken
                        // manifest therefore only disables cached breaks.
                        String text = kotlin.io.FilesKt.readText(manifestFile, kotlin.text.Charsets.UTF_8);
                        JSONArray jsonArray = new JSONObject(text).getJSONArray("clips");
                        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, jsonArray.length());
                        ArrayList found = new ArrayList<>();
                        parsed = found;
                        Iterator iterator = range.iterator();
                        while (iterator.hasNext()) {
                            JSONObject entry = jsonArray.getJSONObject(((kotlin.collections.IntIterator) iterator).nextInt());
                            File clipFile = new File(dir, entry.getString("file"));
                            // Only clips whose size on disk matches the manifest are used.
                            Clip clip;
                            // When "bytes" is absent, the default is the file's own length, so any
                            // existing file passes the size check.
                            if (clipFile.exists() && clipFile.length() == entry.optLong("bytes", clipFile.length())) {
                                clip = new Clip(entry.getString("id"), entry.getString("type"), entry.getDouble("dur"),
                                        clipFile);
                            } else {
                                clip = null;
                            }
                            if (clip != null) {
                                found.add(clip);
                            }
                        }
                    } catch (Throwable thrown) {
                        parsed = kotlin.ResultKt.createFailure(thrown);
                    }
                    clips = (List) (parsed instanceof kotlin.Result.Failure ? emptyList : parsed);
                }
                if (!clips.isEmpty()) {
                    String chId = channel.id;
                    // The seed comes from the channel id and the break start. Every tune into the
                    // same break therefore rebuilds the same picks, and rejoining mid-break lands
                    // in the same clip sequence.
                    long seed = (chId + ":" + startSec).hashCode();
                    Random random = new Random(seed);
                    ArrayList sponsored = A.B_2.D(clips, "sponsored");
                    ArrayList sponsors = A.B_2.D(clips, "sponsor");
                    int breakSeconds = program.lengthSeconds;
                    List plan;
                    // Breaks of 35 seconds or less get one clip drawn from the combined donate and
                    // sponsor pools. The clip is dropped if it is longer than the break.
                    if (breakSeconds <= 35) {
                        Clip clip = A.B_2.E(random, kotlin.collections.CollectionsKt.plus(A.B_2.D(clips, "donate"), A.B_2.D(clips, "sponsor")));
                        if (clip == null || !(clip.duration <= breakSeconds)) {
                            clip = null;
                        }
                        plan = clip != null ? kotlin.collections.CollectionsKt.listOf(clip) : emptyList;
                    } else {
                        // Longer breaks draw up to three clips: a sponsored clip if any exist,
                        // otherwise a sponsor clip; then a trivia clip; then a sponsor clip when
                        // sponsored clips exist and the coin flip allows it, otherwise a donate
                        // clip. Null picks are left out.
                        Clip[] picks = {A.B_2.E(random, !sponsored.isEmpty() ? sponsored : sponsors),
                                A.B_2.E(random, A.B_2.D(clips, "trivia")),
                                !sponsored.isEmpty() && random.nextBoolean() ? A.B_2.E(random, sponsors)
                                : A.B_2.E(random, A.B_2.D(clips, "donate"))};
                        ArrayList picked = new ArrayList<>();
                        plan = picked;
                        for (int i2 = 0; i2 < 3; i2++) {
                            Clip clip = picks[i2];
                            if (clip != null) {
                                picked.add(clip);
                            }
                        }
                    }
                    double planned = 0.0;
                    for (Object item : plan) {
                        planned += ((Clip) item).duration;
                    }
                    double remaining = breakSeconds - planned;
                    // Fill the rest of the break with up to four stingers.
                    ArrayList stingers = new ArrayList<>();
                    for (Clip clip : (List<Clip>) kotlin.collections.CollectionsKt.sortedWith(A.B_2.D(clips, "stinger"), new NumberComparator(0))) {
                        // A stinger is repeated while it fits within 0.01 s, at least 2 s remain
                        // and fewer than four are queued. Example: with 10 s left, a 3 s stinger
                        // is added three times, leaving 1 s, which is under the 2 s floor.
                        for (; remaining >= clip.duration - 0.01 && remaining >= 2.0 && stingers.size() < 4;
                                remaining -= clip.duration) {
                            stingers.add(clip);
                        }
                    }
                    List sequence = kotlin.collections.CollectionsKt.plus(stingers, plan);
                    if (!sequence.isEmpty()) {
                        // Elapsed time into the break in milliseconds, floored at 0 for a break
                        // that has not started yet.
                        long elapsed = System.currentTimeMillis() - startSec * msPerSecond;
                        if (elapsed < 0L) {
                            elapsed = 0L;
                        }
                        int index = 0;
                        long played = 0L;
                        // Walks the clips, adding each clip's whole-millisecond length to played
                        // until elapsed falls inside a clip. Example: with clips of 3.0 s and 15.0
                        // s and elapsed 5,000 ms, the loop stops at index 1 with played 3,000, so
                        // playback starts 2,000 ms into the second clip.
                        for (; index < sequence.size(); index++) {
                            double duration = ((Clip) sequence.get(index)).duration;
                            double scale = 1000;
                            if (elapsed < (long) (duration * scale) + played) {
                                break;
                            }
                            played += (long) (((Clip) sequence.get(index)).duration * scale);
                        }
                        int token = this.tuneSeq;
                        // When elapsed is past the whole plan, the same schedule is tried again
                        // after 500 ms through a UiTask that carries the current tuneSeq.
                        if (index >= sequence.size()) {
                            mainHandler.postDelayed(new UiTask(token, this, schedule, 1), 500L);
                            return;
                        }
                        // Without a player the plan is abandoned, and control falls through to the
                        // schedule search below.
                        ExoPlayer exoPlayer = player;
                        if (exoPlayer != null) {
                            playbackReady = false;
                            playbackStartMs = SystemClock.uptimeMillis();
                            // Builds one media item per clip, from the cached file URI, in
                            // sequence order.
                            ArrayList mediaItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sequence, 10));
                            for (Clip clip : (ArrayList<Clip>) sequence) {
                                Uri uri = Uri.fromFile(clip.file);
                                List streamKeys = Collections.emptyList();
                                mediaItems.add(new MediaItem.Builder().setUri(uri).setStreamKeys(streamKeys).build());
                            }
                            // Passes the item list, the clip index found above and the offset
                            // inside that clip (elapsed minus played) to the player.
                            exoPlayer.setMediaItems(mediaItems, index, elapsed - played);
                            exoPlayer.prepare();
                            guideView.invalidate();
                            return;
                        }
                    }
                }
                guard = 0;
            }
        } else {
            guard = 0;
        }
        HashSet failed;
        Program current;
        // Steps forward past programs that are failed or on air, counting the steps in guard. The
        // check uses guard before incrementing it, so at most items.size() advances happen. If the
        // search gives up, the last item reached is used, and only a failed id is refused.
        while (true) {
            failed = failedIds;
            current = (Program) cursor.item;
            if (!failed.contains(current.id) && !current.onAir) {
                break;
            }
            int nextGuard = guard + 1;
            if (guard >= schedule.items.size()) {
                break;
            }
            cursor = schedule.nextSkipping(cursor);
            guard = nextGuard;
        }
        String playId = current.id;
        // Shows NO SIGNAL instead of playing when even the final candidate is in failedIds.
        if (failed.contains(playId)) {
            showNoSignal();
            return;
        }
        long offsetMs = (System.currentTimeMillis() / msPerSecond - cursor.position) * msPerSecond;
        // The alias replaces the id only when the id is flagged in aliasIds and the program has a
        // non-null alias.
        if (aliases.contains(playId)) {
            String alias = current.alias;
            if (alias != null) {
                playId = alias;
            }
        }
        playUrl(playId, offsetMs < 0L ? 0L : offsetMs);
        guideView.invalidate();
    }

    /**
     * Queues schedule prefetches for 16 positions, from three before the selection to twelve after
     * it, and only for remote sources. Each position is looked up with Z, and only non-null
     * results are submitted.
     */
    public final void prefetchNearby(int centerSel) {
        if (!isLocal && activeServerUrl.length() != 0) {
            for (int i2 = centerSel - 3; i2 <= centerSel + 12; i2++) {
                Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, i2);
                if (channel != null) {
                    prefetchChannel(channel, prefetchExecutor, 0);
                }
            }
        }
    }

    /**
     * Skips channel kinds that never use schedules and channels whose schedule is already cached,
     * so repeated calls while scrolling queue only the missing ones. The current requestSeq is
     * captured as the task's token. A rejection from an executor shut down in the meantime is
     * swallowed.
     */
    public final void prefetchChannel(Channel channel, ExecutorService executor, int priority) {
        if (channel.isPluto() || channel.isStream() || channel.isBoard()) {
            return;
        }
        if (guideView.getSchedules().containsKey(channel.id) || executor.isShutdown()) {
            return;
        }
        int token = this.requestSeq;
        try {
            executor.execute(new ScheduleTask(token, this, channel, priority, executor));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebuilds the setup menu from scratch and pushes it to guideView as parallel data: the
     * labels, the indices of danger items, the saved count and the sub-menu name. In the "remove"
     * sub-menu each server gets a removal item, and remove-all is offered only when more than one
     * server is saved. Any other setupSub value is reset to the main menu. The selection is then
     * kept within the new list, and the status line is replaced.
     */
    public final void showSetupMenu(String status) {
        ArrayList items = new ArrayList<>();
        // The remove sub-menu is shown only while servers exist. With none saved, the code falls
        // back to the main menu below.
        if (Intrinsics.areEqual(setupSub, "remove") && !savedServers.isEmpty()) {
            int count = savedServers.size();
            for (int i2 = 0; i2 < count; i2++) {
                SavedServer server = savedServers.get(i2);
                String active = Intrinsics.areEqual(sourceMode, "server") && kotlin.text.StringsKt.equals(server.url, activeServerUrl, true)
                        ? "  [ACTIVE]" : "";
                items.add(new SetupAction("rm_one", i2, "REMOVE SERVER " + (i2 + 1) + ":  " + server.name + active,
                        true));
            }
            if (savedServers.size() > 1) {
                items.add(new SetupAction("rm_all", -1, "REMOVE ALL SAVED SERVERS (" + savedServers.size() + ")",
                        true));
            }
            items.add(new SetupAction("rm_cancel", -1, "CANCEL \u2014 BACK TO SERVER MENU", false));
        } else {
            setupSub = "";
            // In the main menu the switch items come first, so item index i is saved server i.
            // showSetup relies on this for its preselection.
            if (!savedServers.isEmpty()) {
                int count = savedServers.size();
                for (int i2 = 0; i2 < count; i2++) {
                    SavedServer server = savedServers.get(i2);
                    String label;
                    if (Intrinsics.areEqual(sourceMode, "server") && kotlin.text.StringsKt.equals(server.url, activeServerUrl, true)) {
                        label = "[ACTIVE]  SERVER " + (i2 + 1) + ":  " + server.name;
                    } else {
                        label = "SWITCH TO SERVER " + (i2 + 1) + ":  " + server.name;
                    }
                    items.add(new SetupAction("switch", i2, label, false));
                }
                // Adding is offered until five servers are saved. At five, a single "full" item
                // takes its place.
                if (savedServers.size() < 5) {
                    String slotStatus = savedServers.size() + "/5";
                    items.add(new SetupAction("add_url", -1,
                            "+ ADD SERVER URL  (" + slotStatus + " Saved \u2014 Type Domain or M3U)", false));
                    items.add(new SetupAction("add_pin", -1,
                            "+ ADD PROVIDER PIN  (" + slotStatus + " Saved \u2014 Enter Provider Code)", false));
                } else {
                    items.add(new SetupAction("full", -1,
                            "+ ADD SERVER / PIN  (5/5 Full \u2014 Remove a Server Below First)", false));
                }
                String demoActive = Intrinsics.areEqual(sourceMode, "demo") ? "[ACTIVE]  " : "";
                items.add(new SetupAction("demo", -1,
                        demoActive.concat("PUBLIC DOMAIN SAMPLE GUIDE (Open Test Streams)"), false));
                items.add(new SetupAction("open_remove", -1, "REMOVE A SAVED SERVER...", false));
                addUpdateItem(items);
                if (!channels.isEmpty()) {
                    items.add(new SetupAction("return", -1, "RETURN TO PLAYBACK", false));
                }
            } else {
                items.add(new SetupAction("add_url", -1, "1. ENTER SERVER URL (Type Server Domain or M3U Address)",
                        false));
                items.add(new SetupAction("add_pin", -1, "2. ENTER PROVIDER PIN (Enter Provider Code)", false));
                String demoActive = Intrinsics.areEqual(sourceMode, "demo") ? "[ACTIVE]  " : "";
                items.add(new SetupAction("demo", -1,
                        demoActive.concat("3. TRY PUBLIC DOMAIN SAMPLE GUIDE (Open Films & Test)"), false));
                // With nothing saved, a clear-settings item appears only in demo mode, where a
                // stored mode exists to remove.
                if (Intrinsics.areEqual(sourceMode, "demo")) {
                    items.add(new SetupAction("rm_all", -1, "CLEAR SAVED SETTINGS", true));
                }
                addUpdateItem(items);
                if (!channels.isEmpty()) {
                    items.add(new SetupAction("return", -1, "RETURN TO PLAYBACK", false));
                }
            }
        }
        setupItems = items;
        guideView.setSetupSub(setupSub);
        guideView.setSetupSavedCount(savedServers.size());
        List currentItems = (List) setupItems;
        ArrayList<String> labels = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(currentItems, 10));
        for (Object item : currentItems) {
            labels.add(((SetupAction) item).label);
        }
        guideView.setSetupOptions(labels);
        ArrayList dangerList = new ArrayList<>();
        int position = 0;
        for (Object item : currentItems) {
            if (((SetupAction) item).danger) {
                dangerList.add(position);
            }
            position++;
        }
        // Danger indices go into an empty set, a singleton or a LinkedHashSet depending on their
        // count, which keeps menu order.
        Set dangerIndices = kotlin.collections.SetsKt.emptySet();
        int size = dangerList.size();
        if (size != 0) {
            if (size != 1) {
                // Sized like a hash map that holds every entry without resizing.
                int capacity = size < 3 ? size + 1
                        : size < 1073741824 ? (int) (size / 0.75F + 1.0F) : Integer.MAX_VALUE;
                // Example: four danger items give 4 / 0.75 + 1 = 6.33, truncated to 6; two items
                // give 3.
                dangerIndices = new LinkedHashSet<>(capacity);
                for (Object value : dangerList) {
                    dangerIndices.add(value);
                }
            } else {
                dangerIndices = Collections.singleton(dangerList.get(0));
            }
        }
        guideView.setSetupDangerIndices(dangerIndices);
        int setupSel = guideView.getSetupSel();
        int last = guideView.getSetupOptions().size() - 1;
        // Passes 0 and the last index as bounds to l. The upper bound is floored at 0, so an empty
        // list does not produce an inverted range.
        guideView.setSetupSel(kotlin.ranges.RangesKt.coerceIn(setupSel, 0, last < 0 ? 0 : last));
        guideView.setSetupStatus(status);
        guideView.invalidate();
    }

    /**
     * Drops every trace of the current lineup. Bumping both sequence counters makes tokens already
     * handed to queued tasks differ from the live values. Pending refresh and banner callbacks are
     * removed, and the player gets t(). The guideView caches, the failure and alias sets, and the
     * tuned and selected positions are cleared. The repository's plutoUrls cache is reset while
     * holding the LineupRepository.INSTANCE monitor.
     */
    public final void resetState() {
        requestSeq++;
        tuneSeq++;
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.removeCallbacks(bannerTimeoutTask);
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        List emptyList = kotlin.collections.CollectionsKt.emptyList();
        channels = emptyList;
        guideView.setChannels(emptyList);
        guideView.getSchedules().clear();
        guideView.getEpg().clear();
        guideView.getFailed().clear();
        guideView.setWeather(null);
        guideView.setWeatherFailed(false);
        guideView.setWxExtra(null);
        guideView.movie = null;
        guideView.radarBitmap = null;
        guideView.radarCanvas = null;
        failedIds.clear();
        aliasIds.clear();
        guideSyncPending = false;
        guideView.setTuned(0);
        guideView.setSel(0);
        guideView.setLoading(false);
        guideView.setBuffering(false);
        guideView.setMessage(null);
        synchronized (LineupRepository.INSTANCE) {
            LineupRepository.plutoUrls = kotlin.collections.MapsKt.emptyMap();
            LineupRepository.plutoCachedAt = 0L;
        }
    }

    /**
     * Sizes the video surface for the new mode. In fullscreen with a known video size, it uses
     * that size placed at offsetX and offsetY; otherwise it fills the parent (-1 is MATCH_PARENT).
     * Guide mode then overrides the width, height and position with the guide's preview rectangle,
     * shifted by the same offsets, so the video plays inside the preview box.
     */
    public final void setViewMode(ViewMode mode) {
        guideView.setMode(mode);
        FrameLayout.LayoutParams params;
        if (isFullscreen() && videoWidth > 0) {
            params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
        } else {
            params = new FrameLayout.LayoutParams(-1, -1);
        }
        if (mode == ViewMode.GUIDE) {
            Rect previewRect = guideView.getPreviewRect();
            params.width = previewRect.width();
            params.height = previewRect.height();
            params.leftMargin = previewRect.left + offsetX;
            params.topMargin = previewRect.top + offsetY;
        }
        surfaceView.setLayoutParams(params);
        guideView.invalidate();
    }

    /**
     * Ignored while the guide or setup is open, so a banner never covers them. Removing the
     * pending timeout before posting restarts the four-second countdown on each call.
     */
    public final void showBanner() {
        if (guideView.getMode() == ViewMode.GUIDE || guideView.getMode() == ViewMode.SETUP) {
            return;
        }
        guideView.setMode(ViewMode.BANNER);
        guideView.invalidate();
        mainHandler.removeCallbacks(bannerTimeoutTask);
        mainHandler.postDelayed(bannerTimeoutTask, 4000L);
    }

    /**
     * Switches to the bundled sample lineup. State is reset first, then the asset is read and
     * parsed; a failure in either step becomes an empty list, which sends the user back to setup.
     * Index 1 is chosen when there are at least two channels. Tuning happens here only when a
     * player exists; otherwise onStart tunes the stored position once it has built one.
     */
    public final void loadDemoLineup() {
        resetState();
        activeServerUrl = "";
        epgUrl = "";
        int initialIndex = 0;
        isLocal = false;
        sourceMode = "demo";
        Object parsed;
        try {
            InputStream stream = getAssets().open("demo_lineup.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, kotlin.text.Charsets.UTF_8), 8192);
            String content;
            try {
                content = kotlin.io.TextStreamsKt.readText(reader);
            } catch (Throwable thrown) {
                // Passes the reader and the failure to B_2.i before rethrowing; the success path
                // below calls it with null.
                kotlin.io.CloseableKt.closeFinally(reader, thrown);
                throw thrown;
            }
            kotlin.io.CloseableKt.closeFinally(reader, null);
            parsed = LineupRepository.parseChannelsJson(content);
        } catch (Throwable thrown) {
            parsed = kotlin.ResultKt.createFailure(thrown);
        }
        List loaded = (List) (parsed instanceof kotlin.Result.Failure ? kotlin.collections.CollectionsKt.emptyList() : parsed);
        if (loaded.isEmpty()) {
            showSetup("Sample lineup unavailable.");
            return;
        }
        channels = loaded;
        guideView.setChannels(loaded);
        if (loaded.size() > 1) {
            initialIndex = 1;
        }
        guideView.setTuned(initialIndex);
        guideView.setSel(initialIndex);
        returnToPlayback();
        if (player != null) {
            tuneTo(initialIndex, true);
        }
    }

    /**
     * downloadingUpdate is set before the job is queued, which stops a second download from
     * starting. The menu is redrawn before queuing, so addUpdateItem already shows the download in
     * progress.
     */
    public final void startUpdateDownload(VersionInfo info) {
        if (downloadingUpdate) {
            return;
        }
        downloadingUpdate = true;
        downloadPercent = 0;
        showSetupMenu("Downloading RetroGuide Player v" + info.version + "...");
        ioExecutor.execute(new app.task.DispatchTask(this, info, 2));
    }

    /**
     * tuneTo wraps the target, so reading getTuned afterwards gives the real index for the
     * selection and the prefetch centre. Example: with 10 channels, tuned 0 and delta -1, channel
     * 9 is tuned.
     */
    public final void tuneByOffset(int delta) {
        tuneTo(guideView.getTuned() + delta, true);
        guideView.setSel(guideView.getTuned());
        prefetchNearby(guideView.getSel());
    }

    /**
     * Inputs shorter than two characters after d0 are rejected before any request is made. A fresh
     * requestSeq value becomes the lookup's token.
     */
    public final void connectProviderPin(String input) {
        String pin = kotlin.text.StringsKt.trim((CharSequence) input).toString();
        if (pin.length() < 2) {
            showSetupMenu("Enter a valid Provider PIN (at least 2 characters).");
            return;
        }
        showSetupMenu("Looking up Provider PIN...");
        int token = ++requestSeq;
        ioExecutor.execute(new ServerTask(pin, this, token, 0));
    }

    /**
     * The label comes from the URL alone, because mask 6 drops the name. It is shown while the
     * LoadTask checks the server under a new request token.
     */
    public final void addServerUrl(String input) {
        String url = LineupRepository.normalizeUrl(input);
        if (url.length() == 0) {
            showSetupMenu("Please enter a valid server URL.");
            return;
        }
        String label = serverLabelOf(url, this, 6, null);
        showSetupMenu("Checking " + label + "...");
        int token = ++requestSeq;
        ioExecutor.execute(new PinLookupTask(url, this, token, label));
    }

    /**
     * Tunes a channel by position, wrapping out-of-range positions. It does nothing when there are
     * no channels or setup is showing. It records the channel as the last one for the active
     * server and optionally shows the banner with a brief noise effect. It then routes by kind:
     * board channels only get t() on the player; stream channels play their URL; channels with
     * isPluto() or without a cached schedule go to a TuneTask; the rest play from the cached
     * schedule.
     */
    public final void tuneTo(int rawPosition, boolean showBanner) {
        if (channels.isEmpty() || guideView.getMode() == ViewMode.SETUP) {
            return;
        }
        // The new tuneSeq value becomes the token for any TuneTask queued below.
        int token = tuneSeq + 1;
        tuneSeq = token;
        int size = channels.size();
        // Java's % keeps the sign, so a negative remainder is shifted up by the size. Example:
        // position -1 with 10 channels gives -1, then 9; position 12 gives 2.
        int index = rawPosition % size;
        if (index < 0) {
            index += size;
        }
        Channel channel = (Channel) channels.get(index);
        if (index != guideView.getTuned()) {
            guideSyncPending = false;
        }
        guideView.setTuned(index);
        guideView.setMessage(null);
        // Board and weather channels show no loading indicator.
        guideView.setLoading(!channel.isBoard() && !Intrinsics.areEqual(channel.kind, "weather"));
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        this.tuneTimeMs = SystemClock.uptimeMillis();
        String channelId = channel.id;
        if (Intrinsics.areEqual(sourceMode, "server")) {
            int serverIndex = findServerIndex(activeServerUrl);
            if (serverIndex >= 0) {
                // Writes only when the last channel changes, so preferences are not rewritten on
                // every retune. If the active server is missing from the list, the channel is
                // stored under the plain "last" key instead.
                if (!Intrinsics.areEqual(savedServers.get(serverIndex).last, channelId)) {
                    savedServers.get(serverIndex).last = channelId;
                    saveModeSetting(this, null, 3);
                }
            } else {
                getPrefs().edit().putString("last", channelId).apply();
            }
        }
        if (showBanner) {
            // The noise effect lasts 450 ms from now.
            guideView.noiseUntil = SystemClock.uptimeMillis() + 450L;
            guideView.invalidate();
            showBanner();
        }
        if (channel.isBoard()) {
            guideView.setLoading(false);
            ExoPlayer boardPlayer = player;
            if (boardPlayer != null) {
                boardPlayer.stop();
            }
            guideView.invalidate();
            return;
        }
        if (channel.isStream()) {
            String url = channel.url;
            if (url != null && url.length() != 0) {
                playUrl(url, 0L);
            } else {
                showNoSignal();
            }
            return;
        }
        if (channel.isPluto()) {
            ioExecutor.execute(new LoadTask(this, channel, token, 0));
            return;
        }
        Schedule schedule = (Schedule) guideView.getSchedules().get(channelId);
        if (schedule != null) {
            tuneFromSchedule(schedule);
            return;
        }
        ioExecutor.execute(new LoadTask(this, channel, token, 1));
    }

    /**
     * Returns false when the URL normalizes to empty, or when the server is new and five are
     * already saved. An existing entry keeps its name unless a non-blank one is given, and keeps
     * its EPG URL unless a non-empty one is given. In every accepted case the URL becomes the
     * stored server_url with mode "server".
     */
    public final boolean saveServer(String url, String name, String epg) {
        String key = LineupRepository.normalizeUrl(url);
        if (key.length() == 0) {
            return false;
        }
        int idx = findServerIndex(key);
        String trimmed = kotlin.text.StringsKt.trim((CharSequence) name).toString();
        String label = trimmed.length() == 0 ? serverLabelOf(key, this, 6, null) : trimmed;
        if (idx >= 0) {
            if (kotlin.text.StringsKt.trim((CharSequence) name).toString().length() > 0) {
                savedServers.get(idx).name = label;
            }
            if (epg.length() > 0) {
                savedServers.get(idx).epgUrl = epg;
            }
            saveSettings(key, "server");
            return true;
        }
        if (savedServers.size() >= 5) {
            return false;
        }
        savedServers.add(new SavedServer(key, label, epg, null, 8));
        saveSettings(key, "server");
        return true;
    }

    /**
     * Looks up the action at the selected position and runs it. The switch uses the id's hashCode,
     * with an equals check in each case, so an id that only shares a hash does nothing. The add
     * items open a one-line input dialog; its Connect button and its editor action use listener
     * variant 0 for a URL and 1 for a PIN.
     */
    public final void onSetupItemSelected(int position) {
        SetupAction action = (SetupAction) kotlin.collections.CollectionsKt.getOrNull((List) setupItems, position);
        if (action == null) {
            return;
        }
        String id = action.id;
        int idx = action.idx;
        switch (id.hashCode()) {
            case -1857833730:
                if (id.equals("rm_cancel")) {
                    setupSub = "";
                    guideView.setSetupSel(0);
                    showSetupMenu(setupSummary());
                }
                break;
            case -1148247817:
                if (id.equals("add_pin")) {
                    // The five-slot limit is checked before the dialog opens, so a full list never
                    // prompts for input.
                    if (savedServers.size() >= 5) {
                        showSetupMenu("5 of 5 server slots used. Remove a saved server first to add another.");
                        break;
                    }
                    EditText pinInput = new EditText(this);
                    pinInput.setSingleLine(true);
                    pinInput.setInputType(524433);
                    pinInput.setImeOptions(6);
                    pinInput.setHint("Enter PIN (case-sensitive for 10-char PINs)");
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Enter Provider PIN")
                            .setMessage("Enter the Provider PIN from your provider:").setView(pinInput)
                            .setPositiveButton("Connect", new DialogClickListener(this, pinInput, 1))
                            .setNegativeButton("Cancel", null).create();
                    pinInput.setOnEditorActionListener(new EditorActionListener(dialog, this, pinInput, 1));
                    dialog.show();
                }
                break;
            case -1148242735:
                if (id.equals("add_url")) {
                    if (savedServers.size() >= 5) {
                        showSetupMenu("5 of 5 server slots used. Remove a saved server first to add another.");
                        break;
                    }
                    EditText urlInput = new EditText(this);
                    urlInput.setSingleLine(true);
                    urlInput.setInputType(524305);
                    urlInput.setImeOptions(6);
                    urlInput.setHint("https://example.com/playlist.m3u");
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Add Playlist Server")
                            .setMessage("Enter approved server domain or M3U URL:").setView(urlInput)
                            .setPositiveButton("Connect", new DialogClickListener(this, urlInput, 0))
                            .setNegativeButton("Cancel", null).create();
                    urlInput.setOnEditorActionListener(new EditorActionListener(dialog, this, urlInput, 0));
                    dialog.show();
                }
                break;
            case -934396624:
                if (id.equals("return") && !channels.isEmpty()) {
                    returnToPlayback();
                }
                break;
            case -927653475:
                if (id.equals("rm_all")) {
                    // Clears saved servers from memory and four preference keys, deletes cached
                    // files and resets to no source, leaving only the setup screen.
                    savedServers.clear();
                    setupSub = "";
                    getPrefs().edit().remove("servers_json").remove("server_url").remove("mode").remove("last")
                            .apply();
                    LineupRepository.clearCachedFiles(this);
                    resetState();
                    activeServerUrl = "";
                    epgUrl = "";
                    isLocal = false;
                    sourceMode = "";
                    showSetup("All saved server settings cleared.");
                }
                break;
            case -927639966:
                if (id.equals("rm_one")) {
                    SavedServer removed = (SavedServer) kotlin.collections.CollectionsKt.getOrNull(savedServers, idx);
                    if (removed == null) {
                        break;
                    }
                    // Whether the removed server was the one playing decides between tearing the
                    // session down and only rewriting the saved list.
                    boolean wasActive = Intrinsics.areEqual(sourceMode, "server")
                            && kotlin.text.StringsKt.equals(removed.url, activeServerUrl, true);
                    savedServers.remove(idx);
                    setupSub = "";
                    guideView.setSetupSel(0);
                    if (wasActive) {
                        LineupRepository.clearCachedFiles(this);
                        resetState();
                        activeServerUrl = "";
                        epgUrl = "";
                        isLocal = false;
                        sourceMode = "";
                        // After the active server is removed, the first remaining one becomes the
                        // stored server_url with mode "server". With none left, both keys are
                        // removed, because saveSettings treats empty strings as removal. No
                        // connection is started here.
                        SavedServer first = !savedServers.isEmpty() ? savedServers.get(0) : null;
                        String firstUrl;
                        if (first == null || (firstUrl = first.url) == null) {
                            firstUrl = "";
                        }
                        saveSettings(firstUrl, firstUrl.length() <= 0 ? "" : "server");
                    } else {
                        saveModeSetting(this, null, 3);
                    }
                    showSetupMenu("Removed server: " + removed.name);
                }
                break;
            case -889473228:
                if (id.equals("switch")) {
                    SavedServer server = (SavedServer) kotlin.collections.CollectionsKt.getOrNull(savedServers, idx);
                    if (server == null) {
                        break;
                    }
                    // The choice is persisted before the connection is attempted, under a fresh
                    // request token.
                    saveSettings(server.url, "server");
                    showSetupMenu("Switching to " + server.name + "...");
                    int token = ++requestSeq;
                    ioExecutor.execute(new UiTask(server, this, token));
                }
                break;
            case -295610965:
                if (id.equals("update_app")) {
                    // A known pending update starts downloading; otherwise the item runs a manual
                    // check.
                    VersionInfo update = pendingUpdate;
                    if (update != null) {
                        startUpdateDownload(update);
                    } else {
                        checkForUpdate(true);
                    }
                }
                break;
            case -87619559:
                if (id.equals("open_remove")) {
                    setupSub = "remove";
                    guideView.setSetupSel(0);
                    showSetupMenu("Select a saved server below to remove it from this device:");
                }
                break;
            case 3079651:
                if (id.equals("demo")) {
                    // Mask 1 keeps the mode, so "demo" is stored before the lineup loads, and the
                    // next onCreate reopens the sample guide.
                    saveModeSetting(this, "demo", 1);
                    loadDemoLineup();
                }
                break;
            case 3154575:
                if (id.equals("full")) {
                    showSetupMenu("5 of 5 server slots used. Select 'Remove a Saved Server' below to free a slot.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the saved name for the active URL, falls back to a URL-derived label, and returns an
     * empty string when no server is active. connectServer substitutes "saved server" in that
     * case.
     */
    public final String currentServerName() {
        int idx = findServerIndex(activeServerUrl);
        if (idx >= 0) {
            return savedServers.get(idx).name;
        }
        return activeServerUrl.length() > 0 ? serverLabelOf(activeServerUrl, this, 6, null) : "";
    }

    /**
     * Adds one update item for the first matching state: a download in progress (with its
     * percentage once above zero), a found update, or an offer to check. The first two are flagged
     * as danger, so showSetupMenu collects them into the danger index set.
     */
    public final void addUpdateItem(ArrayList items) {
        VersionInfo pending = pendingUpdate;
        if (downloadingUpdate) {
            int pct = downloadPercent;
            String progress = pct > 0 ? " " + pct + "%" : "";
            items.add(new SetupAction("update_app", -1, "DOWNLOADING APP UPDATE..." + progress, true));
        } else if (pending != null) {
            items.add(new SetupAction("update_app", -1,
                    "\u2605 INSTALL APP UPDATE  (v" + pending.version + " Ready \u2014 Current v1.3)", true));
        } else {
            items.add(new SetupAction("update_app", -1, "CHECK FOR APP UPDATE  (Current v1.3)", false));
        }
    }

    /**
     * Installs a loaded feed as the lineup and restores the last-watched channel. The feed's EPG
     * URL is used only when none is configured. The last channel comes from the active saved
     * server, then from the plain "last" preference; position 0 is used when no channel id
     * matches. Remote feeds also start EPG fetching, periodic refresh and guide data fetching
     * under the same token. Local playlist files fetch EPG only when an EPG URL is known.
     */
    public final void applyLoadedChannels(FeedResult loaded, int token) {
        isLocal = loaded.isPlaylistFile;
        if (epgUrl.length() == 0) {
            String loadedEpg = loaded.epgUrl;
            if (loadedEpg.length() > 0) {
                epgUrl = loadedEpg;
            }
        }
        List newChannels = channels = loaded.channels;
        guideView.setChannels(newChannels);
        SavedServer savedServer = (SavedServer) kotlin.collections.CollectionsKt.getOrNull(savedServers, findServerIndex(activeServerUrl));
        String lastId = savedServer != null ? savedServer.last : null;
        if (lastId == null || lastId.length() == 0) {
            lastId = getPrefs().getString("last", "");
            if (lastId == null) {
                lastId = "";
            }
        }
        int found = -1;
        int position = 0;
        for (Object item : channels) {
            if (Intrinsics.areEqual(((Channel) item).id, lastId)) {
                found = position;
                break;
            }
            position++;
        }
        int start = found >= 0 ? found : 0;
        guideView.setTuned(start);
        guideView.setSel(start);
        guideView.invalidate();
        if (player != null) {
            tuneTo(start, true);
        }
        if (epgUrl.length() > 0 || !isLocal) {
            fetchEpg(token);
        }
        if (!isLocal) {
            scheduleRefresh(token);
            fetchGuideData(token);
            ioExecutor.execute(new MainActivityTask(this, 2));
        }
    }

    /**
     * Skipped while a download runs. A manual check reports progress in the setup menu. An
     * automatic check also posts MainActivityTask variant 1 to run after 21,600,000 ms, which is
     * six hours.
     */
    public final void checkForUpdate(boolean manual) {
        if (downloadingUpdate) {
            return;
        }
        if (manual) {
            showSetupMenu("Checking for RetroGuide Player updates...");
        }
        ioExecutor.execute(new ReleaseCheckTask(this, manual, 0));
        if (!manual) {
            mainHandler.postDelayed(new MainActivityTask(this, 1), 21600000L);
        }
    }

    /**
     * Hides the overlays and retunes the current channel without a banner, unless the tuned
     * channel is a board or there is no player. The retune is also skipped when k() is 3, j() is
     * true and, after y(), Z.n is 0, so playback already under way is left alone.
     */
    public final void returnToPlayback() {
        setupSub = "";
        setViewMode(ViewMode.HIDDEN);
        if (channels.isEmpty() || ((Channel) channels.get(guideView.getTuned())).isBoard()) {
            return;
        }
        ExoPlayer exoPlayer = player;
        if (exoPlayer == null) {
            return;
        }
        if (exoPlayer.getPlaybackState() != 1) {
            if (exoPlayer.getPlaybackState() == 3 && exoPlayer.getPlayWhenReady()) {
                if (exoPlayer.getPlaybackSuppressionReason() == 0) {
                    return;
                }
            }
        }
        tuneTo(guideView.getTuned(), false);
    }

    /**
     * Starts a fresh session for a server URL. A preloaded feed is applied at once and playback
     * resumes. Otherwise the load runs on ioExecutor, with the requestSeq value left by resetState
     * as its token, while setup shows a loading message. Local mode is set when the URL looks like
     * a playlist or the preloaded feed came from a playlist file.
     */
    public final void connectServer(String server, String epg, FeedResult preloaded) {
        resetState();
        activeServerUrl = server;
        epgUrl = epg;
        isLocal = LineupRepository.isPlaylistUrl(server) || preloaded != null && preloaded.isPlaylistFile;
        sourceMode = "server";
        int token = requestSeq;
        if (preloaded != null) {
            applyLoadedChannels(preloaded, token);
            returnToPlayback();
            return;
        }
        String name = currentServerName();
        if (name.length() == 0) {
            name = "saved server";
        }
        showSetupMenu("Loading channels from " + name + "...");
        ioExecutor.execute(new PinLookupTask(this, server, token, name));
    }

    /**
     * The text depends first on the active source, then on whether any servers are saved.
     */
    public final String setupSummary() {
        if (Intrinsics.areEqual(sourceMode, "server") && activeServerUrl.length() > 0) {
            return "Active server: " + currentServerName() + "  (" + savedServers.size() + " of 5 server slots saved)";
        }
        if (Intrinsics.areEqual(sourceMode, "demo")) {
            return "Active mode: Public Domain Sample Guide  (" + savedServers.size() + " of 5 server slots saved)";
        }
        return !savedServers.isEmpty()
                ? "Select a saved server below to connect, or add another server / Provider PIN."
                : "Add up to 5 playlist servers or Provider PINs and switch between them anytime from the Server Menu.";
    }

    /**
     * Builds a channel number of up to three digits; a press after three digits starts a new
     * number. Each press replaces the pending variant 3 task: with two or more digits it waits 600
     * ms, with one digit 1,800 ms. Example: pressing 4 then 2 shows "42", and the task fires 600
     * ms after the 2.
     */
    public final void onDigitPressed(int digit) {
        if (guideView.getDigits().length() >= 3) {
            guideView.setDigits("");
        }
        guideView.setDigits(guideView.getDigits() + digit);
        guideView.invalidate();
        MainActivityTask pendingReset = digitResetTask;
        if (pendingReset != null) {
            mainHandler.removeCallbacks(pendingReset);
        }
        MainActivityTask reset = digitResetTask = new MainActivityTask(this, 3);
        long timeout = guideView.getDigits().length() >= 2 ? 600L : 1800L;
        mainHandler.postDelayed(reset, timeout);
    }

    /**
     * Compares the normalized URL with each saved URL using W and returns the first match. Returns
     * -1 when nothing matches or the URL normalizes to empty.
     */
    public final int findServerIndex(String url) {
        String key = LineupRepository.normalizeUrl(url);
        if (key.length() == 0) {
            return -1;
        }
        int idx = 0;
        for (SavedServer server : savedServers) {
            if (kotlin.text.StringsKt.equals(server.url, key, true)) {
                return idx;
            }
            idx++;
        }
        return -1;
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsLazy.getValue();
    }

    public final boolean isFullscreen() {
        return (Boolean) fullscreenLazy.getValue();
    }

    /**
     * Runs only for remote sources. Records the time for onStart's staleness check, replaces any
     * pending refresh with one 45 minutes out, and runs BackgroundJob variant 5 now.
     */
    public final void scheduleRefresh(int token) {
        if (isLocal || activeServerUrl.length() == 0) {
            return;
        }
        lastRefreshMs = System.currentTimeMillis();
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, 2700000L);
        ioExecutor.execute(new BackgroundJob(token, 5, this));
    }

    /**
     * Mode ordinal 2 hides the overlays. Ordinal 3 follows the same steps as the Back key in
     * onKeyDown's setup handling. Any other mode closes the activity.
     */
    @Override
    public final void onBackPressed() {
        int ordinal = guideView.getMode().ordinal();
        if (ordinal != 2) {
            if (ordinal != 3) {
                finish();
            } else if (Intrinsics.areEqual(setupSub, "remove")) {
                setupSub = "";
                guideView.setSetupSel(0);
                showSetupMenu(setupSummary());
            } else if (!channels.isEmpty()) {
                returnToPlayback();
            } else {
                finish();
            }
        } else {
            setViewMode(ViewMode.HIDDEN);
        }
    }

    /**
     * Builds a two-layer layout, with the video surface underneath and GuideView added over it,
     * and applies fullscreen window settings when that flag is on. It then picks the startup
     * source. A stored demo mode wins. Otherwise the stored server_url, or the first saved server
     * when none is stored, is checked with ServerCheckTask using the saved name and EPG URL. With
     * neither, the plain setup screen opens. The player is built in onStart, not here.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(128);
        FrameLayout layout = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        guideView = new GuideView(this);
        cable = guideView;
        layout.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        layout.addView(guideView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(layout);
        guideView.setHost(playerHost);
        if (isFullscreen()) {
            setRequestedOrientation(6);
            if (Build.VERSION.SDK_INT >= 28) {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                CutoutHelper.enableCutoutMode(attributes);
                window.setAttributes(attributes);
            }
            layout.setBackgroundColor(-16777216);
            guideView.setTouchMode(true);
            getWindow().getDecorView().setSystemUiVisibility(5894);
            layout.addOnLayoutChangeListener(new AspectRatioListener(this));
        }
        mainHandler.postDelayed(startupTask, 1000L);
        checkForUpdate(false);
        // Saved servers must be loaded before the lookups below call findServerIndex.
        loadSavedServers();
        String epg = "";
        String storedUrl = getPrefs().getString("server_url", "");
        String url = LineupRepository.normalizeUrl(storedUrl == null ? "" : storedUrl);
        String mode = getPrefs().getString("mode", "");
        if (mode == null) {
            mode = "";
        }
        if (url.length() == 0 && !savedServers.isEmpty() && !mode.equals("demo")) {
            url = savedServers.get(0).url;
        }
        if (mode.equals("demo")) {
            loadDemoLineup();
        } else if (url.length() > 0) {
            int idx = findServerIndex(url);
            SavedServer saved = (SavedServer) kotlin.collections.CollectionsKt.getOrNull(savedServers, idx);
            String label;
            if (saved == null || (label = saved.name) == null) {
                label = serverLabelOf(url, this, 6, null);
            }
            SavedServer savedForEpg = (SavedServer) kotlin.collections.CollectionsKt.getOrNull(savedServers, idx);
            if (savedForEpg != null) {
                String savedEpg = savedForEpg.epgUrl;
                if (savedEpg != null) {
                    epg = savedEpg;
                }
            }
            showSetup("Connecting to " + label + "...");
            int token = ++requestSeq;
            ioExecutor.execute(new ServerCheckTask(url, this, token, label, epg));
        } else {
            showSetup(null);
        }
    }

    /**
     * Removes every pending handler callback and interrupts the executors. prefetchChannel checks
     * isShutdown and catches rejections, so late prefetch requests are dropped.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        ioExecutor.shutdownNow();
        prefetchExecutor.shutdownNow();
        backgroundExecutor.shutdownNow();
    }

    /**
     * In setup mode, every handled key is consumed. Back leaves the remove sub-menu, returns to
     * playback or finishes; select keys run the item; up and down wrap through the options. In
     * other modes, digits feed channel entry, channel keys step channels, and arrows either move
     * the guide selection or tune and open the guide. Select keys are only tracked here, and
     * onKeyUp or onKeyLongPress decides what they do.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (guideView.getMode() == ViewMode.SETUP) {
            int size = guideView.getSetupOptions().size();
            // A floor of 1 keeps the modulo below from dividing by zero when there are no options.
            if (size < 1) {
                size = 1;
            }
            if (keyCode != 4) {
                if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    if (keyCode != 19) {
                        if (keyCode != 20) {
                            return super.onKeyDown(keyCode, event);
                        }
                        int next = (guideView.getSetupSel() + 1) % size;
                        guideView.setSetupSel(next < 0 ? next + size : next);
                        guideView.invalidate();
                    } else {
                        // Example: selection 0 of 5 moving up gives -1 % 5 = -1, which is
                        // corrected to 4.
                        int previous = (guideView.getSetupSel() - 1) % size;
                        guideView.setSetupSel(previous < 0 ? previous + size : previous);
                        guideView.invalidate();
                    }
                } else {
                    onSetupItemSelected(guideView.getSetupSel());
                }
            } else if (Intrinsics.areEqual(setupSub, "remove")) {
                setupSub = "";
                guideView.setSetupSel(0);
                showSetupMenu(setupSummary());
            } else if (!channels.isEmpty()) {
                returnToPlayback();
            } else {
                finish();
            }
            return true;
        }
        boolean inGuide = guideView.getMode() == ViewMode.GUIDE;
        // Key codes 7 to 16 and 144 to 153 become digits 0 to 9 by subtracting the first code of
        // each range.
        if (7 <= keyCode && keyCode < 17) {
            onDigitPressed(keyCode - 7);
        } else if (keyCode >= 144 && keyCode <= 153) {
            onDigitPressed(keyCode - 144);
        } else if (keyCode == 166) {
            tuneByOffset(1);
        } else if (keyCode == 167) {
            tuneByOffset(-1);
        } else if (keyCode == 19) {
            if (inGuide) {
                moveSelection(-1);
            } else {
                tuneByOffset(1);
            }
        } else if (keyCode == 20) {
            if (inGuide) {
                moveSelection(1);
            } else {
                tuneByOffset(-1);
            }
        } else if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
            // Tracking only the first press lets the system report a long press to onKeyLongPress.
            if (event.getRepeatCount() == 0) {
                event.startTracking();
            }
        } else if (keyCode == 21) {
            // Left and right move eight rows at a time in the guide, and open the guide from any
            // other mode.
            if (inGuide) {
                moveSelection(-8);
            } else {
                showGuide();
            }
        } else if (keyCode == 22) {
            if (inGuide) {
                moveSelection(8);
            } else {
                showGuide();
            }
        } else if (keyCode == 82 || keyCode == 176 || keyCode == 17) {
            showSetup(null);
        } else if (keyCode == 172 || keyCode == 178) {
            if (inGuide) {
                setViewMode(ViewMode.HIDDEN);
            } else {
                showGuide();
            }
        } else if (keyCode == 165) {
            showBanner();
        } else if (keyCode != 85 && keyCode != 126 && keyCode != 127) {
            if (keyCode != 4) {
                return super.onKeyDown(keyCode, event);
            }
            if (inGuide) {
                setViewMode(ViewMode.HIDDEN);
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * A long select in the guide opens setup. The matching key-up then arrives canceled, so
     * onKeyUp does not also tune.
     */
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == 23 || keyCode == 66) {
            if (guideView.getMode() == ViewMode.GUIDE) {
                showSetup(null);
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Outside setup, select keys act on release: in the guide they tune the highlighted row and
     * hide the guide; in other modes they open it. A canceled release, such as after a handled
     * long press, or one whose press setup handled, is consumed without action.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (guideView.getMode() != ViewMode.SETUP && (keyCode == 23 || keyCode == 66 || keyCode == 160)) {
            if (!event.isCanceled() && event.isTracking()) {
                if (guideView.getMode() == ViewMode.GUIDE) {
                    tuneTo(guideView.getSel(), true);
                    setViewMode(ViewMode.HIDDEN);
                } else {
                    showGuide();
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Passes a downloaded install file to B_2.A once it exists and, from API 26 on, the app may
     * request package installs. pendingInstall is cleared first, so returning to the app again
     * does not relaunch it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        File install = pendingInstall;
        if (install != null && install.exists()
                && (Build.VERSION.SDK_INT < 26 || getPackageManager().canRequestPackageInstalls())) {
            pendingInstall = null;
            showSetupMenu("Launching installer...");
            AppUtils.installApk(this, install);
        }
    }

    /**
     * Builds the player each time the activity starts, because onStop releases it. A remote server
     * whose last refresh is more than 20 minutes old (1,200,000 ms) is refreshed first. The media
     * source factory and load control are set on the builder before it is marked built. Audio
     * attributes and the video surface are attached, a PlaybackListener is registered, and the
     * tuned channel is replayed unless setup is showing.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (Intrinsics.areEqual(sourceMode, "server") && !isLocal && lastRefreshMs != 0L
                && System.currentTimeMillis() - lastRefreshMs > 1200000L) {
            scheduleRefresh(requestSeq);
        }
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(10000).setReadTimeoutMs(15000)
                .setUserAgent("Mozilla/5.0 (Linux; Android 11; RetroGuidePlayer) AppleWebKit/537.36");
        // Each buffer figure is passed to n.j_2.a with the figure it is paired against and both
        // labels. The same figures then go to the n.j_2 constructor below.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(20000, 60000, 3200, 5500)
                .setTargetBufferBytes(67108864).setPrioritizeTimeOverSizeThresholds(true).setBackBuffer(10000, false).build();
        RetryDelayPolicy retryPolicy = new RetryDelayPolicy(6);
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(this) {
            @Override
            protected MediaCodecAdapter.Factory getCodecAdapterFactory() {
                return new AsyncCodecExtractorFactory(MainActivity.this);
            }
        }.setEnableDecoderFallback(true);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(
                new DefaultDataSource.Factory(this, httpFactory), new DefaultExtractorsFactory());
        mediaSourceFactory.setLoadErrorHandlingPolicy(retryPolicy);
        // Each setter is preceded by a call to j.a_2.i with !r, and r is set only after both
        // factories are assigned.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this, renderers).setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(loadControl).build();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        // Attribute changes and focus work happen only when the player is not already released.
        exoPlayer.setAudioAttributes(audioAttributes, true);
        SurfaceView surface = surfaceView;
        SurfaceHolder holder = surface.getHolder();
        // Without a holder, the player gets a null surface and a 0 by 0 size. With a holder, its
        // callback is registered, and the current surface and frame size are passed only if the
        // surface is valid.
        exoPlayer.setVideoSurfaceHolder(holder);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener(new PlaybackListener(this));
        player = exoPlayer;
        // Replays the tuned channel now that a player exists, which covers lineups loaded while no
        // player was present.
        if (!channels.isEmpty() && guideView.getMode() != ViewMode.SETUP) {
            tuneTo(guideView.getTuned(), true);
        }
    }

    /**
     * Releases the player and sets the field to null, so every playback path does nothing until
     * onStart builds another one. tuneSeq is bumped first, so tune tasks still running hold an
     * older token.
     */
    @Override
    public final void onStop() {
        super.onStop();
        tuneSeq++;
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        player = null;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Uses the configured EPG URL; for a remote server without one, it uses the server URL passed
     * through e0 with '/' plus /api/epg. Local sources without an EPG URL fetch nothing. The fetch
     * runs now on ioExecutor, and BackgroundJob variant 4 is posted for 3,600,000 ms (one hour)
     * later with the same token.
     */
    public final void fetchEpg(int token) {
        String epg = epgUrl;
        if (epg.length() == 0) {
            if (!isLocal && activeServerUrl.length() > 0) {
                epg = kotlin.text.StringsKt.trimEnd(activeServerUrl, '/') + "/api/epg";
            } else {
                epg = "";
            }
        }
        if (epg.length() == 0) {
            return;
        }
        System.currentTimeMillis();
        ioExecutor.execute(new ServerTask(epg, this, token, 3));
        mainHandler.postDelayed(new BackgroundJob(token, this, 4), 3600000L);
    }

    /**
     * Rebuilds the saved list from the servers_json preference. It skips non-object entries, URLs
     * that normalize to empty, URLs that W finds duplicated, and anything past five. A parse error
     * keeps the entries read before it. When nothing is saved but a server_url preference exists,
     * that URL and the stored last channel seed a single entry, which mask 3 writes back to
     * servers_json.
     */
    public final void loadSavedServers() {
        savedServers.clear();
        String raw = getPrefs().getString("servers_json", "");
        if (raw == null) {
            raw = "";
        }
        if (raw.length() > 0) {
            try {
                JSONArray array = new JSONArray(raw);
                int count = array.length();
                for (int i2 = 0; i2 < count; i2++) {
                    JSONObject object = array.optJSONObject(i2);
                    if (object == null) {
                        continue;
                    }
                    String url = LineupRepository.normalizeUrl(object.optString("url"));
                    if (url.length() == 0) {
                        continue;
                    }
                    boolean duplicate = false;
                    for (SavedServer server : savedServers) {
                        if (kotlin.text.StringsKt.equals(server.url, url, true)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (duplicate) {
                        continue;
                    }
                    if (savedServers.size() < 5) {
                        String name = kotlin.text.StringsKt.trim((CharSequence) object.optString("name")).toString();
                        if (name.length() == 0) {
                            name = serverLabelOf(url, this, 6, null);
                        }
                        savedServers.add(new SavedServer(url, name, object.optString("epgUrl"),
                                object.optString("last")));
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        if (savedServers.isEmpty()) {
            String storedUrl = getPrefs().getString("server_url", "");
            String seedUrl = LineupRepository.normalizeUrl(storedUrl == null ? "" : storedUrl);
            if (seedUrl.length() > 0) {
                String storedLast = getPrefs().getString("last", "");
                String last = storedLast == null ? "" : storedLast;
                String seedLabel = serverLabelOf(seedUrl, this, 6, null);
                savedServers.add(new SavedServer(seedUrl, seedLabel, null, last, 4));
                saveModeSetting(this, null, 3);
            }
        }
    }

    /**
     * Runs only for remote sources. BackgroundJob variants 1 and 2 run now, in that order, on
     * ioExecutor, and variant 3 is posted for 600,000 ms (ten minutes) later with the same token.
     */
    public final void fetchGuideData(int token) {
        if (isLocal || activeServerUrl.length() == 0) {
            return;
        }
        System.currentTimeMillis();
        ioExecutor.execute(new BackgroundJob(token, 1, this));
        ioExecutor.execute(new BackgroundJob(token, 2, this));
        mainHandler.postDelayed(new BackgroundJob(token, this, 3), 600000L);
    }

    /**
     * Moves the guide selection with wraparound, keeps it visible in fullscreen, and prefetches
     * schedules around the new row. Example: selection 2 of 10 moved by -8 gives -6 % 10 = -6,
     * which is corrected to 4.
     */
    public final void moveSelection(int delta) {
        if (channels.isEmpty()) {
            return;
        }
        int size = channels.size();
        int wrapped = (guideView.getSel() + delta) % size;
        guideView.setSel(wrapped < 0 ? wrapped + size : wrapped);
        if (isFullscreen()) {
            // Keep the selected row inside the visible part of the guide.
            int selected = guideView.getSel();
            int top = guideView.guideTop;
            if (selected < top) {
                guideView.guideTop = selected;
            } else {
                int rows = guideView.visibleRows;
                // Example: with top 10, 6 visible rows and row 17, the new top is 17 - 6 + 1 = 12,
                // which puts the row last on screen. clampGuideTop then applies its own bounds.
                if (selected >= top + rows) {
                    guideView.guideTop = selected - rows + 1;
                }
            }
            guideView.clampGuideTop();
        }
        guideView.invalidate();
        prefetchNearby(guideView.getSel());
    }

    public final void showNoSignal() {
        guideView.setLoading(false);
        guideView.setMessage("NO SIGNAL");
        guideView.invalidate();
    }

    /**
     * The server is saved before connecting, so a full list stops the connection with a message.
     * Cached files are cleared only when W finds the URL different from the active one.
     */
    public final void addServer(String url, String name, String epg, FeedResult preloaded) {
        if (!saveServer(url, name, epg)) {
            showSetupMenu("Maximum of 5 servers saved. Remove a server first before adding another.");
            return;
        }
        if (!kotlin.text.StringsKt.equals(activeServerUrl, url, true)) {
            LineupRepository.clearCachedFiles(this);
        }
        connectServer(url, epg, preloaded);
    }

    /**
     * With no channels there is nothing to show, so setup opens instead. The selection starts on
     * the tuned channel. In fullscreen, guideTop is set three rows above guideView.scrolled before
     * clamping.
     */
    public final void showGuide() {
        if (channels.isEmpty()) {
            showSetup(null);
            return;
        }
        guideView.setSel(guideView.getTuned());
        if (isFullscreen()) {
            guideView.guideTop = guideView.getSel() - 3;
            guideView.clampGuideTop();
        }
        mainHandler.removeCallbacks(bannerTimeoutTask);
        setViewMode(ViewMode.GUIDE);
        prefetchNearby(guideView.getSel());
    }

    /**
     * Opens setup with playback stopped and indicators cleared, reloading saved servers if the
     * list is empty. The selection starts on the active server's row, which matches its index
     * because switch items lead the main menu. A null message shows setupSummary instead.
     */
    public final void showSetup(String message) {
        if (savedServers.isEmpty()) {
            loadSavedServers();
        }
        mainHandler.removeCallbacks(bannerTimeoutTask);
        mainHandler.removeCallbacks(refreshTask);
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        guideView.setLoading(false);
        guideView.setBuffering(false);
        guideView.setMessage(null);
        setupSub = "";
        int preselect;
        if (Intrinsics.areEqual(sourceMode, "server") && activeServerUrl.length() > 0) {
            preselect = findServerIndex(activeServerUrl);
        } else {
            preselect = -1;
        }
        guideView.setSetupSel(preselect >= 0 ? preselect : 0);
        showSetupMenu(message == null ? setupSummary() : message);
        setViewMode(ViewMode.SETUP);
    }

    /**
     * Always rewrites servers_json from the in-memory list. For server_url and mode, null leaves
     * the key alone, an empty string removes it, and any other value stores it. JSON errors are
     * rethrown unchanged through sneakyThrow, because the method declares no checked exceptions.
     */
    public final void saveSettings(String serverUrl, String mode) {
        try {
            JSONArray array = new JSONArray();
            for (SavedServer server : savedServers) {
                array.put(new JSONObject().put("url", server.url).put("name", server.name)
                        .put("epgUrl", server.epgUrl).put("last", server.last));
            }
            SharedPreferences.Editor editor = getPrefs().edit().putString("servers_json", array.toString());
            if (serverUrl != null) {
                if (serverUrl.length() == 0) {
                    editor.remove("server_url");
                } else {
                    editor.putString("server_url", serverUrl);
                }
            }
            if (mode != null) {
                if (mode.length() == 0) {
                    editor.remove("mode");
                } else {
                    editor.putString("mode", mode);
                }
            }
            editor.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts a single item from url at positionMs, and does nothing without a player. A URL that Y
     * matches against ".m3u8" gets the HLS MIME type. Live sources are HLS URLs or a tuned stream
     * or isPluto() channel. When one starts at position 0 or earlier, its live settings come from
     * a v_2 set to 4500, 2500, 15000, 0.98 and 1.02 instead of the defaults.
     */
    public final void playUrl(String url, long positionMs) {
        ExoPlayer exoPlayer = player;
        if (exoPlayer == null) {
            return;
        }
        playbackReady = false;
        playbackStartMs = SystemClock.uptimeMillis();
        Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, guideView.getTuned());
        boolean isHls = kotlin.text.StringsKt.contains(url, ".m3u8", true);
        boolean isLive = isHls || (channel != null && channel.isStream()) || (channel != null && channel.isPluto());
        List streamKeys = Collections.emptyList();
        Uri uri = Uri.parse(url);
        String mimeType = isHls ? "application/x-mpegURL" : null;
        MediaItem.LiveConfiguration live = MediaItem.LiveConfiguration.UNSET;
        if (isLive && positionMs <= 0L) {
            live = new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(4500L).setMinOffsetMs(2500L)
                    .setMaxOffsetMs(15000L).setMinPlaybackSpeed(0.98F).setMaxPlaybackSpeed(1.02F).build();
        }
        exoPlayer.setMediaItems(Collections.singletonList(new MediaItem.Builder().setUri(uri).setMimeType(mimeType)
                .setStreamKeys(streamKeys).setLiveConfiguration(live).build()),
                0, positionMs);
        exoPlayer.prepare();
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it. The cast to T is unchecked and
     * erased, so the compiler accepts it while the original exception reaches the caller. The
     * RuntimeException return type lets callers write throw sneakyThrow(x), so the compiler sees
     * that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // GuideView's touch paths reach the same actions under these names.
    public final void onSetupOption(int position) {
        onSetupItemSelected(position);
    }

    public final void openSetup(String status) {
        showSetup(status);
    }

    public final void changeChannel(int delta) {
        tuneByOffset(delta);
    }
}
