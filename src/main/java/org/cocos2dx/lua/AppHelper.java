package org.cocos2dx.lua;

import java.io.File;

public class AppHelper {
	/**
	 * Deletes everything under path; the folder itself only when deleteSelf is set.
	 */
	public static void delDirectory(String path, boolean deleteSelf) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles gives null when the path is missing or not a folder, and then only deleteSelf
		// has any effect.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are always removed, whatever deleteSelf says.
					delDirectory(file.getPath(), true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}
}
