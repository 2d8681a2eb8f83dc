/*
 * Exercises framework pieces through contexts added to the test server. LibraryDownloader must
 * report DOWNLOAD_SUCESS only when the body's MD5 equals the Content-MD5 header, and DOWNLOAD_FAIL
 * otherwise. RequestRunner must map a status field of ok or fail to ApiResponse statuses, both
 * directly and through its callback in start-then-result order. BevaToast must show its text in
 * its beva_toast view.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.evvator.apps.mobile.bevaframework.ui.BevaToast;
import com.evvator.apps.mobile.bevaframework.util.LibraryDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.network.ApiResponse;
import app.network.Request;
import app.network.RequestRunner;

public class FrameworkTest extends AppTestBase {

	/** Serves the body with the given Content-MD5 header at a path of the test's own. */
	private String serve(String path, final String contentMd5, final byte[] body) {
		// Each case registers its own path on the shared server's HttpServer, so the handlers
		// never collide. The returned address uses the host name the test server answers for.
		server.http().createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A null contentMd5 leaves the header out entirely.
				if (contentMd5 != null) {
					exchange.getResponseHeaders().set("Content-MD5", contentMd5);
				}
				// Sends the exact body length, so the client sees a fixed Content-Length.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		return "http://app.provider.example" + path;
	}

	private int download(String url, File folder) throws Exception {
		final List<Integer> results = new ArrayList<Integer>();
		// Collects each message's what code on the main looper, which until keeps idling so the
		// messages get delivered.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
			}
		};
		new LibraryDownloader(handler, url, folder.getPath(), "lib.bin").start();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		// Only the first message's code is returned.
		return results.get(0);
	}

	@Test
	public void downloadSucceedsOnlyWhenTheMd5Matches() throws Exception {
		byte[] body = "library bytes".getBytes("UTF-8");
		// %032x on a positive BigInteger zero-pads to 32 hex characters, so a digest starting with
		// byte 0x0a still begins with 0a, the same form MD5Utils gives.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
		File folder = new File(app().getFilesDir(), "libs");
		assertEquals(LibraryDownloader.DOWNLOAD_SUCESS, download(serve("/test/lib-good", md5, body), folder));
		assertEquals("library bytes", new String(Files.readAllBytes(new File(folder, "lib.bin").toPath()), "UTF-8"));

		// Replacing zeros and appending x gives a 33-character header that can never equal a
		// 32-character digest.
		assertEquals(LibraryDownloader.DOWNLOAD_FAIL, download(serve("/test/lib-bad", md5.replace('0', '1') + "x", body), folder));
		// A body sent without any Content-MD5 header must fail as well.
		assertEquals(LibraryDownloader.DOWNLOAD_FAIL, download(serve("/test/lib-none", null, body), folder));
		// A loopback port with nothing serving it makes the connection itself fail.
		assertEquals(LibraryDownloader.DOWNLOAD_FAIL, download("http://127.0.0.1:9/nothing", folder));
	}

	@Test
	public void requestRunnerReadsTheStatus() throws Exception {
		RequestRunner runner = new RequestRunner();
		assertEquals(ApiResponse.Status.SUCCESS, runner.fetch(new Request(serve("/test/api-ok", null, "{\"status\":\"ok\"}".getBytes()))));
		assertEquals(ApiResponse.Status.FAIL, runner.fetch(new Request(serve("/test/api-fail", null, "{\"status\":\"fail\"}".getBytes()))));

		final List<Object> calls = new ArrayList<Object>();
		// Reuses the ok path registered above. onStart must come before onResult with SUCCESS.
		runner.fetchAsync(new Request("http://app.provider.example/test/api-ok"), new RequestRunner.ResultCallback() {
			public void onStart() {
				calls.add("start");
			}

			public void onResult(ApiResponse.Status status) {
				calls.add(status);
			}
		});
		// until pumps the main looper while waiting, in case the callbacks are posted there.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return calls.size() == 2;
			}
		});
		assertEquals("start", calls.get(0));
		assertEquals(ApiResponse.Status.SUCCESS, calls.get(1));
	}

	@Test
	public void toastShowsInItsLayout() {
		// Built on the application context; only the text placed in the beva_toast view is
		// checked.
		BevaToast toast = new BevaToast(app());
		toast.setText("你好");
		assertEquals("你好", ((TextView) toast.getView().findViewById(R.id.beva_toast)).getText().toString());
	}
}
