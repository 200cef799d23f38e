/*
 * Keeps one player's countdown, its overtime state and its spoken warnings. A ClockTicker made on
 * each startTimer counts down remainingMillis and calls back into updateState and the fields here.
 * resetTimer, run at the end of a move, applies the byoyomi or Canadian overtime rules.
 * timeSettings is the caller's array and changes in place as periods or stones are used. stopTimer
 * and startTimer pause and resume the count from remainingMillis.
 */
package velmeLin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.TextView;

import cogxorg.aigo2.R;

@SuppressWarnings("deprecation")
public class PlayerClock {

	// Views
	TextView clockText, periodText, modeText;
	Drawable backgrounds[];
	SoundPool soundPool;
	private int streamId;
	float volume = 0.5f; 
	int tenDescSoundId, tenSoundId, twentySoundId, thirtySoundId, sixtySoundId, gameOverSoundId;
	private ClockTicker countDown;
	long remainingMillis;
	boolean overtime;
	/**
	 * Byoyomi: seconds per period, periods left, 0. Canadian: minutes per period, stones left,
	 * stones per period. The constructor stores the caller's array itself, so changes here show
	 * through to the caller.
	 */
	int[ ] timeSettings;
	boolean byoyomiMode;
	AlertDialog timeUpDialog;
	final String byoyomiLabel = "Byoyomi";
	final String canadianLabel = "Canadian";
	/**
	 * Stones per Canadian period, used to refill timeSettings[1] when a period's stones run out.
	 */
	private int initialPeriods;
	private final int startPeriod = 1;
	/**
	 * Divisor for updateState's color thresholds: 1 in byoyomi and in main time, and the stones
	 * left in Canadian overtime.
	 */
	int periodLength = 1;
	/**
	 * Each flag marks a spoken warning already played, so it sounds once per pass through its
	 * window; playing one warning clears the others.
	 */
	boolean played30Sec = false;
	boolean played60Sec = false;
	boolean played20Sec = false;
	boolean played10Sec = false;
	private boolean descPlayed = false;
	/**
	 * True while main time runs with no periods to follow, which lets the descending ten second
	 * countdown play as the last warning.
	 */
	boolean noPeriods = false;
	
	// Constructor
	public PlayerClock(Context context, TextView timeText, TextView overtimeNameDisplay, TextView overtimeDisplay, long millis, boolean isByoyomi, int[] timeSet, boolean isOvertime, Drawable[] backgrnds, AlertDialog dialog) {
		
		clockText = timeText;
		periodText = overtimeDisplay;
		modeText = overtimeNameDisplay;
		remainingMillis = millis;
		backgrounds = backgrnds;
		timeUpDialog = dialog;
		
		byoyomiMode = isByoyomi;
		timeSettings = timeSet;
		overtime = isOvertime;
		initialPeriods = timeSet[2];
		
		if(overtime) {
			if(byoyomiMode)
				periodLength = 1;
			else
				periodLength = timeSet[2];
		}
		
		// timeSet[1] is the periods or stones left, so zero before overtime means nothing follows
		// main time.
		if(!overtime && timeSet[1]==0)
			noPeriods = true;
		else
			noPeriods = false;
	
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		tenDescSoundId = soundPool.load(context, R.raw.tendesc, 1);
		tenSoundId = soundPool.load(context, R.raw.ten, 1);
		twentySoundId = soundPool.load(context, R.raw.twenty, 1);
		thirtySoundId = soundPool.load(context, R.raw.thirty, 1);
		sixtySoundId = soundPool.load(context, R.raw.sixtysec, 1);
		gameOverSoundId = soundPool.load(context, R.raw.gameover, 1);
	}

	// Converts a time in milliseconds into the format MM:SS
	String formatTime(long millis) {
		String output="";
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
	
	public void updateState() {
		

		// Canadian colors go by time per stone: 3 minutes with 10 stones gives 18000 ms per stone,
		// which picks backgrounds[1]. Values from 21000 to 31000 leave the last color in place.
		if(remainingMillis / periodLength > 31000) {
			clockText.setBackground(backgrounds[2]);
			clockText.setTextColor(Color.WHITE);
		}

		if(remainingMillis / periodLength < 21000 && remainingMillis / periodLength > 11000) {
			clockText.setBackground(backgrounds[1]);
			clockText.setTextColor(Color.WHITE);
		}

		if(remainingMillis / periodLength < 11000) {
			clockText.setBackground(backgrounds[0]);
			clockText.setTextColor(Color.WHITE);
		}
		
		// Each window is about a second wide and ticks are asked for every millisecond, so the
		// flag keeps a warning from repeating inside its window.
		if(remainingMillis < 61000 && remainingMillis > 60000 && played60Sec==false) {
			soundPool.play(sixtySoundId, volume, volume, 0, 0, 1.0f);
			played60Sec = true;
			played30Sec = false;
			played20Sec = false;
			played10Sec = false;
			descPlayed = false;
		} 
		
		if(remainingMillis < 31000 && remainingMillis > 30000 && played30Sec==false) {
			soundPool.play(thirtySoundId, volume, volume, 0, 0, 1.0f);
			played30Sec = true;
			played60Sec = false;
			played20Sec = false;
			played10Sec = false;
			descPlayed = false;
		}
		
		if(remainingMillis < 21000 && remainingMillis > 20000 && played20Sec==false) {
			soundPool.play(twentySoundId, volume, volume, 0, 0, 1.0f);
			played20Sec = true;
			played60Sec = false;
			played10Sec = false;
			played30Sec = false;
			descPlayed = false;
		}
		
		if(remainingMillis < 11300 && remainingMillis > 10700 && played10Sec==false) {
			soundPool.play(tenSoundId, volume, volume, 0, 0, 1.0f);
			played10Sec = true;
			played60Sec = false;
			descPlayed = false;
			played20Sec = false;
			played30Sec = false;
		}
		
		// The descending countdown plays only when this is the player's last time: main time with
		// no periods, the last byoyomi period, or any Canadian period.
		if(remainingMillis < 10700 && remainingMillis > 9500 && (noPeriods==true || (byoyomiMode && timeSettings[1]==1) || (!byoyomiMode && overtime==true))) {
			if(descPlayed==false) {
				streamId = soundPool.play(tenDescSoundId, volume, volume, 0, 0, 1.0f);
				descPlayed = true;
				played60Sec = false;
				played10Sec = false;
				played20Sec = false;
				played30Sec = false;
			}
			played10Sec = false;
			played20Sec = false;
			played30Sec = false;
			played60Sec = false;
		}
		
	}
	
	// Resets the clock player's clock
	public void resetTimer(boolean newMoveBegins) {
		// If no ticker was ever started, countDown is null; the exception is printed and skipped,
		// so the overtime rules below still run.
		try {
			countDown.cancel();
			soundPool.pause(streamId);
			
			played20Sec = false;
			descPlayed = false;
			played10Sec = false;			
			played30Sec = false;
			played60Sec = false;

		} catch(Exception e) { e.printStackTrace(); }
		
		// Byoyomi: a move made within the period earns a full period again without using one up.
		if(overtime && byoyomiMode) {
			remainingMillis = timeSettings[0] * 1000;
			clockText.setText(formatTime(remainingMillis));
		}
		
		// Canadian: each move uses one stone, and the last stone restarts the period. Example: 5
		// minutes with 1 stone left in a 10-stone period becomes 5:00 with 10 stones.
		if(overtime && !byoyomiMode) {
			timeSettings[1] -= 1;
			if(timeSettings[1] == 0) {
				remainingMillis = timeSettings[0] * 60 * 1000;
				timeSettings[1] = initialPeriods;
			}
			periodLength = timeSettings[1];
			periodText.setText(timeSettings[1] + "");
			clockText.setText(formatTime(remainingMillis));
		}
		updateState();
	}
	
	// Stops player's clock
	public void stopTimer() {
		try {
			countDown.cancel();
			soundPool.pause(streamId);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// Starts player's clock
	public void startTimer() {
		// A CountDownTimer's length is fixed when it is built, so each start makes a fresh ticker
		// from remainingMillis.
		countDown = new ClockTicker(this, remainingMillis, 1);
		countDown.start();
		// Below 9500 ms the descending countdown may already have begun, so its paused stream
		// resumes with the clock.
		if(remainingMillis < 9500) {
			soundPool.resume(streamId);
		}
	}
	
	public long getRemainingMillis() {
		return remainingMillis;
	}
	
	public boolean isOvertime() {
		return overtime;
	}
	
	/**
	 * Returns the array itself, so the caller reads the clock's current counts.
	 */
	public int[] getTimeSettings() {
		return timeSettings;
	}
}
