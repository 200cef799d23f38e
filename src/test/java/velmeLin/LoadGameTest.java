/*
 * Robolectric tests that a game recorded by the clock can be picked from the game list, shown in
 * the load-settings screen and resumed with its times, move number and overtime state. They also
 * check that a Canadian record with an emptied field is refused, and how a clock display reads its
 * player's values from a record. The pick helper clicks a picker row by folder name. The resumed
 * helper writes a properties record and sets the activity's static record and move counter before
 * building a ClockDisplay, which reads both.
 */
package velmeLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cogxorg.aigo2.R;
import common.MainPage;
import common.MainPageTest;
import pelroLio.GamePickerActivity;
import pelroLio.LoadSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadGameTest {

    /** Clicks the picker's row that shows the given folder name. */
    public static void pick(Activity picker, String folder) {
        // Clicks every adapter row whose text equals the folder, passing the row index as both
        // position and id; if no row matches, nothing is clicked.
        ListView list = (ListView) picker.findViewById(R.id.list_dirs);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(folder))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void savedGameResumesWithItsTimesAndTurn() throws Exception {
        // Trace: black presses after 2 s and is recorded as move 1 at 04:58. White presses after 3
        // s at 04:57 (move 2), and black after 2 more seconds at 04:56 (move 3). These are the
        // values the resumed clock must show.
        VelmeLinActivity recorder = GameClockTest.timerOnly("5");
        recorder.findViewById(R.id.start).performClick();
        GameClockTest.pass(2000);
        recorder.findViewById(R.id.black_button).performClick();
        GameClockTest.pass(3000);
        recorder.findViewById(R.id.white_button).performClick();
        GameClockTest.pass(2000);
        recorder.findViewById(R.id.black_button).performClick();
        // The picker lists folders by name, so only the last path component of the output
        // directory is kept.
        String folder = new File(recorder.gameSettings.getOutputDirectory()).getName();
        // A sibling folder without a properties file, used to check that the picker refuses it.
        new File(new File(recorder.gameSettings.getOutputDirectory()).getParent(), "empty").mkdir();

        MainPage home = Robolectric.setupActivity(MainPage.class);
        home.findViewById(R.id.btn_load_game).performClick();
        GamePickerActivity picker = MainPageTest.next(home, GamePickerActivity.class);
        pick(picker, "empty");
        // The expected toast text ends with a space, and the assertion compares it exactly.
        assertEquals("Could not find properties file ", ShadowToast.getTextOfLatestToast());
        pick(picker, folder);
        LoadSettingsActivity settings = MainPageTest.next(picker, LoadSettingsActivity.class);
        assertEquals("Ann", ((TextView) settings.findViewById(R.id.blackPlayerName_load)).getText().toString());
        assertEquals("5", ((TextView) settings.findViewById(R.id.time_load)).getText().toString());
        assertEquals("30", ((TextView) settings.findViewById(R.id.byoyomiS_load)).getText().toString());
        settings.findViewById(R.id.submit_load).performClick();

        VelmeLinActivity clock = MainPageTest.next(settings, VelmeLinActivity.class);
        // A loaded game should start straight away, without the settings dialog that a new game
        // shows.
        assertNull(clock.settingsDialog);
        assertEquals("#3", GameClockTest.text(clock, R.id.moveNumberText));
        assertEquals("04:56", GameClockTest.text(clock, R.id.player_black_clock_text));
        assertEquals("04:57", GameClockTest.text(clock, R.id.player_white_clock_text));
        clock.findViewById(R.id.start).performClick();
        GameClockTest.pass(1000);
        // White's clock runs after start because black made the last move; one second takes 04:57
        // to 04:56.
        assertEquals("04:56", GameClockTest.text(clock, R.id.player_white_clock_text));
        clock.findViewById(R.id.white_button).performClick();
        assertEquals("04:56", GameClockTest.record(clock).getProperty("4"));
        // Move 1 still holds black's first time, so resuming adds to the old record rather than
        // starting a new one.
        assertEquals("04:58", GameClockTest.record(clock).getProperty("1"));

        // Back on the picker must return to the main page.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainPage.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void canadianGameWithAnEmptyFieldIsRefused() throws Exception {
        // A record with a main time but no byoyomi, so the load screen opens in Canadian mode.
        File game = new File(Environment.getExternalStorageDirectory(), "Go/canadian");
        game.mkdirs();
        Files.write(new File(game, "GameData.properties").toPath(),
                "isAByoyomyGame=false\nmainTime=5\ncanadianStones=10\ncanadianMinutes=5\nlastMoveNumber=0\n".getBytes());
        // As the game picker starts it for that folder.
        Intent picked = new Intent().putExtra("address", "canadian/");
        LoadSettingsActivity settings = Robolectric.buildActivity(LoadSettingsActivity.class, picked).setup().get();
        ((TextView) settings.findViewById(R.id.edittext_canadian_stones_load)).setText("");
        settings.findViewById(R.id.submit_load).performClick();
        assertEquals("Please fill the time input!! 0 < Time < 999 minutes!", ShadowToast.getTextOfLatestToast());
        // No clock activity may start when the input is refused.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Builds one player's clock display over a record holding the given moves; returns time, periods, mode. */
    private static String[] resumed(GameSettings settings, boolean white, int moveCount, String... moves) throws Exception {
        // Moves are stored under keys "1", "2" and so on, in the order given.
        File file = File.createTempFile("GameData", ".properties");
        Properties record = new Properties();
        for (int i = 0; i < moves.length; i++)
            record.setProperty("" + (i + 1), moves[i]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            record.store(out, null);
        }
        // Both statics are set before the display is constructed, since the display reads its
        // values from them.
        VelmeLinActivity.gameDataManager = new GameRecord(file.getPath());
        VelmeLinActivity.moveCounter = moveCount;
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView time = new TextView(activity), periods = new TextView(activity), mode = new TextView(activity);
        // Plain drawables fill the three icon slots; the tests only read the text views.
        Drawable[] icons = {new ColorDrawable(), new ColorDrawable(), new ColorDrawable()};
        new ClockDisplay(activity, new TextView(activity), time, periods, mode, new ImageView(activity), icons, settings, white,
                new AlertDialog.Builder(activity).create());
        return new String[]{time.getText().toString(), periods.getText().toString(), mode.getText().toString()};
    }

    private static GameSettings settings(boolean byoyomi) {
        // Only the byoyomi flag differs between the records built for these tests.
        return new GameSettings(true, byoyomi, "Ann", "Bob", "", "", 5, "", 0, 30, 3, 5, 10, "", "");
    }

    @Test
    public void eachClockReadsItsOwnLastMove() throws Exception {
        String[] moves = {"04:58", "04:50", "04:40", "04:30"};
        // Black's times sit on odd moves and white's on even ones. Each clock takes its latest
        // move up to moveCount: with 4 moves, white reads move 4 and black move 3; with 3 moves,
        // white reads move 2.
        assertEquals("04:30", resumed(settings(true), true, 4, moves)[0]);
        assertEquals("04:40", resumed(settings(true), false, 4, moves)[0]);
        assertEquals("04:50", resumed(settings(true), true, 3, moves)[0]);
        assertEquals("04:40", resumed(settings(true), false, 3, moves)[0]);
    }

    @Test
    public void overtimeRecordsRestorePeriodsOrStones() throws Exception {
        // A record reads "count time". For byoyomi, 2 periods are restored and the time shows the
        // full 30-second period rather than the recorded 00:12.
        assertArrayEquals(new String[]{"0:30", "2", "Byoyomi"}, resumed(settings(true), false, 1, "2 00:12"));
        // For Canadian overtime, the 4 stones and the 03:10 time are both restored as recorded.
        assertArrayEquals(new String[]{"03:10", "4", "Canadian"}, resumed(settings(false), false, 1, "4 03:10"));
    }
}
