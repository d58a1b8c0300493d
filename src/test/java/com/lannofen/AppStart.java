package com.lannofen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): not a test. Runs the app in its host here, Robolectric, against the
 * backend stand-in, and prints the screen reached through the launcher with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Runs first so the host property is set before the launched app uses it.
		Harness.server();
		Activity top = Harness.launchApp();
		System.out.println("Screen: " + top.getClass().getSimpleName());
		for (String t : Harness.texts(top))
			System.out.println("  " + t);
		// Prints nothing when no dialog is showing.
		for (String t : Harness.dialogTexts())
			System.out.println("  [dialog] " + t);
	}
}
