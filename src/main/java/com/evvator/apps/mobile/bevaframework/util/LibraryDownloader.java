/*
 * Downloads a file over HTTP on its own thread into a given folder and reports the outcome to a
 * Handler as a DOWNLOAD_SUCESS or DOWNLOAD_FAIL message with a text object. The run method streams
 * the response body to disk, printing progress to standard output at most about every half second.
 * It then compares the file's MD5 with the Content-MD5 header. Any exception becomes a failure
 * message.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LibraryDownloader extends Thread {
	private Handler mHandler = null;
	private String mUrl = null;
	private String mFileName = "";
	private String mPath;
	public final static int DOWNLOAD_SUCESS = 1000;
	public final static int DOWNLOAD_FAIL = 1001;

	public LibraryDownloader(Handler handler, String Url, String path, String fileName) {
		mHandler = handler;
		mUrl = Url;
		mPath = path;
		mFileName = fileName;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream is = null;
		FileOutputStream fos = null;
		long fileSize = 0;
		try {
			HttpGet httpGet = new HttpGet(mUrl);
			HttpResponse resHttp = httpClient.execute(httpGet);
			HttpEntity httpEntity = resHttp.getEntity();
			fileSize = httpEntity.getContentLength();
			String md5 = "";
			Header[] headers = resHttp.getHeaders("Content-MD5");
			if (headers != null && headers.length > 0) {
				for (Header header : headers) {
					if ("Content-MD5".equalsIgnoreCase(header.getName())) { // header names are case-insensitive
						md5 = header.getValue();
						break;
					}
				}
			}
			is = httpEntity.getContent();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File file = new File(mPath);
			// Creates the target folder and any missing parents; if this fails, the error surfaces
			// later when the output stream is opened.
			if (!file.exists()) {
				try {
					file.mkdirs();
				} catch (Exception e) {
				}
			}
			File dFile = new File(mPath, mFileName);
			fos = new FileOutputStream(dFile);
			int readLen = 0;
			byte[] buf = new byte[1024];
			long time = System.currentTimeMillis();
			long curTime = time;
			for (;;) {
				int numread = is.read(buf);
				readLen += numread;
				curTime = System.currentTimeMillis();
				if (numread < 0) {
					break;
				}
				// Progress is printed only when more than 500 ms have passed since the last print;
				// for example, 51,200 of 102,400 bytes prints 50%.
				if (readLen != httpEntity.getContentLength() && curTime - time > 500) {
					System.out.println(readLen * 100 / fileSize + "%");
					time = curTime;
				}
				// The final 100% line is printed once the running count equals the reported
				// content length.
				if (readLen == httpEntity.getContentLength()) {
					System.out.println(readLen * 100 / fileSize + "%");
				}
				fos.write(buf, 0, numread);
			}
			is.close();
			fos.close();
			// the download only counts as complete when the file matches the Content-MD5 header
			if (md5.equals(MD5Utils.getFileMD5String(dFile))) {
				Message msg = mHandler.obtainMessage(DOWNLOAD_SUCESS, "complete");
				mHandler.sendMessage(msg);
			} else {
				Message msg = mHandler.obtainMessage(DOWNLOAD_FAIL, "fail");
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Failures in the request, the stream or the file writing all end in the same
			// DOWNLOAD_FAIL message.
			Message msg = mHandler.obtainMessage(DOWNLOAD_FAIL, "fail");
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close(); // also after a failed read or write; the shutdown releases the input
				}
			} catch (IOException e) {
			}
			httpClient.getConnectionManager().shutdown();
		}
	}
}
