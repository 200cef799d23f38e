/*
 * Dialog button listener whose click does nothing beyond the dialog's own button handling.
 */
package velmeLin;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final VelmeLinActivity activity;

    NoOpDialogListener(VelmeLinActivity parent) {

        activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
