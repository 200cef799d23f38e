/*
 * Runs a two-player Go game clock on a phone that works with a camera phone over the network. Each
 * player's button stops their own ClockDisplay, starts the opponent's, bumps the shared move
 * counter, and starts worker threads that signal the camera and receive a file. The start button
 * moves gameState from -1 (not started) to 0 (running) and between 0 and 1 (paused), and
 * blackToMove picks which clock to resume. A game comes either from Intent extras in onCreate,
 * which build both clocks, or from the settings dialog; a corner-calibration canvas is driven by
 * the calibration buttons.
 */
package velmeLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import cogxorg.aigo2.R;

public class VelmeLinActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to true by the calibration and refresh buttons just before their request and receive
	 * threads start; package-visible, so classes in the package can reach it.
	 */
	boolean calibrationRequested;
	byte gameState = -1; // the game state: before starting=-1; on-going=0; paused=1;
	/**
	 * Says whose clock runs; only an accepted move press flips it, and start or continue reads it
	 * to choose which clock to resume.
	 */
	private boolean blackToMove = true;
  
 	private SoundPool soundPool;
	private Vibrator vibrator;
	private int clickSoundId;
	
	private int boardMarginLeft;
	private int boardMarginTop;
	
	/**
	 * Static side length, in pixels, of the square calibration canvas, set in onCreate to 67% of
	 * the screen height.
	 */
	public static int boardSize; //GUI board size variable
	/**
	 * Zoom flag for the canvas; the zoom button toggles it between 0 and 1, and previous and next
	 * reset it to 0.
	 */
	private int zoomLevel = 0;
	
	private boolean clockPaused = false;

	/**
	 * Lets next apply calibration only on the press after four corners exist: the first press that
	 * finds four corners only sets this, and the following press applies.
	 */
	private boolean cornersReady;
	boolean cornersAdjusted = false;
	boolean gameLoaded;
	boolean isByoyomi = true;
	/**
	 * Passed to undoCorner; the previous button always sets it to 0 first.
	 */
	private int cornerIndex;
	
	// Dialog codes
	private static final int OK_TIME_UP_DIALOG = 0;
	/**
	 * Ids accepted by createDialog; any other id makes it return null.
	 */
	private static final int OK_EXIT_DIALOG = 1;
	private static final int ERROR_CONNECTION_DIALOG = 2;
	
	// GUI elements definition
	private Button blackButton;
	private Button whiteButton;
	TextView whiteClockView;
	TextView blackClockView;
	TextView whiteExtraTimeView;
	TextView whiteMainTimeView;
	TextView whitePlayerNameView;
	TextView blackPlayerNameView;
	TextView blackExtraTimeView;
	TextView blackMainTimeView;
	private TextView moveNumberView;

	AlertDialog timeUpDialog;
	private AlertDialog exitDialog;
	AlertDialog connectionDialog;
	Dialog settingsDialog;
	ImageView whiteLed, blackLed;
	CornersCalibrationDrawClass calibrationCanvas;
	ImageButton previousButton, nextButton, zoomButton, rotateButton, refreshButton;
	/**
	 * Static move count, raised by one on each accepted move press and shown as "#n"; a loaded
	 * game starts it from its last saved move number.
	 */
	public static Integer moveCounter = 0;
	Button calibButton,startButton,settingsButton;
	GameSettings gameSettings;
	Drawable []clockIcons;
	ClockDisplay whiteClock, blackClock;
	FileTransferHelper fileTransfer = new FileTransferHelper();
	/**
	 * Set only for a loaded game, to the game's output directory under external storage.
	 */
	public static String cameraPath;
	private RelativeLayout.LayoutParams canvasLayoutParams;
	public static GameRecord gameDataManager;
	private int stepIndex;
	/**
	 * Built with the main thread's Looper and given this activity.
	 */
	UiEventHandler uiHandler = new UiEventHandler(this, Looper.getMainLooper());
	static final String TAG = VelmeLinActivity.class.getSimpleName();

	/**
	 * Runs the reachability check on a new thread so the UI thread never waits on the network; the
	 * call returns at once.
	 */
	void connectToCamera(String ipAddress){

		Thread connectionThread = new Thread(new ConnectionCheckTask(this, ipAddress));
		connectionThread.start();
	}

	/**
	 * Builds a new dialog on every call, fills its fields and leaves submission to
	 * StartButtonListener.
	 */
	private void showSettingsDialog() {
		// create Dialog
		settingsDialog = new Dialog(this, R.style.DarkSettingsDialogStyle);
		settingsDialog.setContentView(R.layout.timer_settings_layout);
		settingsDialog.setCancelable(true);
		Button submitButton = (Button) settingsDialog.findViewById(R.id.submit);

		// Set up time system spinner
		final LinearLayout layout_byoyomi = (LinearLayout) settingsDialog.findViewById(R.id.layout_byoyomy);
		final LinearLayout layout_canadian = (LinearLayout) settingsDialog.findViewById(R.id.layout_canadian);
		LinearLayout layout_time = (LinearLayout) settingsDialog.findViewById(R.id.layout_time);
		Spinner timeSystemSpinner = (Spinner) settingsDialog.findViewById(R.id.spinner_time_system);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.array_time_system, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSystemSpinner.setAdapter(adapter);
		timeSystemSpinner.setOnItemSelectedListener(new TimerModeSelectionListener(this, layout_byoyomi, layout_canadian));
		TextView localIP = (TextView) settingsDialog.findViewById(R.id.textview_ip_timer);
		EditText phoneIP = (EditText) settingsDialog.findViewById(R.id.edittext_ip_camera);
		EditText gameEvent = (EditText) settingsDialog.findViewById(R.id.edittext_event);
		EditText gamePlace = (EditText) settingsDialog.findViewById(R.id.edittext_place);
		EditText blackPlayer = (EditText) settingsDialog.findViewById(R.id.blackPlayerName);
		EditText whitePlayer = (EditText) settingsDialog.findViewById(R.id.whitePlayerName);
		EditText mainTime = (EditText) settingsDialog.findViewById(R.id.time);
		EditText byoyomiPeriods = (EditText) settingsDialog.findViewById(R.id.byoyomiP);
		EditText byoyomiSeconds = (EditText) settingsDialog.findViewById(R.id.byoyomiS);
		EditText canadianStones = (EditText) settingsDialog.findViewById(R.id.edittext_canadian_stones);
		EditText canadianMinutes = (EditText) settingsDialog.findViewById(R.id.edittext_canadian_minutes);
		
		// Show the local IP address in both IP fields
		// Will show the IP only if a wireless connection is available
		localIP.setText(getLocalIpAddress());
		phoneIP.setText(getLocalIpAddress());
		// When whiteClock is still null, as on a fresh start, getSettings throws, the exception is
		// caught and printed, and the fields keep the defaults set above.
		try {
			gameSettings = whiteClock.getSettings();
			isByoyomi = gameSettings.isByoyomi();
			blackPlayer.setText(gameSettings.getBlackPlayerName());
			whitePlayer.setText(gameSettings.getWhitePlayerName());
			gameEvent.setText(gameSettings.getEvent());
			gamePlace.setText(gameSettings.getPlace());
			mainTime.setText(gameSettings.getTimeMinutes() + "");
			phoneIP.setText(gameSettings.getCameraIp() + "");
			localIP.setText(gameSettings.getPhoneIp());
			byoyomiSeconds.setText(gameSettings.getByoyomiSeconds() + "");
			byoyomiPeriods.setText(gameSettings.getByoyomiPeriods() + "");
			canadianMinutes.setText(gameSettings.getCanadianMinutes() + "");
			canadianStones.setText(gameSettings.getCanadianStones() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set up dialog default selection
		if (gameLoaded){
			layout_time.setVisibility(View.GONE);
			gameSettings = whiteClock.getSettings();
			isByoyomi = gameSettings.isByoyomi();
			blackPlayer.setText(gameSettings.getBlackPlayerName());
			whitePlayer.setText(gameSettings.getWhitePlayerName());
			gameEvent.setText(gameSettings.getEvent());
			gamePlace.setText(gameSettings.getPlace());
			mainTime.setText(gameSettings.getTimeMinutes() + "");
			phoneIP.setText(gameSettings.getCameraIp() + "");
			localIP.setText(gameSettings.getPhoneIp());
			byoyomiSeconds.setText(gameSettings.getByoyomiSeconds() + "");
			byoyomiPeriods.setText(gameSettings.getByoyomiPeriods() + "");
			canadianMinutes.setText(gameSettings.getCanadianMinutes() + "");
			canadianStones.setText(gameSettings.getCanadianStones() + "");
		} else {
			// Before the first start the time section is shown, with spinner entry 0 for byoyomi
			// and 1 for Canadian timing; once the game has started it is hidden so times cannot be
			// edited mid-game.
			if (gameState == -1 ){
				layout_time.setVisibility(View.VISIBLE);
				if (isByoyomi){
					timeSystemSpinner.setSelection(0);
					layout_byoyomi.setVisibility(View.VISIBLE);
					layout_canadian.setVisibility(View.GONE);
				} else {
					timeSystemSpinner.setSelection(1);
					layout_byoyomi.setVisibility(View.GONE);
					layout_canadian.setVisibility(View.VISIBLE);
					isByoyomi = false;
				}
			} else {
				layout_time.setVisibility(View.GONE);
			}			
		}
		submitButton.setOnClickListener(new StartButtonListener(this));
		settingsDialog.show();
	}
	private String getLocalIpAddress(){
		String ip;
		WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
		if (wm != null){
			int ipInt = wm.getConnectionInfo().getIpAddress();	            
			if (ipInt != 0) {
				ip = String.format(Locale.getDefault(),
						"%d.%d.%d.%d",
						(ipInt & 0xff),
						(ipInt >> 8 & 0xff),
						(ipInt >> 16 & 0xff),
						(ipInt >> 24 & 0xff));
			}else {
				ip = "N/A";	            		
			}
		}else {
			ip = "N/A!";
		}
		return ip;
	}

	/**
	 * Each dialog is set non-cancelable, so only its buttons close it, and each button listener is
	 * given this activity.
	 */
	protected AlertDialog createDialog(int id){
		AlertDialog result = null;
		switch(id){
		case OK_TIME_UP_DIALOG:
			// Create the Time OUT Dialog object
			AlertDialog.Builder timeUpdialogBuilder = new AlertDialog.Builder(this);
			timeUpdialogBuilder.setTitle("Time is up!");
			timeUpdialogBuilder.setCancelable(false).setNeutralButton("OK", new ExitDialogConfirmListener(this));
			result = timeUpdialogBuilder.create();
			break;
		case OK_EXIT_DIALOG:
			AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
			exitDialogBuilder.setTitle("The connection will be lost!");
			exitDialogBuilder.setMessage("Do you want to exit?").setCancelable(false)
			.setPositiveButton("Yes", new SendAndExitListener(this)).setNegativeButton("No", new DialogCancelListener(this));
			result = exitDialogBuilder.create();
			break;
		case ERROR_CONNECTION_DIALOG:
			AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
			errorDialogBuilder.setTitle("Connection timed out!");
			errorDialogBuilder.setMessage("For using AIGO Camera communication, please fill with the correct IP.")
			.setCancelable(false).setPositiveButton("Use just the Time Phone", new StartGameListener(this)).setNegativeButton("OK", new NoOpDialogListener(this));
			result = errorDialogBuilder.create();

			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		// act on clicks
		switch (view.getId()) {
		case R.id.black_button: {
			// A black press counts only while the game runs and it is black's turn, so repeat or
			// out-of-turn presses change nothing. On a counted press black's clock finishes,
			// white's resumes, and two threads start with no ordering between them.
			if (gameState==0){
				if (blackToMove) {
					//touch play sound and vibrate phone
					soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
					vibrator.vibrate(500);
					moveCounter++;
					blackClock.finish(true);
					whiteClock.resume();

					blackToMove = false;
					moveNumberView.setText("#" + moveCounter);

					Thread connectionThread = new Thread(new ConnectTask(this));
					connectionThread.start();

					Thread receiveFile = new Thread(new ReceiveFileTask(this));
					receiveFile.start();
				}
			}
			break;
		}
		case R.id.white_button: {
			if (gameState==0){
				clockPaused = true;
				// Same as black's case mirrored: white's clock finishes, black's resumes, and
				// different task classes are started.
				if (!blackToMove) {
					soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
					vibrator.vibrate(500);

					moveCounter++;
					whiteClock.finish(true);
					blackClock.resume();

					blackToMove = true;
					moveNumberView.setText("#" + moveCounter);

					Thread connectionThread = new Thread(new SendStartSignalTask(this));
					connectionThread.start();                     

					Thread receiveFile = new Thread(new ReceiveFileRetryTask(this));
					receiveFile.start();
				}
			}
			break;
		}
		case R.id.start: {
			// -1 starts the game, 0 pauses it, and 1 continues it.
			switch(gameState){
			case -1:
				// With the settings dialog cancelled there are no clocks yet: it opens again.
				if (blackClock == null) {
					showSettingsDialog();
					break;
				}
				startButton.setText("Pause");
				// blackToMove is set by white's press, which resumes black's clock.
				if (blackToMove) {
					blackClock.resume();
				} else {
					whiteClock.resume();
				}
				// Calibration and settings stay hidden while a clock runs and come back on pause.
				calibButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.GONE);
				gameState = 0;
				clockPaused = false;
				break;
			case 0:
				blackClock.pause();
				whiteClock.pause();
				gameState = 1;
				startButton.setText("Continue");
				calibButton.setVisibility(View.VISIBLE);		
				settingsButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (blackToMove) {
					blackClock.resume();
				} else {
					whiteClock.resume();
				}
				startButton.setText("Pause");
				calibButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.GONE);
				gameState = 0;
				break;
			default:
				break;
			}
			break;
		}
		case R.id.button_timer_settings:
		{
			showSettingsDialog();
			break;
		}    

		case R.id.requestPicCalib: {
			// Once the game has started (state 0 or 1) both clocks pause and the state becomes 1,
			// so the next start press continues; before the start, gameState stays at -1.
			if (gameState>-1){
				blackClock.pause();
				whiteClock.pause();
				startButton.setText("Continue");
				gameState = 1;
			}
			calibrationRequested = true;
			cornersReady = false;
			Thread connectionThread = new Thread(new SendStartSignalRetryTask(this));
			connectionThread.start();
			Thread receiveFile = new Thread(new ReceiveFileRestartTask(this));
			receiveFile.start();
			break;			
		}
		case R.id.refresh_image: {
			// Makes the same kind of picture request as the calibration button but leaves the
			// clocks alone.
			calibrationRequested = true;
			cornersReady = false;
			Thread connectionThread = new Thread(new SendStartSignalAltTask(this));
			connectionThread.start();
			Thread receiveFile = new Thread(new ReceiveFileResumeTask(this));
			receiveFile.start();
		}
		case R.id.previous_button: {
			// Clears readiness and zoom, so the two-press confirmation on next starts over after
			// an undo.
			cornersReady = false;
			cornerIndex = 0;
			zoomLevel = 0;
			calibrationCanvas.undoCorner(cornerIndex);
			break;
		}    
		case R.id.zoom_button: {
			// 1 - zoomLevel maps 0 to 1 and 1 to 0.
			zoomLevel = 1-zoomLevel;
			calibrationCanvas.setPendingAction(zoomLevel);
			break;
		}        
		case R.id.rotate_image_button: {
			calibrationCanvas.rotateImage();
			break;
		}  
		case R.id.next_button: {
			// Always 1 when passed to confirmCorner.
			stepIndex = 1;
			zoomLevel = 0;
			calibrationCanvas.confirmCorner(stepIndex);
			// Example: the press that confirms a fourth corner sees cornersReady false and skips
			// this block, then sets it below; the next press, if confirmCorner keeps four corners,
			// applies calibration, hides the calibration buttons and shows start and calibrate.
			if (calibrationCanvas.vCorners.size() == 4  && (cornersReady)){
				calibrationCanvas.applyCalibration();
				nextButton.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
				zoomButton.setVisibility(View.GONE);
				rotateButton.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				calibButton.setVisibility(View.VISIBLE);	
				startButton.setVisibility(View.VISIBLE);
				calibrationCanvas.setCalibrationNeeded(false);
				cornersAdjusted = true;
			}
			if (calibrationCanvas.vCorners.size() == 4){
				cornersReady = true;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on so the clocks stay visible during play.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Pool of up to five streams on the music stream; onDestroy releases it.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(getApplicationContext(), R.raw.clickbtn, 1);
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		// Example for a 1920x1080 landscape screen: board 1080*0.67 = 723, top margin 108, left
		// margin (1920-723)*0.5 = 598, which centres the board horizontally.
		boardSize = (int) (height*0.67f);
		boardMarginTop = (int) (height*0.10f);
		boardMarginLeft = (int) ((width-boardSize)*0.5f);		

		setContentView(R.layout.aigo_timer_activity_layout);

		settingsButton = (Button) findViewById(R.id.button_timer_settings);
		settingsButton.setOnClickListener(this);

		whitePlayerNameView = (TextView) findViewById(R.id.player_white_name_text);		
		whiteClockView = (TextView) findViewById(R.id.player_white_clock_text);
		whiteExtraTimeView = (TextView) findViewById(R.id.player_white_extra_time_text);		
		whiteMainTimeView = (TextView) findViewById(R.id.player_white_main_time_text);
		whiteLed = (ImageView) findViewById(R.id.white_player_led);
		// Shared by both clocks; indices 0 to 2 hold the red clock, twenty and stones-left labels.
		clockIcons = new Drawable[3];
		clockIcons[0] = getResources().getDrawable(R.drawable.label_clock_red);
		clockIcons[1] = getResources().getDrawable(R.drawable.label_clock_twenty);
		clockIcons[2] = getResources().getDrawable(R.drawable.label_stones_left);

		blackPlayerNameView = (TextView) findViewById(R.id.player_black_name_text);
		blackClockView = (TextView) findViewById(R.id.player_black_clock_text);
		blackExtraTimeView = (TextView) findViewById(R.id.player_black_extra_time_text);
		blackMainTimeView = (TextView) findViewById(R.id.player_black_main_time_text);

		blackLed = (ImageView) findViewById(R.id.black_player_led);

		// Each dialog is built once and reused; both clocks get the same time-up dialog.
		timeUpDialog = createDialog(OK_TIME_UP_DIALOG);
		exitDialog = createDialog(OK_EXIT_DIALOG);
		connectionDialog = createDialog(ERROR_CONNECTION_DIALOG);
		moveNumberView = (TextView) this.findViewById(R.id.moveNumberText);

		Intent callingIntent = this.getIntent();
		// A loaded game arrives as Intent extras and builds both clocks right away; otherwise the
		// clocks stay null until the settings dialog is submitted.
		gameLoaded = callingIntent.getBooleanExtra("isGameLoaded", false);
		if (gameLoaded){
			// The output directory is external storage + "/Go/" + ImgPath + "/", and the game data
			// file GameData.properties sits inside it.
			gameSettings = new GameSettings(gameLoaded,
					callingIntent.getBooleanExtra("isAByoyomyGame",true),
					callingIntent.getStringExtra("blackPlayer"),
					callingIntent.getStringExtra("whitePlayer"),
					callingIntent.getStringExtra("gameEvent"),
					callingIntent.getStringExtra("gamePlace"),
					callingIntent.getIntExtra("mainTime", 0),
					callingIntent.getExtras().getString("cameraIP", ""),
					callingIntent.getIntExtra("lastMoveNumber", 0),
					callingIntent.getIntExtra("secB", 0),
					callingIntent.getIntExtra("periods", 0),
					callingIntent.getIntExtra("canadianMinutes", 0),
					callingIntent.getIntExtra("canadianStones", 0),
					callingIntent.getExtras().getString("phoneIP", ""),
					Environment.getExternalStorageDirectory() + "/" + "Go" +"/" +callingIntent.getExtras().getString("ImgPath", "") +"/");
			gameSettings.setDataFilePath(gameSettings.getOutputDirectory() + "GameData.properties");
			gameDataManager = new GameRecord(gameSettings.getDataFilePath());
			cameraPath = gameSettings.getOutputDirectory();
			// The move counter goes on from the saved game. An even count means black is to move,
			// so a counter of 4 gives blackToMove true and 5 gives false.
			moveCounter = gameSettings.getLastMoveNumber();
			blackToMove = moveCounter%2==0;
			whiteClock = new ClockDisplay ( getApplicationContext(),whitePlayerNameView, whiteClockView, whiteExtraTimeView, whiteMainTimeView, whiteLed, clockIcons, gameSettings, true, timeUpDialog);
			blackClock = new ClockDisplay (getApplicationContext(), blackPlayerNameView, blackClockView, blackExtraTimeView, blackMainTimeView, blackLed, clockIcons, gameSettings, false, timeUpDialog);
			moveNumberView.setText("#" + moveCounter);
			// Writes the rebuilt settings to the game data file at once.
			gameDataManager.saveSettings(gameSettings);
		}else{
			// A new game starts at move 0 with black to move and opens the settings dialog
			// immediately.
			moveCounter = 0;
			blackToMove = true;
			gameSettings = new GameSettings();
			showSettingsDialog();
		}

		// Set up the canvas for corners calibration
		calibrationCanvas = (CornersCalibrationDrawClass) findViewById(R.id.cornersCalibCanvas);
		canvasLayoutParams = new RelativeLayout.LayoutParams(boardSize, boardSize);
		canvasLayoutParams.setMargins(boardMarginLeft,boardMarginTop, 0 ,0);
		calibrationCanvas.setLayoutParams(canvasLayoutParams);

		// Black button
		blackButton = (Button) findViewById(R.id.black_button);        
		// Both move buttons are squares with sides of 24% of the screen height, for example 259
		// pixels on a 1080-pixel-high screen.
		blackButton.setHeight((int) (height*0.24));
		blackButton.setWidth((int) (height*0.24));
		blackButton.setOnClickListener(this);

		// White button
		whiteButton = (Button) findViewById(R.id.white_button);
		whiteButton.setHeight((int) (height*0.24));
		whiteButton.setWidth((int) (height*0.24));
		whiteButton.setOnClickListener(this);

		startButton = (Button) findViewById(R.id.start);
		startButton.setOnClickListener(this);
		calibButton = (Button) findViewById(R.id.requestPicCalib);
		calibButton.setOnClickListener(this);

		// The calibration navigation buttons start hidden.
		stepIndex = 1;
		refreshButton = (ImageButton) findViewById(R.id.refresh_image);
		refreshButton.setOnClickListener(this); 
		refreshButton.setVisibility(View.GONE);          

		previousButton = (ImageButton) findViewById(R.id.previous_button);
		previousButton.setOnClickListener(this); 
		previousButton.setVisibility(View.GONE);          

		nextButton = (ImageButton) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this); 
		nextButton.setVisibility(View.GONE);          

		rotateButton = (ImageButton) findViewById(R.id.rotate_image_button);
		rotateButton.setOnClickListener(this); 
		rotateButton.setVisibility(View.GONE);          

		zoomButton = (ImageButton) findViewById(R.id.zoom_button);
		zoomButton.setOnClickListener(this); 
		zoomButton.setVisibility(View.GONE);          
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Delegates to createDialog, so each call builds a new dialog instead of reusing the
		// fields set in onCreate.
		return createDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back shows the exit prompt and goes no further, so the screen stays until it is
		// answered.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitDialog.show();
			return true;
		}
		// Keys other than Back get the platform's default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Frees the pool's native sound resources before the activity is torn down.
		soundPool.release();
		super.onDestroy();
	}
}
