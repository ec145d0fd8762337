package com.valrovan.push.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/** Deletes a file, or a directory with its content. Null or missing is no error. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static File getParent(File file) {
		return file.getParentFile();
	}

	/** The entries of dir of the given types, as flags (1 files, 2 directories, 3 both); empty when dir is null or not a directory. */
	public static File[] listDir(File dir, int type) {
		List<File> list = new ArrayList<File>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if ((f.isFile() && (type & 1) != 0) || (f.isDirectory() && (type & 2) != 0)) {
					list.add(f);
				}
			}
		}
		return list.toArray(new File[0]);
	}
}
