/*
 * Stand-in for OpenCV's Android SDK camera view base: only the accessor that reads a width and a
 * height from a camera's list item.
 */
package org.opencv.android;

public class CameraBridgeViewBase {

    public interface ListItemAccessor {
        int getWidth(Object obj);

        int getHeight(Object obj);
    }
}
