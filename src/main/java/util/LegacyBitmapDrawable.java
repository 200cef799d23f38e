/*
 * BitmapDrawable subclass that passes resources and bitmap straight to the platform constructor.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class LegacyBitmapDrawable extends BitmapDrawable {

	public LegacyBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
