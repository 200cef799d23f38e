/*
 * Runnable that calls saveWarpedImage on the activity's calibration canvas with the static
 * moveCounter, read when it runs.
 */
package velmeLin;

class CalibrationStepTask implements Runnable {

    final UiEventHandler handler;

    CalibrationStepTask(UiEventHandler parent) {
        handler = parent;
    }

    @Override
    public void run() {
        handler.activity.calibrationCanvas.saveWarpedImage(VelmeLinActivity.moveCounter);
    }
}
