package com.evvator.apps.mobile.bevafamilyedu;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
