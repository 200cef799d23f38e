/*
 * Handles the settings dialog's start button by copying the dialog's fields into the activity's
 * GameSettings, then, in every branch, calling connectToCamera with the camera IP that
 * gameSettings holds. A loaded game, and any gameState other than -1, only take names, event,
 * place, overtime mode and camera IP. When gameState is -1 the time fields are also validated;
 * valid input gets a timestamped output directory, a new static GameRecord and a first
 * saveSettings call, invalid input only a toast.
 */
package velmeLin;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cogxorg.aigo2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

class StartButtonListener implements View.OnClickListener {

    final VelmeLinActivity activity;

    StartButtonListener(VelmeLinActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // Loaded game: time settings stay as they are; only the descriptive fields and the camera
        // IP are replaced.
        if (activity.gameLoaded) {
            EditText cameraIp = (EditText) activity.settingsDialog.findViewById(R.id.edittext_ip_camera);
            EditText event = (EditText) activity.settingsDialog.findViewById(R.id.edittext_event);
            EditText place = (EditText) activity.settingsDialog.findViewById(R.id.edittext_place);
            EditText blackPlayerName = (EditText) activity.settingsDialog.findViewById(R.id.blackPlayerName);
            EditText whitePlayerName = (EditText) activity.settingsDialog.findViewById(R.id.whitePlayerName);
            activity.gameSettings.setBlackPlayerName(blackPlayerName.getText().toString());
            activity.gameSettings.setWhitePlayerName(whitePlayerName.getText().toString());
            activity.gameSettings.setEvent(event.getText().toString());
            activity.gameSettings.setPlace(place.getText().toString());
            activity.gameSettings.setByoyomi(activity.isByoyomi);
            activity.gameSettings.setCameraIp(cameraIp.getText().toString());

        } else {
            // Only when gameState is -1 are the time fields read, validated and stored.
            if (activity.gameState == -1) {
                EditText cameraIp = (EditText) activity.settingsDialog.findViewById(R.id.edittext_ip_camera);
                EditText event = (EditText) activity.settingsDialog.findViewById(R.id.edittext_event);
                EditText place = (EditText) activity.settingsDialog.findViewById(R.id.edittext_place);
                EditText blackPlayerName = (EditText) activity.settingsDialog.findViewById(R.id.blackPlayerName);
                EditText whitePlayerName = (EditText) activity.settingsDialog.findViewById(R.id.whitePlayerName);
                EditText time = (EditText) activity.settingsDialog.findViewById(R.id.time);
                EditText byoyomiS = (EditText) activity.settingsDialog.findViewById(R.id.byoyomiS);
                EditText byoyomiP = (EditText) activity.settingsDialog.findViewById(R.id.byoyomiP);
                EditText canadianMinutes = (EditText) activity.settingsDialog.findViewById(R.id.edittext_canadian_minutes);
                EditText canadianStones = (EditText) activity.settingsDialog.findViewById(R.id.edittext_canadian_stones);
                // Name prefix for the output directory; the timestamp is appended to it below.
                String dirName = ((EditText) activity.settingsDialog.findViewById(R.id.edittext_settings_dir_images)).getText().toString();

                // Starts false; any parse failure in the try sets it back to false.
                boolean isInputOK = false;

                try {
                    // Passes if main time is 1..999, or byoyomi has periods > 0 and 1..999
                    // seconds. time is parsed first, so an empty or non-numeric time field throws
                    // and rejects the input even when the overtime values are valid; byoyomi
                    // fields are parsed only when time is out of range.
                    if (Integer.parseInt(time.getText().toString()) > 0 && Integer.parseInt(time.getText().toString()) < 1000
                            || Integer.parseInt(byoyomiP.getText().toString()) > 0 && Integer.parseInt(byoyomiS.getText().toString()) > 0
                            && Integer.parseInt(byoyomiS.getText().toString()) < 1000) {
                        isInputOK = true;

                    }

                    // Can only set true, never clear the first result. With time out of range the
                    // Canadian fields are parsed, so they must be numeric even in byoyomi mode:
                    // time 0, periods 3, seconds 30 and empty Canadian fields end false.
                    if ((Integer.parseInt(time.getText().toString()) > 0 && Integer.parseInt(time.getText().toString()) < 1000 )) {
                        isInputOK = true;

                    } else if (Integer.parseInt(canadianStones.getText().toString()) > 0 &&
                            Integer.parseInt(canadianMinutes.getText().toString()) > 0 && Integer.parseInt(canadianMinutes.getText().toString()) < 1000) {
                        isInputOK = true;

                    }

                    // The chosen system's overtime fields are read below, so they must parse too.
                    if (activity.isByoyomi) {
                        Integer.parseInt(byoyomiS.getText().toString());
                        Integer.parseInt(byoyomiP.getText().toString());
                    } else {
                        Integer.parseInt(canadianMinutes.getText().toString());
                        Integer.parseInt(canadianStones.getText().toString());
                    }

                } catch (Exception ex) {
                    // Any parse failure rejects the input, whatever the checks above decided.
                    isInputOK = false;

                }

                if (isInputOK) {
                    activity.gameSettings.setBlackPlayerName(blackPlayerName.getText().toString());
                    activity.gameSettings.setWhitePlayerName(whitePlayerName.getText().toString());
                    activity.gameSettings.setEvent(event.getText().toString());
                    activity.gameSettings.setPlace(place.getText().toString());
                    activity.gameSettings.setByoyomi(activity.isByoyomi);
                    // This parse cannot throw here, since the same text already parsed in the try.
                    activity.gameSettings.setTimeMinutes(Integer.parseInt(time.getText().toString()));
                    activity.gameSettings.setCameraIp(cameraIp.getText().toString());

                    // Only the chosen system's overtime values are stored; the other system keeps
                    // its previous values.
                    if (activity.isByoyomi) {
                        activity.gameSettings.setByoyomiSeconds(Integer.parseInt(byoyomiS.getText().toString()));
                        activity.gameSettings.setByoyomiPeriods(Integer.parseInt(byoyomiP.getText().toString()));

                    } else {
                        activity.gameSettings.setCanadianMinutes(Integer.parseInt(canadianMinutes.getText().toString()));
                        activity.gameSettings.setCanadianStones(Integer.parseInt(canadianStones.getText().toString()));

                    }

                    Calendar calendar = new GregorianCalendar();
                    // Year, abbreviated month name in UK English, day, hours, minutes and seconds
                    // with no separators, so the name changes every second.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMMddHHmmss", Locale.UK);

                    // The timestamp is appended straight after dirName, with no separator.
                    File path = new File(Environment.getExternalStorageDirectory() + "/Go/" + dirName
                            + formatter.format(calendar.getTime()));
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    // The trailing "/" lets later code append names such as GameData.properties or
                    // "zip" directly.
                    activity.gameSettings.setOutputDirectory(path.getPath() + "/");
                    activity.gameSettings.setDataFilePath(activity.gameSettings.getOutputDirectory() + "GameData.properties");

                    // Static fields of VelmeLinActivity, replaced for each accepted new game.
                    VelmeLinActivity.cameraPath = activity.gameSettings.getOutputDirectory();
                    VelmeLinActivity.gameDataManager = new GameRecord(activity.gameSettings.getDataFilePath());
                    // First save; StartGameListener and UiEventHandler save again when they build
                    // the clocks.
                    VelmeLinActivity.gameDataManager.saveSettings(activity.gameSettings);

                } else {
                    // Rejected input changes no settings, yet the connectToCamera call below still
                    // runs.
                    Toast.makeText(activity.getApplicationContext(), "Please fill the time input!! 0 < Time < 999 minutes!", Toast.LENGTH_LONG).show();
                }

            } else {
                // Any other gameState: the same fields as the loaded-game branch, time settings
                // untouched.
                EditText blackPlayerName = (EditText) activity.settingsDialog.findViewById(R.id.blackPlayerName);
                EditText whitePlayerName = (EditText) activity.settingsDialog.findViewById(R.id.whitePlayerName);
                EditText event = (EditText) activity.settingsDialog.findViewById(R.id.edittext_event);
                EditText place = (EditText) activity.settingsDialog.findViewById(R.id.edittext_place);
                EditText cameraIp = (EditText) activity.settingsDialog.findViewById(R.id.edittext_ip_camera);

                activity.gameSettings.setBlackPlayerName(blackPlayerName.getText().toString());
                activity.gameSettings.setWhitePlayerName(whitePlayerName.getText().toString());
                activity.gameSettings.setEvent(event.getText().toString());
                activity.gameSettings.setPlace(place.getText().toString());
                activity.gameSettings.setByoyomi(activity.isByoyomi);
                activity.gameSettings.setCameraIp(cameraIp.getText().toString());
            }
        }
        // Reached in all three branches, also after rejected input, with whatever camera IP
        // gameSettings holds at that point.
        activity.connectToCamera(activity.gameSettings.getCameraIp());
    }
}
