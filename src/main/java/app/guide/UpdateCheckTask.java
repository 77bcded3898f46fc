/*
 * Handles the result of an update check unless the activity is finishing. It stores the found
 * version as pendingUpdate and sets it as a badge on the guide. A user-started check downloads
 * straight away when a version exists and otherwise reports that the app is current. An automatic
 * check refreshes the setup menu or the guide and shows a prompt at most once per versionCode.
 */
package app.guide;

import android.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import stream.retroguide.player.MainActivity;

public final class UpdateCheckTask implements Runnable {
    public final MainActivity activity;
    public final VersionInfo info;
    /**
     * True when the user asked for the check: a found update downloads at once and a missing one
     * is reported. When false, only the prompt is shown.
     */
    public final boolean userInitiated;

    public UpdateCheckTask(MainActivity activity, VersionInfo info, boolean userInitiated) {
        this.activity = activity;
        this.info = info;
        this.userInitiated = userInitiated;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.isFinishing()) {
            VersionInfo versionInfo = this.info;
            // Stored even when null, so a check that finds nothing clears an earlier pending
            // update and its badge.
            mainActivity.pendingUpdate = versionInfo;
            GuideView guideView = mainActivity.guideView;
            if (guideView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
            }
            guideView.setUpdateBadge(versionInfo != null ? versionInfo.version : null);
            boolean userInitiated = this.userInitiated;
            if (versionInfo != null) {
                if (userInitiated) {
                    mainActivity.startUpdateDownload(versionInfo);
                } else {
                    GuideView guideView2 = mainActivity.guideView;
                    if (guideView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cable");
                        throw null;
                    }
                    // In setup mode the menu is reopened with a freshly computed summary; in other
                    // modes the guide is just redrawn.
                    if (guideView2.getMode() == ViewMode.SETUP) {
                        mainActivity.showSetupMenu(mainActivity.setupSummary());
                    } else {
                        guideView2 = mainActivity.guideView;
                        if (guideView2 != null) {
                            guideView2.invalidate();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("cable");
                            throw null;
                        }
                    }
                    // lastIndex holds the last versionCode prompted for, so repeated automatic
                    // checks for the same version do not reopen the dialog.
                    if (mainActivity.lastIndex != versionInfo.versionCode) {
                        mainActivity.lastIndex = versionInfo.versionCode;
                        try {
                            AlertDialog.Builder message = new AlertDialog.Builder(mainActivity).setTitle("Update Available (v" + versionInfo.version + ")").setMessage("A newer version of RetroGuide Player (v" + versionInfo.version + ") is available. Install update now?");
                            // DialogClickListener kind 2 handles the confirm button, and "Later"
                            // has no listener, so it only closes the dialog.
                            message.setPositiveButton("Update Now", new DialogClickListener(mainActivity, versionInfo, 2)).setNegativeButton("Later", null).show();
                        } catch (Throwable th) {
                            // Failing to show the prompt is ignored
                        }
                    }
                }
            } else if (userInitiated) {
                mainActivity.showSetupMenu("RetroGuide Player v1.3 is up to date.");
            }
        }
    }
}
