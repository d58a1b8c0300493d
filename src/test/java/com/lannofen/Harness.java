package com.lannofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.act_Login;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Shared by the tests and the start: the backend stand-in, the main looper, screens and taps. */
public final class Harness {

	public static BackendServer server;

	/**
	 * Starts a fresh backend stand-in (seed data only) and points the app at it. Also forgets the
	 * app's last accepted tap: Robolectric restarts the clock for each test, the app's static not.
	 */
	public static BackendServer server() throws Exception {
		ReflectionHelpers.setStaticField(Tool.class, "lastClickTime", -1000L);
		// Stops the previous server so no data carries over between tests.
		if (server != null)
			server.stop();
		// Port 0 lets the system pick a free port; port() reports the one chosen.
		server = BackendServer.start(0);
		System.setProperty("lannofen.host", "127.0.0.1:" + server.port());
		return server;
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what has been posted so far, including the results from AsyncHttpClient's
			// worker threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// Gives the worker threads real time between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for half a second, long enough for the stand-in's answers. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		// The condition turns true after 500 ms, well within waitFor's 10 s limit.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The intent of the next screen the app started, or null. */
	public static Intent nextIntent() {
		// getNextStartedActivity removes the intent it returns, so each started intent is seen
		// only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start the next screen, and starts it from its intent. */
	public static Activity next() throws Exception {
		Intent[] i = new Intent[1];
		// An array, because the lambda can only capture an effectively final variable.
		waitFor(() -> (i[0] = nextIntent()) != null);
		return open(i[0]);
	}

	static Activity open(Intent i) throws Exception {
		return Robolectric.buildActivity(
				Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	/** A user's tap: later than the app's double-tap guard, then the looper runs. */
	public static void tap(View v) {
		// Moves the clock on 1000 ms, so taps in a row are not taken as double taps.
		SystemClock.sleep(1000);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The dialog on top, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only a showing one counts.
		return d != null && d.isShowing() ? d : null;
	}

	/** The screen's loading dialog is not showing. */
	public static boolean loaded(Activity a) {
		// The screen must have a non-null Dialog field named "loadingDialog".
		return !((Dialog) ReflectionHelpers.getField(a, "loadingDialog")).isShowing();
	}

	/** The texts shown under v, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden or gone view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		// Depth first: a view's text comes before its children's.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the dialog on top, or an empty list. */
	public static List<String> dialogTexts() {
		Dialog d = dialog();
		return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
	}

	/**
	 * Starts the manifest's launcher screen, then each screen the app opens after it, until no
	 * other opens while the looper runs (or a dialog asks something); returns the one on top.
	 */
	public static Activity launchApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity top = open(launch);
		Intent[] i = new Intent[1];
		while (true) {
			// The deadline resets for each screen, so the walk stops once 3 s pass with no new
			// screen.
			long end = System.currentTimeMillis() + 3000;
			waitFor(() -> (i[0] = nextIntent()) != null || dialog() != null
					|| System.currentTimeMillis() > end);
			// A dialog also ends the walk, since nextIntent came back null on that pass.
			if (i[0] == null)
				return top;
			top = open(i[0]);
		}
	}

	/** Whether the screen's timer thread still posts to its "handler": the looper is emptied, then 1.1 s pass. */
	public static boolean ticking(Activity a) throws InterruptedException {
		android.os.Handler h = ReflectionHelpers.getField(a, "handler");
		// The first sleep lets the timer post, and idle runs those messages; anything pending
		// after the second sleep was posted since.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1100);
		// Only messages with what == 0 are counted.
		return h.hasMessages(0);
	}

	/** Logs in through the login screen as a seed user and returns the main screen it opens. */
	public static Activity login(String phone, String password) throws Exception {
		Activity a = start(act_Login.class);
		type(a, com.lannofen.activity.R.id.log_phoneNumber, phone);
		type(a, com.lannofen.activity.R.id.log_password, password);
		tap(a, com.lannofen.activity.R.id.btn_login);
		// Waits for the screen the login opens and starts it.
		return next();
	}
}
