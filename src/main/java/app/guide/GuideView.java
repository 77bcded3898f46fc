/*
 * Renders a TV-style player interface: a server setup menu, a channel info banner, a scrolling
 * program guide with a live preview window, a rotating weather channel, an info and supporter
 * board, a loading test pattern and tuning static. The host activity pushes state in through the
 * setters (channel list, tuned and selected indexes, mode, schedules, EPG entries, weather data,
 * radar image), and onDraw reads that state on each frame, choosing layers by mode and by the kind
 * of the tuned channel. Animated screens keep redrawing by posting delayed invalidations from
 * inside their own draw code. onSizeChanged derives the scale from the view height and sizes the
 * preview window to match the guide layout. Touch input is handled only in touch mode or on the
 * setup screen; it turns drags, flings and taps into guide scrolling, channel changes and calls
 * back into the activity through host.
 */
package app.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.collections.CollectionUtils;
import app.collections.EmptyLists;
import app.collections.EmptySets;
import app.collections.ListUtils;
import app.format.ItemLabeler;
import app.info.GuideInfo;
import app.model.ErrorResult;
import app.model.InfoRow;
import app.model.RowMetrics;
import app.model.UnknownModeException;
import app.qr.QrMatrix;
import app.task.CanvasCompat;
import app.task.GuideTask;
import app.text.TextUtils;
import util.AppUtils;
import com.google.zxing.EncodeHintType;
import kotlin.jvm.internal.Intrinsics;
import stream.retroguide.player.MainActivity;

/**
 * Draws the whole player UI on a virtual 1920x1080 canvas; every coordinate is multiplied by {@link #scale}.
 */
public final class GuideView extends View {
    /**
     * Set by setRadar only when the radar data decoded as an animation with positive width and
     * duration; each radar frame is then rendered from it into radarBitmap through radarCanvas.
     */
    public Movie movie;
    public Bitmap radarBitmap;
    public Canvas radarCanvas;
    public String message;
    /**
     * Volatile, so a write from another thread is seen by the next draw; while true (and no
     * message is shown), onDraw paints the color-bar loading pattern.
     */
    public volatile boolean loading;
    public volatile boolean buffering;
    /**
     * SystemClock.uptimeMillis value until which onDraw overlays animated static on the whole
     * view.
     */
    public long noiseUntil;
    /**
     * Switches hint texts between remote and touch wording and, outside setup, enables
     * onTouchEvent handling; in the guide it also makes the row list follow guideTop instead of
     * sel.
     */
    public boolean touchMode;
    /**
     * Tap and swipe paths cast this to ActivityHost to reach the activity, so in touch mode it
     * must be that type when non-null.
     */
    public ExtractorFactory host;
    /**
     * Index of the first visible guide row when touchMode is on; scroll code changes it freely and
     * clampGuideTop pulls it back into range.
     */
    public int guideTop;
    public float touchStartX;
    public float touchStartY;
    /**
     * Y position, in device pixels, at which the last whole-row drag step was counted; the drag
     * loop turns the distance from it into row steps and keeps the leftover.
     */
    public float scrollRemainder;
    /**
     * Becomes true once a move exceeds the touch slop; the gesture is then a swipe rather than a
     * tap and the pending long press is cancelled.
     */
    public boolean scrolled;
    /**
     * Reset on each ACTION_DOWN; when true at ACTION_UP, neither the tap nor the swipe is acted
     * on.
     */
    public boolean suppressTap;
    public VelocityTracker velocityTracker;
    /**
     * URL that qrMatrix was last encoded for, used as a cache key so the QR code is not rebuilt on
     * each board redraw.
     */
    public String lastUrl;
    /**
     * Null when encoding of lastUrl failed; the QR block is then skipped.
     */
    public QrMatrix qrMatrix;
    /**
     * Index into channels of the channel that is playing; used for the banner, the board, the
     * weather screen and the marker bar in the guide.
     */
    public int tuned;
    /**
     * Index into channels of the highlighted guide row; the guide header describes this channel.
     */
    public int sel;
    public volatile WeatherReport weather;
    public volatile boolean weatherFailed;
    public volatile ExtraWeather wxExtra;
    public int setupSel;
    /**
     * Shown on the setup screen as a count out of 5.
     */
    public int setupSavedCount;
    /**
     * When non-empty, the guide's top-right button shows an update label instead of the setup
     * label.
     */
    public String updateBadge;
    public ViewMode mode = ViewMode.SETUP;
    /**
     * Eight guide rows fit between y=406 and y=1014 at 76 px per row.
     */
    public final int visibleRows;
    /**
     * Posted 600 ms after a touch down outside setup and removed on up, cancel or a move past the
     * slop.
     */
    public final GuideTask longPressTask;
    public List<Channel> channels;
    /**
     * Replay schedules keyed by channel id; a missing key means the guide shows a loading or retry
     * message for that channel.
     */
    public final ConcurrentHashMap<String, Schedule> schedules;
    public String setupSub;
    public String setupStatus;
    public List<String> setupOptions;
    public Set<Integer> setupDangerIndices;
    /**
     * Program listings for live and streaming channels, keyed by the channel's display name rather
     * than its id.
     */
    public final ConcurrentHashMap<String, List<EpgEntry>> epg;
    /**
     * Ids of channels whose schedule load failed; their rows and header show the retry text
     * instead of the loading text.
     */
    public final HashSet<String> failed;
    /**
     * Typed channel number; drawn large at the top right while non-empty.
     */
    public String digits;
    /**
     * Guide preview window in device pixels, set in onSizeChanged; the guide background is painted
     * around it and the weather screen is shrunk into it.
     */
    public final Rect previewRect;
    /**
     * Device pixels per virtual pixel, derived from the view height in onSizeChanged; every
     * drawing helper multiplies by it.
     */
    public float scale;
    public final int colorBackground;
    public final int colorPanel;
    public final int colorRow;
    public final int colorRowAlt;
    public final int colorAccent;
    public final int colorHighlight;
    public final int colorMuted;
    /**
     * Shared paints are reconfigured by each helper call (color, size, alignment, stroke width),
     * so no helper may rely on settings left by another.
     */
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint textPaint;
    public final Paint shadowPaint;
    public final Paint bitmapPaint;
    /**
     * The noise bitmap is 160 by 90 pixels and is stretched over the whole view; noisePixels holds
     * one int per pixel, 160 * 90 = 14400.
     */
    public final int noiseWidth;
    public final int noiseHeight;
    public final Bitmap noiseBitmap;
    public final int[] noisePixels;
    public final Random random;
    /**
     * All formats use the US locale so the AM/PM marker and day names are in English whatever the
     * device locale is.
     */
    public final SimpleDateFormat timeFormat;
    public final SimpleDateFormat ampmFormat;
    public final SimpleDateFormat dayFormat;
    /**
     * Scratch objects reused on every frame to avoid allocating in draw code; they are only safe
     * to use from the drawing thread.
     */
    public final RectF tmpRect;
    public final Date tmpDate;
    public final Paint gradientPaint;

    public GuideView(MainActivity activity) {
        super(activity);
        visibleRows = 8;
        longPressTask = new GuideTask(1, this);
        // channels and setupOptions start out as the same shared empty list instance.
        EmptyLists emptyList = (EmptyLists) (channels = EmptyLists.INSTANCE);
        schedules = new ConcurrentHashMap<>();
        setupSub = "";
        setupStatus = "";
        setupOptions = emptyList;
        setupDangerIndices = EmptySets.INSTANCE;
        epg = new ConcurrentHashMap<>();
        failed = new HashSet<>();
        digits = "";
        previewRect = new Rect();
        scale = 1.0F;
        colorBackground = -16048262;
        colorPanel = -16247470;
        colorRow = -14860360;
        colorRowAlt = -15585127;
        colorAccent = -687585;
        colorHighlight = -11745;
        colorMuted = -4667649;
        fillPaint = new Paint();
        Paint stroke = new Paint();
        stroke.setStyle(Paint.Style.STROKE);
        strokePaint = stroke;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Every piece of text is drawn with this condensed bold face through textPaint.
        text.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        textPaint = text;
        Paint scanline = new Paint();
        scanline.setColor(570425344);
        shadowPaint = scanline;
        Paint bitmap = new Paint();
        // Filtering is off so the 160x90 noise is scaled up as hard blocks instead of being
        // blurred.
        bitmap.setFilterBitmap(false);
        bitmapPaint = bitmap;
        noiseWidth = 160;
        noiseHeight = 90;
        noiseBitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        noisePixels = new int[14400];
        random = new Random();
        Locale locale;
        timeFormat = new SimpleDateFormat("h:mm", locale = Locale.US);
        ampmFormat = new SimpleDateFormat("a", locale);
        dayFormat = new SimpleDateFormat("EEE M/d", locale);
        tmpRect = new RectF();
        tmpDate = new Date();
        gradientPaint = new Paint();
    }

    /**
     * Draws one 70 px tall program cell from x0 to x1 at row top y; the title is inset 10 px and
     * limited to the cell width minus 16 px, and mask 128 forces left alignment since no alignment
     * is passed.
     */
    public static final void drawProgramBlock(GuideView view, Canvas canvas, float y, boolean selected, int textColor,
            float x0, float x1, String title) {
        view.fillRect(canvas, x0, y, x1, y + 70.0F, selected ? view.colorHighlight : view.colorRow);
        drawText(view, canvas, title, x0 + 10.0F, y + 44.0F, 26.0F, textColor, x1 - x0 - 16.0F, null, 128);
    }

    /** Draws text with a black drop shadow; mask bit 0x40 drops the width limit, bit 0x80 forces left alignment. */
    public static void drawTextShadowed(GuideView view, Canvas canvas, String str, float x, float y, float size,
            int color, float maxWidth, Paint.Align align, int mask) {
        // Example: mask 192 (0x40 | 0x80) gives width 0, which disables truncation in drawTextBox,
        // and left alignment; mask 64 keeps the passed alignment without a width limit.
        float width = (mask & 0x40) != 0 ? 0.0F : maxWidth;
        Paint.Align textAlign = (mask & 0x80) != 0 ? Paint.Align.LEFT : align;
        // The shadow copy is drawn first, 3 virtual px down and right, so the colored text lands
        // on top of it.
        view.drawTextBox(canvas, str, x + 3.0F, y + 3.0F, size, -16777216, width, textAlign);
        view.drawTextBox(canvas, str, x, y, size, color, width, textAlign);
    }

    /** Mask bit 0x40 drops the width limit, bit 0x80 forces left alignment. */
    public static void drawText(GuideView view, Canvas canvas, String str, float x, float y, float size, int color,
            float maxWidth, Paint.Align align, int mask) {
        // Same mask handling as drawTextShadowed, but only one pass and no shadow.
        view.drawTextBox(canvas, str, x, y, size, color, (mask & 0x40) != 0 ? 0.0F : maxWidth,
                (mask & 0x80) != 0 ? Paint.Align.LEFT : align);
    }

    /**
     * Arguments are left, top, right and bottom in virtual coordinates, followed by the fill
     * color; each is multiplied by scale before drawing.
     */
    public final void fillRect(Canvas canvas, float f, float f2, float f3, float f4, int i) {
        this.fillPaint.setColor(i);
        canvas.drawRect(f * this.scale, f2 * this.scale, f3 * this.scale, f4 * this.scale, this.fillPaint);
    }

    /**
     * Keeps guideTop within 0 to channels.size() - 8 so the last page is full; with 20 channels
     * the range is 0 to 12, and with 5 channels the upper bound is max(0, -3) = 0, so the list
     * cannot scroll.
     */
    public final void clampGuideTop() {
        guideTop = AppUtils.clamp(guideTop, 0, Math.max(0, channels.size() - visibleRows));
    }

    /**
     * Builds a compact clock string from the hour pattern and the first letter of the AM/PM
     * marker, for example 1:05 PM gives "1:05P"; tmpDate is reused, so this is meant for the
     * drawing thread.
     */
    public final String formatTime(long millis) {
        Date date = this.tmpDate;
        date.setTime(millis);
        String time = timeFormat.format(date);
        String ampm = ampmFormat.format(date);
        String marker = ampm.substring(0, 1);
        return time + marker;
    }

    /**
     * Paints the full guide: header for the selected channel, an update or setup button, the time
     * bar, eight channel rows with program cells, a now marker, scanlines and a key hint line. It
     * reads channels.get(sel), so channels must be non-empty and sel in range; onDraw only calls
     * it after checking that channels is non-empty.
     */
    public final void drawGuideScreen(Canvas canvas, long now) {
        long l1 = 1000;
        long nowSec = now / l1;
        Channel channel = channels.get(sel);
        canvas.save();
        Rect rect = previewRect;
        // Paint the background everywhere except the live preview window.
        if (Build.VERSION.SDK_INT >= 26) {
            // clipOutRect is used from API 26, where clipRect with DIFFERENCE is no longer
            // accepted; both leave previewRect unpainted so the video behind the view shows
            // through.
            CanvasCompat.clipOutRect(canvas, rect);
        } else {
            canvas.clipRect(rect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(colorBackground);
        canvas.restore();
        // Outline around the preview window and the info panel to its right; the same two areas
        // are tap targets in onTap.
        strokeRect(canvas, 60.0F, 48.0F, 572.0F, 336.0F, 5.0F);
        fillRect(canvas, 600.0F, 48.0F, 1860.0F, 336.0F, colorPanel);
        strokeRect(canvas, 600.0F, 48.0F, 1860.0F, 336.0F, 5.0F);
        GuideInfo info = buildInfo(channel, now);
        drawText(this, canvas, "CH " + channel.num + "  " + channel.name, 635.0F, 96.0F, 34.0F, -1, 590.0F, null, 128);
        // Mask 64 removes the width limit and keeps the right alignment, so the clock ends at
        // x=1520, just left of the button.
        drawText(this, canvas, formatTime(now), 1520.0F, 96.0F, 34.0F, colorAccent, 0.0F, Paint.Align.RIGHT, 64);
        String badge = this.updateBadge;
        boolean hasBadge = badge != null && badge.length() != 0;
        // The button spans 1550..1835 by 58..112, the same region onTap tests to open setup; it
        // takes the accent color when an update badge is present.
        fillRect(canvas, 1550.0F, 58.0F, 1835.0F, 112.0F, hasBadge ? colorAccent : -15327126);
        this.strokePaint.setColor(hasBadge ? colorHighlight : colorAccent);
        this.strokePaint.setStrokeWidth(3 * this.scale);
        float f = this.scale;
        canvas.drawRect(f * 1550.0F, f * 58.0F, f * 1835.0F, f * 112.0F, this.strokePaint);
        String title = hasBadge ? "UPDATE v" + this.updateBadge : "SERVER SETUP";
        // Centered on 1692.5, the midpoint of 1550 and 1835, with a 269 px width limit to fit
        // inside the button.
        drawTextBox(canvas, title, 1692.5F, 94.0F, 24.0F, hasBadge ? -16777216 : colorHighlight, 269.0F,
                Paint.Align.CENTER);
        // Title, subtitle and detail come from buildInfo; empty subtitle or detail lines are
        // skipped rather than drawn blank.
        drawText(this, canvas, (String) info.title, 635.0F, 165.0F, 46.0F, colorHighlight, 1190.0F, null, 128);
        if (((String) info.subtitle).length() > 0) {
            drawText(this, canvas, (String) info.subtitle, 635.0F, 214.0F, 32.0F, -1, 0.0F, null, 192);
        }
        if (((String) info.detail).length() > 0) {
            drawText(this, canvas, (String) info.detail, 635.0F, 258.0F, 28.0F, colorMuted, 1190.0F, null, 128);
        }
        // The hint line is chosen by channel kind in the same order as the rows below: weather,
        // then live or streaming, then board, then a channel with a loaded schedule; a scheduled
        // channel without data gets no hint.
        String str = touchMode ? "Tap again" : "Press OK";
        if (Intrinsics.areEqual(channel.kind, "weather")) {
            drawText(this, canvas, "Local forecast. " + str + " to watch.", 635.0F, 302.0F, 26.0F, colorMuted, 0.0F, null, 192);
        } else if (!channel.isPluto() && !channel.isStream()) {
            if (channel.isBoard()) {
                drawText(this, canvas, str.concat(" to view info, or Server Setup to switch feed."), 635.0F, 302.0F, 26.0F,
                        colorMuted, 0.0F, null, 192);
            } else if (schedules.get(channel.id) != null) {
                drawText(this, canvas, "Replay schedule. " + str + " to watch.", 635.0F, 302.0F, 26.0F, colorMuted, 0.0F,
                        null, 192);
            }
        } else {
            drawText(this, canvas, "Live stream. " + str + " to watch.", 635.0F, 302.0F, 26.0F, colorMuted, 0.0F, null, 192);
        }
        // The grid shows 2.5 hours starting at the current half hour; 0.16 px per second.
        long slot = 1800;
        // Example: 10:47:00 floors to the 10:30 slot and the window ends 9000 s later at 13:00;
        // 9000 s times 0.16 gives 1440 px, so cells run from x=420 to x=1860.
        long windowStart = nowSec / slot * slot;
        long windowEnd = windowStart + 9000;
        fillRect(canvas, 60.0F, 352.0F, 1860.0F, 396.0F, colorPanel);
        Date date = this.tmpDate;
        date.setTime(now);
        String day = dayFormat.format(date);
        String upperCase = day.toUpperCase(Locale.US);
        drawText(this, canvas, upperCase, 74.0F, 384.0F, 28.0F, colorHighlight, 0.0F, null, 192);
        // Five half-hour labels are placed 1800 * 0.16 = 288 px apart, starting 10 px right of the
        // grid start at x=420.
        for (int i = 0; i < 5; i++) {
            drawText(this, canvas, formatTime((i * 1800L + windowStart) * l1), i * 1800 * 0.16F + 420.0F + 10.0F, 384.0F,
                    28.0F, -1, 0.0F, null, 192);
        }
        int top;
        // In touch mode the list follows the scrolled guideTop; otherwise it keeps sel on the
        // fourth row, for example sel 10 with 30 channels gives top 7, clamped so the last page
        // stays full.
        if (touchMode) {
            clampGuideTop();
            top = guideTop;
        } else {
            top = AppUtils.clamp(sel - 3, 0, Math.max(0, channels.size() - visibleRows));
        }
        int drawn = 0;
        for (int row = 0; row < visibleRows; row++) {
            int index = top + row;
            if (index >= channels.size()) {
                break;
            }
            drawn++;
            Channel rowChannel = channels.get(index);
            // Rows are 76 px apart and 70 px tall, leaving a 6 px gap, starting at y=406; onTap
            // uses the same numbers to map a tap to a row.
            float y = row * 76.0F + 406.0F;
            boolean selected = index == sel;
            int textColor = selected ? -16777216 : -1;
            float bottom = y + 70.0F;
            fillRect(canvas, 60.0F, y, 410.0F, bottom, selected ? colorHighlight : colorRowAlt);
            // Channel number and name share the 60..410 column; the number is limited to 115 px
            // and the name starts at x=192.
            drawText(this, canvas, String.valueOf(rowChannel.num), 72.0F, y + 46.0F, 34.0F, textColor, 115.0F, null, 128);
            float textY = y + 44.0F;
            drawText(this, canvas, rowChannel.name, 192.0F, textY, 24.0F, textColor, 204.0F, null, 128);
            // A 6 px accent bar at the right edge of the name column marks the row of the playing
            // channel.
            if (index == tuned) {
                fillRect(canvas, 400.0F, y + 6.0F, 406.0F, y + 64.0F, colorAccent);
            }
            int cellColor = selected ? colorHighlight : colorRow;
            String blurb = rowChannel.blurb;
            // Live and streaming channels use EPG listings, board and weather channels get a
            // single fixed cell, and the rest use a replay schedule.
            if (!rowChannel.isPluto() && !rowChannel.isStream()) {
                if (!rowChannel.isBoard() && !Intrinsics.areEqual(rowChannel.kind, "weather")) {
                    String id = rowChannel.id;
                    Schedule schedule = schedules.get(id);
                    if (schedule == null) {
                        fillRect(canvas, 420.0F, y, 1860.0F, bottom, cellColor);
                        drawText(this, canvas,
                                failed.contains(id) ? "NO LISTINGS RIGHT NOW - RETRYING..." : "LOADING GUIDE DATA...",
                                432.0F, textY, 28.0F, textColor, 0.0F, null, 192);
                    } else {
                        // The cursor starts at the program covering windowStart, so its position
                        // can be earlier than the window start; such programs are clipped and get
                        // a "< " prefix.
                        Schedule timeline = schedule;
                        Cursor cursor = timeline.itemAt(windowStart);
                        // Programs too narrow for a label are merged until the run is wide enough.
                        String pendingPrefix = "";
                        String pendingTitle = "";
                        int count = 0;
                        float pendingStart = -1.0F;
                        float pendingEnd = 0.0F;
                        while (true) {
                            long start = cursor.position;
                            if (start >= windowEnd) {
                                break;
                            }
                            // The 800-step cap bounds the loop even if the timeline yields many
                            // tiny programs inside the window.
                            if (count >= 800) {
                                break;
                            }
                            long visibleStart = Math.max(start, windowStart);
                            Program program = (Program) cursor.item;
                            // The visible span is clipped to the window on both sides before it is
                            // converted to x positions at 0.16 px per second.
                            long visibleEnd = Math.min(program.duration + start, windowEnd);
                            float x0 = (visibleStart - windowStart) * 0.16F + 420.0F;
                            // Subtracting 3 px leaves a gap between neighboring cells.
                            float x1 = (visibleEnd - windowStart) * 0.16F + 420.0F - 3.0F;
                            String prefix = start < windowStart ? "< " : "";
                            // A program at least 95 px wide with no run pending is drawn alone;
                            // otherwise it starts or extends a run that keeps the first program's
                            // title. Example: two 10-minute programs from 10:30 give 420..513 (93
                            // px, pending) and then x0 reset to 420 with x1 609, which is 189 px,
                            // at least 130, so one block 420..609 is drawn with the first title.
                            if (x1 - x0 >= 95.0F && pendingStart < 0.0F) {
                                drawProgramBlock(this, canvas, y, selected, textColor, x0, x1, prefix.concat(program.title));
                            } else {
                                if (pendingStart < 0.0F) {
                                    pendingTitle = program.title;
                                    pendingPrefix = prefix;
                                } else {
                                    x0 = pendingStart;
                                }
                                if (x1 - x0 >= 130.0F) {
                                    if (x0 >= 0.0F) {
                                        drawProgramBlock(this, canvas, y, selected, textColor, x0, x1,
                                                "" + pendingPrefix + pendingTitle);
                                    }
                                    pendingEnd = x1;
                                    pendingStart = -1.0F;
                                } else {
                                    pendingStart = x0;
                                    pendingEnd = x1;
                                }
                            }
                            cursor = timeline.next(cursor);
                            count++;
                        }
                        // A run still pending when the window ends is drawn even if it is narrower
                        // than 130 px.
                        if (pendingStart >= 0.0F) {
                            drawProgramBlock(this, canvas, y, selected, textColor, pendingStart, pendingEnd,
                                    "" + pendingPrefix + pendingTitle);
                        }
                    }
                } else {
                    fillRect(canvas, 420.0F, y, 1860.0F, bottom, cellColor);
                    drawText(this, canvas,
                            rowChannel.isBoard()
                            ? rowChannel.hasContent() ? "COMMUNITY BULLETIN BOARD & SUPPORTERS" : "INFO BOARD & SERVER SETTINGS"
                            : "LIVE   " + blurb, 430.0F, textY, 26.0F, textColor, 1420.0F, null, 128);
                }
            } else {
                // The listing lookup uses getDisplayName, matching the key under which epg is
                // filled.
                List<EpgEntry> entries = epg.get(rowChannel.getDisplayName());
                boolean inWindow = false;
                // Scanning first for an entry that overlaps the window means a channel whose
                // listings are all outside it falls back to the single LIVE cell.
                if (entries != null && !entries.isEmpty()) {
                    for (EpgEntry entry : entries) {
                        if (entry.end > windowStart && entry.start < windowEnd) {
                            inWindow = true;
                            break;
                        }
                    }
                }
                if (inWindow) {
                    float cursorX = 420.0F;
                    // cursorX tracks the right edge of the last drawn cell plus the 3 px gap, so
                    // space before the next entry in list order is filled with the plain cell
                    // color and the row reads as continuous.
                    for (EpgEntry entry : entries) {
                        if (entry.end > windowStart) {
                            long start = entry.start;
                            if (start < windowEnd) {
                                float x0 = (Math.max(start, windowStart) - windowStart) * 0.16F + 420.0F;
                                float x1 = (Math.min(entry.end, windowEnd) - windowStart) * 0.16F + 420.0F - 3.0F;
                                if (x0 > cursorX) {
                                    fillRect(canvas, cursorX, y, x0, bottom, cellColor);
                                }
                                fillRect(canvas, x0, y, x1, bottom, cellColor);
                                drawText(this, canvas, (start < windowStart ? "< " : "").concat(entry.title), x0 + 10.0F,
                                        textY, 26.0F, textColor, x1 - x0 - 16.0F, null, 128);
                                cursorX = x1 + 3.0F;
                            }
                        }
                    }
                } else {
                    fillRect(canvas, 420.0F, y, 1860.0F, bottom, cellColor);
                    // An empty blurb is replaced by the channel name so the LIVE cell never shows
                    // only the label.
                    if (blurb.length() == 0) {
                        blurb = rowChannel.name;
                    }
                    drawText(this, canvas, "LIVE   " + blurb, 430.0F, textY, 26.0F, textColor, 1420.0F, null, 128);
                }
            }
        }
        // "Now" marker across the visible rows.
        if (drawn > 0) {
            // Seconds from the window start to now; the marker is drawn only while that lies
            // inside the 9000 s window.
            double offset = now / 1000.0 - windowStart;
            if (0.0 <= offset && offset <= 9000.0) {
                float x = 420.0F + (float) (offset * 0.16F);
                // After the decrement, drawn is the index of the last painted row; with 8 rows the
                // bar runs from y=402 to 7 * 76 + 406 + 74 = 1012, just past the bottom of the
                // last row.
                drawn--;
                fillRect(canvas, x - 2.5F, 402.0F, x + 2.5F, drawn * 76.0F + 406.0F + 74.0F, -16777216);
            }
        }
        // Scanline overlay.
        for (float f18 = 0.0F; f18 < getHeight(); f18 = 4 * this.scale + f18) {
            // The loop works in device pixels: a band scale px high is drawn every 4 * scale px
            // over the full view height.
            canvas.drawRect(0.0F, f18, getWidth(), f18 + this.scale, this.shadowPaint);
        }
        // Mask 64 keeps center alignment without a width limit for the key hint line at the
        // bottom.
        drawText(this, canvas, touchMode ? "SWIPE  SCROLL     TAP  SELECT     TAP AGAIN  WATCH     SETUP TOP-RIGHT"
                : "UP/DOWN  CHANNEL     LEFT/RIGHT  PAGE     0-9  GO TO     OK  WATCH     MENU / HOLD OK  SETUP", 960.0F,
                1052.0F, 26.0F, colorAccent, 0.0F, Paint.Align.CENTER, 64);
    }

    /**
     * Draws the weather channel either full screen or, when inPreview is true, mapped into
     * previewRect by translating and scaling the whole view size down to the window. It rotates
     * through pages by wall-clock time, draws the chosen page and a scrolling ticker, and restores
     * the two saves it makes. It reschedules itself every 66 ms full screen or every 500 ms in the
     * preview.
     */
    public final void drawWeatherScreen(Canvas canvas, long now, boolean inPreview) {
        canvas.save();
        if (inPreview) {
            Rect rect = previewRect;
            canvas.translate(rect.left, rect.top);
            canvas.scale((float) previewRect.width() / getWidth(), (float) previewRect.height() / getHeight());
            canvas.clipRect(0.0F, 0.0F, getWidth(), getHeight());
        }
        // A new vertical gradient is built on each frame from the top to the bottom of the view,
        // then the shader is cleared so later fills through gradientPaint stay plain.
        gradientPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, getHeight(), -14008380, -16315835, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), gradientPaint);
        gradientPaint.setShader(null);
        fillRect(canvas, 0.0F, 0.0F, 1920.0F, 120.0F, -16117392);
        fillRect(canvas, 0.0F, 116.0F, 1920.0F, 122.0F, colorHighlight);
        fillRect(canvas, 0.0F, 960.0F, 1920.0F, 1080.0F, -16447698);
        fillRect(canvas, 0.0F, 960.0F, 1920.0F, 964.0F, colorHighlight);
        // The header clock is right-aligned at x=1840 in the title bar.
        drawTextShadowed(this, canvas, formatTime(now), 1840.0F, 82.0F, 56.0F, colorHighlight, 0.0F, Paint.Align.RIGHT, 64);
        WeatherReport weatherReport = weather;
        ExtraWeather extraWeather = wxExtra;
        // The page order is fixed; alerts, radar, cities and briefing pages are added only when
        // their data is present, so the rotation length changes with the data.
        ArrayList<String> pages = new ArrayList<>();
        pages.add("now");
        if (extraWeather != null && !extraWeather.alerts.isEmpty()) {
            pages.add("alerts");
        }
        pages.add("f1");
        pages.add("f2");
        pages.add("ext");
        if (radarBitmap != null) {
            pages.add("radar");
        }
        if (extraWeather != null && !extraWeather.cities.isEmpty()) {
            pages.add("cities");
        }
        if (extraWeather != null) {
            String briefing = extraWeather.briefing;
            if (briefing != null && briefing.length() != 0) {
                pages.add("brief");
            }
        }
        ArrayList<Long> durations = new ArrayList<>(CollectionUtils.copyOf(pages));
        // Each page adds one duration in milliseconds: 20 s for the briefing, 16 s for radar and
        // 12 s for every other page.
        for (String page : pages) {
            durations.add(Long.valueOf(Intrinsics.areEqual(page, "brief") ? 20000L
                    : Intrinsics.areEqual(page, "radar") ? 16000L : 12000L));
        }
        long total = 0L;
        for (Long duration : durations) {
            total = duration.longValue() + total;
        }
        // Pick the page for the current point in the rotation.
        long offset = now % total;
        long elapsed = 0L;
        int i = 0;
        // The loop never goes past the last page, so any offset left over lands on it.
        while (i < pages.size() - 1 && offset >= durations.get(i).longValue() + elapsed) {
            elapsed = durations.get(i).longValue() + elapsed;
            i++;
        }
        // Count of completed rotations, used below to step through alerts one per rotation.
        long cycle = now / total;
        // Without a report, a loading or failed message replaces all pages; the ticker below still
        // runs.
        if (weatherReport == null) {
            drawTextShadowed(this, canvas, "Local Forecast", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
            drawTextShadowed(this, canvas, weatherFailed ? "FORECAST NOT AVAILABLE FOR YOUR AREA" : "LOADING LOCAL FORECAST...",
                    960.0F, 540.0F, 70.0F, -1, 0.0F, Paint.Align.CENTER, 64);
        } else {
            String page = pages.get(i);
            switch (page) {
                case "alerts": {
                    ArrayList alerts = extraWeather.alerts;
                    // The alert shown is the rotation count modulo the number of alerts, so each
                    // full rotation moves to the next alert.
                    WeatherAlert alert = (WeatherAlert) alerts.get((int) (cycle % alerts.size()));
                    fillRect(canvas, 0.0F, 0.0F, 1920.0F, 120.0F, -7730678);
                    drawTextShadowed(this, canvas, "Weather Alert", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    String event = alert.event.toUpperCase(Locale.US);
                    drawTextShadowed(this, canvas, event, 80.0F, 250.0F, 92.0F, colorHighlight, 1760.0F, null, 128);
                    drawWrappedTextShadowed(canvas, alert.headline, 80.0F, 360.0F, 50.0F, -1, 1760.0F, 3);
                    drawWrappedTextShadowed(canvas, alert.description, 80.0F, 600.0F, 44.0F, -2695425, 1760.0F, 6);
                    break;
                }
                case "cities": {
                    drawTextShadowed(this, canvas, "Around the Region", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    int index = 0;
                    // At most 10 cities in two columns of five: index 0..4 sit at x=80 and 5..9 at
                    // x=980, rows 150 px apart from y=200.
                    for (Object item : ListUtils.take(10, extraWeather.cities)) {
                        CityWeather city = (CityWeather) item;
                        float x = index / 5 * 900.0F + 80.0F;
                        float y = index % 5 * 150.0F + 200.0F;
                        fillRect(canvas, x - 10.0F, y - 20.0F, x + 860.0F, y + 120.0F, 1426063408);
                        String name = city.name.toUpperCase(Locale.US);
                        drawTextShadowed(this, canvas, name, x, y + 46.0F, 50.0F, colorHighlight, 470.0F, null, 128);
                        float lineY = y + 100.0F;
                        drawTextShadowed(this, canvas, city.conditions, x, lineY, 38.0F, colorMuted, 470.0F, null, 128);
                        drawTextShadowed(this, canvas, "H " + city.high + "  L " + city.low, x + 640.0F, lineY, 36.0F,
                                colorMuted, 0.0F, Paint.Align.RIGHT, 64);
                        drawTextShadowed(this, canvas, city.temperature + "\u00b0", x + 840.0F, y + 90.0F, 96.0F, -1, 0.0F,
                                Paint.Align.RIGHT, 64);
                        index++;
                    }
                    break;
                }
                case "f1":
                case "f2": {
                    drawTextShadowed(this, canvas, "Local Forecast", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    ForecastPeriod period = (ForecastPeriod) ListUtils.getOrNull(
                            !Intrinsics.areEqual(pages.get(i), "f1") ? 1 : 0, weatherReport.periods);
                    if (period != null) {
                        String name = period.name.toUpperCase(Locale.US);
                        drawTextShadowed(this, canvas, name, 80.0F, 240.0F, 84.0F, colorHighlight, 0.0F, null, 192);
                        drawTextShadowed(this, canvas, period.temperature + "\u00b0", 1840.0F, 240.0F, 110.0F, -1, 0.0F,
                                Paint.Align.RIGHT, 64);
                        drawWrappedTextShadowed(canvas, period.detailedForecast, 80.0F, 370.0F, 66.0F, -1, 1760.0F, 6);
                    }
                    break;
                }
                case "now": {
                    drawTextShadowed(this, canvas, "Current Conditions", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    String place = (weatherReport.city + ", " + weatherReport.region).toUpperCase(Locale.US);
                    drawTextShadowed(this, canvas, place, 80.0F, 220.0F, 78.0F, colorHighlight, 1700.0F, null, 128);
                    Integer temperature = weatherReport.temperature;
                    // Each missing reading shows "--" instead of a value.
                    String tempText = temperature == null ? "--" : temperature.toString();
                    drawTextShadowed(this, canvas, tempText.concat("\u00b0"), 80.0F, 520.0F, 280.0F, -1, 0.0F, null, 192);
                    String conditions = weatherReport.conditions.toUpperCase(Locale.US);
                    drawTextShadowed(this, canvas, conditions, 80.0F, 650.0F, 70.0F, -1, 800.0F, null, 128);
                    Number humidity = weatherReport.humidity;
                    String humidityText = humidity == null ? "--" : humidity.intValue() + "%";
                    Integer windSpeed = weatherReport.windSpeed;
                    // The wind text is trimmed so a missing direction does not leave a leading
                    // space.
                    String windText = windSpeed != null
                            ? TextUtils.trim(weatherReport.windDirection + " " + windSpeed + " mph").toString()
                            : "--";
                    Number pressure = weatherReport.pressure;
                    String pressureText = pressure != null
                            ? String.format(Locale.US, "%.2f in", Double.valueOf(pressure.doubleValue()))
                            : "--";
                    Number visibility = weatherReport.visibility;
                    String visibilityText = visibility == null ? "--" : visibility.intValue() + " mi";
                    List<InfoRow> rows = Arrays.asList(new InfoRow("Humidity", humidityText), new InfoRow("Wind", windText),
                            new InfoRow("Pressure", pressureText), new InfoRow("Visibility", visibilityText));
                    int index = 0;
                    for (InfoRow row : rows) {
                        // The four rows sit 130 px apart from y=380, with the label at x=1000 and
                        // the value right-aligned at x=1840.
                        float y = index * 130.0F + 380.0F;
                        drawTextShadowed(this, canvas, (String) row.label, 1000.0F, y, 58.0F, colorHighlight, 0.0F, null, 192);
                        drawTextShadowed(this, canvas, (String) row.value, 1840.0F, y, 66.0F, -1, 0.0F, Paint.Align.RIGHT, 64);
                        index++;
                    }
                    break;
                }
                case "brief": {
                    drawTextShadowed(this, canvas, "Forecast Briefing", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    String briefingTitle;
                    // Missing briefing title or text falls back to an empty string; up to 11
                    // wrapped lines are drawn.
                    if (extraWeather == null || (briefingTitle = extraWeather.briefingTitle) == null) {
                        briefingTitle = "";
                    }
                    String upperTitle = briefingTitle.toUpperCase(Locale.US);
                    drawTextShadowed(this, canvas, upperTitle, 80.0F, 220.0F, 54.0F, colorHighlight, 1760.0F, null, 128);
                    String briefing;
                    if (extraWeather == null || (briefing = extraWeather.briefing) == null) {
                        briefing = "";
                    }
                    drawWrappedTextShadowed(canvas, briefing, 80.0F, 320.0F, 48.0F, -1, 1760.0F, 11);
                    break;
                }
                case "radar": {
                    drawTextShadowed(this, canvas, "Regional Radar", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    String label;
                    if (extraWeather == null || (label = extraWeather.radarLabel) == null) {
                        label = "";
                    }
                    drawTextShadowed(this, canvas, label, 1640.0F, 82.0F, 50.0F, colorMuted, 0.0F, Paint.Align.RIGHT, 64);
                    Bitmap bitmap = radarBitmap;
                    if (bitmap != null) {
                        Movie radarMovie = movie;
                        // Animated radar: render the current frame into the backing bitmap.
                        if (radarMovie != null) {
                            // setRadar only keeps a movie with a positive duration, so the modulo
                            // is well defined; this loops the animation by wall-clock time.
                            radarMovie.setTime((int) (now % radarMovie.duration()));
                            Bitmap frame = bitmap;
                            if (frame != null) {
                                // The backing bitmap is cleared before each frame so frames with
                                // transparent areas do not show earlier frames.
                                frame.eraseColor(-16777216);
                            }
                            radarMovie.draw(radarCanvas, 0.0F, 0.0F);
                        }
                        // The radar is scaled to 790 px high, keeping its aspect ratio, and
                        // centered horizontally; the highlight fill 8 px larger forms its frame.
                        float width = bitmap.getWidth() * 790.0F / bitmap.getHeight();
                        float left = (1920.0F - width) / 2.0F;
                        float right = left + width;
                        fillRect(canvas, left - 8.0F, 144.0F, right + 8.0F, 950.0F, colorHighlight);
                        RectF rect = this.tmpRect;
                        float s = scale;
                        rect.set(left * s, 152.0F * s, right * s, 942.0F * s);
                        // A null source rect draws the whole bitmap into the scaled target rect.
                        canvas.drawBitmap(bitmap, null, this.tmpRect, null);
                    }
                    break;
                }
                default: {
                    drawTextShadowed(this, canvas, "Extended Forecast", 80.0F, 82.0F, 62.0F, -1, 0.0F, null, 192);
                    // Periods 2 through 7 fill a three by two grid, 600 px apart across and 380 px
                    // down; missing periods leave their cell empty.
                    for (int index = 0; index < 6; index++) {
                        ForecastPeriod period = (ForecastPeriod) ListUtils.getOrNull(index + 2, weatherReport.periods);
                        if (period != null) {
                            float x = index % 3 * 600.0F + 80.0F;
                            float y = index / 3 * 380.0F + 200.0F;
                            fillRect(canvas, x - 10.0F, y - 30.0F, x + 560.0F, y + 320.0F, 1426063408);
                            String name = period.name.toUpperCase(Locale.US);
                            drawTextShadowed(this, canvas, name, x, y + 30.0F, 52.0F, colorHighlight, 540.0F, null, 128);
                            drawTextShadowed(this, canvas, period.temperature + "\u00b0", x, y + 170.0F, 130.0F, -1, 0.0F,
                                    null, 192);
                            drawWrappedTextShadowed(canvas, period.shortForecast, x, y + 240.0F, 42.0F, -1, 540.0F, 2);
                        }
                    }
                    break;
                }
            }
        }
        // Bottom ticker: alerts first, then the first forecast period, then a fixed line.
        String ticker;
        // Alerts are joined with star separators; an empty result counts as no ticker so the
        // forecast or fixed line is used instead.
        if (extraWeather == null || (ticker = ListUtils.joinToString(extraWeather.alerts, "   ***   ", null, null,
                new ItemLabeler(2), 30)).length() <= 0) {
            ticker = null;
        }
        if (ticker == null) {
            if (weatherReport != null) {
                ArrayList periods = weatherReport.periods;
                ForecastPeriod first = (ForecastPeriod) (periods.isEmpty() ? null : periods.get(0));
                if (first != null) {
                    ticker = first.name + ": " + first.detailedForecast;
                } else {
                    ticker = null;
                }
            } else {
                ticker = null;
            }
            if (ticker == null) {
                ticker = "LOCAL RETRO WEATHER FORECAST";
            }
        }
        String tickerText = ticker.toUpperCase(Locale.US);
        textPaint.setTextSize(scale * 56.0F);
        // The width is measured in device pixels and divided by scale to get virtual pixels,
        // matching x below.
        float textWidth = textPaint.measureText(tickerText) / scale;
        // The text moves left 1 virtual px every 6 ms and wraps after its width plus 1920, so it
        // enters at the right edge and fully leaves before restarting; a 2000 px text repeats
        // every 3920 px, about 23.5 s.
        float x = 1920.0F - now / 6 % (long) (textWidth + 1920.0F);
        canvas.save();
        float s = scale;
        // Clipping to the bottom bar keeps the scrolling text from painting over the page above
        // it.
        canvas.clipRect(0.0F, 964.0F * s, s * 1920.0F, s * 1080.0F);
        drawTextShadowed(this, canvas, tickerText, x, 1038.0F, 56.0F, -1, 0.0F, null, 192);
        canvas.restore();
        // This restore pairs with the save at the top of the method, undoing the preview
        // transform.
        canvas.restore();
        postInvalidateDelayed(inPreview ? 500L : 66L);
    }

    /**
     * Strokes an accent-colored outline of width f5 around the virtual rect; the rect is grown by
     * half the stroke so the stroke's inner edge sits on the given edges, for example a 5 px
     * stroke at left 60 covers 55..60.
     */
    public final void strokeRect(Canvas canvas, float f, float f2, float f3, float f4, float f5) {
        this.strokePaint.setColor(colorAccent);
        this.strokePaint.setStrokeWidth(f5 * this.scale);
        canvas.drawRect((f - (f5 / 2.0f)) * this.scale, (f2 - (f5 / 2.0f)) * this.scale, (f3 + (f5 / 2.0f)) * this.scale, (f4 + (f5 / 2.0f)) * this.scale, this.strokePaint);
    }

    public final boolean getBuffering() {
        return this.buffering;
    }

    public final List<Channel> getChannels() {
        return this.channels;
    }

    public final String getDigits() {
        return this.digits;
    }

    public final ConcurrentHashMap<String, List<EpgEntry>> getEpg() {
        return this.epg;
    }

    public final HashSet<String> getFailed() {
        return this.failed;
    }

    public final int getGuideTop() {
        return this.guideTop;
    }

    public final ExtractorFactory getHost() {
        return this.host;
    }

    public final boolean getLoading() {
        return this.loading;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ViewMode getMode() {
        return this.mode;
    }

    public final Rect getPreviewRect() {
        return this.previewRect;
    }

    public final ConcurrentHashMap<String, Schedule> getSchedules() {
        return this.schedules;
    }

    public final int getSel() {
        return this.sel;
    }

    public final Set<Integer> getSetupDangerIndices() {
        return this.setupDangerIndices;
    }

    public final List<String> getSetupOptions() {
        return this.setupOptions;
    }

    public final int getSetupSavedCount() {
        return this.setupSavedCount;
    }

    public final int getSetupSel() {
        return this.setupSel;
    }

    public final String getSetupStatus() {
        return this.setupStatus;
    }

    public final String getSetupSub() {
        return this.setupSub;
    }

    public final boolean getTouchMode() {
        return this.touchMode;
    }

    public final int getTuned() {
        return this.tuned;
    }

    public final String getUpdateBadge() {
        return this.updateBadge;
    }

    public final WeatherReport getWeather() {
        return this.weather;
    }

    public final boolean getWeatherFailed() {
        return this.weatherFailed;
    }

    public final ExtraWeather getWxExtra() {
        return this.wxExtra;
    }

    /**
     * Builds the title, subtitle and detail lines shown in the guide header and the info banner,
     * choosing by channel kind in this order: board, weather, replay schedule, then EPG listings
     * for live and streaming channels. Empty subtitle or detail strings tell callers to skip that
     * line.
     */
    public final GuideInfo buildInfo(Channel channel, long now) {
        if (channel.isBoard()) {
            String title;
            if (channel.hasContent()) {
                title = "COMMUNITY BULLETIN BOARD";
            } else {
                // A board without content uses its headline, or a fixed title when none is set.
                title = channel.headline;
                if (title == null) {
                    title = "INFO & BULLETIN BOARD";
                }
            }
            String blurb = channel.blurb;
            String detail = blurb.length() == 0 ? "Open Menu / Hold OK in Guide for Server Setup." : blurb;
            return new GuideInfo(title, "24/7 INFO", detail);
        }
        boolean isWeather = Intrinsics.areEqual(channel.kind, "weather");
        String empty = "";
        if (isWeather) {
            WeatherReport report = weather;
            // Until a report arrives the title is the channel name and the detail line stays
            // empty.
            String title = report != null ? "Weather for " + report.city + ", " + report.region : channel.name;
            String detail = empty;
            if ((report != null ? report.temperature : null) != null) {
                Integer temperature = report.temperature;
                String conditions = report.conditions.toUpperCase(Locale.US);
                detail = temperature + "F  " + conditions;
            }
            return new GuideInfo(title, "LIVE 24/7", detail);
        }
        if (!channel.isPluto() && !channel.isStream()) {
            Schedule schedule = schedules.get(channel.id);
            if (schedule == null) {
                // With no schedule yet, only the title is set; the empty subtitle and detail are
                // skipped by the callers.
                String title = failed.contains(channel.id) ? "NO LISTINGS RIGHT NOW - RETRYING..." : "LOADING GUIDE DATA...";
                return new GuideInfo(title, "", "");
            }
            long l1 = 1000;
            // Schedule positions are in seconds, so now is converted before lookup and the
            // positions are multiplied back to milliseconds for formatTime.
            Cursor current = schedule.itemAt(now / l1);
            Cursor next = schedule.nextSkipping(current);
            Program program = (Program) current.item;
            // A program flagged as a commercial is shown as a break rather than by its own title.
            String title = program.commercial ? "COMMERCIAL BREAK" : program.title;
            String start = formatTime(current.position * l1);
            long duration = ((Program) current.item).duration;
            String times = start + " - " + formatTime((current.position + duration) * l1);
            String upNext = "NEXT: ".concat(((Program) next.item).title);
            return new GuideInfo(title, times, upNext);
        }
        List<EpgEntry> entries = epg.get(channel.getDisplayName());
        long l1 = 1000;
        long nowSec = now / l1;
        EpgEntry current = null;
        if (entries != null) {
            // The current entry is the first in list order with start <= now < end, so an entry
            // ending exactly now is not current.
            for (EpgEntry entry : entries) {
                if (nowSec >= entry.start && nowSec < entry.end) {
                    current = entry;
                    break;
                }
            }
        }
        if (current != null) {
            EpgEntry next = null;
            // The next entry is the first in list order that starts at or after the current one
            // ends.
            for (EpgEntry entry : entries) {
                if (entry.start >= current.end) {
                    next = entry;
                    break;
                }
            }
            String title = current.subtitle.length() > 0 ? current.title + ": " + current.subtitle : current.title;
            String times = formatTime(current.start * l1) + " - " + formatTime(current.end * l1);
            String upNext = next != null ? "NEXT: ".concat(next.title) : empty;
            return new GuideInfo(title, times, upNext);
        }
        // Without a current listing, live and streaming channels show their name and blurb, or a
        // generic line when the blurb is empty.
        String name = channel.name;
        String blurb = channel.blurb;
        String detail = blurb.length() == 0 ? "Live stream" : blurb;
        return new GuideInfo(name, "LIVE 24/7", detail);
    }

    /**
     * Returns the top, height and spacing of setup rows; more options give smaller rows so the
     * list stays inside the panel. Example: 10 options give top 288, height 48, spacing 59, so the
     * last row ends at 288 + 9 * 59 + 48 = 867. onTap uses the same metrics, keeping tap targets
     * aligned with the drawn rows.
     */
    public final RowMetrics setupRowMetrics() {
        if (setupOptions.size() >= 10) {
            float f = 48;
            return new RowMetrics(Float.valueOf(288), Float.valueOf(f), Float.valueOf(f + 11));
        } else if (setupOptions.size() >= 8) {
            float f2 = 55;
            return new RowMetrics(Float.valueOf(292), Float.valueOf(f2), Float.valueOf(f2 + 12));
        } else if (setupOptions.size() >= 6) {
            float f3 = 64;
            return new RowMetrics(Float.valueOf(292), Float.valueOf(f3), Float.valueOf(f3 + 14));
        } else {
            return new RowMetrics(Float.valueOf(292), Float.valueOf(72), Float.valueOf(88));
        }
    }

    /**
     * Draws one line at virtual position (f, f2) with text size f3 and color i; f4 is a width
     * limit in virtual px, and 0 or less disables it.
     */
    public final void drawTextBox(Canvas canvas, String str, float f, float f2, float f3, int i, float f4, Paint.Align align) {
        this.textPaint.setTextSize(f3 * this.scale);
        this.textPaint.setColor(i);
        this.textPaint.setTextAlign(align);
        if (f4 > 0.0f) {
            // breakText returns how many characters fit in the limit measured from the start.
            int breakText = this.textPaint.breakText(str, true, f4 * this.scale, null);
            // Cut text that does not fit and end it with a dot.
            if (breakText < str.length()) {
                // Example: if 20 of 30 characters fit, the first 19 are kept and a dot is
                // appended, giving 20 characters.
                String substring = str.substring(0, Math.max(0, breakText - 1));
                str = substring.concat(".");
            }
        }
        canvas.drawText(str, f * this.scale, f2 * this.scale, this.textPaint);
    }

    /**
     * Wraps str into at most i2 lines of width f4, each 1.25 times the text size below the last,
     * so size 44 steps 55 px; it stops early when the text runs out, and text past the last line
     * is dropped.
     */
    public final void drawWrappedText(Canvas canvas, String str, float f, float f2, float f3, int i, float f4, int i2) {
        this.textPaint.setTextSize(this.scale * f3);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        String str3 = str;
        for (int i3 = 0; i3 < i2 && str3.length() != 0; i3++) {
            int breakText = this.textPaint.breakText(str3, true, this.scale * f4, null);
            // Prefer breaking at the last space that fits.
            int cut;
            // The space is searched at or before the break point; if the rest fits entirely, or no
            // space lies past position 0, the cut falls exactly at the break point.
            if (breakText >= str3.length() || (cut = str3.lastIndexOf(' ', breakText)) <= 0) {
                cut = breakText;
            }
            String substring = str3.substring(0, cut);
            // Each line is already fitted, so mask 192 draws it left-aligned with no further
            // truncation.
            drawText(this, canvas, TextUtils.trim(substring).toString(), f, f2, f3, i, 0.0f, null, 192);
            String substring2 = str3.substring(cut);
            str3 = TextUtils.trim(substring2).toString();
            f2 = f2 + (1.25f * f3);
        }
    }

    public final void drawWrappedTextShadowed(Canvas canvas, String str, float f, float f2, float f3, int i, float f4, int i2) {
        // The shadow pass wraps the same text with the same width, so its lines match the colored
        // pass exactly.
        drawWrappedText(canvas, str, f + 3, f2 + 3, f3, -16777216, f4, i2);
        drawWrappedText(canvas, str, f, f2, f3, i, f4, i2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        long currentTimeMillis = System.currentTimeMillis();
        if (mode == ViewMode.SETUP) {
            canvas.drawColor(colorBackground);
            fillRect(canvas, 160.0F, 70.0F, 1760.0F, 1010.0F, colorPanel);
            strokeRect(canvas, 160.0F, 70.0F, 1760.0F, 1010.0F, 6.0F);
            drawText(this, canvas, "RETROGUIDE PLAYER", 220.0F, 152.0F, 56.0F, colorHighlight, 1020.0F, null, 128);
            String str = "SAVED SERVERS: " + setupSavedCount + " / 5";
            drawTextBox(canvas, str, 1700.0F, 148.0F, 30.0F, colorAccent, 460.0F, Paint.Align.RIGHT);
            // The "remove" sub-mode swaps the subtitle and, below, the key hint for slot removal.
            drawText(this, canvas,
                    Intrinsics.areEqual(setupSub, "remove") ? "Remove Saved Server \u2014 Choose a Server Slot to Delete"
                    : "Multi-Server Playlist & Schedule TV Guide Player", 220.0F, 198.0F, 28.0F, colorMuted, 1480.0F,
                    null, 128);
            // Up to two wrapped lines of status text sit between the subtitle and the first row.
            drawWrappedText(canvas, setupStatus, 220.0F, 242.0F, 28.0F, -1, 1480.0F, 2);
            RowMetrics metrics = setupRowMetrics();
            float rowTop = metrics.top.floatValue();
            float rowHeight = metrics.height.floatValue();
            float rowSpacing = metrics.spacing.floatValue();
            // Text size steps down with the option count at the same thresholds as
            // setupRowMetrics.
            float textSize = setupOptions.size() >= 10 ? 26.0F : setupOptions.size() >= 8 ? 28.5F
                    : setupOptions.size() >= 6 ? 31.0F : 33.0F;
            // The baseline sits at 65% of the row height so text stays roughly centered as rows
            // shrink.
            float baseline = rowHeight * 0.65F;
            int size = setupOptions.size();
            for (int i = 0; i < size; i++) {
                float y = i * rowSpacing + rowTop;
                boolean selected = i == setupSel;
                fillRect(canvas, 220.0F, y, 1700.0F, y + rowHeight, selected ? colorHighlight : colorRow);
                // The selected row uses the shadow color on the highlight; options listed in
                // setupDangerIndices use the accent color.
                int color = selected ? -16777216 : setupDangerIndices.contains(Integer.valueOf(i)) ? colorAccent : -1;
                drawText(this, canvas, setupOptions.get(i), 256.0F, y + baseline, textSize, color, 1410.0F, null, 128);
            }
            String str2;
            if (Intrinsics.areEqual(setupSub, "remove") && touchMode) {
                str2 = "TAP A SERVER TO REMOVE IT     TAP CANCEL OR BACK TO KEEP";
            } else if (Intrinsics.areEqual(setupSub, "remove")) {
                str2 = "UP/DOWN SELECT     OK REMOVE SERVER     BACK CANCEL";
            } else if (touchMode) {
                str2 = "TAP A SERVER TO SWITCH, OR TAP + ADD / REMOVE";
            } else {
                str2 = "UP/DOWN SELECT     OK SWITCH / CONFIRM     MENU / HOLD OK IN GUIDE REOPENS MENU";
            }
            drawTextBox(canvas, str2, 960.0F, 982.0F, 25.0F, colorAccent, 1480.0F, Paint.Align.CENTER);
            return;
        }
        // A message covers the screen; the tuned channel line below it needs tuned to be in range
        // when channels is non-empty.
        String msg = message;
        if (msg != null) {
            canvas.drawColor(colorBackground);
            Paint.Align align = Paint.Align.CENTER;
            drawText(this, canvas, msg, 960.0F, 540.0F, 120.0F, -1, 0.0F, align, 64);
            if (!channels.isEmpty()) {
                drawText(this, canvas, "CH " + channels.get(tuned).num + "  " + channels.get(tuned).name, 960.0F, 620.0F,
                        44.0F, colorHighlight, 0.0F, align, 64);
            }
        }
        if (msg == null) {
            // getOrNull guards a tuned index that is out of range for the current channel list.
            Channel current = (Channel) ListUtils.getOrNull(tuned, channels);
            if (current != null && current.isBoard()) {
                drawBoard(canvas);
            }
        }
        ViewMode viewMode = ViewMode.GUIDE;
        if (msg == null) {
            Channel current = (Channel) ListUtils.getOrNull(tuned, channels);
            if (current != null && Intrinsics.areEqual(current.kind, "weather")) {
                // When the guide is open the weather screen is drawn inside the preview window;
                // otherwise it fills the view.
                drawWeatherScreen(canvas, currentTimeMillis, mode == viewMode);
            }
        }
        // Boards draw their own screen, so the test pattern is not drawn over them.
        if (loading && msg == null) {
            Channel current = (Channel) ListUtils.getOrNull(tuned, channels);
            if (current == null || !current.isBoard()) {
                // Color-bar test pattern while the channel loads; small in the guide preview, full screen otherwise.
                boolean z5 = mode == viewMode;
                // In the guide the pattern fills a 640 by 360 area at (60, 60); otherwise it
                // covers the full 1920 by 1080 view.
                float f29 = z5 ? 60 : 0;
                float f30 = z5 ? 60 : 0;
                float f31 = z5 ? 640 : 1920;
                float f32 = z5 ? 360 : 1080;
                int[] iArr = {-4144960, -4145152, -16727872, -16728064, -4194112, -4194304, -16777024};
                int[] iArr2 = {-16777024, -16777216, -4194112, -16777216, -16727872, -16777216, -4144960};
                float f33 = f31 / 7.0f;
                // Seven equal bars fill the top 67% of the area, with a second strip of seven from
                // 67% to 75%.
                for (int i13 = 0; i13 < 7; i13++) {
                    float f34 = (f32 * 0.67f) + f30;
                    fillRect(canvas, (i13 * f33) + f29, f30, ((i13 + 1) * f33) + f29, f34, iArr[i13]);
                    fillRect(canvas, (i13 * f33) + f29, f34, ((i13 + 1) * f33) + f29, (f32 * 0.75f) + f30, iArr2[i13]);
                }
                int[] iArr3 = {-16768692, -1, -13500310, -16777216};
                float f35 = f31 / 6.0f;
                // Four blocks each 1.25 sixths wide cover the bottom quarter up to five sixths of
                // the width; the last sixth is filled separately.
                for (int i14 = 0; i14 < 4; i14++) {
                    fillRect(canvas, i14 * f35 * 1.25f + f29, (f32 * 0.75f) + f30, (i14 + 1) * f35 * 1.25f + f29, f30 + f32,
                            iArr3[i14]);
                }
                fillRect(canvas, (f35 * 5) + f29, (f32 * 0.75f) + f30, f29 + f31, f30 + f32, -16777216);
                float f38 = (f31 / 2.0f) + f29;
                float f39 = (f32 * 0.38f) + f30;
                // The dot count cycles 0, 1, 2, 3 every 400 ms, giving "LOADING CHANNEL" followed
                // by up to three dots.
                int currentTimeMillis3 = (int) (currentTimeMillis / 400 % 4);
                String str;
                if (currentTimeMillis3 < 0) {
                    throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + currentTimeMillis3 + ".");
                } else if (currentTimeMillis3 == 0) {
                    str = "";
                } else if (currentTimeMillis3 == 1) {
                    str = ".";
                } else {
                    char charAt = ".".charAt(0);
                    char[] cArr = new char[currentTimeMillis3];
                    for (int i15 = 0; i15 < currentTimeMillis3; i15++) {
                        cArr[i15] = charAt;
                    }
                    str = new String(cArr);
                }
                if (z5) {
                    fillRect(canvas, f29 + (f31 * 0.1f), f39 - 34, f29 + (f31 * 0.9f), f39 + 34, -16777216);
                    drawText(this, canvas, "LOADING CHANNEL".concat(str), f38, 12 + f39, 30, -1, 0, Paint.Align.CENTER, 64);
                } else {
                    float f40 = f38 - 520;
                    float f3 = f39 - 90;
                    float f41 = f38 + 520;
                    float f4 = f39 + 130;
                    fillRect(canvas, f40, f3, f41, f4, -16777216);
                    strokeRect(canvas, f40, f3, f41, f4, 4);
                    Paint.Align align2 = Paint.Align.CENTER;
                    drawText(this, canvas, "LOADING CHANNEL".concat(str), f38, 20 + f39, 80, -1, 0, align2, 64);
                    Channel channel2 = (Channel) ListUtils.getOrNull(tuned, channels);
                    if (channel2 != null) {
                        drawText(this, canvas, "CH " + channel2.num + "  " + channel2.name, f38, f39 + 95, 40,
                                colorHighlight, 0, align2, 64);
                    }
                }
                // Redrawing every 400 ms advances the dot animation while loading stays true.
                postInvalidateDelayed(400L);
            }
        }
        // Static noise after tuning.
        if (SystemClock.uptimeMillis() < noiseUntil) {
            int[] iArr4 = this.noisePixels;
            for (int i17 = 0; i17 < iArr4.length; i17++) {
                // Each pixel gets one random byte copied into its red, green and blue channels
                // with full alpha, giving gray static.
                int nextInt = random.nextInt(256);
                iArr4[i17] = nextInt | (nextInt << 16 | 0xff000000 | nextInt << 8);
            }
            noiseBitmap.setPixels(noisePixels, 0, noiseWidth, 0, 0, noiseWidth, noiseHeight);
            tmpRect.set(0.0F, 0.0F, getWidth(), getHeight());
            canvas.drawBitmap(noiseBitmap, null, tmpRect, bitmapPaint);
            // Redraws at 66 ms intervals until noiseUntil passes.
            postInvalidateDelayed(66L);
        }
        // Without channels no banner, guide, buffering label or digits are drawn.
        if (channels.isEmpty()) {
            return;
        }
        // Ordinal 1 draws the info banner, ordinal 2 the guide, ordinals 0 and 3 add nothing, and
        // any other mode throws.
        switch (mode.ordinal()) {
            case 0:
            case 3:
                break;
            case 1: {
                // Channel info banner.
                Channel channel3 = channels.get(tuned);
                // The banner describes the tuned channel, not the guide selection.
                GuideInfo buildInfo = buildInfo(channel3, currentTimeMillis);
                fillRect(canvas, 60, 770, 1860, 1010, colorPanel);
                strokeRect(canvas, 60, 770, 1860, 1010, 6);
                drawText(this, canvas, String.valueOf(channel3.num), 95, 900, 120, colorHighlight, 345, null, 128);
                drawText(this, canvas, channel3.name, 95, 975, 40, -1, 345, null, 128);
                drawText(this, canvas, (String) buildInfo.title, 465, 850, 58, colorHighlight, 1095, null, 128);
                if (((String) buildInfo.subtitle).length() > 0) {
                    drawText(this, canvas, (String) buildInfo.subtitle, 465, 910, 40, -1, 0, null, 192);
                }
                if (((String) buildInfo.detail).length() > 0) {
                    drawText(this, canvas, (String) buildInfo.detail, 465, 970, 36, colorMuted, 1300, null, 128);
                }
                drawText(this, canvas, formatTime(currentTimeMillis), 1820, 850, 44, colorAccent, 0, Paint.Align.RIGHT, 64);
                break;
            }
            case 2:
                drawGuideScreen(canvas, currentTimeMillis);
                break;
            default:
                throw new UnknownModeException();
        }
        // The buffering label is hidden while loading, while a message is shown and while the
        // guide is open.
        if (buffering && !loading && msg == null && mode != viewMode) {
            drawText(this, canvas, "BUFFERING...", 1860, 90, 40, colorHighlight, 0, Paint.Align.RIGHT, 64);
        }
        if (digits.length() > 0) {
            this.textPaint.setTextSize(150 * this.scale);
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
            // Digits are drawn twice, first as a 10 px stroke outline and then filled; the style
            // is reset to FILL afterwards because drawTextBox never resets it on the shared paint.
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth(10 * this.scale);
            this.textPaint.setColor(-16777216);
            canvas.drawText(digits, 1840 * this.scale, 190 * this.scale, this.textPaint);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(colorHighlight);
            canvas.drawText(digits, 1840 * this.scale, 190 * this.scale, this.textPaint);
        }
    }

    /**
     * Draws the board channel picked by tuned, which must be a valid index. A board without
     * content shows a static page and returns; a board with content rotates through community,
     * supporter, club member and sponsor screens by wall-clock seconds, with a QR code for the
     * current URL, and redraws once a second.
     */
    private void drawBoard(Canvas canvas) {
        Channel channel = channels.get(tuned);
        canvas.drawColor(colorBackground);
        fillRect(canvas, 60, 60, 1860, 1020, colorPanel);
        strokeRect(canvas, 60, 60, 1860, 1020, 6);
        drawText(this, canvas, "CH " + channel.num + "  " + channel.name, 120, 145, 44, colorAccent, 0, null, 192);
        String headline = channel.headline;
        String url = channel.url;
        if (!channel.hasContent()) {
            String next = headline == null ? "COMMUNITY INFORMATION" : headline;
            drawText(this, canvas, next, 120, 255, 76, colorHighlight, 1680, null, 128);
            drawWrappedText(canvas, channel.blurb, 120, 385, 42, -1, 1680, 6);
            if (url != null && url.length() != 0) {
                drawText(this, canvas, "VISIT: ".concat(url), 120, 770, 34, colorMuted, 1680, null, 128);
            }
            drawText(this, canvas, touchMode ? "SWIPE UP/DOWN  WATCH    TAP  GUIDE & SETUP"
                    : "UP/DOWN  WATCH    OK  GUIDE    MENU  SERVER SETUP", 120, 975, 30, colorAccent, 0, null, 192);
            return;
        }
        // Supporter board rotates through its screens; each sponsor gets its own slot.
        long currentTimeMillis2 = System.currentTimeMillis() / 1000L;
        List sponsors = channel.sponsors;
        List durations;
        if (sponsors.isEmpty()) {
            // Without sponsors the rotation has one 60 s slot holding the three fixed screens.
            durations = AppUtils.listOf(60L);
        } else {
            ArrayList sponsorDurations = new ArrayList<>(CollectionUtils.copyOf(sponsors));
            durations = sponsorDurations;
            for (Object sponsor : sponsors) {
                // Each sponsor slot is 60 s for the three fixed screens plus the sponsor's own
                // time clamped to 5..120 s; a durationSec of 200 gives 180 s.
                sponsorDurations.add(Long.valueOf(AppUtils.clamp(((Sponsor) sponsor).durationSec, 5, 120) + 60L));
            }
        }
        long j3 = 0L;
        for (Object duration : durations) {
            j3 += ((Number) duration).longValue();
        }
        // j4 counts completed rotations and j5 is the second within the rotation; the loop
        // subtracts slot lengths until j5 falls inside slot i3.
        long j4 = currentTimeMillis2 / j3;
        long j5 = currentTimeMillis2 % j3;
        int i3 = 0;
        while (i3 < durations.size() - 1 && j5 >= ((Number) durations.get(i3)).longValue()) {
            j5 -= ((Number) durations.get(i3)).longValue();
            i3++;
        }
        // A running slot number across rotations, used to step the supporter and member pages
        // forward once per slot.
        long size2 = j4 * durations.size() + i3;
        // The screen total shown in each footer is 4 with sponsors and 3 without.
        int i4 = !sponsors.isEmpty() ? 4 : 3;
        // Within a slot, seconds 0..29 show screen 1, 30..44 screen 2, 45..59 screen 3 and 60
        // onward the sponsor; with no sponsors the slot is 60 s, so the sponsor branch is never
        // reached.
        int i5 = j5 < 30L ? 0 : j5 < 45L ? 1 : j5 < 60L ? 2 : 3;
        if (url == null) {
            url = "";
        }
        String ensurePrefix = TextUtils.ensurePrefix(url, "https://");
        String qrLabel;
        if (i5 == 0) {
            drawText(this, canvas, headline == null ? "COMMUNITY SUPPORT" : headline, 120, 250, 84, colorHighlight, 1050,
                    null, 128);
            drawText(this, canvas, "\u2605  FREE 24/7 RETRO TELEVISION  \u2022  ZERO SUBSCRIPTIONS  \u2605", 120, 315, 32,
                    colorMuted, 1050, null, 128);
            drawWrappedText(canvas, channel.blurb, 120, 415, 44, -1, 1050, 5);
            drawText(this, canvas, "Free. No ads. No accounts.", 120, 700, 34, -1, 1050, null, 128);
            drawText(this, canvas, "\u25cf SCREEN 1/" + i4 + ": COMMUNITY SUPPORT    \u2022    30s", 120, 755, 34,
                    colorMuted, 0, null, 192);
            qrLabel = "SCAN WITH YOUR PHONE";
        } else if (i5 == 1) {
            String bwtvHeadline = channel.bwtvHeadline;
            drawText(this, canvas, bwtvHeadline == null ? "SUPPORTERS" : bwtvHeadline, 120, 240, 74, colorHighlight, 1050,
                    null, 128);
            String bwtvSubhead = channel.bwtvSubhead;
            drawText(this, canvas,
                    bwtvSubhead == null ? "\u2605  KEEPING RETRO TV FREE WITH ZERO SUBSCRIPTIONS  \u2605" : bwtvSubhead,
                    120, 295, 32, colorMuted, 1050, null, 128);
            List bwtvSupporters = channel.bwtvSupporters;
            if (bwtvSupporters.isEmpty()) {
                bwtvSupporters = channel.bwtvBatch;
            }
            // Pages of 18 names, rounded up: 40 supporters give 3 pages, and the slot number
            // modulo 3 picks the page.
            int max = Math.max(1, (bwtvSupporters.size() + 17) / 18);
            int i6 = (int) (size2 % max);
            List take = ListUtils.take(18, ListUtils.drop(i6 * 18, bwtvSupporters));
            int size3 = take.size();
            for (int i7 = 0; i7 < size3; i7++) {
                // Names are laid out in three columns of six, filling each column top to bottom.
                int column = i7 / 6;
                int row = i7 % 6;
                drawText(this, canvas, "\u2022 " + take.get(i7), column * 360.0F + 120.0F, row * 56.0F + 365.0F, 30, -1,
                        340, null, 128);
            }
            drawText(this, canvas, "\u25cf SCREEN 2/" + i4 + ": SUPPORTERS"
                    + (max > 1 ? " (PAGE " + (i6 + 1) + "/" + max + ")" : "") + "    \u2022    15s", 120, 755, 34,
                    colorMuted, 0, null, 192);
            qrLabel = "SCAN WITH YOUR PHONE";
        } else if (i5 != 2) {
            // The slot index doubles as the sponsor index, and url is replaced so the QR code
            // points at this sponsor.
            Sponsor sponsor = (Sponsor) sponsors.get(i3);
            url = sponsor.url;
            ensurePrefix = TextUtils.ensurePrefix(url, "https://");
            String upperCase = sponsor.name.toUpperCase(Locale.US);
            drawText(this, canvas, upperCase, 120, 240, 74, colorHighlight, 1050, null, 128);
            drawText(this, canvas, sponsor.badge, 120, 295, 32, colorMuted, 1050, null, 128);
            drawWrappedText(canvas, sponsor.tagline, 120, 385, 44, -1, 1050, 4);
            String website = sponsor.website;
            if (website.length() > 0) {
                drawText(this, canvas, "VISIT: ".concat(website), 120, 660, 34, colorHighlight, 1050, null, 128);
            }
            drawText(this, canvas, "\u25cf SCREEN 4/" + i4 + ": COMMUNITY PARTNER"
                    + (sponsors.size() > 1 ? " (" + (i3 + 1) + "/" + sponsors.size() + ")" : "") + "    \u2022    "
                    + sponsor.durationSec + "s", 120, 755, 34, colorMuted, 0, null, 192);
            qrLabel = "SCAN TO VISIT SPONSOR";
        } else {
            String vhsHeadline = channel.vhsHeadline;
            drawText(this, canvas, vhsHeadline == null ? "CLUB MEMBERS" : vhsHeadline, 120, 240, 74, colorHighlight, 1050,
                    null, 128);
            String vhsSubhead = channel.vhsSubhead;
            drawText(this, canvas, vhsSubhead == null ? "\u2605  OFFICIAL CLUB SUPPORTERS  \u2605" : vhsSubhead, 120, 295,
                    32, colorMuted, 1050, null, 128);
            List vhsMembers = channel.vhsMembers;
            // When no combined member list is given, one is built from platinum names (tagged),
            // VIP names (untagged) and club names (tagged), in that order.
            if (vhsMembers.isEmpty()) {
                List vhsPlatinum = channel.vhsPlatinum;
                ArrayList arrayList = new ArrayList<>(CollectionUtils.copyOf(vhsPlatinum));
                for (Object member : vhsPlatinum) {
                    arrayList.add("[PLATINUM] " + (String) member);
                }
                ArrayList plus = ListUtils.plus(arrayList, channel.vhsVip);
                List vhsClub = channel.vhsClub;
                ArrayList arrayList2 = new ArrayList<>(CollectionUtils.copyOf(vhsClub));
                for (Object member : vhsClub) {
                    arrayList2.add("[CLUB] " + (String) member);
                }
                vhsMembers = ListUtils.plus(plus, arrayList2);
            }
            // Pages of 12 names in two columns: even indexes go left, odd ones right, six rows 52
            // px apart.
            int max2 = Math.max(1, (vhsMembers.size() + 11) / 12);
            int i8 = (int) (size2 % max2);
            List take2 = ListUtils.take(12, ListUtils.drop(i8 * 12, vhsMembers));
            int size4 = take2.size();
            for (int i9 = 0; i9 < size4; i9++) {
                int i10 = i9 % 2;
                int i11 = i9 / 2;
                String str3 = (String) take2.get(i9);
                // The platinum tag added above is what marks a name for the highlight color.
                int color = str3.startsWith("[PLATINUM]") ? colorHighlight : -1;
                drawText(this, canvas, "\u2022  " + take2.get(i9), i10 * 530.0F + 120.0F, i11 * 52.0F + 365.0F, 30, color,
                        510, null, 128);
            }
            drawText(this, canvas, "\u25cf SCREEN 3/" + i4 + ": CLUB MEMBERS"
                    + (max2 > 1 ? " (PAGE " + (i8 + 1) + "/" + max2 + ")" : "") + "    \u2022    15s", 120, 755, 34,
                    colorMuted, 0, null, 192);
            qrLabel = "SCAN WITH YOUR PHONE";
        }
        drawText(this, canvas, touchMode ? "SWIPE UP/DOWN  KEEP WATCHING          TAP  GUIDE"
                : "UP/DOWN  KEEP WATCHING          OK  GUIDE          MENU  SETUP", 120, 975, 30, colorAccent, 0, null, 192);
        if (url.length() > 0) {
            // The QR code is only re-encoded when the URL changes.
            if (!Intrinsics.areEqual(lastUrl, url)) {
                lastUrl = url;
                Object error2;
                try {
                    // A zero margin hint is passed because the drawing below adds its own white
                    // border; any failure is caught and leaves qrMatrix null.
                    Map singletonMap = Collections.singletonMap(EncodeHintType.MARGIN, 0);
                    error2 = AppUtils.encodeQr(url, singletonMap);
                } catch (Throwable th) {
                    error2 = new ErrorResult(th);
                }
                // lastUrl is updated even when encoding fails, so a failing URL is not retried on
                // each redraw.
                this.qrMatrix = (QrMatrix) (error2 instanceof ErrorResult ? null : error2);
            }
            QrMatrix qrMatrix = this.qrMatrix;
            if (qrMatrix != null) {
                fillRect(canvas, 1250, 210, 1810, 770, -1);
                // Each module is 480 / width px, so the code spans 1290..1770 by 250..730 inside
                // the 1250..1810 by 210..770 backing square, leaving a 40 px border.
                float qrWidth = 480.0F / qrMatrix.width;
                this.fillPaint.setColor(-16777216);
                for (int i11 = 0; i11 < qrMatrix.height; i11++) {
                    for (int i12 = 0; i12 < qrMatrix.width; i12++) {
                        if (qrMatrix.get(i12, i11)) {
                            float f25 = this.scale;
                            // Dark modules are drawn one rectangle each, straight in device
                            // pixels, using the fill paint set just above.
                            canvas.drawRect((i12 * qrWidth + 1290.0F) * f25, (i11 * qrWidth + 250.0F) * f25,
                                    ((i12 + 1) * qrWidth + 1290.0F) * f25, ((i11 + 1) * qrWidth + 250.0F) * f25,
                                    this.fillPaint);
                        }
                    }
                }
                Paint.Align align = Paint.Align.CENTER;
                drawText(this, canvas, qrLabel, 1530, 835, 36, -1, 0, align, 64);
                drawTextBox(canvas, ensurePrefix, 1530, 885, 30, colorAccent, 620, align);
            }
        }
        // Only the rotating supporter board reaches this line, so the static info board does not
        // redraw on a timer.
        postInvalidateDelayed(1000L);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // Scale depends only on the view height; a 720 px tall view gives 720 / 1080, about 0.667,
        // and virtual x keeps the same factor.
        float f = i2 / 1080.0F;
        scale = f;
        // The preview rect is the guide's 60,48..572,336 frame converted to device pixels,
        // matching the area the guide leaves unpainted and the area onTap treats as the preview.
        previewRect.set((int) (60 * f), (int) (48 * f), (int) (572 * f), (int) (336 * f));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // With a remote control outside setup, touches go to the default View handling.
        if (!touchMode && mode != ViewMode.SETUP) {
            return super.onTouchEvent(e);
        }
        int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        int actionMasked = e.getActionMasked();
        GuideTask longPress = this.longPressTask;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            touchStartX = e.getX();
            touchStartY = e.getY();
            // The drag reference starts at the touch-down Y, so row steps count from where the
            // finger landed.
            scrollRemainder = e.getY();
            scrolled = false;
            suppressTap = false;
            // Any tracker left from an earlier gesture is recycled before a new one is obtained.
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            VelocityTracker tracker = VelocityTracker.obtain();
            tracker.addMovement(e);
            velocityTracker = tracker;
            // The long-press task is not posted on the setup screen.
            if (mode != ViewMode.SETUP) {
                postDelayed(longPress, 600L);
            }
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            removeCallbacks(longPress);
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            float dx = e.getX() - touchStartX;
            float dy = e.getY() - touchStartY;
            if (!suppressTap) {
                if (!scrolled) {
                    if (host != null) {
                        // Taps are converted to virtual coordinates so onTap can compare them with
                        // layout numbers.
                        onTap(e.getX() / scale, e.getY() / scale);
                    }
                } else {
                    ViewMode current = mode;
                    if (current == ViewMode.GUIDE) {
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000);
                        }
                        float yVelocity = velocityTracker != null ? velocityTracker.getYVelocity() : 0.0F;
                        // Fling scrolls by velocity; a wide horizontal swipe pages the guide.
                        if (Math.abs(yVelocity) > 1500.0F) {
                            // Example: an upward fling of -3000 px/s gives min(30, 6) = 6, so
                            // guideTop grows by 6 rows; speeds above 15000 px/s are capped at 30
                            // rows.
                            guideTop += (int) (-Math.signum(yVelocity)
                                    * Math.min(30, (int) (Math.abs(yVelocity) / 500.0F)));
                        } else if (Math.abs(dx) > density * 100.0F && Math.abs(dx) > Math.abs(dy) * 2) {
                            guideTop = guideTop + (dx < 0.0F ? visibleRows : -visibleRows);
                        }
                        clampGuideTop();
                        invalidate();
                        if (host != null) {
                            MainActivity activity = ((ActivityHost) host).activity;
                            // After scrolling, the activity is asked to prefetch around the row
                            // three below the top of its cable view, which is where the guide
                            // keeps the fourth row.
                            activity.prefetchNearby(activity.cable.getGuideTop() + 3);
                        }
                    } else if (current != ViewMode.SETUP) {
                        // Outside the guide, a vertical swipe over 48 dp that beats the horizontal
                        // travel changes channel (up is +1); a long enough horizontal swipe opens
                        // the guide.
                        float threshold = density * 48.0F;
                        if (Math.abs(dy) > threshold && Math.abs(dy) > Math.abs(dx)) {
                            if (host != null) {
                                ((ActivityHost) host).activity.changeChannel(dy < 0.0F ? 1 : -1);
                            }
                        } else if (Math.abs(dx) > threshold) {
                            if (host != null) {
                                ((ActivityHost) host).activity.showGuide();
                            }
                        }
                    }
                }
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = null;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            if (!scrolled) {
                float slop = scaledTouchSlop;
                // Crossing the slop on either axis ends tap handling for this gesture.
                if (Math.abs(e.getX() - touchStartX) > slop || Math.abs(e.getY() - touchStartY) > slop) {
                    scrolled = true;
                    removeCallbacks(longPress);
                }
            }
            if (scrolled && mode == ViewMode.GUIDE) {
                // Drag scrolls the guide one row per row height moved.
                float rowHeight = scale * 76.0F;
                // Example at scale 1: moving up 160 px from the reference gives two 76 px steps,
                // so guideTop grows by 2 and the reference moves up 152 px, carrying the remaining
                // 8 px into the next move.
                while (scrollRemainder - e.getY() >= rowHeight) {
                    guideTop++;
                    scrollRemainder -= rowHeight;
                }
                while (e.getY() - scrollRemainder >= rowHeight) {
                    guideTop--;
                    scrollRemainder += rowHeight;
                }
                clampGuideTop();
                invalidate();
                if (host != null) {
                    MainActivity activity = ((ActivityHost) host).activity;
                    activity.prefetchNearby(activity.cable.getGuideTop() + 3);
                }
                // Consuming the move skips the final return and keeps the gesture with this view.
                return true;
            }
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPress);
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = null;
        }
        return true;
    }

    /** Handles a tap at virtual coordinates (x, y). */
    private void onTap(float x, float y) {
        MainActivity activity = ((ActivityHost) host).activity;
        if (activity.cable.getMode() == ViewMode.SETUP) {
            RowMetrics metrics = activity.cable.setupRowMetrics();
            float rowTop = metrics.top.floatValue();
            float rowHeight = metrics.height.floatValue();
            float rowSpacing = metrics.spacing.floatValue();
            int size = activity.cable.getSetupOptions().size();
            for (int i = 0; i < size; i++) {
                float top = i * rowSpacing + rowTop;
                // The hit area is the same 220..1700 span and row rectangle that onDraw fills for
                // each option.
                if (220.0F <= x && x <= 1700.0F && top <= y && y <= top + rowHeight) {
                    activity.cable.setSetupSel(i);
                    activity.cable.invalidate();
                    activity.onSetupOption(i);
                    break;
                }
            }
        } else if (activity.channels.isEmpty()) {
            activity.openSetup(null);
        } else if (activity.cable.getMode() != ViewMode.GUIDE) {
            activity.showGuide();
        } else if (60.0F <= x && x <= 572.0F && 48.0F <= y && y <= 336.0F) {
            activity.setViewMode(ViewMode.HIDDEN);
        } else if (1550.0F <= x && x <= 1835.0F && 58.0F <= y && y <= 112.0F) {
            activity.openSetup(null);
        } else if (600.0F <= x && x <= 1860.0F && 48.0F <= y && y <= 336.0F) {
            activity.tuneTo(activity.cable.getSel(), true);
            activity.setViewMode(ViewMode.HIDDEN);
        } else if (406.0F <= y && y <= 1014.0F) {
            int index = activity.cable.getGuideTop() + (int) ((y - 406.0F) / 76.0F);
            if (index >= 0 && index < activity.channels.size()) {
                // Tapping the selected row tunes it; any other row only selects it.
                if (index == activity.cable.getSel()) {
                    activity.tuneTo(index, true);
                    activity.setViewMode(ViewMode.HIDDEN);
                } else {
                    activity.cable.setSel(index);
                    activity.cable.invalidate();
                    activity.prefetchNearby(index);
                }
            }
        }
    }

    public final void setBuffering(boolean z) {
        this.buffering = z;
    }

    public final void setChannels(List<Channel> list) {
        this.channels = list;
    }

    public final void setDigits(String str) {
        this.digits = str;
    }

    public final void setGuideTop(int i) {
        this.guideTop = i;
    }

    public final void setHost(ExtractorFactory extractorFactory) {
        this.host = extractorFactory;
    }

    public final void setLoading(boolean z) {
        this.loading = z;
    }

    public final void setMessage(String str) {
        this.message = str;
    }

    public final void setMode(ViewMode viewMode) {
        this.mode = viewMode;
    }

    /**
     * Accepts radar image bytes; a decode failure is caught and treated as no animation.
     */
    public final void setRadar(byte[] bArr) {
        Object error;
        try {
            error = Movie.decodeByteArray(bArr, 0, bArr.length);
        } catch (Throwable th) {
            error = new ErrorResult(th);
        }
        if (error instanceof ErrorResult) {
            error = null;
        }
        Movie movie = (Movie) error;
        // Animated GIFs are drawn frame by frame; anything else is decoded as a still image.
        if (movie == null || movie.width() <= 0 || movie.duration() <= 0) {
            this.movie = null;
            this.radarBitmap = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        } else {
            // The backing bitmap matches the animation size and radarCanvas renders each frame
            // into it during drawWeatherScreen.
            this.radarBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            Bitmap bitmap = this.radarBitmap;
            this.radarCanvas = new Canvas(bitmap);
            this.movie = movie;
        }
        // postInvalidate can be called from any thread, so the radar can be set from a background
        // loader.
        postInvalidate();
    }

    public final void setSel(int i) {
        this.sel = i;
    }

    public final void setSetupDangerIndices(Set<Integer> set) {
        this.setupDangerIndices = set;
    }

    public final void setSetupOptions(List<String> list) {
        this.setupOptions = list;
    }

    public final void setSetupSavedCount(int i) {
        this.setupSavedCount = i;
    }

    public final void setSetupSel(int i) {
        this.setupSel = i;
    }

    public final void setSetupStatus(String str) {
        this.setupStatus = str;
    }

    public final void setSetupSub(String str) {
        this.setupSub = str;
    }

    public final void setTouchMode(boolean z) {
        this.touchMode = z;
    }

    public final void setTuned(int i) {
        this.tuned = i;
    }

    public final void setUpdateBadge(String str) {
        this.updateBadge = str;
    }

    public final void setWeather(WeatherReport weatherReport) {
        this.weather = weatherReport;
    }

    public final void setWeatherFailed(boolean z) {
        this.weatherFailed = z;
    }

    public final void setWxExtra(ExtraWeather extraWeather) {
        this.wxExtra = extraWeather;
    }
}
