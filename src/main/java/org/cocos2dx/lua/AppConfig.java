package org.cocos2dx.lua;

import android.content.Context;

import java.io.File;

/**
 * Paths the handlers share; set once by GameActivity.onCreate.
 */
public class AppConfig {
	public static String EXTERNAL_CACHE_DIR = "";

	public static void init(Context context) {
		File dir = context.getExternalCacheDir();
		dir.mkdirs();
		// Ends with "/" so callers append a file name directly.
		EXTERNAL_CACHE_DIR = dir.getPath() + "/";
	}
}
