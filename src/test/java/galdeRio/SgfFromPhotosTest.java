/*
 * Robolectric test of building an SGF from a game's photos, in a 640x360 landscape configuration.
 * boardPhoto draws a synthetic 19x19 board with OpenCV and is reused by other tests. gameFolder
 * creates a folder under the Go root with an optional properties file. The one test walks from the
 * home page through the picker's error cases and steps through the detected moves. It then
 * corrects and adds moves by touch, deletes one, saves after each change, checks the written SGF
 * text each time and finally accepts the send dialog.
 */
package galdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import brateTra.GameFolders;
import cogxorg.aigo2.R;
import common.MainPage;
import common.MainPageTest;
import velmeLin.LoadGameTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SgfFromPhotosTest {

    static final int MARGIN = 25, SPACING = 25;
    static final String HEADER = "(;GM[1]FF[4]CA[UTF-8]AP[CGoban:3]ST[2] RU[Japanese]SZ[19]KM[0.00]PW[White]PB[Black]";

    /** Writes a 500x500 photo of a 19x19 board, as calibration makes it, with stones {col, row, 0 black or 1 white}. */
    public static void boardPhoto(File file, int[]... stones) {
        // The Scalar is in OpenCV's BGR order, blue 110, green 180, red 220, a background distinct
        // from the near-black and near-white stones.
        Mat photo = new Mat(500, 500, CvType.CV_8UC3, new Scalar(110, 180, 220));
        for (int i = 0; i < 19; i++) {
            int at = MARGIN + i * SPACING;
            // Each pass draws one horizontal and one vertical 1-pixel line at the same offset,
            // spanning 25 to 475.
            Imgproc.line(photo, new Point(MARGIN, at), new Point(500 - MARGIN, at), new Scalar(0, 0, 0), 1);
            Imgproc.line(photo, new Point(at, MARGIN), new Point(at, 500 - MARGIN), new Scalar(0, 0, 0), 1);
        }
        // Stones are filled circles (thickness -1) of radius 11, under half the 25-pixel spacing,
        // so neighbouring stones don't touch.
        for (int[] stone : stones)
            Imgproc.circle(photo, new Point(MARGIN + stone[0] * SPACING, MARGIN + stone[1] * SPACING), 11,
                    stone[2] == 0 ? new Scalar(20, 20, 20) : new Scalar(250, 250, 250), -1);
        // imwrite chooses the encoder from the file extension, so the .jpg names give JPEG files.
        Imgcodecs.imwrite(file.getPath(), photo);
    }

    static File gameFolder(String name, String properties) throws Exception {
        File folder = new File(GameFolders.rootPath, name);
        folder.mkdirs();
        // A null argument leaves the folder without GameData.properties, which the picker rejects
        // with a toast.
        if (properties != null)
            Files.write(new File(folder, "GameData.properties").toPath(), properties.getBytes());
        return folder;
    }

    @Test
    public void movesDetectedInPhotosAreSavedAsSgf() throws Exception {
        MainPage home = Robolectric.setupActivity(MainPage.class);
        // Times exist for moves 1 and 2; 1.jpg adds black at (3,3) to the empty board, and 2.jpg
        // adds white at (15,15) as well.
        File game = gameFolder("game2", "BlackPlayer=Ann\nWhitePlayer=Bob\nlastMoveNumber=2\n1=04\\:58\n2=04\\:50\n");
        boardPhoto(new File(game, "0.jpg"));
        boardPhoto(new File(game, "1.jpg"), new int[]{3, 3, 0});
        boardPhoto(new File(game, "2.jpg"), new int[]{3, 3, 0}, new int[]{15, 15, 1});
        gameFolder("empty", null);
        gameFolder("nophotos", "lastMoveNumber=0\n");

        home.findViewById(R.id.btn_sgf_photos).performClick();
        DirectoryPickerSGF picker = MainPageTest.next(home, DirectoryPickerSGF.class);
        LoadGameTest.pick(picker, "empty");
        assertEquals("Could not find properties file ", ShadowToast.getTextOfLatestToast());
        LoadGameTest.pick(picker, "nophotos");
        // A folder with properties but no photos still opens the screen, which toasts and finishes
        // itself.
        GaldeRioActivity none = MainPageTest.next(picker, GaldeRioActivity.class);
        assertEquals("No Game Images in the Folder", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        LoadGameTest.pick(picker, "game2");
        GaldeRioActivity sgf = MainPageTest.next(picker, GaldeRioActivity.class);
        // virtualImage.jpg already exists once the screen has opened.
        assertTrue(new File(game, "virtualImage.jpg").exists());
        int[] board = new int[2], save = new int[2];
        sgf.findViewById(R.id.goTableCanvasView).getLocationOnScreen(board);
        View saveButton = sgf.findViewById(R.id.save_btn);
        saveButton.getLocationOnScreen(save);
        // The save button lies below the boardSize pixels of the board and fits inside the 640x360
        // screen.
        assertTrue(save[1] >= board[1] + GaldeRioActivity.boardSize);
        assertTrue(save[0] + saveButton.getWidth() <= 640 && save[1] + saveButton.getHeight() <= 360);

        sgf.findViewById(R.id.btn_next).performClick();
        assertEquals("#1", ((TextView) sgf.findViewById(R.id.moveNumberTextSGF)).getText().toString());
        assertEquals("04:58", ((TextView) sgf.findViewById(R.id.time_black)).getText().toString());
        sgf.findViewById(R.id.btn_next).performClick();
        assertEquals("04:50", ((TextView) sgf.findViewById(R.id.time_white)).getText().toString());
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + ";B[dd];W[pp])", new String(Files.readAllBytes(new File(game, "game2.sgf").toPath())));
        // Scales intersection 16 from photo pixels (25+16*25=425) into view pixels by
        // boardSize/500; the tap moves the current white move from pp to qq.
        float at = (MARGIN + 16 * SPACING) * GaldeRioActivity.boardSize / 500f;
        sgf.findViewById(R.id.goTableCanvasView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, at, 0));
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + ";B[dd];W[qq])", new String(Files.readAllBytes(new File(game, "game2.sgf").toPath())));
        // add_move followed by a tap at (10,10) appends a third move, black B[kk].
        sgf.findViewById(R.id.add_move).performClick();
        at = (MARGIN + 10 * SPACING) * GaldeRioActivity.boardSize / 500f;
        sgf.findViewById(R.id.goTableCanvasView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, at, 0));
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + ";B[dd];W[qq];B[kk])", new String(Files.readAllBytes(new File(game, "game2.sgf").toPath())));
        // Back and forth onto the added move shows the last photo again, not the grey virtual image.
        sgf.findViewById(R.id.btn_prev).performClick();
        sgf.findViewById(R.id.btn_next).performClick();
        View boardView = sgf.findViewById(R.id.goTableCanvasView);
        Bitmap shown = Bitmap.createBitmap(boardView.getWidth(), boardView.getHeight(), Bitmap.Config.ARGB_8888);
        boardView.draw(new Canvas(shown));
        // Pixel (2,2) lies in the margin outside the grid, so it shows the photo's background,
        // whose red channel is 220.
        assertTrue(Color.red(shown.getPixel(2, 2)) > 180);
        // After delete_img the saved game ends again at W[qq], without the added move.
        sgf.findViewById(R.id.delete_img).performClick();
        sgf.findViewById(R.id.toggle_img_btn).performClick();
        sgf.findViewById(R.id.toggle_img_btn).performClick();
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + ";B[dd];W[qq])", new String(Files.readAllBytes(new File(game, "game2.sgf").toPath())));
        // Stepping back one move and saving writes only B[dd], so the save cuts the game at the
        // move shown.
        sgf.findViewById(R.id.btn_prev).performClick();
        sgf.findViewById(R.id.save_btn).performClick();
        assertEquals(HEADER + ";B[dd])", new String(Files.readAllBytes(new File(game, "game2.sgf").toPath())));

        // Each save offers to send the file; accepting starts a chooser whose wrapped intent
        // carries the SGF's file URI as its stream extra.
        AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to send the SGF file?", shadowOf(send).getMessage());
        send.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(sgf).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(game, "game2.sgf")), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
