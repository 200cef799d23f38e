/*
 * Runs one end-to-end exchange between the camera phone side and the game clock inside a single
 * Robolectric process. The camera side is reached from the main page and pointed at the loopback
 * address, then the clock is opened against the same address. A move on the clock must bring the
 * shadowed camera's picture into the calibration image file. Leaving the clock must send the game
 * record back. Finally the camera activity is torn down, and port 1999 must be free to bind again.
 */
package raldeVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import app.server.StoragePaths;
import cogxorg.aigo2.R;
import common.MainPage;
import common.MainPageTest;
import velmeLin.GameClockTest;
import velmeLin.VelmeLinActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraLinkTest.PhotoCamera.class)
public class CameraLinkTest {

    /** The device's camera: each picture it takes is the test's photo. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Nine bytes in all; the wait further down compares the file length against this count, so
         * it has to differ from the 100 bytes written there beforehand.
         */
        static byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9};

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, synchronously and with a null Camera, so the photo
            // arrives within the takePicture call itself.
            jpeg.onPictureTaken(photo, null);
        }
    }

    @Test
    public void picturesReachTheTimerAndTheGameReachesTheCamera() throws Exception {
        MainPage home = Robolectric.setupActivity(MainPage.class);
        home.findViewById(R.id.btn_camera_phone).performClick();
        CameraSettings cameraSettings = MainPageTest.next(home, CameraSettings.class);
        ((EditText) cameraSettings.findViewById(R.id.editText_timer_ip)).setText("127.0.0.1");
        cameraSettings.findViewById(R.id.btn_submit).performClick();
        // Built from the intent that the submit click started, so FileTransfer receives whatever
        // extras CameraSettings put in it; setup takes it to the resumed state.
        ActivityController<FileTransfer> camera = Robolectric.buildActivity(FileTransfer.class,
                shadowOf(cameraSettings).getNextStartedActivity()).setup();

        VelmeLinActivity clock = GameClockTest.openClock();
        android.app.Dialog settings = GameClockTest.submitSettings("127.0.0.1", "5");
        GameClockTest.idleUntil(() -> !settings.isShowing());
        // With FileTransfer listening there must be no alert; GameClockTest shows the same
        // settings without a camera ending in the "Connection timed out!" dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        File picture = new File(StoragePaths.calibrationImage);
        // The last image was larger: none of it is left behind.
        picture.getParentFile().mkdirs();
        // The 100 bytes are longer than the photo, so the wait below passes only once the file is
        // truncated to the new length, not merely overwritten at its start.
        Files.write(picture.toPath(), new byte[100]);
        clock.findViewById(R.id.start).performClick();
        clock.findViewById(R.id.black_button).performClick();
        GameClockTest.idleUntil(() -> picture.length() == PhotoCamera.photo.length);
        assertArrayEquals(PhotoCamera.photo, Files.readAllBytes(picture.toPath()));

        // Takes the first subdirectory of the Go folder, so this relies on the game made by this
        // run being the only one there.
        File folder = new File(StoragePaths.goFolder).listFiles(File::isDirectory)[0];
        File record = new File(folder, "GameData.properties");
        // A modification time of 0 lets the wait below see the moment the record is written again
        // by the transfer back.
        record.setLastModified(0);
        clock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainPage.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
        // Both conditions together: the record has been rewritten and the jocZip archive no longer
        // exists.
        GameClockTest.idleUntil(() -> record.lastModified() > 0 && !new File(StoragePaths.jocZip).exists());
        assertTrue(record.length() > 0);

        camera.pause().stop().destroy();
        // Gives the listener on port 1999 3.5 s to close after destroy; bind throws if the port is
        // still held, which fails the test.
        Thread.sleep(3500);
        try (ServerSocketChannel port = ServerSocketChannel.open()) {
            port.bind(new InetSocketAddress(1999));
        }
    }
}
