/*
 * Configures a given camera and starts its preview once the view's surface exists.
 * getResolutionList sorts the picture sizes by area, keeps those larger than the screen and
 * records the screen bounds in maxWidth and maxHeight. getGoodResolution and setResolution index
 * into that same list, and chooseBestSize fits the preview within the recorded bounds. The owner
 * opens and releases the camera, except that a failed preview attach releases it here.
 */
package raldeVia;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
  private Camera camera;
  private List<Size> resolutions;
  public Parameters parameters;
  private int maxWidth;
  private int maxHeight;

  public CameraPreview(Context context, Camera camera) {
    super(context);
    this.camera = camera;
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);
  }

  /**
   * Keeps a size only if it fits the bounds and neither dimension shrinks against the current
   * best, so a wider but shorter size is skipped. Example: 640x480, 1280x720 and 1920x1080 with
   * bounds 1280x800 yield 1280x720. If nothing fits, the result stays 0x0.
   */
  protected org.opencv.core.Size chooseBestSize(List list, CameraBridgeViewBase.ListItemAccessor listItem, int maxWidth, int maxHeight) {
    int bestWidth = 0, bestHeight = 0;
    int size = list.size();
    for (int i = 0; i < size; i++) {
      Object s = list.get(i);
      int width = listItem.getWidth(s);
      int height = listItem.getHeight(s);
      if (width <= maxWidth && height <= maxHeight && width >= bestWidth && height >= bestHeight) {
        bestWidth = width;
        bestHeight = height;
      }
    }
    return new org.opencv.core.Size(bestWidth, bestHeight);
  }

    /**
     * Returns the first index whose size is over 800 wide and 700 high, else the last index.
     * Because the list is sorted by area, that is the smallest-area size meeting both limits.
     * getResolutionList must run first.
     */
    public int getGoodResolution(){
      int index;
      for(index = 0; index < resolutions.size(); index++){
        if (resolutions.get(index).height>700 && resolutions.get(index).width>800)
          break;
      }
      if(index == resolutions.size())
        index = resolutions.size()-1;
      return index;
    }

    public List<Size> getResolutionList() {
        resolutions = camera.getParameters().getSupportedPictureSizes();
        // Exchange sort into ascending pixel area.
        for (int i = 0; i < resolutions.size()-1; i++) {
            for (int j = i+1; j < resolutions.size(); j++) {
                int resol1 = resolutions.get(i).height * resolutions.get(i).width;
                int resol2 = resolutions.get(j).height * resolutions.get(j).width;
                if (resol1 > resol2){
                    Size temp = resolutions.get(i);
                    resolutions.set(i, resolutions.get(j));
                    resolutions.set(j, temp);
                }
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
        // Drops each size that fits entirely on the screen, stepping i back after a removal so the
        // shifted element is still checked. On a 1080x1920 screen, 1280x720 is kept because its
        // width exceeds 1080.
        for (int i=0; i < resolutions.size(); i++){
            if ( resolutions.get(i).height <= maxHeight && resolutions.get(i).width <= maxWidth){
                resolutions.remove(i);
                i--;
            }
        }
        return resolutions;
    }

  public void setResolution(int pos){
    getResolutionList();
    // With no size larger than the screen, the camera keeps its own picture size.
    if (resolutions.isEmpty())
      return;
    // Assigns the shared parameters field, so surfaceCreated's later preview settings are applied
    // on top of this picture size instead of discarding it.
    parameters = camera.getParameters();
    Size size = resolutions.get(pos);
    parameters.setPictureSize(size.width, size.height);
    camera.setParameters(parameters);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    try {
      parameters = camera.getParameters();
      List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes(); 
      if (supportedPreviewSizes != null) {
          // Must run before chooseBestSize, since it fills maxWidth and maxHeight from the display
          // metrics.
          getResolutionList();
          setResolution(getGoodResolution());
          org.opencv.core.Size previewSize = chooseBestSize(supportedPreviewSizes, new JavaCameraView.JavaCameraSizeAccessor(), maxWidth, maxHeight);
          parameters.setPreviewFormat(ImageFormat.NV21);
          parameters.setPreviewSize((int)previewSize.width, (int)previewSize.height);
      }
      parameters.removeGpsData();
      camera.setParameters(parameters);
      camera.setPreviewDisplay(holder);
      camera.startPreview();
      // Called after startPreview because autofocus needs a running preview; the null callback
      // ignores the result.
      camera.autoFocus(null);
    } catch (IOException e) {
      camera.release();
      camera = null;
      return;
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder,
                 int format,
                 int width,
                 int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // empty. Take care of releasing the Camera preview in your activity.
  }
}
