package stream.retroguide.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import app.guide.Channel;
import app.guide.GuideView;
import app.guide.ViewMode;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part for the real MainActivity. It launches the activity on a
 * 1920x1080 screen, feeds the steps of -Drun.input in order, lets the main looper and the app's
 * executors run between them, and writes the screen to run.png and the app's log to run.log.
 * A step is a key name (DPAD_DOWN, ENTER, BACK, MENU, 5 ...), "text:WORDS" to type into the open
 * dialog's field and press Done, "wait:MS" to let MS milliseconds pass, "tap:X,Y",
 * "swipe:X1,Y1,X2,Y2" or "hold:X,Y" to touch the window at screen pixels, or "restart" to close the
 * activity and open a new one in the same app. -Drun.touch=true gives the device a touchscreen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("run.touch")) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppHarness.settle(1500);
        for (String step : System.getProperty("run.input", "").trim().split("\\s+")) {
            if (step.startsWith("text:")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                EditText field = AppHarness.findEditText(dialog.getWindow().getDecorView());
                field.setText(step.substring(5).replace('_', ' '));
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (step.startsWith("wait:")) {
                AppHarness.settle(Long.parseLong(step.substring(5)));
                continue;
            } else if (step.equals("restart")) {
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                activity = controller.get();
            } else if (step.matches("(tap|swipe|hold):.*")) {
                touch(activity, step);
            } else if (!step.isEmpty()) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            AppHarness.settle(1500);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("run.png", "run.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter log = new PrintWriter(System.getProperty("run.log", "run.log"))) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                log.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
            GuideView view = activity.guideView;
            log.println("mode=" + view.getMode() + " setup=" + view.getSetupOptions());
            log.println("status=" + (view.getMode() == ViewMode.SETUP ? view.getSetupStatus() : null));
            log.println("message=" + view.getMessage());
            int tuned = view.getTuned();
            Channel channel = tuned >= 0 && tuned < activity.channels.size() ? (Channel) activity.channels.get(tuned) : null;
            log.println("tuned=" + (channel == null ? null : channel.num + " " + channel.name));
            ExoPlayer player = activity.player;
            MediaItem item = player == null ? null : player.getCurrentMediaItem();
            log.println("player state=" + (player == null ? null : player.getPlaybackState())
                    + " playing=" + (player != null && player.isPlaying())
                    + " item=" + (item == null || item.localConfiguration == null ? null : item.localConfiguration.uri));
        }
    }

    /** tap: down and up; swipe: down, three moves and up over 200 ms; hold: down, up 800 ms later. */
    private static void touch(MainActivity activity, String step) {
        String kind = step.substring(0, step.indexOf(':'));
        String[] n = step.substring(kind.length() + 1).split(",");
        float x1 = Float.parseFloat(n[0]);
        float y1 = Float.parseFloat(n[1]);
        float x2 = kind.equals("swipe") ? Float.parseFloat(n[2]) : x1;
        float y2 = kind.equals("swipe") ? Float.parseFloat(n[3]) : y1;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; kind.equals("swipe") && i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(kind.equals("hold") ? 800 : 50));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
