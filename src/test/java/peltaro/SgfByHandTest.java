/*
 * Robolectric tests of entering a game by tapping a board view beside the game photos, in a
 * 400x800 portrait configuration. openGame builds a folder with three coloured photos and times,
 * checks that a folder without photos is rejected, and opens the entry screen. tap and drawn
 * convert board columns and rows to view pixels using a cell of one twentieth of the view height.
 * The tests cover photo loading and the seek bar, saving and sending, capture with undo, and
 * rounding of taps to the nearest intersection.
 */
package peltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import brateTra.ExplorerTest;
import brateTra.GameFolders;
import cogxorg.aigo2.R;
import common.MainPage;
import common.MainPageTest;
import velmeLin.LoadGameTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SgfByHandTest {

    static final String HEADER = "(;GM[1]FF[4]CA[UTF-8]AP[CGoban:3]ST[2] RU[Japanese]SZ[19]KM[0.00]PW[White]PB[Black];";

    static GaldeRioActivityManually openGame() throws Exception {
        // The app's Go root is fixed when its classes load; a later test's host storage is pointed back at it.
        ShadowEnvironment.setExternalStorageDirectory(new File(GameFolders.rootPath).getParentFile().toPath());
        File game = new File(GameFolders.rootPath, "game3");
        game.mkdirs();
        Files.write(new File(game, "GameData.properties").toPath(),
                "BlackPlayer=Ann\nWhitePlayer=Bob\nlastMoveNumber=2\n1=04\\:58\n2=04\\:50\n".getBytes());
        // Solid colours let awaitPhoto tell which photo is on screen: 0 red, 1 green, 2 blue.
        ExplorerTest.photo(new File(game, "0.jpg"), 500, 500, Color.RED);
        ExplorerTest.photo(new File(game, "1.jpg"), 500, 500, Color.GREEN);
        ExplorerTest.photo(new File(game, "2.jpg"), 500, 500, Color.BLUE);
        new File(GameFolders.rootPath, "nophotos").mkdirs();
        // An empty properties file passes the picker; the missing photos then make the screen
        // toast and finish.
        Files.write(new File(GameFolders.rootPath, "nophotos/GameData.properties").toPath(), new byte[0]);

        MainPage home = Robolectric.setupActivity(MainPage.class);
        home.findViewById(R.id.btn_sgf_manual).performClick();
        DirectoryPickerSgfManually picker = MainPageTest.next(home, DirectoryPickerSgfManually.class);
        LoadGameTest.pick(picker, "nophotos");
        GaldeRioActivityManually none = MainPageTest.next(picker, GaldeRioActivityManually.class);
        assertEquals("No Game Images in the Folder", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        LoadGameTest.pick(picker, "game3");
        return MainPageTest.next(picker, GaldeRioActivityManually.class);
    }

    /** Waits for Picasso to put a photo of the given colour into the view. */
    static void awaitPhoto(ImageView view, int colour) throws InterruptedException {
        // Polls up to 100 rounds, each idling the main looper 100 ms of simulated time and
        // sleeping 20 ms of real time, because Picasso decodes off the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // Comparing red and blue alone tells the three test colours apart; a margin of 40
                // absorbs JPEG and scaling error.
                if (Math.abs(Color.red(shown.getPixel(10, 10)) - Color.red(colour)) < 40
                        && Math.abs(Color.blue(shown.getPixel(10, 10)) - Color.blue(colour)) < 40) {
                    // The bitmap must equal the view size exactly, so the photo arrives already
                    // fitted to the view.
                    assertEquals(view.getWidth(), shown.getWidth());
                    assertEquals(view.getHeight(), shown.getHeight());
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("photo not shown");
    }

    /** Taps the board dx, dy pixels off the intersection at the given column and row. */
    static void tap(View board, int col, int row, float dx, float dy) {
        // Integer division runs before the float conversion; intersection n lies n+1 cells in, so
        // with a height of 800 the cell is 40 and (3,3) is tapped at 160,160.
        float cell = board.getHeight() / 20;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                cell * (col + 1) + dx, cell * (row + 1) + dy, 0));
    }

    @Test
    public void movesEnteredByTapsAreSavedAsSgf() throws Exception {
        GaldeRioActivityManually sgf = openGame();
        assertEquals("Ann", ((TextView) sgf.findViewById(R.id.blackPlayerName)).getText().toString());
        ImageView photo = (ImageView) sgf.findViewById(R.id.game_pic_view);
        awaitPhoto(photo, Color.RED);

        SeekBar seekBar = (SeekBar) sgf.findViewById(R.id.seekBarPictures);
        // Setting the bar to its maximum and calling the stop-tracking callback by hand stands in
        // for a drag; with three photos the toast reads 3/3.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("Current picture: 3/3", ShadowToast.getTextOfLatestToast());
        awaitPhoto(photo, Color.BLUE);

        View board = sgf.findViewById(R.id.goTableCanvasView);
        // Black at (3,3) is committed by Next, then white at (15,15).
        tap(board, 3, 3, 0, 0);
        sgf.findViewById(R.id.btn_next).performClick();
        tap(board, 15, 15, 0, 0);
        sgf.findViewById(R.id.btn_next).performClick();
        assertEquals("#2", ((TextView) sgf.findViewById(R.id.moveNumberTextSGF)).getText().toString());
        // A tap on an earlier stone is no move.
        tap(board, 3, 3, 0, 0);
        sgf.findViewById(R.id.btn_next).performClick();
        // The counter stays at #2, so Next after such a tap does not advance.
        assertEquals("#2", ((TextView) sgf.findViewById(R.id.moveNumberTextSGF)).getText().toString());
        sgf.findViewById(R.id.save_btn).performClick();
        // Only the two real moves are saved, as B[dd];W[pp].
        assertEquals(HEADER + "B[dd];W[pp])", new String(Files.readAllBytes(new File(GameFolders.rootPath, "game3/game3.sgf").toPath())));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(sgf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream points to the SGF named after its game folder under the Go root.
        assertTrue(email.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Go/game3/game3.sgf"));
    }

    /** The colour drawn a quarter cell off the intersection at the given column and row. */
    static int drawn(View board, int col, int row) {
        Bitmap screen = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(screen));
        // A quarter cell right of and below the point is off the grid lines but inside a stone's
        // disc.
        int cell = board.getHeight() / 20;
        return screen.getPixel(cell * (col + 1) + cell / 4, cell * (row + 1) + cell / 4);
    }

    @Test
    public void surroundedStoneIsTakenAndComesBackOnUndo() throws Exception {
        GaldeRioActivityManually sgf = openGame();
        View board = sgf.findViewById(R.id.goTableCanvasView);
        // Moves alternate from black: black (3,2), white (3,3), black (2,3), white (10,10), black
        // (4,3), white (10,11), leaving white (3,3) only (3,4) free.
        int[][] moves = {{3, 2}, {3, 3}, {2, 3}, {10, 10}, {4, 3}, {10, 11}};
        for (int[] move : moves) {
            tap(board, move[0], move[1], 0, 0);
            sgf.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(Color.WHITE, drawn(board, 3, 3));
        tap(board, 3, 4, 0, 0);
        sgf.findViewById(R.id.btn_next).performClick();
        // Once black (3,4) takes it, the point shows the board colour rgb(205,133,63); after
        // Previous it is white again.
        assertEquals(Color.rgb(205, 133, 63), drawn(board, 3, 3));
        sgf.findViewById(R.id.btn_prev).performClick();
        assertEquals(Color.WHITE, drawn(board, 3, 3));
    }

    @Test
    public void takenStoneStaysOffAfterALaterUndo() throws Exception {
        GaldeRioActivityManually sgf = openGame();
        View board = sgf.findViewById(R.id.goTableCanvasView);
        // White (3,3) is taken by move 7; move 9 is undone and played again; then white
        // surrounds black (3,4) on three sides, leaving it the liberty where (3,3) stood.
        int[][] moves = {{3, 2}, {3, 3}, {2, 3}, {10, 10}, {4, 3}, {10, 11}, {3, 4}, {2, 4}, {15, 15}};
        for (int[] move : moves) {
            tap(board, move[0], move[1], 0, 0);
            sgf.findViewById(R.id.btn_next).performClick();
        }
        // Previous undoes move 9, black (15,15), and the tap plays it again, so the counter shows
        // #9.
        sgf.findViewById(R.id.btn_prev).performClick();
        tap(board, 15, 15, 0, 0);
        sgf.findViewById(R.id.btn_next).performClick();
        assertEquals("#9", ((TextView) sgf.findViewById(R.id.moveNumberTextSGF)).getText().toString());
        // Moves 10 to 12 are white (4,4), black (16,16) and white (3,5).
        int[][] more = {{4, 4}, {16, 16}, {3, 5}};
        for (int[] move : more) {
            tap(board, move[0], move[1], 0, 0);
            sgf.findViewById(R.id.btn_next).performClick();
        }
        // Were white (3,3) back after the undo, black (3,4) would have no liberty once (3,5) is
        // played; black still shown means the point stayed empty.
        assertEquals(Color.WHITE, drawn(board, 4, 4));
        assertEquals(Color.BLACK, drawn(board, 3, 4));
    }

    @Test
    public void tapIsTakenToTheNearestIntersection() throws Exception {
        GaldeRioActivityManually sgf = openGame();
        View board = sgf.findViewById(R.id.goTableCanvasView);
        // As in tap, the cell size is an integer division of the view height.
        float cell = board.getHeight() / 20;
        // 0.4 cell right and 0.3 up from (5,7) still gives (5,7), B[fh]; 0.45 left of (6,7), short
        // of halfway, gives (6,7), W[gh].
        tap(board, 5, 7, cell * 0.4f, -cell * 0.3f);
        sgf.findViewById(R.id.btn_next).performClick();
        tap(board, 6, 7, -cell * 0.45f, cell * 0.1f);
        sgf.findViewById(R.id.btn_next).performClick();
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + "B[fh];W[gh])", new String(Files.readAllBytes(new File(GameFolders.rootPath, "game3/game3.sgf").toPath())));
    }
}
