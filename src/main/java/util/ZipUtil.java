package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a game folder as entries "<folder name>/<file>", so that extracting the archive into the Go
 * root recreates the folder.
 */
public class ZipUtil {

	public static void zipDirectory(String dir, String zipFile) {
		File folder = new File(dir);
		File archive = new File(zipFile);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			// dir must be an existing folder, since listFiles gives null otherwise; subfolders are
			// skipped, so only top-level files are packed.
			for (File f : folder.listFiles()) {
				// The archive may be written inside the folder it packs; it is not packed into itself.
				if (!f.isFile() || f.getAbsoluteFile().equals(archive.getAbsoluteFile()))
					continue;
				// Folder "game2" holding "1.jpg" gives the entry "game2/1.jpg".
				out.putNextEntry(new ZipEntry(folder.getName() + "/" + f.getName()));
				try (InputStream in = new FileInputStream(f)) {
					copy(in, out);
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			// A failed write stops packing and is only printed; nothing reaches the caller.
			e.printStackTrace();
		}
	}

	public static void extract(String zipFile, String destDir) {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File target = new File(destDir, entry.getName());
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					// ZipInputStream reads return -1 at the end of each entry, so this copies one
					// file only.
					copy(in, out);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[65536];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer))
			out.write(buffer, 0, n);
	}
}
