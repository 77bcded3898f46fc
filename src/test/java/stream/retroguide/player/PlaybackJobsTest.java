/*
 * Drives the player activity through tuning, the guide, weather and the board, commercial breaks,
 * playback, refresh and app updates on a 1920×1080 landscape screen, drawn with Robolectric's
 * native graphics. Most tests first call connect, which launches the app, adds the harness's base
 * server and settles. They then press keys or touch the guide view and check the activity's and
 * the guide view's state. Waits are time-based: fixed settle calls, or waitFor polling a
 * condition. The channel arithmetic assumes the six-channel lineup that base serves.
 */
package stream.retroguide.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.guide.Channel;
import app.guide.Cursor;
import app.guide.Program;
import app.guide.Schedule;
import app.guide.VersionInfo;
import app.guide.ViewMode;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 9-15: tuning, the guide, weather and board, breaks, playback, refresh and updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackJobsTest extends AppHarness {
    private Channel tuned() {
        // Looks up the channel at the guide's tuned index in the activity's channel list and casts
        // it to Channel, so it fails if the lineup holds other elements.
        return (Channel) activity.channels.get(activity.guideView.getTuned());
    }

    private void connect() throws InterruptedException {
        // The server is added only after launch, and the settle(2000) that follows gives the
        // lineup and the other loads time before any key is pressed.
        launch();
        addServer(base);
        settle(2000);
    }

    private String playing() {
        // Returns an empty string rather than null when nothing is loaded, so callers can use
        // contains and equals without a null check.
        return activity.player.getCurrentMediaItem() == null ? ""
                : activity.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 40 times with settle(500) between checks, so it waits up to about 20 s. It
        // returns quietly when time runs out, which leaves the assertion that follows to report
        // the failure.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            settle(500);
        }
    }

    /** Draws the screen the guide shows now; a drawing fault fails the test. */
    private void draw() {
        // The bitmap matches the configured w1920dp-h1080dp screen, since one dp is one pixel at
        // mdpi.
        activity.guideView.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void digitsAndChannelUpTuneAndShowBanner() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_4);
        settle(3000);
        // The digit key is only checked after settle(3000), so the test leaves time for digit
        // entry to complete before reading the tuned channel.
        assertEquals(4, tuned().num);
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(5, tuned().num);
        assertEquals(ViewMode.BANNER, activity.guideView.getMode());
        draw();
    }

    @Test
    public void guideMovesSelectsAndShowsSchedulesAndEpg() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ViewMode.GUIDE, activity.guideView.getMode());
        int start = activity.guideView.getSel();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // With six channels the selection wraps. For example, start 5 moves down to 0.
        assertEquals((start + 1) % 6, activity.guideView.getSel());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right is expected to move eight rows past start+1, wrapping. For example, start 2 gives
        // 11 % 6 = 5.
        assertEquals((start + 9) % 6, activity.guideView.getSel());
        settle(2000);
        assertTrue(activity.guideView.getSchedules().containsKey("cartoons"));
        assertTrue(activity.guideView.getEpg().containsKey("News Live"));
        draw();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Center tunes the selected row and hides the guide.
        assertEquals((start + 9) % 6, activity.guideView.getTuned());
        assertEquals(ViewMode.HIDDEN, activity.guideView.getMode());
    }

    @Test
    public void weatherChannelAndBoardDrawFromServerData() throws Exception {
        connect();
        // The weather, extra cities and radar bitmap are expected to be loaded by connect alone,
        // before any weather channel is tuned.
        assertEquals("Springfield", activity.guideView.getWeather().city);
        assertEquals(2, activity.guideView.getWxExtra().cities.size());
        assertNotNull(activity.guideView.radarBitmap);
        key(KeyEvent.KEYCODE_5);
        settle(3000);
        assertEquals("weather", tuned().kind);
        draw();
        key(KeyEvent.KEYCODE_9);
        settle(3000);
        assertTrue(tuned().isBoard());
        draw();
    }

    /**
     * Runs on the bundled sample guide rather than a server, so the break plan comes only from the
     * clips written below.
     */
    @Test
    public void breakPlaysCachedClipPlan() throws Exception {
        launch();
        select("demo");
        // The clip files and manifest must be in the cache before tuneFromSchedule, because the
        // break is planned when the schedule is tuned. The manifest names each clip's id, type,
        // duration in seconds and file.
        File clips = new File(activity.getCacheDir(), "clips");
        clips.mkdirs();
        Files.writeString(new File(clips, "s1.mp4").toPath(), "sponsor clip");
        Files.writeString(new File(clips, "st.mp4").toPath(), "stinger");
        Files.writeString(new File(clips, "manifest.json").toPath(), "{\"clips\":["
                + "{\"id\":\"s1\",\"type\":\"sponsor\",\"dur\":20,\"file\":\"s1.mp4\"},"
                + "{\"id\":\"st\",\"type\":\"stinger\",\"dur\":3,\"file\":\"st.mp4\"}]}");
        // The schedule is anchored 5 s in the past, so tuning lands 5 s into the 30 s break.
        long now = System.currentTimeMillis() / 1000;
        activity.tuneFromSchedule(new Schedule(now - 5, Arrays.asList(
                new Program("Break", "https://example.org/break", 30, null, true, false),
                new Program("Show", "https://example.org/show", 600, null, false, false))));
        // 30 s: the 20 s sponsor clip, then three 3 s stingers fill the rest; 5 s in is stinger 2.
        assertEquals(4, activity.player.getMediaItemCount());
        assertEquals(1, activity.player.getCurrentMediaItemIndex());
        // The sponsor clip is the fourth and last item, so the three 3 s stingers come first.
        // Second 5 falls in 3–6 s, the second stinger at index 1.
        assertTrue(activity.player.getMediaItemAt(3).localConfiguration.uri.toString().endsWith("s1.mp4"));
    }

    @Test
    public void scheduledChannelPlaysCurrentItemAtItsOffset() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_5);
        waitFor(() -> playing().contains("/weather/"));
        // The weather schedule has no breaks, so the item on now is the one played.
        Cursor now = ((Schedule) activity.guideView.getSchedules().get("weather")).itemAt(System.currentTimeMillis() / 1000);
        assertEquals(((Program) now.item).url, playing());
        // now.position is subtracted from the epoch second, so it is used as the item's start
        // time. For example, an item that began 42 s ago needs a player position of 42000 ms ±
        // 2000.
        assertEquals((System.currentTimeMillis() / 1000 - now.position) * 1000.0, activity.player.getCurrentPosition(), 2000);
        waitFor(activity.player::isPlaying);
        assertTrue(activity.player.isPlaying());
        // A null message means no error overlay is shown while the item plays.
        assertNull(activity.guideView.getMessage());
    }

    @Test
    public void plutoChannelPlaysItsMappedStream() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_7);
        settle(3000);
        // Channel 7 must play the address the Pluto map gives for it on base, not the lineup's own
        // address.
        assertEquals(base + "/media/pluto/classic-tv.wav", playing());
    }

    @Test
    public void streamPlaysThroughPlayerAndFailureShowsNoSignal() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_4);
        settle(3000);
        assertEquals(base + "/media/news/live.wav", playing());
        waitFor(activity.player::isPlaying);
        assertTrue(activity.player.isPlaying());
        // Playing an address that is expected not to load must replace the picture with the NO
        // SIGNAL message.
        activity.playUrl(base + "/media/news/gone.wav", 0L);
        waitFor(() -> activity.guideView.getMessage() != null);
        assertEquals("NO SIGNAL", activity.guideView.getMessage());
    }

    @Test
    public void failingReplayProgramIsMarkedFailedAndSkipped() throws Exception {
        connect();
        key(KeyEvent.KEYCODE_3);
        settle(3000);
        String lost = base + "/media/lost/0.wav";
        String next = base + "/media/cartoons/0.wav";
        // The first program starts 5 s before now and runs 600 s, so it is the one on air. The
        // second follows it.
        Schedule schedule = new Schedule(System.currentTimeMillis() / 1000 - 5, Arrays.asList(
                new Program("Lost", lost, 600, null, false, false), new Program("Next", next, 600, null, false, false)));
        // Putting the schedule under cartoons lets the failure handling find the following program
        // in the guide's schedules.
        activity.guideView.getSchedules().put("cartoons", schedule);
        activity.tuneFromSchedule(schedule);
        waitFor(() -> activity.failedIds.contains(lost));
        assertTrue(activity.failedIds.contains(lost));
        // After the failure is recorded, the next program's address is expected to be the one
        // loaded.
        assertEquals(next, playing());
    }

    @Test
    public void swipeChangesChannelAndLongPressOpensSetup() throws Exception {
        connect();
        activity.guideView.setTouchMode(true);
        activity.setViewMode(ViewMode.HIDDEN);
        int before = activity.guideView.getTuned();
        touch(MotionEvent.ACTION_DOWN, 800);
        touch(MotionEvent.ACTION_MOVE, 500);
        // Y falls from 800 to 400, an upward swipe, which the test expects to advance the tuned
        // channel by one, wrapping over six.
        touch(MotionEvent.ACTION_UP, 400);
        settle(500);
        assertEquals((before + 1) % 6, activity.guideView.getTuned());
        // A press with no ACTION_UP, held through settle(1000), counts as a long press and opens
        // setup.
        touch(MotionEvent.ACTION_DOWN, 600);
        settle(1000);
        assertEquals(ViewMode.SETUP, activity.guideView.getMode());
    }

    private void touch(int action, float y) {
        activity.guideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 960, y, 0));
    }

    @Test
    public void refreshFetchesSchedulesAndRestartRestoresServerAndChannel() throws Exception {
        connect();
        assertTrue(activity.lastRefreshMs > 0);
        // The first refresh must run during connect and leave a schedule file in internal storage.
        assertTrue(new File(activity.getFilesDir(), "sched_cartoons.json").exists());
        key(KeyEvent.KEYCODE_3);
        settle(3000);
        // Tears down the whole activity, so the later checks show that server and channel are
        // restored from storage, not kept in memory.
        controller.pause().stop().destroy();
        launch();
        settle(3000);
        assertEquals(base, activity.activeServerUrl);
        assertEquals(3, tuned().num);
    }

    @Test
    public void updateDownloadsCheckedApkAndHandsItToInstaller() throws Exception {
        launch();
        // Launch alone is expected to find an update with version code 8.
        assertEquals(8, activity.pendingUpdate.versionCode);
        // Allows unknown-source installs in the shadow package manager, so the install path is not
        // stopped by that permission check.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        select("update_app");
        settle(3000);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The downloaded APK stays in the cache so the install intent can refer to it.
        assertTrue(new File(activity.getCacheDir(), "update/RetroGuidePlayer.apk").exists());
    }

    @Test
    public void updateWithWrongChecksumIsDropped() throws Exception {
        launch();
        VersionInfo found = activity.pendingUpdate;
        // Keeps code, version and URL but swaps the expected checksum, so the download is expected
        // to be rejected.
        activity.pendingUpdate = new VersionInfo(found.versionCode, found.version, "00", found.apkUrl);
        select("update_app");
        settle(3000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rejected download must leave no APK in the cache and start no installer.
        assertFalse(new File(activity.getCacheDir(), "update/RetroGuidePlayer.apk").exists());
    }
}
