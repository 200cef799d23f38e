/*
 * Builds three fixed paths under the external storage directory's Go folder once, on interface
 * initialization.
 */
package app.server;

import android.os.Environment;

public interface StoragePaths {
	String calibrationImage = Environment.getExternalStorageDirectory() + "/Go/Calibrare.jpg";
	String jocZip = Environment.getExternalStorageDirectory() + "/Go/joc.zip";
	String goFolder = Environment.getExternalStorageDirectory() + "/Go/";
}
