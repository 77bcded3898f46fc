/*
 * Turns player callbacks into actions on MainActivity. Of the many callbacks, only c (state
 * change), h (first frame) and x (error) do any work; the rest are empty. The listener keeps no
 * state of its own. It reads and writes the activity's mainHandler and retryTask for delayed
 * retries, the playbackReady flag and timing fields, the channel list with the guide view's tuned
 * channel, and the guideSyncPending, aliasIds and failedIds values that limit repeated retries.
 * Each guideView access first calls K0.a_2.g("cable") and throws when the view is null.
 */
package app.guide;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;


import java.util.List;

import stream.retroguide.player.MainActivity;

public final class PlaybackListener implements androidx.media3.common.Player.Listener {
    public final MainActivity activity;

    public PlaybackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositionDiscontinuity(androidx.media3.common.Player.PositionInfo first, androidx.media3.common.Player.PositionInfo second, int i) {
    }

    @Override
    public final void onTracksChanged(androidx.media3.common.Tracks value) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onPlaybackParametersChanged(androidx.media3.common.PlaybackParameters value) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        Handler handler = this.activity.mainHandler;
        MainActivityTask retryTask = this.activity.retryTask;
        // The pending retry is removed on every state change, so only the one posted below can be
        // queued.
        handler.removeCallbacks(retryTask);
        if (playbackState == 2) {
            // Once a first frame has been seen the retry waits 450 ms; before that it waits 150
            // ms.
            this.activity.mainHandler.postDelayed(this.activity.retryTask, this.activity.playbackReady ? 450L : 150L);
        } else {
            GuideView guideView = this.activity.guideView;
            if (guideView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            guideView.setBuffering(false);
            View view = this.activity.guideView;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            view.postInvalidate();
        }
        // State 4 outside setup mode: a tuned channel that is missing or not a stream is tuned
        // again with tuneTo, and a stream is restarted from position 0 only under the timing check
        // below.
        if (playbackState == 4) {
            GuideView guideView2 = this.activity.guideView;
            if (guideView2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            if (guideView2.getMode() != ViewMode.SETUP) {
                List channels = this.activity.channels;
                GuideView guideView3 = this.activity.guideView;
                if (guideView3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
                Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, guideView3.getTuned());
                if (channel == null || !channel.isStream()) {
                    GuideView guideView4 = this.activity.guideView;
                    if (guideView4 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                    this.activity.tuneTo(guideView4.getTuned(), false);
                    return;
                }
                // A stream restarts only if playback was ready and began at least 3000 ms ago. For
                // example, one that reaches state 4 only 2500 ms after playbackStartMs shows no
                // signal instead, so a stream that ends at once is not restarted over and over.
                if (this.activity.playbackReady && SystemClock.uptimeMillis() - this.activity.playbackStartMs >= 3000) {
                    String str = channel.url;
                    if (str != null) {
                        this.activity.playUrl(str, 0L);
                        return;
                    } else {
                        this.activity.showNoSignal();
                        return;
                    }
                }
                this.activity.showNoSignal();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(androidx.media3.common.VideoSize value) {
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onRenderedFirstFrame() {
        // Setting playbackReady lengthens the buffering retry delay in onPlaybackStateChanged and allows the state-4
        // restart.
        this.activity.playbackReady = true;
        GuideView guideView = this.activity.guideView;
        if (guideView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        guideView.setLoading(false);
        View view = this.activity.guideView;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        view.postInvalidate();
        // For example, a tuneTimeMs of 1000 with uptime 1800 logs "first frame 800 ms: " followed
        // by the channel name, or null when no channel matches.
        long elapsed = SystemClock.uptimeMillis() - this.activity.tuneTimeMs;
        List channels = this.activity.channels;
        GuideView guideView2 = this.activity.guideView;
        if (guideView2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, guideView2.getTuned());
        Log.i("RGP", "first frame " + elapsed + " ms: " + (channel != null ? channel.name : null));
    }

    @Override
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo value) {
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
    }

    @Override
    public final void onAudioAttributesChanged(androidx.media3.common.AudioAttributes value) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onMediaMetadataChanged(androidx.media3.common.MediaMetadata value) {
    }

    @Override
    public final void onPlayerErrorChanged(androidx.media3.common.PlaybackException value) {
    }

    @Override
    public final void onMediaItemTransition(androidx.media3.common.MediaItem value, int i) {
    }

    @Override
    public final void onCues(androidx.media3.common.text.CueGroup value) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public final void onPlayerError(androidx.media3.common.PlaybackException error) {
        // Errors are ignored for a missing or board channel and in setup mode. A stream shows no
        // signal. A Pluto channel gets one re-tune while guideSyncPending is false, and any error
        // after that shows no signal. Other channels recover through their schedule.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        List channels = this.activity.channels;
        GuideView guideView = this.activity.guideView;
        if (guideView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(channels, guideView.getTuned());
        if (channel == null || channel.isBoard()) {
            return;
        }
        GuideView guideView2 = this.activity.guideView;
        if (guideView2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        if (guideView2.getMode() == ViewMode.SETUP) {
            return;
        }
        if (channel.isStream()) {
            this.activity.showNoSignal();
            return;
        }
        if (channel.isPluto()) {
            if (!this.activity.guideSyncPending) {
                this.activity.guideSyncPending = true;
                GuideView guideView3 = this.activity.guideView;
                if (guideView3 != null) {
                    this.activity.tuneTo(guideView3.getTuned(), false);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                    throw null;
                }
            }
            this.activity.showNoSignal();
            return;
        }
        GuideView guideView4 = this.activity.guideView;
        if (guideView4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
            throw null;
        }
        Schedule schedule = (Schedule) guideView4.getSchedules().get(channel.id);
        if (schedule == null) {
            this.activity.showNoSignal();
            return;
        }
        // itemAt gets the time in seconds, since currentTimeMillis is divided by 1000.
        Cursor cursorItemAt = schedule.itemAt(System.currentTimeMillis() / 1000);
        Program program = (Program) cursorItemAt.item;
        if (program.skip) {
            // aliasIds.add returns true only the first time a url is added, so a skipped program
            // with retryAlt and an altUrl is re-tuned from the schedule once. Every later error
            // plays the next item that is not skipped.
            if (!program.retryAlt || program.altUrl == null || !this.activity.aliasIds.add(program.url)) {
                // Play the next item that is not skipped.
                this.activity.playUrl(((Program) schedule.nextSkipping(schedule.itemAt(System.currentTimeMillis() / 1000)).item).url, 0L);
                return;
            } else {
                this.activity.tuneFromSchedule(schedule);
                return;
            }
        }
        // Short-circuiting means aliasIds.add runs only when altUrl is non-null. On the first
        // error the url goes into aliasIds. On any later error, or when there is no altUrl, it
        // goes into failedIds before the schedule is tuned again.
        if (program.altUrl == null || !this.activity.aliasIds.add(program.url)) {
            this.activity.failedIds.add(program.url);
            this.activity.tuneFromSchedule(schedule);
        } else {
            this.activity.tuneFromSchedule(schedule);
        }
    }

    @Override
    public final void onMetadata(androidx.media3.common.Metadata value) {
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
    }
}
