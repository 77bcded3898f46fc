/*
 * Runs one of three callbacks chosen by kind; the loosely typed target, source and data objects
 * are cast differently in each branch. Kind 0 finishes an update download on the activity. It
 * either launches the installer or sends the user to the setting that allows installs from this
 * app. The other two kinds pass collected items and data on to playback objects.
 */
package app.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.google.common.collect.ImmutableList;

import java.io.File;

import util.AppUtils;

import stream.retroguide.player.MainActivity;

public final class ActionTask implements Runnable {
    /**
     * 0 finishes an update install, 1 applies playback items, and any other value forwards the
     * target's two fields to source.
     */
    public final int kind;
    public final Object target;
    public final Object source;
    public final Object data;

    public ActionTask(Object target, Object source, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.data = data;
    }

    @Override
    public final void run() {
        Object data = this.data;
        Object source = this.source;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                if (!mainActivity.isFinishing()) {
                    // The download flags are reset first, so they are cleared on both success and
                    // failure.
                    mainActivity.downloadingUpdate = false;
                    mainActivity.downloadPercent = 0;
                    File apkFile = (File) source;
                    // A null file is reported with the download-or-verification failure message.
                    if (apkFile == null) {
                        mainActivity.showSetupMenu("Update download or verification failed. Please try again.");
                        return;
                    }
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Below API 26, installs from unknown sources are not allowed per app, so
                    // canRequestPackageInstalls is only called on API 26 and later, where it
                    // exists.
                    boolean canInstall = sdkInt < 26 || mainActivity.getPackageManager().canRequestPackageInstalls();
                    VersionInfo versionInfo = (VersionInfo) data;
                    if (canInstall) {
                        mainActivity.pendingInstall = null;
                        mainActivity.showSetupMenu("Launching installer for RetroGuide Player v" + versionInfo.version + "...");
                        AppUtils.installApk(mainActivity, apkFile);
                        return;
                    }
                    // The file is kept in pendingInstall while the user changes the setting, and
                    // it is cleared once the installer is launched directly.
                    mainActivity.pendingInstall = apkFile;
                    mainActivity.showSetupMenu("Enable 'Allow from this source' on the next screen, then press Back to install v" + versionInfo.version + ".");
                    if (sdkInt >= 26) {
                        // Opens the unknown-sources settings page for this app, using a package:
                        // URI built from its package name.
                        mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())).addFlags(268435456));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                DefaultAnalyticsCollector holder = (DefaultAnalyticsCollector) target;
                holder.getClass();
                ImmutableList items = ((ImmutableList.Builder) source).build();
                // The items are stored even when the list is empty. The first item and the data
                // are stored only when at least one item exists, so an empty list leaves the
                // previous values in place.
                holder.updateMediaPeriodQueueInfo(items, (MediaSource.MediaPeriodId) data);
                return;
            }
            default: {
                MediaSourceEventListener.EventDispatcher queuedTrack = (MediaSourceEventListener.EventDispatcher) target;
                ((MediaSourceEventListener) source).onDownstreamFormatChanged(queuedTrack.windowIndex, queuedTrack.mediaPeriodId, (MediaLoadData) data);
                return;
            }
        }
    }
}
