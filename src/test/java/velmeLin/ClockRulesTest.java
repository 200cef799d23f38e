/*
 * Tests the clock's rules without the clock activity, covering GameSettings, PlayerClock and
 * GameRecord. GameSettings must check whether the time fields are valid. PlayerClock must run main
 * time into byoyomi periods or Canadian overtime. GameRecord must read saved moves back.
 * PlayerClock is built on plain views of a blank Activity, so the assertions read the texts it
 * writes, and GameClockTest.pass moves time on in one tick.
 */
package velmeLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockRulesTest {

    private Activity activity;
    private TextView time, mode, periods;
    private AlertDialog timeUp;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        time = new TextView(activity);
        mode = new TextView(activity);
        periods = new TextView(activity);
        timeUp = new AlertDialog.Builder(activity).create();
    }

    /**
     * The int array is passed straight to PlayerClock in the layout PlayerClock reads.
     */
    private PlayerClock clock(long millis, boolean byoyomi, int[] settings, boolean overtime) {
        Drawable[] icons = {new ColorDrawable(), new ColorDrawable(), new ColorDrawable()};
        return new PlayerClock(activity, time, mode, periods, millis, byoyomi, settings, overtime, icons, timeUp);
    }

    @Test
    public void settingsCheckAsksForMainTimeOrOvertime() {
        GameSettings settings = new GameSettings();
        // A fresh GameSettings has neither main time nor overtime and is refused; periods without
        // seconds and zero Canadian minutes are refused too.
        assertFalse(settings.isTimeValid());
        settings.setByoyomiPeriods(3);
        settings.setByoyomiSeconds(30);
        assertTrue(settings.isTimeValid());
        GameSettings canadian = new GameSettings();
        canadian.setCanadianStones(10);
        canadian.setCanadianMinutes(5);
        assertTrue(canadian.isTimeValid());
        GameSettings noSeconds = new GameSettings();
        noSeconds.setByoyomiPeriods(3);
        assertFalse(noSeconds.isTimeValid());
        canadian.setCanadianMinutes(0);
        assertFalse(canadian.isTimeValid());
    }

    @Test
    public void mainTimeRunsIntoByoyomiPeriodsThenTimeUp() {
        PlayerClock clock = clock(2000, true, new int[]{30, 2, 0}, false);
        clock.startTimer();
        // After exactly the 2 s of main time the display switches to byoyomi with 2 periods left
        // and a full 30 s period.
        GameClockTest.pass(2000);
        assertEquals("Byoyomi", mode.getText().toString());
        assertEquals("2", periods.getText().toString());
        assertEquals("0:30", time.getText().toString());
        // resetTimer(true) followed by startTimer stands for a move and gives a fresh period.
        clock.resetTimer(true);
        clock.startTimer();
        GameClockTest.pass(30000);
        assertEquals("1", periods.getText().toString());
        assertFalse(timeUp.isShowing());
        // A second full period exhausts both periods, so the time-up dialog shows instead of a
        // count of 0.
        GameClockTest.pass(30000);
        assertTrue(timeUp.isShowing());
    }

    @Test
    public void canadianMovesUseStonesAndTheLastResetsTime() {
        PlayerClock clock = clock(60000, false, new int[]{1, 3, 3}, true);
        clock.startTimer();
        GameClockTest.pass(20000);
        // Three resets count three moves in the block: after two, one stone is left with 0:40, the
        // 60 s less the 20 s used; the third completes the block and restores 3 stones and the
        // full minute.
        clock.resetTimer(true);
        clock.startTimer();
        clock.resetTimer(true);
        assertEquals("1", periods.getText().toString());
        assertEquals("0:40", time.getText().toString());
        clock.resetTimer(true);
        assertEquals("3", periods.getText().toString());
        assertEquals("01:00", time.getText().toString());
    }

    @Test
    public void moveRecordReadsBackWithAndWithoutPeriods() throws Exception {
        File file = File.createTempFile("GameData", ".properties");
        Files.write(file.toPath(), "mainTime=5\n".getBytes());
        GameRecord record = new GameRecord(file.getPath());
        // saveMove takes its key from the static moveCounter, so the counter must be set before
        // each call.
        VelmeLinActivity.moveCounter = 1;
        record.saveMove("04:58");
        VelmeLinActivity.moveCounter = 2;
        record.saveMove("2 00:30");
        // A time saved without a period count reads back with -1 in the first slot.
        assertArrayEquals(new String[]{"-1", "04", "58"}, record.loadMove(1));
        assertArrayEquals(new String[]{"2", "00", "30"}, record.loadMove(2));
        // A move with no record reads as the full main time.
        assertArrayEquals(new String[]{"-1", "5", "00"}, record.loadMove(3));
    }
}
