package com.renritec.common;

import java.io.File;

public class FilesUtils {

	/**
	 * Deletes the files left in the share folder; a folder that does not exist yet is fine.
	 */
	public static void removeOldFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile())
				file.delete();
		}
	}
}
