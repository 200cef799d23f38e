/*
 * Handles a dialog button click by cancelling that dialog, which closes it with no further action
 * here.
 */
package peltaro;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final GaldeRioActivityManually activity;

  CancelDialogListener(GaldeRioActivityManually activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
