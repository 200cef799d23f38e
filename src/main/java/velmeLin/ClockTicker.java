/*
 * Counts down one PlayerClock and reacts when its time ends, reading and writing the clock's
 * package-level fields directly. Each tick copies the time left into the owner and refreshes its
 * text and warnings. When the time runs out, it moves the clock into its overtime period, starts
 * the next byoyomi period, or ends the game with the time-up sound and dialog.
 */
package velmeLin;

import android.os.CountDownTimer;

class ClockTicker extends CountDownTimer{

	final PlayerClock owner;

	public ClockTicker(PlayerClock pc, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		owner = pc;
	}

	@Override
	public void onFinish() {
		
		// Clearing these lets the 60, 30, 20 and 10 second warnings sound again in the next
		// period.
		owner.played10Sec = false;		
		owner.played20Sec = false;
		owner.played30Sec = false;
		owner.played60Sec = false;
		
		if(!owner.overtime) {
			
			owner.noPeriods = false;
			
			// Overtime needs both a period time and a period count; without them, running out of
			// main time ends the game.
			if(owner.timeSettings[0] > 0 && owner.timeSettings[1] > 0) {
				if(owner.byoyomiMode) {
					// periodLength is 1 in byoyomi and the stone count in Canadian time, so
					// updateState's color thresholds apply to the time per stone.
					owner.periodLength = 1;
					owner.modeText.setText(owner.byoyomiLabel);
					owner.remainingMillis = owner.timeSettings[0] * 1000;
					owner.periodText.setText(owner.timeSettings[1] + "");
				} else {
					owner.periodLength = owner.timeSettings[2];
					owner.modeText.setText(owner.canadianLabel);
					owner.remainingMillis = owner.timeSettings[0] * 60 * 1000;
				}
				// startTimer is called before overtime becomes true, so the new ticker uses the
				// period time set just above.
				owner.startTimer();
				owner.overtime = true;
			}
			else {
				owner.stopTimer();
				owner.soundPool.play(owner.gameOverSoundId, owner.volume, owner.volume, 0, 0, 1.0f);
				owner.timeUpDialog.show();
			}		
		} else {
			if(owner.byoyomiMode) {
				// A count above 1 means another period remains: the clock restarts at a full
				// period and the count drops, e.g. 3 periods left becomes 2.
				if(owner.timeSettings[1] > 1) {
					owner.remainingMillis = owner.timeSettings[0] * 1000;
					owner.startTimer();
					owner.timeSettings[1]--;
				}
				else {
					owner.stopTimer();
					owner.soundPool.play(owner.gameOverSoundId, owner.volume, owner.volume, 0, 0, 1.0f);
					owner.timeUpDialog.show();
				}
				owner.periodText.setText(owner.timeSettings[1] + "");
			}
			else {
				// Running out during a Canadian period ends the game whatever the stones left.
				owner.soundPool.play(owner.gameOverSoundId, owner.volume, owner.volume, 0, 0, 1.0f);
				owner.timeUpDialog.show();
			}
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Storing the time left lets pause, finish and startTimer continue from this tick.
		owner.remainingMillis = millisUntilFinished;
		String timeString = owner.formatTime(millisUntilFinished);
		owner.clockText.setText(timeString);
		
		owner.updateState();
		
		
	}
}
