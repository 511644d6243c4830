package com.talvatec.cnlife.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.talvatec.cnlife.WelcomActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Robolectric's stand-in for a new process per test: it uses this application in place of the
 * manifest's and each test gets a fresh one. SPUtils keeps the preferences of the first process in a
 * static field, Constans the pictures being picked; a real process starts without them, so each test
 * does too. A phone lists the app's own task among the running ones (every screen asks for it);
 * Robolectric's list starts empty.
 */
public class TestCloudLifeApplication extends CloudLifeApplication {

	@Override
	public void onCreate() {
		try {
			Field sp = SPUtils.class.getDeclaredField("sp");
			sp.setAccessible(true);
			sp.set(null, null);
			Constans.publish_pics.clear();
			Constans.current.clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(this, WelcomActivity.class);
		shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		super.onCreate();
	}
}
