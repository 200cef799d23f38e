/*
 * Seek bar that picks which stored picture to show; while dragging it only records progress, and
 * it shows the picture when released.
 */
package peltaro;

import android.widget.SeekBar;
import android.widget.Toast;

class ReplaySeekListener implements SeekBar.OnSeekBarChangeListener {
  final GaldeRioActivityManually activity;

  ReplaySeekListener(GaldeRioActivityManually activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.currentMove = progress;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The position is turned into a fraction of the bar. Example: max 100 at 50 with 11 images
    // gives 0.5 × 10 = 5, so picture index 5 shows and the toast reads "6/11".
    activity.boardZoom = (double) activity.currentMove / (double) seekBar.getMax();
    int progress = (int)((activity.imagePaths.size() - 1) *  activity.boardZoom);
    activity.showImage(progress);
    Toast.makeText(activity.getApplicationContext(), "Current picture: "+(progress+1)+"/"+activity.imagePaths.size(), Toast.LENGTH_SHORT).show();
  }
}
