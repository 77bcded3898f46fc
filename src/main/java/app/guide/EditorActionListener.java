/*
 * Lets the keyboard submit a one-field dialog. On the IME done action or an Enter key-down, it
 * dismisses the dialog and sends the typed text to addServerUrl for action 0, or to
 * connectProviderPin for any other code.
 */
package app.guide;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import stream.retroguide.player.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final EditText input;

    public EditorActionListener(AlertDialog alertDialog, MainActivity mainActivity, EditText editText, int action) {
        this.action = action;
        this.dialog = alertDialog;
        this.activity = mainActivity;
        this.input = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = true;
        switch (this.action) {
            case 0: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                // actionId 6 is EditorInfo.IME_ACTION_DONE, key code 66 is KEYCODE_ENTER and
                // action 0 is ACTION_DOWN. Enter therefore fires once on press, and its release
                // falls through. The null check is needed because an editor action can arrive with
                // no KeyEvent.
                if (actionId == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0)) {
                    this.dialog.dismiss();
                    this.activity.addServerUrl(this.input.getText().toString());
                } else {
                    // Returning false leaves other actions and keys to the default handling.
                    handled = false;
                }
                return handled;
            }
            default: {
                int initialIndex = MainActivity.INITIAL_INDEX;
                if (actionId == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0)) {
                    this.dialog.dismiss();
                    this.activity.connectProviderPin(this.input.getText().toString());
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
