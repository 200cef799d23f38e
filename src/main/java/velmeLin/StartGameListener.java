/*
 * Dialog button that starts play: builds the white and black ClockDisplay from the current
 * GameSettings, saves the settings to the static game record and dismisses the settings dialog.
 * When gameState is -1 it first checks the time, and on failure shows a toast and leaves the
 * dialog open. UiEventHandler case 0 runs the same steps once the camera connection succeeds.
 */
package velmeLin;

import android.content.DialogInterface;
import android.widget.Toast;

class StartGameListener implements DialogInterface.OnClickListener {

    final VelmeLinActivity activity;

    StartGameListener(VelmeLinActivity parent) {

        activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Example: time 0 with Canadian stones 10 and minutes 5 fails the main-time test but
        // passes isTimeValid, so the clocks are built.
        if (activity.gameState == -1) {

            // A main time of 1..999 passes. If it doesn't, isTimeValid() decides: some overtime
            // must be set.
            if (activity.gameSettings.getTimeMinutes() > 0 && activity.gameSettings.getTimeMinutes() < 1000 ||
                    (activity.gameSettings.isTimeValid())) {

                // The boolean argument is true for the white clock and false for the black one;
                // both share one GameSettings and one timeUpDialog.
                activity.whiteClock = new ClockDisplay(activity.getApplicationContext(), activity.whitePlayerNameView,
                        activity.whiteClockView, activity.whiteExtraTimeView, activity.whiteMainTimeView, activity.whiteLed, activity.clockIcons,
                        activity.gameSettings, true, activity.timeUpDialog);
                activity.blackClock = new ClockDisplay(activity.getApplicationContext(), activity.blackPlayerNameView,
                        activity.blackClockView, activity.blackExtraTimeView, activity.blackMainTimeView, activity.blackLed, activity.clockIcons,
                        activity.gameSettings, false, activity.timeUpDialog);
                // Uses the static gameDataManager, which StartButtonListener replaces when it
                // accepts new-game input; it must be non-null here.
                VelmeLinActivity.gameDataManager.saveSettings(activity.gameSettings);
                activity.settingsDialog.dismiss();

            } else {

                Toast.makeText(activity.getApplicationContext(), "Please fill the time input!! 0 < Time < 999 minutes!", Toast.LENGTH_LONG).show();
            }

        } else {

            // When gameState is not -1 the clocks are built without any time check.
            activity.whiteClock = new ClockDisplay(activity.getApplicationContext(), activity.whitePlayerNameView,
                    activity.whiteClockView, activity.whiteExtraTimeView, activity.whiteMainTimeView, activity.whiteLed, activity.clockIcons,
                    activity.gameSettings, true, activity.timeUpDialog);
            activity.blackClock = new ClockDisplay(activity.getApplicationContext(), activity.blackPlayerNameView,
                    activity.blackClockView, activity.blackExtraTimeView, activity.blackMainTimeView, activity.blackLed, activity.clockIcons,
                    activity.gameSettings, false, activity.timeUpDialog);
            VelmeLinActivity.gameDataManager.saveSettings(activity.gameSettings);
            activity.settingsDialog.dismiss();

        }
    }
}
