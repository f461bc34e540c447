package com.fenberix.vpnsocks.test.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PathUtil {

	/**
	 * A cache folder for test files: the external cache when there is one, else the internal one.
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Makes (or resizes) a file of that many zero bytes in the cache folder and returns its path.
	 */
	public static String createEmptyFile(Context context, int bytes) {
		File file = new File(getDiskCacheDir(context), "speed_test_upload.tmp");
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
