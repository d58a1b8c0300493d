/*
 * Tests Tool's static helpers for dates, validation, double-click filtering and activity
 * switching, under Robolectric. The date tests go through two helpers that parse and format full
 * yyyyMMddHHmmss strings, so each assertion compares a whole timestamp. Robolectric's runner
 * provides the SystemClock that the click test advances and the main looper that the activity test
 * drains.
 */
package com.lannofen.Tools;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

	static Date date(String s) {
		return Tool.StringToDate(s, "yyyyMMddHHmmss");
	}

	static String text(Date d) {
		return Tool.dateToStringFromat(d, "yyyyMMddHHmmss");
	}

	@Test
	public void computationsReturnNewDatesAndLeaveArgumentUnchanged() {
		// 29 February 2024 tests clamping. Adding a year gives 28 February 2025, because 2025 is
		// not a leap year. Going back 100 years lands on 1924, a leap year, so the 29th is kept.
		Date leap = date("20240229083000");
		assertEquals("20250228083000", text(Tool.computationYear(leap, 1)));
		assertEquals("19240229083000", text(Tool.computationYear(leap, -100)));
		assertEquals("20240129083000", text(Tool.computationMonth(leap, -1)));
		assertEquals("20240227083000", text(Tool.computationDay(leap, -2)));
		assertEquals("20240301083000", text(Tool.calculateEndDate(leap, 1)));
		// The argument still reads as before, so the compute helpers return new Date objects and
		// leave their input unchanged.
		assertEquals("20240229083000", text(leap));
		// 31 March minus one month clamps to 28 February 2023. The next line checks a step back
		// across a year boundary.
		assertEquals("20230228000000", text(Tool.computationMonth(date("20230331000000"), -1)));
		assertEquals("20231231000000", text(Tool.computationDay(date("20240101000000"), -1)));
	}

	@Test
	public void monthLengthsAndFormats() {
		assertEquals(29, Tool.getDaysByYearMonth(2024, 2));
		assertEquals(28, Tool.getDaysByYearMonth(2023, 2));
		// 1900 is divisible by 100 but not by 400, so it is not a leap year. 2000 is divisible by
		// 400, so it is.
		assertEquals(28, Tool.getDaysByYearMonth(1900, 2));
		assertEquals(29, Tool.getDaysByYearMonth(2000, 2));
		assertEquals(30, Tool.getDaysByYearMonth(2023, 4));
		assertEquals(31, Tool.getDaysByYearMonth(2023, 12));
		// Gives the length of the month its argument falls in, here February 2024.
		assertEquals(29, Tool.getCurrentMonthDay(date("20240210000000")));
		Date d = date("20240305143000");
		assertEquals("2024年03月05日", Tool.dateToStringFromat(d, "yyyy年MM月dd日"));
		assertEquals("03", Tool.dateToStringFromat(d, "MM"));
		// A null date formats to an empty string, and below an empty string parses to null;
		// neither throws.
		assertEquals("", Tool.dateToStringFromat(null, "yyyyMMddHHmmss"));
		assertEquals("20240305143000", Tool.formartStringDateOut("20240305143000", "yyyyMMddHHmmss"));
		assertNull(Tool.StringToDate("", "yyyyMMddHHmmss"));
		// Each call builds a new Date, so a caller may change the one it gets.
		assertNotSame(Tool.getCurDate(), Tool.getCurDate());
	}

	@Test
	public void validators() {
		assertTrue(Tool.isMobileNO("13812345678"));
		assertFalse(Tool.isMobileNO("1381234567"));
		assertFalse(Tool.isMobileNO("23812345678"));
		assertFalse(Tool.isMobileNO("1381234567a"));
		assertTrue(Tool.isNumeric("45000"));
		assertFalse(Tool.isNumeric(""));
		assertFalse(Tool.isNumeric("-1"));
		assertFalse(Tool.isNumeric("1.5"));
		assertTrue(Tool.isNumAndEnglist("LSV123abc"));
		assertFalse(Tool.isNumAndEnglist("LSV-123"));
		assertFalse(Tool.isNumAndEnglist(""));
		assertTrue(Tool.isCarNumber("京A12345"));
		assertFalse(Tool.isCarNumber("AA12345"));
		assertFalse(Tool.isCarNumber("京A1234"));
		assertTrue(Tool.isEmail("a.b@example.com"));
		assertFalse(Tool.isEmail("a.b@"));
		assertTrue(Tool.isEmpty(" "));
		assertFalse(Tool.isEmpty("x"));
	}

	/**
	 * Robolectric's SystemClock moves only on sleep, so each step is exact. A tap is refused when
	 * it comes under 1000 ms after the last accepted tap. Trace from an accepted tap at t: t+999
	 * is refused; t+1000 is accepted and becomes the new mark; t+1500 is refused; t+2100 is
	 * accepted. That last tap is only 600 ms after the refused one, which shows refused taps do
	 * not move the mark.
	 */
	@Test
	public void fastDoubleClickRefusesTapsWithinOneSecondOfLastAccepted() {
		// The timestamp is static and Robolectric restarts the clock each test: start afresh.
		Tool.lastClickTime = -1000;
		assertFalse(Tool.isFastDoubleClick());
		SystemClock.sleep(999);
		assertTrue(Tool.isFastDoubleClick());
		SystemClock.sleep(1);
		assertFalse(Tool.isFastDoubleClick());
		SystemClock.sleep(500);
		assertTrue(Tool.isFastDoubleClick());
		SystemClock.sleep(600);
		assertFalse(Tool.isFastDoubleClick());
		// Reset so the static mark does not carry into later tests.
		Tool.lastClickTime = -1000;
	}

	/**
	 * The worker returns before anything happens to the activity. The finish and the start of the
	 * next activity are posted to the main looper, as isFinishing turns true only after the looper
	 * is idled.
	 */
	@Test
	public void startActWithFinishRunsOnMainThreadFromWorker() throws Exception {
		final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Thread worker = new Thread() {
			@Override
			public void run() {
				Tool.startActWithFinish(act, Activity.class);
			}
		};
		worker.start();
		worker.join();
		assertFalse(act.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Activity.class.getName(), next.getComponent().getClassName());
	}
}
