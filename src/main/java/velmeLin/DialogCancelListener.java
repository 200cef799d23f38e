/*
 * Dialog button listener that cancels its dialog, which dismisses it and fires any cancel listener
 * set on it.
 */
package velmeLin;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final VelmeLinActivity activity;

    DialogCancelListener(VelmeLinActivity parent) {

        activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
