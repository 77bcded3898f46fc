package stream.retroguide.player;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part for the real MainActivity. It launches the activity on a
 * 1920x1080 screen, feeds the steps of -Drun.input in order, lets the main looper and the app's
 * executors run between them, and writes the screen to run.png and the app's log to run.log.
 * A step is a key name (DPAD_DOWN, ENTER, BACK, MENU, 5 ...), "text:WORDS" to type into the open
 * dialog's field and press Done, or "wait:MS" to let MS milliseconds pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
            log.println("mode=" + activity.guideView.getMode() + " setup=" + activity.guideView.getSetupOptions());
        }
    }
}
