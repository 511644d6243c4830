package com.talvatec.cnlife.application;

import com.talvatec.cnlife.utils.SPUtils;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for a new process per test: it uses this application in place of the
 * manifest's and each test gets a fresh one. SPUtils keeps the preferences of the first process in a
 * static field; a real process starts without it, so each test does too.
 */
public class TestCloudLifeApplication extends CloudLifeApplication {

	@Override
	public void onCreate() {
		try {
			Field sp = SPUtils.class.getDeclaredField("sp");
			sp.setAccessible(true);
			sp.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		super.onCreate();
	}
}
