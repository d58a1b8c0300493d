/*
 * Starts the app through its launcher entry against a fresh server and checks that the first run
 * lands on the welcome guide.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;

import com.lannofen.activity.act_Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunReachesTheWelcomeGuideThroughTheLauncher() throws Exception {
		Harness.server();
		assertEquals(act_Welcome.class, Harness.launchApp().getClass());
	}
}
