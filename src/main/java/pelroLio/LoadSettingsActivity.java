/*
 * Reads a saved game's GameData.properties into editable fields. On submit, it checks the time
 * fields and hands every value, plus lastMoveNumber, to the game screen as intent extras. onCreate
 * binds the views, fills both IP fields with this phone's Wi-Fi address, then calls
 * loadGameSettings. The stored isAByoyomyGame value chooses which time layout is visible and which
 * fields submit must parse. Back goes to MainPage.
 */
package pelroLio;

import velmeLin.VelmeLinActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cogxorg.aigo2.R;

import common.MainPage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Shows the saved settings of a game for editing and then starts VelmeLinActivity with them and
 * isGameLoaded set.
 */
public class LoadSettingsActivity extends Activity implements View.OnClickListener{

	
	protected TextView placeView;
	protected TextView eventView;
	protected TextView mainTimeView;
	protected TextView canadianStonesView;
	protected TextView canadianMinutesView;
	protected TextView whiteNameView;
	protected TextView blackNameView;
	protected TextView directoryView;
	
	private TextView imagePathView;
	private TextView mainTimeField;
	private TextView byoyomyPeriodsView;
	private TextView byoyomySecondsView;
	private Button submitButton;
	private LinearLayout byoyomyLayout;
	private LinearLayout canadianLayout;
	/**
	 * Folder name from the "address" extra, with a slash appended in onCreate.
	 */
	private String address = "";
	
	private int byoyomySeconds;
	private int byoyomyPeriods;
	private int mainTime;
	private String blackPlayer;
	private String whitePlayer;
	private EditText cameraIpView;
	
	/**
	 * Chooses the visible time layout and the fields onClick must parse.
	 */
	private Boolean isByoyomyGame = true;
	/**
	 * Sent as the lastMoveNumber extra. It stays 1 when the properties file cannot be opened and
	 * becomes 0 when its value is missing or not a number.
	 */
	private Integer lastMoveNumber = 1;
	
	/**
	 * The Wi-Fi address int holds the first octet in its lowest byte, so shifts of 0, 8, 16 and 24
	 * print it in dotted order. "N/A" means Wi-Fi has no address, and "N/A!" means no Wi-Fi
	 * service was returned.
	 */
	private String getLocalIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		String result = "N/A!";
		if (wifiMgr != null) {
			int ipAddress = wifiMgr.getConnectionInfo().getIpAddress();
			if (ipAddress != 0) {
				result = String.format(Locale.getDefault(), "%d.%d.%d.%d",
						(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
						(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
			} else {
				result = "N/A";
			}
		}

		return result;
	}

	/**
	 * Copies each stored value into its field, building the path from external storage, the Go
	 * folder and address plus another slash. A file that cannot be opened leaves every field as
	 * the layout set it and lastMoveNumber at 1.
	 */
	protected void loadGameSettings(String address) {
		Properties p = new Properties();
		InputStream stream = null;
		try {
			try {
				stream = new FileInputStream(
						Environment.getExternalStorageDirectory()
								+ "/Go/" + address +"/GameData.properties");
			} catch (IOException ex) {
				ex.printStackTrace();
				return;
			}

			try {
				p.load(stream);

				blackNameView.setText(p.getProperty("BlackPlayer"));
				whiteNameView.setText(p.getProperty("WhitePlayer"));
				eventView.setText(p.getProperty("gameEvent"));
				placeView.setText(p.getProperty("gamePlace"));
				directoryView.setText(getIntent().getStringExtra("address"));
				mainTimeView.setText(p.getProperty("mainTime"));
				cameraIpView.setText(p.getProperty("cameraIP"));
				
		    	try {
		    		// Boolean.parseBoolean gives false for a missing key, so a file without
		    		// isAByoyomyGame shows the Canadian fields.
		    		isByoyomyGame = Boolean.parseBoolean(p.getProperty("isAByoyomyGame"));
		    	} catch (Exception ex) {
		    		isByoyomyGame = true;
		    	}
		    		
		    	if(isByoyomyGame){
		    		byoyomyLayout.setVisibility(View.VISIBLE);
					canadianLayout.setVisibility(View.GONE);
					byoyomyPeriodsView.setText(p.getProperty("byoyomyPeriods"));
					byoyomySecondsView.setText(p.getProperty("byoyomySeconds"));	    		
				} else{
					byoyomyLayout.setVisibility(View.GONE);
					canadianLayout.setVisibility(View.VISIBLE);
					canadianStonesView.setText(p.getProperty("canadianStones"));
					canadianMinutesView.setText(p.getProperty("canadianMinutes"));
			    }
		    	
		        try{
		        	// The toast parses the same value first, so a bad value throws before both the
		        	// toast and the assignment and lands in the catch.
		        	Toast.makeText(getApplicationContext(), Integer.parseInt(p.getProperty("lastMoveNumber")) + "", Toast.LENGTH_LONG).show();
					lastMoveNumber = Integer.parseInt(p.getProperty("lastMoveNumber"));
				} catch (Exception ex){
					lastMoveNumber = 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit_load: {
			
			// A time field that fails to parse refuses the game; the fields of the other time
			// system are hidden and may stay empty.
			boolean refused = false;
			try{
				mainTime = Integer.parseInt(mainTimeField.getText().toString()); } 
			catch (Exception invalidNumber) { refused = true; }
			try{
				byoyomySeconds = Integer.parseInt(byoyomySecondsView.getText().toString()); }
			catch (Exception invalidNumber) { refused |= isByoyomyGame; }
			try{
				byoyomyPeriods = Integer.parseInt(byoyomyPeriodsView.getText().toString()); }
			catch (Exception invalidNumber) { refused |= isByoyomyGame; }
			
			try { blackPlayer = blackNameView.getText().toString(); } 
			catch (Exception ex) { }
	    	try { whitePlayer = whiteNameView.getText().toString(); }
	    	catch (Exception ex) { }
	    	
	    	// Extras are filled before the refusal check, but a refused intent is never started.
	    	Intent startVelmeLinActivity = new Intent(LoadSettingsActivity.this, VelmeLinActivity.class);
	    	
			startVelmeLinActivity.putExtra("cameraIP", cameraIpView.getText().toString());
			startVelmeLinActivity.putExtra("phoneIP", this.getLocalIpAddress());
			startVelmeLinActivity.putExtra("gameEvent", eventView.getText().toString());
			startVelmeLinActivity.putExtra("gamePlace", placeView.getText().toString());
			startVelmeLinActivity.putExtra("blackPlayer", blackNameView.getText().toString());
			startVelmeLinActivity.putExtra("whitePlayer", whiteNameView.getText().toString());
			startVelmeLinActivity.putExtra("ImgPath", imagePathView.getText().toString());
			startVelmeLinActivity.putExtra("isAByoyomyGame",isByoyomyGame);
			// Both branches send mainTime. Byo-yomi adds periods and seconds, while Canadian adds
			// stones and minutes parsed here, and a Canadian field that fails to parse also
			// refuses the game.
			if (isByoyomyGame) {
				startVelmeLinActivity.putExtra("mainTime", mainTime);
				startVelmeLinActivity.putExtra("periods",byoyomyPeriods);
				startVelmeLinActivity.putExtra("secB", byoyomySeconds);
			} else {
				startVelmeLinActivity.putExtra("mainTime", mainTime);
				try {
					startVelmeLinActivity.putExtra("canadianStones",Integer.parseInt(canadianStonesView.getText().toString()));
					startVelmeLinActivity.putExtra("canadianMinutes",Integer.parseInt(canadianMinutesView.getText().toString()));
				} catch (NumberFormatException invalidNumber) { refused = true; }
			}
			// A refusal shows the toast and keeps this screen open with the user's edits for
			// another try.
			if (refused) {
				Toast.makeText(getApplicationContext(), "Please fill the time input!! 0 < Time < 999 minutes!", Toast.LENGTH_LONG).show();
				break;
			}
			// Only an accepted submit adds lastMoveNumber and isGameLoaded, starts the game screen
			// and closes this one.
			startVelmeLinActivity.putExtra("lastMoveNumber", lastMoveNumber);
			startVelmeLinActivity.putExtra("isGameLoaded", true);
			startActivity(startVelmeLinActivity);
			finish();

			break;
	    }
		default:
		break;
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.load_game_settings);
		
		blackNameView = (TextView) findViewById(R.id.blackPlayerName_load);
		whiteNameView = (TextView) findViewById(R.id.whitePlayerName_load);
		placeView = (TextView) findViewById(R.id.edittext_place_load);
		eventView = (TextView) findViewById(R.id.edittext_event_load);
		directoryView = (TextView) findViewById(R.id.edittext_dir_images_load);
		mainTimeView = (TextView) findViewById(R.id.time_load);
		canadianStonesView = (TextView) findViewById(R.id.edittext_canadian_stones_load);
		canadianMinutesView = (TextView) findViewById(R.id.edittext_canadian_minutes_load);
		// Same view as mainTimeView, so submit parses the main time that loadGameSettings wrote
		// there.
		mainTimeField = (TextView) findViewById(R.id.time_load);
		byoyomyPeriodsView = (TextView) findViewById(R.id.byoyomiP_load);
		byoyomySecondsView = (TextView) findViewById(R.id.byoyomiS_load);
		
		submitButton = (Button) findViewById(R.id.submit_load);
		submitButton.setOnClickListener(this);
		canadianLayout = (LinearLayout) findViewById(R.id.layout_canadian_load);
		byoyomyLayout = (LinearLayout) findViewById(R.id.layout_byoyomy_load);
		
		// Both the phone IP label and the camera IP field start with this phone's Wi-Fi address.
		// loadGameSettings then replaces the camera field with the stored cameraIP.
		TextView phoneIP = (TextView) findViewById(R.id.textview_ip_timer_load);
		phoneIP.setText("" + getLocalIpAddress());
		
		cameraIpView = (EditText) findViewById(R.id.edittext_ip_camera_load);
		cameraIpView.setText("" + getLocalIpAddress())	;
		
		// Same view as directoryView, so ImgPath carries the folder text that loadGameSettings put
		// there.
		imagePathView = (TextView) findViewById(R.id.edittext_dir_images_load);
				
		
		address = getIntent().getStringExtra("address") + "/";
		
		// Must come after every view is bound, because loadGameSettings writes into them.
		loadGameSettings(address);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainPage and finishes this screen, then still hands the key to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainPage.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
