/*
 * Drives the game clock activity through its settings dialog and buttons as a user would, and
 * provides helpers that CameraLinkTest and CalibrationTest reuse. With no camera listening at the
 * loopback address, submitting the settings leads to an alert, and its positive button starts the
 * game on this phone alone. pass moves time on and idles the main looper once, while idleUntil
 * waits for work done on other threads. The tests check the record file, the shown times, the
 * toasts for refused settings and the path from time up back to MainPage.
 */
package velmeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cogxorg.aigo2.R;
import common.MainPage;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameClockTest {

    public static VelmeLinActivity openClock() {
        MainPage home = Robolectric.setupActivity(MainPage.class);
        home.findViewById(R.id.btn_game_clock).performClick();
        // The clock is built from the intent the main page's button started, so it receives the
        // same extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(VelmeLinActivity.class, intent).setup().get();
    }

    static void fill(Dialog settings, int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    /** Fills the settings dialog for a byoyomi game (3 x 30 s) of the given main time and submits it. */
    public static Dialog submitSettings(String cameraIp, String mainTime) {
        // After openClock the latest dialog is the settings dialog that the clock shows on
        // creation.
        Dialog settings = ShadowDialog.getLatestDialog();
        fill(settings, R.id.blackPlayerName, "Ann");
        fill(settings, R.id.whitePlayerName, "Bob");
        fill(settings, R.id.edittext_event, "Cup");
        fill(settings, R.id.edittext_place, "Club");
        fill(settings, R.id.edittext_settings_dir_images, "game");
        fill(settings, R.id.edittext_ip_camera, cameraIp);
        fill(settings, R.id.time, mainTime);
        fill(settings, R.id.byoyomiP, "3");
        fill(settings, R.id.byoyomiS, "30");
        settings.findViewById(R.id.submit).performClick();
        return settings;
    }

    /** A new game of the given main time with no camera there, started with "Use just the Time Phone". */
    public static VelmeLinActivity timerOnly(String mainTime) throws Exception {
        VelmeLinActivity clock = openClock();
        submitSettings("127.0.0.1", mainTime);
        useJustTheTimePhone();
        return clock;
    }

    /** Answers the dialog that the camera is not there with "Use just the Time Phone". */
    static void useJustTheTimePhone() throws InterruptedException {
        // Waits for the alert that appears once the camera cannot be reached.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s: sleeping lets other threads progress and idling
        // runs what they posted; the final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the clock run for the given time, one tick at its end. */
    public static void pass(long millis) {
        // With frames paused, the clock gets no ticks on the way; the system time is set millis
        // past the current uptime and one idle lets the clock see the whole span at once.
        ShadowChoreographer.setPaused(true);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Properties record(VelmeLinActivity clock) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(clock.gameSettings.getDataFilePath())) {
            p.load(in);
        }
        return p;
    }

    public static String text(VelmeLinActivity clock, int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    @Test
    public void newGameRecordsEachMoveTime() throws Exception {
        VelmeLinActivity clock = openClock();
        Dialog settings = submitSettings("127.0.0.1", "5");
        // Waits until the alert both exists and is showing, so the title read next is the timeout
        // one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Connection timed out!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button closes the settings dialog as well as the alert.
        assertTrue(!settings.isShowing());

        File folder = new File(clock.gameSettings.getOutputDirectory());
        assertTrue(folder.getName().matches("game\\d{4}[A-Za-z]{3}\\d{8}"));
        // The game folder is made under the Go folder of external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/Go", folder.getParent());
        Properties p = record(clock);
        assertEquals("Ann", p.getProperty("BlackPlayer"));
        assertEquals("true", p.getProperty("isAByoyomyGame"));
        assertEquals("30", p.getProperty("byoyomySeconds"));
        assertEquals("127.0.0.1", p.getProperty("cameraIP"));
        assertEquals("Bob", text(clock, R.id.player_white_name_text));
        assertEquals("05:00", text(clock, R.id.player_black_clock_text));
        assertEquals("Main Time", text(clock, R.id.player_black_main_time_text));

        clock.findViewById(R.id.start).performClick();
        // Black uses 2 s of the 5 minutes, so move 1 is recorded as 04:58; white's 3 s below give
        // 04:57 for move 2.
        pass(2000);
        clock.findViewById(R.id.black_button).performClick();
        assertEquals("#1", text(clock, R.id.moveNumberText));
        pass(3000);
        clock.findViewById(R.id.white_button).performClick();
        assertEquals("#2", text(clock, R.id.moveNumberText));

        p = record(clock);
        assertEquals("04:58", p.getProperty("1"));
        assertEquals("04:57", p.getProperty("2"));
        assertEquals("2", p.getProperty("lastMoveNumber"));

        clock.findViewById(R.id.start).performClick();
        // The second press on start halts the clock: black, on turn after white's move, stays at
        // 04:58 through 5 s.
        pass(5000);
        assertEquals("04:58", text(clock, R.id.player_black_clock_text));
        // Back is sent as down and up; the activity asks first with a dialog instead of finishing.
        clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("The connection will be lost!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!clock.isFinishing());
    }

    @Test
    public void refusedTimeMakesNoFolder() throws Exception {
        VelmeLinActivity clock = openClock();
        // Start with the settings cancelled opens them again.
        ShadowDialog.getLatestDialog().cancel();
        clock.findViewById(R.id.start).performClick();
        assertTrue(clock.settingsDialog.isShowing());
        // An empty main time is refused with a toast, yet the camera check still runs, and
        // answering its alert checks the time again and refuses once more.
        Dialog settings = submitSettings("127.0.0.1", "");
        assertEquals("Please fill the time input!! 0 < Time < 999 minutes!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please fill the time input!! 0 < Time < 999 minutes!", ShadowToast.getTextOfLatestToast());
        // A main time with the overtime fields of either system left empty is refused too.
        fill(settings, R.id.time, "5");
        // Main time alone, with the byoyomi seconds left empty, is refused.
        fill(settings, R.id.byoyomiS, "");
        ShadowToast.reset();
        settings.findViewById(R.id.submit).performClick();
        assertEquals("Please fill the time input!! 0 < Time < 999 minutes!", ShadowToast.getTextOfLatestToast());
        ((Spinner) settings.findViewById(R.id.spinner_time_system)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        fill(settings, R.id.edittext_canadian_stones, "");
        ShadowToast.reset();
        settings.findViewById(R.id.submit).performClick();
        assertEquals("Please fill the time input!! 0 < Time < 999 minutes!", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions created the Go folder.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "Go").exists());
    }

    @Test
    public void gameOfCanadianOvertimeOnlyStarts() throws Exception {
        VelmeLinActivity clock = openClock();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((Spinner) settings.findViewById(R.id.spinner_time_system)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The main time field is left empty, so the game runs on Canadian overtime alone; 3
        // minutes show as 03:00 below.
        fill(settings, R.id.edittext_canadian_minutes, "3");
        fill(settings, R.id.edittext_canadian_stones, "2");
        fill(settings, R.id.edittext_ip_camera, "127.0.0.1");
        settings.findViewById(R.id.submit).performClick();
        useJustTheTimePhone();
        assertTrue(new File(clock.gameSettings.getOutputDirectory()).isDirectory());
        assertEquals("03:00", text(clock, R.id.player_black_clock_text));
        assertEquals("Canadian", text(clock, R.id.player_black_main_time_text));
    }

    @Test
    public void timeUpReturnsToTheHomeScreen() throws Exception {
        VelmeLinActivity clock = openClock();
        Dialog settings = ShadowDialog.getLatestDialog();
        // One minute of main time with the byoyomi fields empty.
        fill(settings, R.id.time, "1");
        fill(settings, R.id.edittext_ip_camera, "127.0.0.1");
        settings.findViewById(R.id.submit).performClick();
        useJustTheTimePhone();
        clock.findViewById(R.id.start).performClick();
        // Black's move hands the turn to white, whose single minute runs out in the one tick of
        // pass below.
        clock.findViewById(R.id.black_button).performClick();
        pass(60000);
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time is up!", shadowOf(timeUp).getTitle());
        assertEquals("White lost on time.", shadowOf(timeUp).getMessage());
        // The clock has stopped: frames may run again, so the dialog can take its click.
        ShadowChoreographer.setPaused(false);
        // Lets 50 ms of frames and posted work run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        timeUp.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button finishes with MainPage being started.
        assertEquals(MainPage.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }
}
