/*
 * Saves and reads server JSON replies as UTF-8 text files inside the application's private files
 * folder, which it gets from BaseApplication's singleton. The caller picks each file name; the
 * tests use home.json and playlist13.json. Reads return null for a missing or unreadable file, and
 * write failures are only logged.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.util.Log;

import com.evvator.apps.mobile.bevaframework.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the JSON answers of the server as files in the application's own files folder.
 */
public class LocalStorageUtil {
	private static final String TAG = "LocalStorageUtil";

	/**
	 * @return the file's text, or null when there is no such file or it cannot be read
	 */
	public static String getStringFromFile(String name) {
		File file = new File(BaseApplication.getInstance().getFilesDir(), name);
		// A missing file gives null before any stream is opened, and nothing is logged.
		if (!file.exists()) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			// Decoding only after all bytes are read keeps multi-byte UTF-8 characters, such as
			// Chinese titles, from being split at the 4 KB buffer edges.
			return baos.toString("UTF-8");
		} catch (IOException e) {
			Log.i(TAG, "getStringFromFile---" + e.getMessage());
			return null;
		} finally {
			close(is);
		}
	}

	public static void convertString2File(String content, String name) {
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so each save replaces the earlier
			// contents instead of appending to them.
			os = new FileOutputStream(new File(BaseApplication.getInstance().getFilesDir(), name));
			// content must not be null: getBytes on null throws NullPointerException, which the
			// IOException catch does not handle.
			os.write(content.getBytes("UTF-8"));
			Log.i(TAG, "convertString2File---" + name);
		} catch (IOException e) {
			Log.i(TAG, "convertString2File---" + e.getMessage());
		} finally {
			close(os);
		}
	}

	/**
	 * Used by both finally blocks. A null stream, from a failed open, is skipped, and a failure
	 * while closing is only printed.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
