/*
 * Stand-in for OpenCV's Android SDK JavaCameraView: only its accessor that reads a Camera.Size.
 */
package org.opencv.android;

import android.hardware.Camera;

public class JavaCameraView extends CameraBridgeViewBase {

    public static class JavaCameraSizeAccessor implements ListItemAccessor {

        @Override
        public int getWidth(Object obj) {
            return ((Camera.Size) obj).width;
        }

        @Override
        public int getHeight(Object obj) {
            return ((Camera.Size) obj).height;
        }
    }
}
