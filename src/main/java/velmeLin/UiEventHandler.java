/*
 * Handles status codes posted by background tasks on the given Looper: -1 and 0 come from
 * ConnectionCheckTask, 2 from receiveFile. A failed connection shows the connection dialog, a
 * successful one builds the clocks as StartGameListener does, and a received image either opens
 * the calibration view or saves a warped image. The activity sits in a WeakReference, and the
 * constructor also copies it into the activity field, which handleMessage uses. Other codes are
 * ignored.
 */
package velmeLin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class UiEventHandler extends Handler {

    private final WeakReference<VelmeLinActivity> activityRef;
    VelmeLinActivity activity;

    UiEventHandler(VelmeLinActivity act, Looper looper) {
        super(looper);
        activityRef = new WeakReference<>(act);
        activity = activityRef.get();

    }

    @Override
    public void handleMessage(Message inputMessage) {
        // what is the code passed to sendEmptyMessage.
        switch (inputMessage.what) {
            // connection to the camera failed
            case -1:

                activity.connectionDialog.show();
                break;

            // connection to the camera succeeded
            case 0:
                // Acts only while the settings dialog is showing; if it was already closed, a
                // success message does nothing.
                if (activity.settingsDialog.isShowing()) {
                    if (activity.gameState == -1) {
                        // Same check as StartGameListener: main time 1..999, or else
                        // isTimeValid(), which asks for some overtime.
                        if (activity.gameSettings.getTimeMinutes() > 0 && activity.gameSettings.getTimeMinutes() < 1000 ||
                                (activity.gameSettings.isTimeValid())) {
                            activity.whiteClock = new ClockDisplay(activity.getApplicationContext(), activity.whitePlayerNameView,
                                    activity.whiteClockView, activity.whiteExtraTimeView, activity.whiteMainTimeView, activity.whiteLed,
                                    activity.clockIcons, activity.gameSettings, true, activity.timeUpDialog);
                            activity.blackClock = new ClockDisplay(activity.getApplicationContext(), activity.blackPlayerNameView,
                                    activity.blackClockView, activity.blackExtraTimeView, activity.blackMainTimeView, activity.blackLed,
                                    activity.clockIcons, activity.gameSettings, false, activity.timeUpDialog);
                            VelmeLinActivity.gameDataManager.saveSettings(activity.gameSettings);
                            activity.settingsDialog.dismiss();

                        } else {

                            // The settings dialog stays open and no clocks are built.
                            Toast.makeText(activity, "Please fill the time input!! 0 < Time < 999 minutes!",
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // When gameState is not -1 the clocks are built without a time check.
                        activity.whiteClock = new ClockDisplay(activity.getApplicationContext(), activity.whitePlayerNameView,
                                activity.whiteClockView, activity.whiteExtraTimeView, activity.whiteMainTimeView, activity.whiteLed,
                                activity.clockIcons, activity.gameSettings, true, activity.timeUpDialog);
                        activity.blackClock = new ClockDisplay(activity.getApplicationContext(), activity.blackPlayerNameView,
                                activity.blackClockView, activity.blackExtraTimeView, activity.blackMainTimeView, activity.blackLed,
                                activity.clockIcons, activity.gameSettings, false, activity.timeUpDialog);
                        VelmeLinActivity.gameDataManager.saveSettings(activity.gameSettings);
                        activity.settingsDialog.dismiss();
                    }
                }
                break;

            // an image file was received from the camera
            case 2:

                // The first image after a calibration request sets up the canvas and swaps the
                // setup buttons for the calibration controls; clearing the flag sends later images
                // to the branch below.
                if (activity.calibrationRequested) {
                    activity.calibrationCanvas.prepareBitmaps();
                    activity.calibrationCanvas.reloadImage();
                    activity.calibrationCanvas.setCalibrationNeeded(true);
                    activity.calibButton.setVisibility(View.GONE);
                    activity.startButton.setVisibility(View.GONE);
                    activity.settingsButton.setVisibility(View.GONE);

                    activity.refreshButton.setVisibility(View.VISIBLE);
                    activity.nextButton.setVisibility(View.VISIBLE);
                    activity.previousButton.setVisibility(View.VISIBLE);
                    activity.zoomButton.setVisibility(View.VISIBLE);
                    activity.rotateButton.setVisibility(View.VISIBLE);
                    activity.calibrationRequested = false;
                } else if (activity.cornersAdjusted) {

                    // saveWarpedImage runs on a new thread, away from this Looper's thread; it
                    // reads moveCounter when it runs, so the toast's number can differ if the
                    // counter changes first.
                    new Thread(new CalibrationStepTask(this)).start();

                    // Shows outputDirectory + moveCounter + ".jpg", for example move 12 in ".../"
                    // gives ".../12.jpg".
                    Toast.makeText(activity.getApplicationContext(),
                            activity.gameSettings.getOutputDirectory() + VelmeLinActivity.moveCounter + ".jpg",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
