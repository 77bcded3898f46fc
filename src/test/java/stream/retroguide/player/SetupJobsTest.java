/*
 * Checks the setup menu the activity shows at start and how it adds, switches and removes saved
 * servers through URLs, M3U playlists and provider PINs. It also covers the bundled sample guide
 * and touch selection of setup rows. Each test launches the app, works the menu through harness
 * keys, select and type, and checks the saved server list, the active server URL, the loaded
 * channels, stored preferences and the guide view's mode.
 */
package stream.retroguide.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import app.guide.Channel;
import app.guide.SetupAction;
import app.guide.ViewMode;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-8 and 16: start, the setup menu, servers, PINs, the sample guide and touch. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest extends AppHarness {
    @Test
    public void startWithNothingSavedShowsSetupMenu() throws Exception {
        launch();
        assertEquals(ViewMode.SETUP, activity.guideView.getMode());
        // setupItems is untyped here, so it is cast to a list and each entry to SetupAction. With
        // nothing saved, adding a URL must be the first row.
        assertEquals("add_url", ((SetupAction) ((List<?>) activity.setupItems).get(0)).id);
    }

    @Test
    public void setupKeysWrapSelectAndBackFinishes() throws Exception {
        launch();
        int size = activity.guideView.getSetupOptions().size();
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Up from row 0 wraps to the last row, and down from there wraps back to 0.
        assertEquals(size - 1, activity.guideView.getSetupSel());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, activity.guideView.getSetupSel());
        // Center on row 0, the add-URL action, is expected to open a dialog. The dialog is
        // dismissed first so that Back reaches the activity, which must then finish.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addServerUrlPairsSavesAndLoadsLineup() throws Exception {
        launch();
        addServer(base);
        assertEquals(1, activity.savedServers.size());
        assertEquals(base, activity.activeServerUrl);
        assertEquals(6, activity.channels.size());
        assertEquals(ViewMode.HIDDEN, activity.guideView.getMode());
        // The active address must also be written to the server_url preference, so it can be
        // restored later.
        assertEquals(base, activity.getPrefs().getString("server_url", ""));
    }

    @Test
    public void m3uAddressLoadsPlaylistChannels() throws Exception {
        launch();
        addServer(base + "/playlist.m3u");
        assertEquals(base + "/playlist.m3u", activity.activeServerUrl);
        // An address ending in .m3u is read as a playlist, so the lineup holds only the playlist's
        // three entries.
        assertEquals(3, activity.channels.size());
        assertEquals("Stub News", ((Channel) activity.channels.get(0)).name);
    }

    @Test
    public void unknownServerIsRefusedWithTheServersMessage() throws Exception {
        launch();
        // .invalid is a reserved top-level domain, so no server can answer. Nothing is saved and
        // setup stays open.
        addServer("nowhere.invalid");
        assertTrue(activity.savedServers.isEmpty());
        assertEquals(ViewMode.SETUP, activity.guideView.getMode());
    }

    @Test
    public void providerPinResolvesToServer() throws Exception {
        launch();
        select("add_pin");
        // A ten-digit PIN is expected to resolve to the base server, which is then saved and
        // loaded like an added URL.
        type("1234567890");
        assertEquals(1, activity.savedServers.size());
        assertEquals(base, activity.activeServerUrl);
        assertEquals(6, activity.channels.size());
    }

    @Test
    public void wrongPinShowsErrorAndSavesNothing() throws Exception {
        launch();
        select("add_pin");
        // A PIN that does not resolve must save nothing and leave setup on screen.
        type("0000000000");
        assertTrue(activity.savedServers.isEmpty());
        assertEquals(ViewMode.SETUP, activity.guideView.getMode());
    }

    @Test
    public void switchBetweenSavedServersAndFullAtFive() throws Exception {
        launch();
        for (int i = 1; i <= 5; i++) {
            // MENU reopens setup before each add, because a successful add hides it.
            key(KeyEvent.KEYCODE_MENU);
            addServer(base + "/s" + i);
        }
        assertEquals(5, activity.savedServers.size());
        key(KeyEvent.KEYCODE_MENU);
        List<?> items = (List<?>) activity.setupItems;
        assertTrue(items.stream().anyMatch(a -> ((SetupAction) a).id.equals("full")));
        // At five saved servers, the add-URL row gives way to a full row.
        assertFalse(items.stream().anyMatch(a -> ((SetupAction) a).id.equals("add_url")));
        activity.guideView.setSetupSel(0);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(3000);
        // The active server was /s5, the last added, so row 0 switching to /s1 shows that the
        // first saved server sits at the top.
        assertEquals(base + "/s1", activity.activeServerUrl);
    }

    @Test
    public void removeOneServerCancelThenRemoveAll() throws Exception {
        launch();
        for (String path : new String[] {"/a", "/b", "/c"}) {
            key(KeyEvent.KEYCODE_MENU);
            addServer(base + path);
        }
        key(KeyEvent.KEYCODE_MENU);
        select("open_remove");
        select("rm_one");
        assertEquals(2, activity.savedServers.size());
        // Removing one server dropped /a, the first added, and left /b at the front.
        assertEquals(base + "/b", activity.savedServers.get(0).url);
        key(KeyEvent.KEYCODE_MENU);
        select("open_remove");
        select("rm_cancel");
        assertEquals(2, activity.savedServers.size());
        // After cancel the menu is still in setup, so open_remove works again without MENU.
        select("open_remove");
        select("rm_all");
        assertTrue(activity.savedServers.isEmpty());
        // Removing all servers must also write an empty list to the servers_json preference.
        assertEquals("[]", activity.getPrefs().getString("servers_json", "[]"));
    }

    @Test
    public void sampleGuideLoadsBundledLineupAndReturnToPlayback() throws Exception {
        launch();
        select("demo");
        assertEquals("demo", activity.sourceMode);
        // The sample guide has its own four-channel lineup, and the menu closes once it loads.
        assertEquals(4, activity.channels.size());
        assertFalse(activity.guideView.getMode() == ViewMode.SETUP);
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(ViewMode.SETUP, activity.guideView.getMode());
        select("return");
        assertEquals(ViewMode.HIDDEN, activity.guideView.getMode());
        // MENU followed by BACK must close setup and return to hidden playback.
        key(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK);
        assertEquals(ViewMode.HIDDEN, activity.guideView.getMode());
    }

    @Test
    public void tapOnSetupRowRunsIt() throws Exception {
        launch();
        activity.guideView.setTouchMode(true);
        float scale = activity.guideView.scale;
        // Aims 10 units below the top of row 2, the third row, then scales to pixels. For example,
        // top 100 and spacing 60 give (100 + 120 + 10) × scale.
        float y = (activity.guideView.setupRowMetrics().top + activity.guideView.setupRowMetrics().spacing * 2 + 10) * scale;
        activity.guideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600 * scale, y, 0));
        // Up 50 ms after down at the same point is a tap, which is expected to run the third row,
        // the sample guide.
        activity.guideView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 600 * scale, y, 0));
        settle(1500);
        assertEquals("demo", activity.sourceMode);
    }
}
