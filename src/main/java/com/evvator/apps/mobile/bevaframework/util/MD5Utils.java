package com.evvator.apps.mobile.bevaframework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests of strings or files as 32 lower-case hex characters. Both entry points get
 * a fresh MessageDigest from digest() and format the result with toHex.
 */
public class MD5Utils {

	/** MD5 of the text's UTF-8 bytes as lower-case hex. */
	public static String md5(String text) {
		try {
			// Encoding as UTF-8 first makes the same text give the same digest whatever the
			// device's default charset.
			return toHex(digest().digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the file's bytes as lower-case hex. */
	public static String getFileMD5String(File file) throws IOException {
		// A new MessageDigest for each call means concurrent callers never share digest state.
		MessageDigest md = digest();
		InputStream is = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			// Feeds the file in 8 KB chunks, so large files are hashed without being loaded whole.
			while ((len = is.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
		} finally {
			is.close();
		}
		return toHex(md.digest());
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as ff. %02x pads
			// small values, so 10 prints as 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
