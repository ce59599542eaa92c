/*
 * Two shared file filters for listing a folder: one accepts only directories, the other only
 * regular files.
 */
package me.talsalin.bpl.trustcore.utility;

import java.io.File;
import java.io.FileFilter;

public class FileUtil {

	public static final FileFilter directoryFilter = new FileFilter() {
		public boolean accept(final File file) {
			return file.isDirectory();
		}
	};

	public static final FileFilter fileFilter = new FileFilter() {
		public boolean accept(final File file) {
			return file.isFile();
		}
	};

}
