/*
 * Lets File.listFiles keep only directories and drop every other entry.
 */
package brateTra;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		return false;
	}

}
