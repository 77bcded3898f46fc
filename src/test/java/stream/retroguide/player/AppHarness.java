/*
 * A base class for Robolectric tests that run the real MainActivity against a local stub server.
 * The before-class hook starts that server as a child JVM only once, since the base address is
 * kept in a static field. Every test class then points the pairing, media and update properties at
 * the same server. launch must run before key, select or type, because those read the activity it
 * stores. Each step then calls settle so that the main looper and the app's threads can catch up.
 */
package stream.retroguide.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.guide.SetupAction;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts stubs/StubServer.java once, points the app at it, and drives MainActivity like a user. */
public abstract class AppHarness {
    /**
     * This field is static and shared by every subclass in the JVM, so later test classes reuse
     * the running server.
     */
    static String base;

    @BeforeClass
    public static void startStubServer() throws Exception {
        if (base == null) {
            // The java launcher runs the single-file stub source; readLine blocks until the server
            // prints its first line, which must contain its address from "http" onward.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java", "0")
                    .redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The shutdown hook kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            base = line.substring(line.indexOf("http"));
        }
        // The properties are set on every call, not only the first, so each test class starts with
        // them pointing at the server.
        System.setProperty("retroguide.pairing", base);
        System.setProperty("retroguide.media", base);
        System.setProperty("retroguide.updates", base);
    }

    MainActivity activity;
    ActivityController<MainActivity> controller;

    MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(1500);
        return activity;
    }

    /** Lets ms of app time pass while the app's own threads get real time to answer. */
    static void settle(long ms) throws InterruptedException {
        // Each step moves the looper's clock 100 ms but sleeps only 50 ms, so settle(1500) takes
        // 15 steps: 1.5 s of app time and about 0.75 s of real time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle(300);
        }
    }

    /** Moves the setup selection onto the first item with this id and selects it. */
    void select(String id) throws InterruptedException {
        List<?> items = (List<?>) activity.setupItems;
        // The loop presses down until the selected item has the wanted id, and the assertion fails
        // once a whole list's worth of presses has not reached it.
        for (int guard = 0; !((SetupAction) items.get(activity.guideView.getSetupSel())).id.equals(id); guard++) {
            assertTrue("no setup item " + id, guard < items.size());
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Types into the open dialog's field and presses Done, then waits for the answer. */
    void type(String text) throws InterruptedException {
        // A dialog with a text field must already be open, otherwise findEditText returns null and
        // setText throws.
        EditText field = findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        field.setText(text);
        // The Done editor action submits the field, and the 3000 ms wait gives the server time to
        // answer.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(3000);
    }

    void addServer(String url) throws InterruptedException {
        select("add_url");
        type(url);
    }

    /**
     * The search is depth-first in child order and returns the first EditText it finds, or null
     * when there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
