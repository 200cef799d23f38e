/*
 * Stand-in for OpenCV's Android SDK loader, whose natives are built for Android and can't load on
 * this JVM: it loads the natives that org.openpnp:opencv ships for this machine instead.
 */
package org.opencv.android;

public class OpenCVLoader {

    /**
     * Always true here. OpenCV's version returns false when loading fails.
     */
    public static boolean initDebug() {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }
}
