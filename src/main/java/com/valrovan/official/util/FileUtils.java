package com.valrovan.official.util;

import java.io.File;

public class FileUtils {

	/** Creates the parent folders of the file at path; true when they exist afterwards. */
	public static boolean makeDirs(String path) {
		File parent = new File(path).getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}
}
