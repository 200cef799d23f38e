/*
 * Checks that each home-page button starts its matching activity. next lets other tests follow a
 * screen change by building the activity from the intent that the previous screen started.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cogxorg.aigo2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void eachButtonOpensItsScreen() {
        int[] buttons = {R.id.btn_game_clock, R.id.btn_load_game, R.id.btn_camera_phone,
                R.id.btn_game_explorer, R.id.btn_sgf_photos, R.id.btn_sgf_manual};
        String[] screens = {"velmeLin.VelmeLinActivity", "pelroLio.GamePickerActivity", "raldeVia.CameraSettings",
                "brateTra.DirectoryPickerMA", "galdeRio.DirectoryPickerSGF", "peltaro.DirectoryPickerSgfManually"};
        MainPage home = Robolectric.setupActivity(MainPage.class);
        for (int i = 0; i < buttons.length; i++) {
            // Each click records one intent and getNextStartedActivity removes it, so each pass of
            // the loop sees only its own button's intent.
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            // Setting up each started screen with its own intent checks that it launches without
            // finishing at once.
            Activity screen = Robolectric.buildActivity(activityClass(screens[i]), started).setup().get();
            assertEquals(false, screen.isFinishing());
        }
    }

    /** Builds the screen that the given activity started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric does not launch started activities by itself, so this takes the recorded
        // intent and runs the activity through setup with it.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(String name) {
        try {
            // A class name missing from the classpath fails the test as an AssertionError instead
            // of a checked exception.
            return (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
