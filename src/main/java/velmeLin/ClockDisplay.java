/*
 * Shows and runs one player's game clock. The constructor loads that player's name and time
 * settings from GameSettings, restores the time left from the recorded moves, then builds a
 * PlayerClock over the same views. The activity's static moveCounter and gameDataManager are
 * shared with the other player's display. updateDisplay has to run before createClock because it
 * sets remainingMillis, periodMode and the period counts the clock is built from. During play,
 * resume starts this clock, pause stops it, and finish ends the player's turn and records the time
 * left through gameDataManager.
 */
package velmeLin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import cogxorg.aigo2.R;

public class ClockDisplay {
	
	private PlayerClock clock;
	/**
	 * canadianPeriods is the stones per Canadian period from the settings. canadianRemaining is
	 * the stones still to play in the current period; it equals canadianPeriods until a saved move
	 * gives another count.
	 */
	private int canadianMinutes, canadianRemaining, canadianPeriods, byoyomiSeconds, byoyomiPeriods;
	private TextView playerText, timeText, modeText, periodText;
	private boolean isWhite, isByoyomi, periodMode;
	/**
	 * Main time in minutes; zero sends the game straight into byoyomi or Canadian time when the
	 * clock first starts.
	 */
	private Integer mainMinutes;
	private Context context;
	/**
	 * Time the PlayerClock starts from, set by updateDisplay and read once by createClock.
	 */
	private long remainingMillis;
	private ImageView ledView;
	public AnimationDrawable animation;
	private AlertDialog dialog;
	private Drawable[] ledBackgrounds;
	GameSettings settings;
	
	final private String byoyomiLabel = "Byoyomi";
	final private String canadianLabel = "Canadian";
	final private String mainTimeLabel = "Main Time";

	public ClockDisplay(Context clockContext, TextView playerNameTextView, TextView timeTextView, TextView periodTextView, TextView modeTextView, ImageView ledImage, Drawable[] ledBackgrnds, GameSettings gameSettings, boolean isWhiteClock, AlertDialog d) {
		
		playerText = playerNameTextView;
		timeText = timeTextView;
		periodText = periodTextView;
		modeText = modeTextView;
		ledView = ledImage;
		ledBackgrounds = ledBackgrnds;
		context = clockContext;
		settings = gameSettings;
		isWhite = isWhiteClock;
		dialog = d;
		
		if(isWhite) {
			initWhiteLed();
			loadWhiteSettings();
		}
		else {
			initBlackLed();
			loadBlackSettings();
		}
		
		// updateDisplay reads the settings fields loaded just above and fills the values
		// createClock copies into the clock, so the order of these calls matters.
		updateDisplay();
		createClock();
	}
	
	// Converts a time in milliseconds into the format MM:SS
		private String formatTime(long millis) {
			String output="";
			// Example: 754300 ms is 754 s, which is 12 minutes and 34 seconds, shown as 12:34;
			// 65000 ms gives 01:05 and 9000 ms gives 0:09.
			long seconds = millis / 1000;
			long minutes = seconds / 60;
			seconds = seconds % 60;
		
			if(minutes < 10) {
				if(minutes == 0)
					output += minutes+":";
				else
					output += "0" + minutes + ":";
			}
			else {
				output += minutes + ":";
			}
		
			if(seconds < 10)
				output += "0" + seconds;
			else
				output += seconds;
		
			return output;
		}
		
		// Updates the clock display from the settings and the recorded moves
		private void updateDisplay() {
			
			// The overtime branches below overwrite this text with the period or stone count, but
			// the main-time branches leave it as set here.
			periodText.setText(settings.getOvertimeDisplay());
			
			// At moveCounter 0 neither side reads a record, and at 1 only black does (move 1), so
			// white still starts from the settings in both cases.
			if(VelmeLinActivity.moveCounter <=1) {
				if(VelmeLinActivity.moveCounter == 0) {
					if(mainMinutes > 0) {
						// Minutes to milliseconds, e.g. 30 minutes gives 1800000.
						remainingMillis = mainMinutes*60*1000;
						timeText.setText(formatTime(mainMinutes*60*1000));
						modeText.setText(mainTimeLabel);
						periodMode = false;
					}
					else if(isByoyomi){
						// Shows a full byoyomi period but hands the clock zero milliseconds, so
						// its first start finishes at once and ClockTicker.onFinish moves it into
						// the first period under the count and label set here.
						remainingMillis = byoyomiSeconds * 1000;
						timeText.setText(formatTime(remainingMillis)); 
						remainingMillis = 0;
						periodText.setText(byoyomiPeriods + "" );
						modeText.setText(byoyomiLabel);
						periodMode = false;
					}
					else {
						// Same zero start for Canadian time: the display shows a full period and
						// the first start enters it through onFinish.
						remainingMillis = canadianMinutes*60*1000;
						timeText.setText(formatTime(remainingMillis));
						remainingMillis = 0;
						periodText.setText(canadianPeriods + "");
						modeText.setText(canadianLabel);
						periodMode = false;
					}
				}
				
				if(VelmeLinActivity.moveCounter == 1) {
					if(isWhite) {
						if(mainMinutes > 0) {
							remainingMillis = mainMinutes*60*1000;
							timeText.setText(formatTime(remainingMillis));
							modeText.setText(mainTimeLabel);
							periodMode = false;
						}
						else if(isByoyomi){
							remainingMillis = byoyomiSeconds * 1000;
							timeText.setText(formatTime(remainingMillis)); 
							remainingMillis = 0;
							periodText.setText(byoyomiPeriods + "" );
							modeText.setText(byoyomiLabel);
							periodMode = false;
						}
						else {
							remainingMillis = canadianMinutes*60*1000;
							timeText.setText(formatTime(remainingMillis));
							remainingMillis = 0;
							periodText.setText(canadianPeriods + "");
							modeText.setText(canadianLabel);
							periodMode = false;
						}
					}
					else {
						// Black's own record from move 1. Element 0 is "-1" while in main time and
						// otherwise the periods or stones left; elements 1 and 2 are the minutes
						// and seconds left.
						String allSettings[] = VelmeLinActivity.gameDataManager.loadMove(1);
						if(allSettings[0].equals("-1")) {
							// Example: a record of -1, 25, 40 gives 25*60000 + 40*1000 = 1540000
							// ms, shown as 25:40.
							remainingMillis = (Integer.parseInt(allSettings[1]) * 60 * 1000) + (Integer.parseInt(allSettings[2]) * 1000);
							timeText.setText(formatTime(remainingMillis));
							modeText.setText(mainTimeLabel);
							periodMode = false;
						}
						else if(isByoyomi) {
							// Byoyomi keeps only the period count from the record, and the time
							// starts at a full period, since PlayerClock.resetTimer restores a
							// full period at the end of each move.
							byoyomiPeriods = Integer.parseInt(allSettings[0]);
							remainingMillis = byoyomiSeconds * 1000;
							timeText.setText(formatTime(remainingMillis)); 
							periodText.setText(byoyomiPeriods + "");
							modeText.setText(byoyomiLabel);
							// With periodMode true the clock is built already in overtime, so its
							// first start counts down the period directly instead of passing
							// through onFinish.
							periodMode = true;
						}
						else {
							// Canadian time keeps both the stones left and the time left, because
							// the period time carries over from move to move.
							canadianRemaining = Integer.parseInt(allSettings[0]);
							remainingMillis = Integer.parseInt(allSettings[1]) * 60 * 1000+ (Integer.parseInt(allSettings[2]) * 1000);
							timeText.setText(formatTime(remainingMillis));
							periodText.setText(canadianRemaining + "");
							modeText.setText(canadianLabel);
							periodMode = true;
						}
					}
				}
				
			}
			else {
				
				if(isWhite) {
					
					int move;
					// White's records sit at even move numbers, so an odd counter steps back one:
					// at moveCounter 7 white reads move 6, and at 8 it reads move 8.
					if(VelmeLinActivity.moveCounter % 2 == 0)
						move = VelmeLinActivity.moveCounter ;
					else
						move = VelmeLinActivity.moveCounter - 1;
					
					String allSettings[] = VelmeLinActivity.gameDataManager.loadMove(move);
					if(allSettings[0].equals("-1")) {
						remainingMillis = (Integer.parseInt(allSettings[1]) * 60 * 1000) + (Integer.parseInt(allSettings[2]) * 1000);
						timeText.setText(formatTime(remainingMillis));
						modeText.setText(mainTimeLabel);
						periodMode = false;
					}
					else if(isByoyomi) {
						byoyomiPeriods = Integer.parseInt(allSettings[0]);
						remainingMillis = byoyomiSeconds * 1000;
						timeText.setText(formatTime(remainingMillis)); 
						periodText.setText(byoyomiPeriods + "");
						modeText.setText(byoyomiLabel);
						periodMode = true;
					}
					else {
						canadianRemaining = Integer.parseInt(allSettings[0]);
						remainingMillis = Integer.parseInt(allSettings[1]) * 60 * 1000 + (Integer.parseInt(allSettings[2]) * 1000);
						timeText.setText(formatTime(remainingMillis));
						periodText.setText(canadianRemaining + "");
						modeText.setText(canadianLabel);
						periodMode = true;
					}
				}
				else {
					int move;
					// Black's records sit at odd move numbers: at moveCounter 8 black reads move
					// 7, and at 7 it reads move 7.
					if(VelmeLinActivity.moveCounter % 2 == 1)
						move = VelmeLinActivity.moveCounter ;
					else
						move = VelmeLinActivity.moveCounter - 1;
				
					String allSettings[] = VelmeLinActivity.gameDataManager.loadMove(move);
				
					if(allSettings[0].equals("-1")) {
						remainingMillis = (Integer.parseInt(allSettings[1]) * 60 * 1000) + (Integer.parseInt(allSettings[2]) * 1000);
						timeText.setText(formatTime(remainingMillis));
						modeText.setText(mainTimeLabel);
						periodMode = false;
					}
					else if(isByoyomi) {
						byoyomiPeriods = Integer.parseInt(allSettings[0]);
						remainingMillis = byoyomiSeconds * 1000;
						timeText.setText(formatTime(remainingMillis)); 
						periodText.setText(byoyomiPeriods + "");
						modeText.setText(byoyomiLabel);
						periodMode = true;
					} else {
						canadianRemaining = Integer.parseInt(allSettings[0]);
						remainingMillis = Integer.parseInt(allSettings[1]) * 60 * 1000  + (Integer.parseInt(allSettings[2]) * 1000);
						timeText.setText(formatTime(remainingMillis));
						periodText.setText(canadianRemaining + "");
						modeText.setText(canadianLabel);
						periodMode = true;
					}
				}
			}
		}

		// Creates the internal clock for this clock display
		private void createClock() {
			
			// Packs the settings in the layout PlayerClock reads. Byoyomi is seconds per period,
			// periods left, 0. Canadian is minutes per period, stones left, stones per period.
			int settings[] = new int[3];
		
			if(isByoyomi) {
				settings[0] = byoyomiSeconds;
				settings[1] = byoyomiPeriods;
				settings[2] = 0;
			} else {
				settings[0] = canadianMinutes;
				settings[1] = canadianRemaining;
				settings[2] = canadianPeriods;
			}
			// periodMode goes in as isOvertime: true when the clock is already in overtime.
			clock = new PlayerClock(context, timeText, modeText, periodText, remainingMillis, isByoyomi, settings, periodMode, ledBackgrounds, dialog);
		}
		
		// Load the LED animation for white player
		private void initWhiteLed() {
			// The background must come from the led_anim resource before getBackground can be cast
			// to AnimationDrawable. pause, finish and resume toggle it through animation.
			ledView.setBackgroundResource(R.drawable.led_anim);
			animation = (AnimationDrawable) ledView.getBackground();
		}
		
		// Load game settings
		private void loadWhiteSettings() {
			playerText.setText(settings.getWhitePlayerName());
			// Only the fields of the chosen overtime system are loaded; the others keep their
			// default of zero.
			isByoyomi = settings.isByoyomi();
			mainMinutes = settings.getTimeMinutes();
			if(isByoyomi) {
				byoyomiSeconds = settings.getByoyomiSeconds();
				byoyomiPeriods = settings.getByoyomiPeriods();
			} else {
				canadianMinutes = settings.getCanadianMinutes();
				canadianPeriods = settings.getCanadianStones();
				// A new period starts with all of its stones left.
				canadianRemaining = canadianPeriods;
			}
		}
		
		// Load the LED animation for black player
		private void initBlackLed() {
			ledView.setBackgroundResource(R.drawable.led_anim);
			animation = (AnimationDrawable) ledView.getBackground();
		}
		
		// Load game settings
		private void loadBlackSettings() {
			// Same as loadWhiteSettings except for the name shown.
			playerText.setText(settings.getBlackPlayerName());
			isByoyomi = settings.isByoyomi();
			mainMinutes = settings.getTimeMinutes();
			if(isByoyomi) {
				byoyomiSeconds = settings.getByoyomiSeconds();
				byoyomiPeriods = settings.getByoyomiPeriods();
			} else {
				canadianMinutes = settings.getCanadianMinutes();
				canadianPeriods = settings.getCanadianStones();
				canadianRemaining = canadianPeriods;
			}
		}

		// Pause LED animation and stop counting down clock
		public void pause() {
			// stopTimer keeps remainingMillis as of the last tick, so a later resume continues
			// from there.
			clock.stopTimer();
			animation.setVisible(false, true);
		}

		// Resets the clock, records the remaining time and hides the LED animation
		public void finish(boolean resetClocks) {
			
			// resetTimer runs first so the saved time already reflects this move: a fresh byoyomi
			// period, or in Canadian time one stone used and a refill when the count reaches zero.
			clock.resetTimer(true);
			String s = "";
			
			// In overtime the record is the count from timeSettings[1] followed by the time, e.g.
			// "4 03:12"; in main time it is only the time, e.g. "12:34".
			if(clock.isOvertime())
				s = clock.getTimeSettings()[1] + " " + formatTime(clock.getRemainingMillis());
			else
				s = formatTime(clock.getRemainingMillis());

			VelmeLinActivity.gameDataManager.saveMove(s);
			
			animation.setVisible(false, true);
		}
		
		// Called to resume the player's clock
		public void resume() {
			// Both clocks share the time-up dialog, shown by the ticker when the running clock
			// runs out, so it names this player whenever this clock starts.
			if(isWhite)
				dialog.setMessage("White lost on time.");
			else
				dialog.setMessage("Black lost on time.");
			// startTimer builds a new ticker from the clock's current remainingMillis, so the
			// count picks up where pause or finish left it.
			clock.startTimer();
			animation.setVisible(true, true);
		}

		public GameSettings getSettings() {
			return settings;
		}
}
