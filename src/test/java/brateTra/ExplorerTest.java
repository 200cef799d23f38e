/*
 * Robolectric tests for the screen reached through the home page's explorer button. photo writes
 * single-colour JPEGs, and a game folder with a properties file and photos 0, 1, 2 and 4 is
 * browsed with Next and Previous. The checks classify the centre pixel of the shown bitmap to tell
 * which photo is displayed, and read the time fields to see which property entries are loaded. A
 * second test calls DirectoryView.calculateInSampleSize directly.
 */
package brateTra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import cogxorg.aigo2.R;
import common.MainPage;
import common.MainPageTest;
import velmeLin.LoadGameTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /** Writes a width x height JPEG of one colour. */
    public static void photo(File file, int width, int height, int colour) throws Exception {
        // ARGB_8888 plus eraseColor fills every pixel, and JPEG at quality 95 keeps a flat colour
        // close enough for the 128 thresholds in shownColour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private static int shownColour(DirectoryView view) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Compression shifts channel values, so the centre pixel is classified by thresholds: red
        // above 128 is RED, otherwise green above 128 is GREEN, otherwise BLUE.
        return Color.red(pixel) > 128 ? Color.RED : Color.green(pixel) > 128 ? Color.GREEN : Color.BLUE;
    }

    private static String text(DirectoryView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void nextAndPreviousSkipMissingPhotosAndStopAtTheEnds() throws Exception {
        File game = new File(GameFolders.rootPath, "club1");
        game.mkdirs();
        new File(GameFolders.rootPath, "empty").mkdirs();
        // Times exist for moves 1, 2 and 4, with lastMoveNumber 4 and no 3.jpg; colons are escaped
        // as \: for the properties format, so the fields expect 04:58.
        Files.write(new File(game, "GameData.properties").toPath(),
                "WhitePlayer=Bob\nlastMoveNumber=4\n1=04\\:58\n2=04\\:50\n4=04\\:30\n".getBytes());
        photo(new File(game, "0.jpg"), 1600, 1200, Color.BLUE);
        photo(new File(game, "1.jpg"), 1600, 1200, Color.RED);
        photo(new File(game, "2.jpg"), 1600, 1200, Color.GREEN);
        photo(new File(game, "4.jpg"), 1600, 1200, Color.BLUE);

        MainPage home = Robolectric.setupActivity(MainPage.class);
        home.findViewById(R.id.btn_game_explorer).performClick();
        DirectoryPickerMA picker = MainPageTest.next(home, DirectoryPickerMA.class);
        // A folder without GameData.properties gives this toast, and the picker stays usable for
        // the next pick.
        LoadGameTest.pick(picker, "empty");
        assertEquals("Could not find properties file ", ShadowToast.getTextOfLatestToast());
        LoadGameTest.pick(picker, "club1");
        DirectoryView view = MainPageTest.next(picker, DirectoryView.class);

        assertEquals("Bob", text(view, R.id.whitePlayerName));
        // The view opens on move 1 (red), not on 0.jpg, and move 1's time fills the black field.
        assertEquals(Color.RED, shownColour(view));
        assertEquals("04:58", text(view, R.id.time_black));
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable()).getBitmap();
        // 1600-pixel photos are shown sampled down, so the decoded bitmap is narrower than the
        // file.
        assertEquals(true, shown.getWidth() < 1600);

        // From move 1, Next goes to 2, skips the missing 3 to reach 4, and a third press stays on
        // 4.
        int[] nextColours = {Color.GREEN, Color.BLUE, Color.BLUE};
        String[] nextMoves = {"Move: 2", "Move: 4", "Move: 4"};
        for (int i = 0; i < 3; i++) {
            view.findViewById(R.id.btn_next).performClick();
            assertEquals(nextColours[i], shownColour(view));
            assertEquals(nextMoves[i], ShadowToast.getTextOfLatestToast());
        }
        // Here even move numbers fill time_white and odd ones time_black.
        assertEquals("04:30", text(view, R.id.time_white));
        view.findViewById(R.id.btn_prev).performClick();
        assertEquals(Color.GREEN, shownColour(view));
        assertEquals("04:50", text(view, R.id.time_white));
        // Back to move 1, then Previous twice more stays there, not on the calibration photo 0.jpg.
        for (int i = 0; i < 3; i++) {
            view.findViewById(R.id.btn_prev).performClick();
            assertEquals(Color.RED, shownColour(view));
            assertEquals("Move: 1", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("04:58", text(view, R.id.time_black));
    }

    @Test
    public void largePhotoIsSampledDownByPowersOfTwo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 800;
        options.outHeight = 600;
        // With a 1000x750 target the expected factors are 1 for 800x600, which is already smaller,
        // 4 for 4000x3000, and 4 for the wide 8000x1000, whose height alone would need no
        // sampling.
        assertEquals(1, DirectoryView.calculateInSampleSize(options, 1000, 750));
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, DirectoryView.calculateInSampleSize(options, 1000, 750));
        options.outWidth = 8000;
        options.outHeight = 1000;
        assertEquals(4, DirectoryView.calculateInSampleSize(options, 1000, 750));
    }
}
