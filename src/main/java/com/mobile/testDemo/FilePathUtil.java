package com.mobile.testDemo;

import android.os.Environment;

import java.io.File;

/**
 * Folders where the demo player keeps captures and recordings (made when first asked for).
 */
public final class FilePathUtil {

	private FilePathUtil() {
	}

	public static File getPictureDirPath() {
		return dir(Environment.DIRECTORY_PICTURES);
	}

	public static File getVideoDirPath() {
		return dir(Environment.DIRECTORY_MOVIES);
	}

	private static File dir(String type) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(type), "MobilePlayer");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
