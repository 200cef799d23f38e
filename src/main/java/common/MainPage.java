/*
 * Home activity that loads OpenCV once when the class loads. It binds one shared click listener to
 * six buttons and starts the activity class mapped to the clicked button's id.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import brateTra.DirectoryPickerMA;
import cogxorg.aigo2.R;
import galdeRio.DirectoryPickerSGF;
import pelroLio.GamePickerActivity;
import peltaro.DirectoryPickerSgfManually;
import raldeVia.CameraSettings;
import velmeLin.VelmeLinActivity;

import org.opencv.android.OpenCVLoader;

/**
 * The home screen: one button a feature, each starting its screen.
 */
public class MainPage extends Activity implements View.OnClickListener {

	static {
		// Runs once per class load, before any instance exists, so OpenCV is ready for every
		// screen started from here.
		OpenCVLoader.initDebug();
	}

	/**
	 * Each id listed here needs a matching case in onClick below, which picks the screen to start.
	 */
	private static final int[] BUTTONS = {R.id.btn_game_clock, R.id.btn_load_game, R.id.btn_camera_phone,
			R.id.btn_game_explorer, R.id.btn_sgf_photos, R.id.btn_sgf_manual};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		for (int id : BUTTONS)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen = null;
		// One listener serves all buttons, so the clicked view's id alone selects the target
		// class.
		switch (v.getId()) {
		case R.id.btn_game_clock: screen = VelmeLinActivity.class; break;
		case R.id.btn_load_game: screen = GamePickerActivity.class; break;
		case R.id.btn_camera_phone: screen = CameraSettings.class; break;
		case R.id.btn_game_explorer: screen = DirectoryPickerMA.class; break;
		case R.id.btn_sgf_photos: screen = DirectoryPickerSGF.class; break;
		case R.id.btn_sgf_manual: screen = DirectoryPickerSgfManually.class; break;
		}
		startActivity(new Intent(this, screen));
	}
}
