/*
 * Robolectric tests of GoBoard capture, undo and SGF output, plus one BoardDetector move-detection
 * case. setUp gives each test a fresh temporary folder holding an empty synthetic board photo
 * 0.jpg, and sets the GaldeRioActivity statics that GoBoard reads. The tests set moveIndex before
 * placing, capturing or undoing. They expect undo at index 0 to restore stones taken later and to
 * drop stones placed at a higher index.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import galdeRio.BoardDetector;
import galdeRio.GaldeRioActivity;
import galdeRio.SgfFromPhotosTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoBoardRulesTest {

    private GoBoard game;

    @Before
    public void setUp() throws Exception {
        OpenCVLoader.initDebug();
        File folder = Files.createTempDirectory("game").toFile();
        // The trailing slash matters because file names are appended to this path directly, as
        // with "0.jpg" below.
        GaldeRioActivity.gameDirPath = folder.getPath() + "/";
        GaldeRioActivity.boardSize = 500;
        GaldeRioActivity.moveIndex = 0;
        // With no stones this draws an empty 19x19 board of 500x500 pixels, matching boardSize
        // 500.
        SgfFromPhotosTest.boardPhoto(new File(folder, "0.jpg"));
        game = new GoBoard(folder.getPath() + "/0.jpg");
    }

    /**
     * Records the stone in both the move list and on the board; colour 0 is black and 1 white, as
     * the B and W in the SGF test show.
     */
    private Stone put(int x, int y, int color) {
        Stone stone = new Stone(new Point(x, y), color);
        game.moves.add(stone);
        game.placeStone(stone);
        return stone;
    }

    @Test
    public void groupWithoutLibertiesIsTakenAndComesBackOnUndo() {
        Stone[] white = {put(3, 3, 1), put(4, 3, 1), put(4, 4, 1)};
        // Black fills six of the seven liberties of the white group (3,3),(4,3),(4,4), leaving
        // only (3,4).
        int[][] black = {{3, 2}, {2, 3}, {4, 2}, {5, 3}, {5, 4}, {4, 5}};
        Stone last = null;
        for (int[] at : black)
            last = put(at[0], at[1], 0);
        GaldeRioActivity.moveIndex = 1;
        game.removeCaptured(last, game.moves);
        // (3,4) touches two white stones and is the group's one liberty: the group stays.
        for (Stone stone : white)
            assertTrue(stone.active);

        // Black at (3,4) fills the last liberty, so all three white stones turn inactive.
        game.removeCaptured(put(3, 4, 0), game.moves);
        for (Stone stone : white)
            assertFalse(stone.active);

        GaldeRioActivity.moveIndex = 0;
        game.undo();
        for (Stone stone : white)
            assertTrue(stone.active);
        // Ten stones were placed; the black one at (3,4), placed with moveIndex 1, is dropped,
        // leaving 3 white plus 6 black = 9.
        assertEquals(9, game.getMoveCount());
    }

    @Test
    public void undoDropsTheStonesOfLaterTurns() {
        for (int turn = 1; turn <= 4; turn++) {
            GaldeRioActivity.moveIndex = turn;
            // turn % 2 gives white on turns 1 and 3 and black on 2 and 4; every stone carries a
            // moveIndex above 0, so undo at 0 removes all four.
            put(turn, turn, turn % 2);
        }
        GaldeRioActivity.moveIndex = 0;
        game.undo();
        assertEquals(0, game.getMoveCount());
    }

    @Test
    public void pointSampledAsZeroBeforeIsNotTakenForTheMove() throws Exception {
        File photo = new File(GaldeRioActivity.gameDirPath, "1.jpg");
        SgfFromPhotosTest.boardPhoto(photo, new int[]{3, 3, 0});
        BoardDetector detector = new BoardDetector();
        detector.detectIntersections(GaldeRioActivity.gameDirPath + "0.jpg");
        // Forces a stored value of 0 at grid cell [9][9]; the expected answer is still the real
        // stone at (3,3).
        detector.grid.grid[9][9] = 0;
        // All-zero 19x19 previous state, named empty here.
        Integer[][] empty = new Integer[19][19];
        for (Integer[] row : empty)
            Arrays.fill(row, 0);
        assertEquals(new Point(3, 3), detector.detectMove(photo.getPath(), empty).getPosition());
    }

    @Test
    public void sgfListsTheMovesInTurn() {
        String header = "(;GM[1]FF[4]CA[UTF-8]AP[CGoban:3]ST[2] RU[Japanese]SZ[19]KM[0.00]PW[White]PB[Black];";
        put(3, 3, 0);
        // SGF coordinates are letters counted from 'a' = 0, column first, so (3,3) is dd, (15,15)
        // pp and (2,16) cq.
        assertEquals(header + "B[dd])", game.toSgf().toString());
        put(15, 15, 1);
        put(2, 16, 0);
        assertEquals(header + "B[dd];W[pp];B[cq])", game.toSgf().toString());
    }
}
