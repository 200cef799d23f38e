/*
 * Wraps one fetched image stream with whether it came from disk and its declared length. The
 * constructor always leaves the bitmap null, so getBitmap returns null.
 */
package app.image.loader;

import android.graphics.Bitmap;

import java.io.InputStream;

public class StreamResult {

    final InputStream stream;
    final Bitmap bitmap;
    final boolean fromDisk;
    final long contentLength;

    public StreamResult(InputStream stream, boolean fromDisk, long contentLength) {
        // Rejects null up front so getStream never returns null.
        if (stream == null) {
            throw new IllegalArgumentException("Stream may not be null.");
        }
        this.stream = stream;
        this.bitmap = null;
        this.fromDisk = fromDisk;
        this.contentLength = contentLength;
    }
    public InputStream getStream() {
        return stream;
    }

    public Bitmap getBitmap() { return bitmap; }

    public long getContentLength() {
        return contentLength;
    }
}
