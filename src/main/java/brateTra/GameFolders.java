/*
 * Names the external-storage folder that holds saved games and lists its subfolders by name.
 */
package brateTra;

import android.os.Environment;

import java.io.File;

public class GameFolders {

	public static final String rootPath = Environment
			.getExternalStorageDirectory()
			+ "/Go/";

	public static String[] listGameDirectories() {
		String[] result;
		File rootFolder = new File(rootPath);

		// mkdirs also returns false for a folder that already exists. Only a root that is neither
		// created nor present gives the single placeholder row.
		if (!rootFolder.mkdirs() && !rootFolder.isDirectory()) {
			result = new String[1];
			result[0] = "nu avem directoare";
		} else {
			File[] fileList = rootFolder.listFiles(new DirectoryFilter());
			result = new String[fileList.length];
			for (int i = 0; i < fileList.length; i++) {
				result[i] = fileList[i].getName();
			}
		}

		return result;
	}

}
