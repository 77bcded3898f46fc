/*
 * Handles a dialog button press by passing the payload to MainActivity according to the action
 * code. Codes 0 and 1 read text from the EditText payload and pass it to addServerUrl or
 * connectProviderPin. Any other code treats the payload as a VersionInfo, switches the guide into
 * setup first if it is not already there, then starts the update download. The which argument is
 * ignored, so this listener acts the same for any button it is attached to.
 */
package app.guide;

import android.content.DialogInterface;
import android.widget.EditText;

import stream.retroguide.player.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Object payload;

    public DialogClickListener(MainActivity mainActivity, Object payload, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.payload = payload;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object payload = this.payload;
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                activity.addServerUrl(((EditText) payload).getText().toString());
                return;
            }
            case 1: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                activity.connectProviderPin(((EditText) payload).getText().toString());
                return;
            }
            default:
                GuideView guideView = activity.guideView;
                if (guideView != null) {
                    if (guideView.getMode() != ViewMode.SETUP) {
                        activity.showSetup(null);
                    }
                    activity.startUpdateDownload((VersionInfo) payload);
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cable");
                throw null;
        }
    }
}
