/*
 * These are the guide view's display modes. PlaybackListener skips state-4 restarts and error
 * recovery while in SETUP.
 */
package app.guide;

public enum ViewMode {
    HIDDEN,
    BANNER,
    GUIDE,
    SETUP
}
