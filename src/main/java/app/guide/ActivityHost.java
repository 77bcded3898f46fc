/*
 * The host that GuideView keeps: its tap and swipe paths reach the activity through it.
 */
package app.guide;

import stream.retroguide.player.MainActivity;

public abstract class ActivityHost implements ExtractorFactory {
    public final MainActivity activity;

    protected ActivityHost(MainActivity activity) {
        this.activity = activity;
    }
}
