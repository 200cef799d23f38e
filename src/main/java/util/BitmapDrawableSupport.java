package util;

import android.os.Build;

/**
 * Holds a single static check of the API level the device runs.
 */
public class BitmapDrawableSupport {

	/**
	 * The platform's BitmapDrawable serves from API 11 (Honeycomb) on.
	 */
	public static boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
