/*
 * Keeps the board view redrawing: each run queues itself again 5 ms later, then invalidates the
 * view.
 */
package galdeRio;

class RedrawRunnable implements Runnable{

	final GoTableDrawView boardView;
	
	RedrawRunnable(GoTableDrawView boardView){
		this.boardView = boardView;
	}
	@Override
	public void run() {
		this.boardView.postDelayed(this, 5);
		this.boardView.invalidate();
	}
}
