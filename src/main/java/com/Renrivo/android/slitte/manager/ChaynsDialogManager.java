/*
 * Builds an AlertDialog from the page's title, message and up to two buttons, and reports through
 * a callback how it was closed. The button listener writes a shared one-slot result and the
 * dismiss listener reads it, so the callback gets whichever value was last set. Button colours and
 * self-pressing timers are applied only after show(), once the buttons exist.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.chaynsCall.ShowDialogCall.Dialog.Button.Icon;

/**
 * Shows the dialogs that the page asks for.
 */
public class ChaynsDialogManager {

    public static final int CANCEL = 0;
    public static final int POSITIVE = 1;
    public static final int NEGATIVE = 2;

    /**
     * Shows an AlertDialog with each button that has a text, and answers POSITIVE, NEGATIVE or
     * CANCEL once it is closed. A button with a close time above 0 presses itself after that many
     * seconds; an icon's colour colours its button's text.
     */
    public static void showDialog(Activity _activity, String _title, String _message, String _positiveText, Icon _positiveIcon, String _negativeText, Icon _negativeIcon, int _positiveCloseTime, int _negativeCloseTime, final IValueCallback<Integer> _callback) {
        // An array so that the anonymous listeners can write to it; it stays CANCEL when the
        // dialog closes without a button press, for example through cancel().
        final int[] result = {CANCEL};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog runs this on a button click before it dismisses itself, so the
                // dismiss callback below sees the pressed button.
                result[0] = which == DialogInterface.BUTTON_POSITIVE ? POSITIVE : NEGATIVE;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity)
                .setTitle(_title)
                .setMessage(_message)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        _callback.callback(result[0]);
                    }
                });
        if (_positiveText != null) {
            builder.setPositiveButton(_positiveText, listener);
        }
        if (_negativeText != null) {
            builder.setNegativeButton(_negativeText, listener);
        }
        AlertDialog dialog = builder.show();
        // getButton returns the buttons only after show() has built the dialog, which is why this
        // second pass is needed.
        if (_positiveText != null) {
            setUpButton(dialog, DialogInterface.BUTTON_POSITIVE, _positiveIcon, _positiveCloseTime);
        }
        if (_negativeText != null) {
            setUpButton(dialog, DialogInterface.BUTTON_NEGATIVE, _negativeIcon, _negativeCloseTime);
        }
    }

    private static void setUpButton(final AlertDialog _dialog, int _which, Icon _icon, int _closeTime) {
        final Button button = _dialog.getButton(_which);
        if (_icon != null && _icon.getColor() != null) {
            button.setTextColor(Color.parseColor(_icon.getColor()));
        }
        // Close time is in seconds and is converted to milliseconds, so 3 becomes 3000. The
        // isShowing check stops a timer from pressing a button after the dialog has already closed
        // some other way.
        if (_closeTime > 0) {
            button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_dialog.isShowing()) {
                        button.performClick();
                    }
                }
            }, _closeTime * 1000L);
        }
    }

}
