package app.image.loader;

import android.net.Uri;

import java.io.IOException;

/** Represents a way to fetch URI. */
public interface StreamFetcher {

	/**
	 * Loads the given uri.
	 *
	 * @param uri   The uri to load.
	 */
	StreamResult load(Uri uri, boolean isOnline) throws IOException;
}
