/*
 * Drives the app from its launcher intent. The splash screen must wait at least three seconds,
 * start the home screen and finish itself; home must then write home.json and store the
 * des_sct_key preference. The second case destroys the splash early and checks that its delayed
 * start never fires.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The app from its launcher: also the README's start command. */
public class AppStartTest extends AppTestBase {

	@Test
	public void splashOpensHomeWhichLoadsItsCategories() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoadingPageActivity.class.getName(), launcher.getComponent().getClassName());
		// The time is taken before setup, so the check below covers the whole splash delay.
		long start = System.currentTimeMillis();
		LoadingPageActivity splash = Robolectric.buildActivity(LoadingPageActivity.class, launcher).setup().get();
		// nextStarted keeps idling the main looper until the splash's delayed start shows up.
		Intent home = nextStarted(splash);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Robolectric.buildActivity(HomeActivity.class, home).setup();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Both come from background work, so until keeps pumping the main looper until the
				// cache file and the saved preference both exist.
				return LocalStorageUtil.getStringFromFile("home.json") != null && preference("des_sct_key") != null;
			}
		});
	}

	@Test
	public void splashClosedEarlyOpensNothing() throws Exception {
		ActivityController<LoadingPageActivity> splash = Robolectric.buildActivity(LoadingPageActivity.class).setup();
		splash.pause().stop().destroy();
		// Sleeping past the 3000 ms delay and then idling the looper gives any pending start its
		// chance to run; none may happen.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
