/*
 * Confirming the exit stops both clocks' animations and pauses them, then finishes this activity
 * and opens MainPage. Unlike SendAndExitListener, nothing is sent to the camera.
 */
package velmeLin;

import android.content.DialogInterface;
import android.content.Intent;

import common.MainPage;

class ExitDialogConfirmListener implements DialogInterface.OnClickListener {

    final VelmeLinActivity activity;

    ExitDialogConfirmListener(VelmeLinActivity parent) {

        activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.whiteClock.animation.stop();
        activity.whiteClock.pause();
        activity.blackClock.animation.stop();
        activity.blackClock.pause();
        activity.finish();
        Intent mainPage = new Intent(activity, MainPage.class);
        activity.startActivity(mainPage);
    }
}
