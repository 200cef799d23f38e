/*
 * Invalidates the view and reposts itself every 5 ms, so redraws continue until removeCallbacks
 * stops it.
 */
package peltaro;

class RedrawRunnable implements Runnable {
  final GoTableDrawViewManually view;

  RedrawRunnable(GoTableDrawViewManually view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.postDelayed(this, 5);
    view.invalidate();
  }
}
