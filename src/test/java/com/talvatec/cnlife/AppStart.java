package com.talvatec.cnlife;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part. Starts the manifest's MAIN/LAUNCHER activity under Robolectric,
 * lets its timer run and prints the screen it lands on with that screen's visible texts.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Intent launch = AppHarness.app().getPackageManager()
				.getLaunchIntentForPackage(AppHarness.app().getPackageName());
		Activity screen = AppHarness.launch(launch);
		System.out.println("Launcher: " + launch.getComponent().getClassName());
		System.out.println("Screen:   " + screen.getClass().getName());
		for (String text : AppHarness.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
	}
}
