/*
 * Canvas calls that exist only on newer API levels, kept apart from the code that checks the
 * level first.
 */
package app.task;

import android.graphics.Canvas;
import android.graphics.Rect;

public final class CanvasCompat {
    private CanvasCompat() {
    }

    public static void clipOutRect(Canvas canvas, Rect rect) {
        canvas.clipOutRect(rect);
    }
}
