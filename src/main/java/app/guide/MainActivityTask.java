/*
 * Runs one MainActivity action, picked by the code given at construction. Code 0 schedules a
 * refresh and code 1 checks for an update unless the activity is finishing. Code 2 opens the
 * active server URL, and code 3 turns the digits typed into the guide into a channel number and
 * tunes to it. Code 4 shows buffering, and any other code hides the guide when it shows the
 * banner. Every path that needs guideView ends in throw null if it is unset.
 */
package app.guide;

import java.util.Iterator;

import stream.retroguide.player.MainActivity;
import util.AppUtils;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Integer number;
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // Reads requestSeq when the task runs, not when it was posted, so the refresh is
                // tied to whatever request is latest at that moment.
                activity.scheduleRefresh(activity.requestSeq);
                return;
            case 1:
                int initialIndex = MainActivity.INITIAL_INDEX;
                // Stops once the activity is finishing, so no update check starts during teardown.
                if (activity.isFinishing()) {
                    return;
                }
                activity.checkForUpdate(false);
                return;
            case 2:
                String serverUrl = activity.activeServerUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serverUrl, "baseUrl");
                // Nothing is opened when StringsKt.isBlank returns true for the URL.
                if (kotlin.text.StringsKt.isBlank(serverUrl)) {
                    return;
                }
                try {
                    AppUtils.openUrl(activity, serverUrl);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 3:
                GuideView guideView = activity.guideView;
                if (guideView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                // The digits are read here and cleared only after parsing, so the entry buffer is
                // emptied whether or not a channel matches.
                String digits = guideView.getDigits();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(digits, "<this>");
                int length = digits.length();
                // Reads the typed digits as an int, or null when they are not a valid number.
                parse:
                {
                    // Empty input leads straight to number = null. The value is built as a
                    // negative number and flipped at the end, because the negative int range is
                    // one larger, which lets "-2147483648" parse. Example "42": the value goes 0,
                    // -4, -42, and with no sign the result is 42.
                    if (length != 0) {
                        char first = digits.charAt(0);
                        // This is the lowest value allowed: -Integer.MAX_VALUE for unsigned or '+'
                        // input, lowered to Integer.MIN_VALUE only for a '-' sign.
                        int limit = -2147483647;
                        int pos;
                        boolean negative;
                        if (first < '0') {
                            if (length == 1) {
                                number = null;
                                break parse;
                            }
                            if (first == '+') {
                                pos = 1;
                                negative = false;
                            } else if (first == '-') {
                                limit = Integer.MIN_VALUE;
                                pos = 1;
                                negative = true;
                            } else {
                                number = null;
                                break parse;
                            }
                        } else {
                            pos = 0;
                            negative = false;
                        }
                        // A cheap first threshold for the overflow check. The first time value
                        // drops below it, the exact bound limit / 10 is computed. Any later drop
                        // below that bound means the next multiply would overflow.
                        int limitBeforeMultiply = -59652323;
                        int value = 0;
                        while (pos < length) {
                            int digit = Character.digit((int) digits.charAt(pos), 10);
                            if (digit < 0) {
                                number = null;
                                break parse;
                            }
                            if (value < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -59652323) {
                                    number = null;
                                    break parse;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (value < limitBeforeMultiply) {
                                    number = null;
                                    break parse;
                                }
                            }
                            value *= 10;
                            // After multiplying, subtracting the digit must not pass limit.
                            // Example "2147483648": value reaches -2147483640, limit + 8 is
                            // -2147483639, the check fails and the result is null.
                            if (value < limit + digit) {
                                number = null;
                                break parse;
                            }
                            value -= digit;
                            pos++;
                        }
                        // A '-' input already holds the right sign; otherwise the negative value
                        // built up so far is negated.
                        number = negative ? Integer.valueOf(value) : Integer.valueOf(-value);
                        break parse;
                    }
                    number = null;
                }
                GuideView guideView2 = activity.guideView;
                if (guideView2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                guideView2.setDigits("");
                // Searches in order for the first channel whose num equals the parsed number. A
                // null number matches nothing, so the index ends as -1.
                Iterator it = activity.channels.iterator();
                int channelIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        channelIndex = -1;
                        break;
                    }
                    int num = ((Channel) it.next()).num;
                    if (number != null && num == number.intValue()) {
                        break;
                    } else {
                        channelIndex++;
                    }
                }
                if (channelIndex >= 0) {
                    // On a match the activity tunes to that list index, the guide selection
                    // follows it, and channels around it are prefetched.
                    activity.tuneTo(channelIndex, true);
                    GuideView guideView3 = activity.guideView;
                    if (guideView3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                    guideView3.setSel(channelIndex);
                    activity.prefetchNearby(channelIndex);
                    return;
                }
                // With no match only a redraw is requested, so the cleared digit display goes
                // away.
                GuideView guideView4 = activity.guideView;
                if (guideView4 != null) {
                    guideView4.invalidate();
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
            case 4:
                androidx.media3.exoplayer.ExoPlayer player = activity.player;
                // Acts only when a player exists and is buffering (state 2).
                if (player == null || player.getPlaybackState() != 2) {
                    return;
                }
                GuideView guideView5 = activity.guideView;
                if (guideView5 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                } else if (guideView5.getMode() == ViewMode.SETUP) {
                    return;
                } else {
                    GuideView guideView6 = activity.guideView;
                    if (guideView6 != null) {
                        // Uses postInvalidate instead of invalidate, so the redraw request may
                        // come from a non-UI thread.
                        guideView6.setBuffering(true);
                        GuideView guideView7 = activity.guideView;
                        if (guideView7 != null) {
                            guideView7.postInvalidate();
                            return;
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                            throw null;
                        }
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
            default:
                GuideView guideView8 = activity.guideView;
                if (guideView8 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                } else if (guideView8.getMode() == ViewMode.BANNER) {
                    activity.setViewMode(ViewMode.HIDDEN);
                    return;
                } else {
                    return;
                }
        }
    }
}
