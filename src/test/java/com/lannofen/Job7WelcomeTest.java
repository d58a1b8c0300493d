/*
 * Robolectric test of the welcome guide. Swiping left through the pages moves the disabled dot,
 * which marks the current page, along the indicator row. Tapping start saves the guide as seen,
 * opens main and finishes the welcome screen. swipeLeft sends a synthetic gesture and drains the
 * main looper; shownDot reads which drawable resource a dot displays.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Main;
import com.lannofen.activity.act_Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Job7WelcomeTest {

	/** A finger drawn right to left across most of the page. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// For a width of 480, the finger goes through x = 384, 240 and 96 at a fixed y of 100.
		float w = v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, 100, 0));
		// Idling runs queued main-thread work, such as the page settling, before the dots are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int shownDot(View dot) {
		// getCurrent gives the drawable active for the view's present state, such as the matching
		// entry of a state list.
		return shadowOf(((ImageView) dot).getDrawable().getCurrent()).getCreatedFromResId();
	}

	@Test
	public void pagingMovesTheCurrentDotAndStartSavesTheGuideAsSeen() throws Exception {
		Harness.server();
		dataFactory.isLogin = false;
		Activity a = Harness.start(act_Welcome.class);
		View pages = a.findViewById(R.id.ScrollLayout);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
		// A zero width would put all three touch points at x = 0, and no swipe would take place.
		assertTrue(pages.getWidth() > 0);
		// After the i-th swipe, dot i is the disabled one and the dot before it is enabled again.
		for (int i = 1; i < dots.getChildCount(); i++) {
			swipeLeft(pages);
			assertFalse(dots.getChildAt(i).isEnabled());
			assertTrue(dots.getChildAt(i - 1).isEnabled());
		}
		// Index 4 is read here, so the row must hold at least five dots.
		assertEquals(R.drawable.bai, shownDot(dots.getChildAt(4)));
		assertEquals(R.drawable.hui, shownDot(dots.getChildAt(0)));

		Harness.tap(a, R.id.welcom_start);
		assertFalse(a.getSharedPreferences("fristRun", 0).getBoolean("fristRun", true));
		assertEquals(act_Main.class, Harness.next().getClass());
		assertTrue(a.isFinishing());
	}
}
