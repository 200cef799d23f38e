package velmeLin;

/**
 * Redraws the calibration view about every 20 ms for as long as the view runs its posted tasks.
 */
class RedrawLoopTask implements Runnable {

    final CornersCalibrationDrawClass view;

    RedrawLoopTask(CornersCalibrationDrawClass parent) {
        view = parent;
    }

    @Override
    public void run() {
        // reschedules itself so the view is redrawn every 20 ms
        view.postDelayed(this, 20L);
        view.invalidate();
    }
}
