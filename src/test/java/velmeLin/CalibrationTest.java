/*
 * Checks board calibration on the game clock. A synthetic photo is drawn with OpenCV and sent to
 * port 1989 as the camera phone would send it. Taps on the calibration canvas, each followed by
 * the next button, mark the four corners. The saved image is read back and sampled near its
 * corners and centre to prove the warp made a 500x500 square with each coloured mark in the
 * expected corner. Further tests rotate the photo before tapping or tap while zoomed, and the
 * screen qualifiers fix the canvas size so tap coordinates scale predictably.
 */
package velmeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import cogxorg.aigo2.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CalibrationTest {

    /** The board's corners in the photo, in tap order: top-left, bottom-left, bottom-right, top-right. */
    static final Point[] CORNERS = {new Point(150, 100), new Point(100, 520), new Point(720, 560), new Point(650, 80)};
    /** BGR marks at those corners: red, green, blue, yellow. */
    static final Scalar[] MARKS = {new Scalar(0, 0, 255), new Scalar(0, 255, 0), new Scalar(255, 0, 0), new Scalar(0, 255, 255)};

    static byte[] boardPhoto() {
        // 800 wide and 600 high on a dark grey three-channel background; the Mat constructor takes
        // rows first.
        Mat photo = new Mat(600, 800, CvType.CV_8UC3, new Scalar(40, 40, 40));
        // The quadrilateral through CORNERS gets the board colour, which the centre of the warped
        // board must show.
        Imgproc.fillConvexPoly(photo, new MatOfPoint(CORNERS), new Scalar(100, 180, 220));
        for (int i = 0; i < 4; i++)
            Imgproc.circle(photo, CORNERS[i], 30, MARKS[i], -1);
        MatOfByte jpeg = new MatOfByte();
        // JPEG is lossy, hence the tolerance of 60 per channel in assertColour.
        Imgcodecs.imencode(".jpg", photo, jpeg);
        return jpeg.toArray();
    }

    /** Sends a photo to the timer's port 1989 as the camera phone does. */
    static void servePhoto(byte[] jpeg) throws Exception {
        // Up to 100 attempts 50 ms apart, about 5 s, since the timer listens only after the
        // request click has been handled.
        for (int i = 0; i < 100; i++) {
            try (SocketChannel timer = SocketChannel.open(new InetSocketAddress("127.0.0.1", 1989))) {
                timer.write(ByteBuffer.wrap(jpeg));
                // One connection per photo; closing the channel ends the stream, which marks the
                // end of the image.
                return;
            } catch (IOException notYetListening) {
                Thread.sleep(50);
            }
        }
        fail("the timer never listened on 1989");
    }

    static VelmeLinActivity clockWithPhoto() throws Exception {
        VelmeLinActivity clock = GameClockTest.timerOnly("5");
        clock.findViewById(R.id.requestPicCalib).performClick();
        servePhoto(boardPhoto());
        // The next button is shown once the photo has arrived.
        GameClockTest.idleUntil(() -> clock.findViewById(R.id.next_button).getVisibility() == View.VISIBLE);
        return clock;
    }

    /** Taps the view at the point of the displayed photo that is at (x, y) of a width x height photo. */
    static void tap(View view, double x, double y, int width, int height) {
        // Scales photo coordinates to view coordinates: on a 1600x1200 view, photo point (150,
        // 100) of an 800x600 photo becomes (300, 200).
        float vx = (float) (x * view.getWidth() / width), vy = (float) (y * view.getHeight() / height);
        // Only a down event is sent, with no matching up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
    }

    static void assertColour(Mat image, int x, int y, Scalar bgr) {
        // Mat.get takes row then column, so y comes first.
        double[] pixel = image.get(y, x);
        for (int c = 0; c < 3; c++)
            assertEquals("channel " + c + " at " + x + "," + y, bgr.val[c], pixel[c], 60);
    }

    @Test
    public void fourTapsWarpTheBoardToASquare() throws Exception {
        VelmeLinActivity clock = clockWithPhoto();
        assertEquals(View.GONE, clock.findViewById(R.id.start).getVisibility());
        View canvas = clock.findViewById(R.id.cornersCalibCanvas);
        for (Point corner : CORNERS) {
            tap(canvas, corner.x, corner.y, 800, 600);
            clock.findViewById(R.id.next_button).performClick();
        }
        // A fifth press of next, after the four corner taps, ends calibration and brings back the
        // start button.
        clock.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.next_button).getVisibility());

        String folder = VelmeLinActivity.cameraPath;
        // The warped board is saved as 0.jpg under cameraPath, and the first move's image as
        // 1.jpg.
        Mat board = Imgcodecs.imread(folder + "0.jpg");
        assertEquals(500, board.cols());
        assertEquals(500, board.rows());
        // 8 px in from each corner of the 500x500 image; 491 is 499 minus 8.
        assertColour(board, 8, 8, MARKS[0]);
        assertColour(board, 8, 491, MARKS[1]);
        assertColour(board, 491, 491, MARKS[2]);
        assertColour(board, 491, 8, MARKS[3]);
        assertColour(board, 250, 250, new Scalar(100, 180, 220));

        clock.findViewById(R.id.start).performClick();
        clock.findViewById(R.id.black_button).performClick();
        // A move after calibration asks for a new photo, which must also come out warped to 500
        // wide.
        servePhoto(boardPhoto());
        File move = new File(folder + "1.jpg");
        GameClockTest.idleUntil(() -> move.length() > 0);
        // The length may be above zero while the file is still being written, so reading waits a
        // little longer.
        Thread.sleep(500);
        assertEquals(500, Imgcodecs.imread(move.getPath()).cols());
    }

    @Test
    public void aQuarterTurnIsAppliedBeforeTheWarp() throws Exception {
        VelmeLinActivity clock = clockWithPhoto();
        clock.findViewById(R.id.rotate_image_button).performClick();
        View canvas = clock.findViewById(R.id.cornersCalibCanvas);
        // Turned a quarter clockwise, the 800x600 photo is 600x800 and (x, y) is at (599 - y, x).
        for (int i : new int[]{1, 2, 3, 0}) {
            tap(canvas, 599 - CORNERS[i].y, CORNERS[i].x, 600, 800);
            clock.findViewById(R.id.next_button).performClick();
        }
        clock.findViewById(R.id.next_button).performClick();
        Mat board = Imgcodecs.imread(VelmeLinActivity.cameraPath + "0.jpg");
        assertColour(board, 8, 8, MARKS[1]);
        // CORNERS[0] (150, 100) maps to (499, 150), the top-right of the turned photo, so its red
        // mark lands at (491, 8).
        assertColour(board, 491, 8, MARKS[0]);
    }

    @Test
    public void aZoomedTapIsMappedBackToThePhoto() throws Exception {
        VelmeLinActivity clock = clockWithPhoto();
        View canvas = clock.findViewById(R.id.cornersCalibCanvas);
        // Drawing into this off-screen bitmap runs the view's drawing after each step, as a frame
        // would.
        Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // The first corner in view coordinates, scaled as in tap.
        float cornerX = (float) (CORNERS[0].x * canvas.getWidth() / 800), cornerY = (float) (CORNERS[0].y * canvas.getHeight() / 600);
        // A rough tap 10 px off the corner, zoom three times around it, then a tap on the corner as zoomed.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cornerX + 10, cornerY + 10, 0));
        clock.findViewById(R.id.zoom_button).performClick();
        canvas.draw(new Canvas(screen));
        // The zoom is centred 10 px past the corner, so a tap 30 px up-left of that centre on
        // screen is 10 px in the unzoomed view at three times zoom: exactly the corner.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cornerX - 20, cornerY - 20, 0));
        canvas.draw(new Canvas(screen));
        clock.findViewById(R.id.next_button).performClick();
        for (int i = 1; i < 4; i++) {
            tap(canvas, CORNERS[i].x, CORNERS[i].y, 800, 600);
            clock.findViewById(R.id.next_button).performClick();
        }
        clock.findViewById(R.id.next_button).performClick();
        // Only the first mark is checked, as only that corner was tapped while zoomed.
        assertColour(Imgcodecs.imread(VelmeLinActivity.cameraPath + "0.jpg"), 8, 8, MARKS[0]);
    }
}
