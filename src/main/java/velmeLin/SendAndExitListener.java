/*
 * Ends the game: starts a thread that sends the stop signal to the camera on port 1999, deletes
 * any old archive, starts SendZipFileTask to zip and upload the output directory, then finishes
 * the activity, pauses both clocks and opens MainPage. Neither thread is waited for.
 */
package velmeLin;

import android.content.DialogInterface;
import android.content.Intent;

import common.MainPage;

import java.io.File;

class SendAndExitListener implements DialogInterface.OnClickListener {

    final VelmeLinActivity activity;

    SendAndExitListener(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        new Thread(new ConnectStartSignalTask(this)).start();

        // With outputDirectory ending in "/", this is a file named zip inside the output
        // directory.
        File file = new File(activity.gameSettings.getOutputDirectory() + "zip");
        if (file.exists()) {
            file.delete();
        }
        new Thread(new SendZipFileTask(this)).start();

        activity.finish();
        activity.whiteClock.pause();
        activity.blackClock.pause();
        Intent mainPage = new Intent(activity, MainPage.class);
        activity.startActivity(mainPage);
    }
}
