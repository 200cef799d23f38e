package app.image.loader;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

class FileRequestHandler extends BaseRequestHandler {

  FileRequestHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandle(Request data) {
    return "file".equals(data.uri.getScheme());
  }

  @Override public LoadResult load(Request data) throws IOException {
    return new LoadResult(getInputStream(data), LoadSource.DISK, getExifRotation(data.uri));
  }

  /**
	 * Attempt to parse the orientation out of an {@link android.media.ExifInterface} document. If
	 * the orientation is found, return the applicable rotation (in degrees) as an {@code int}.
	 * OTHERWISE, return zero.
	 */
	static int getExifRotation(Uri uri) throws IOException {
		ExifInterface exif = new ExifInterface(uri.getPath());
		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
      default:
          return 0;
		}
	}
}
