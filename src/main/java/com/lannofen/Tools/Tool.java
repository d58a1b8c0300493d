package com.lannofen.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannofen.dataFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared by the screens: starting screens, dates, input checks, files and views.
 */
public class Tool {

	// Time of the last accepted tap; the first tap always passes.
	static long lastClickTime = -1000;

	/**
	 * True when this tap comes less than 1000 ms after the last accepted one.
	 */
	public static boolean isFastDoubleClick() {
		// Uptime does not follow wall-clock changes, so a clock reset cannot block taps.
		long time = SystemClock.uptimeMillis();
		// A rejected tap leaves lastClickTime unchanged, so steady fast tapping passes once a
		// second.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void startActWithoutFinish(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Starts cls and finishes act, on the main thread also when called from a worker thread.
	 */
	public static void startActWithFinish(final Activity act, final Class<?> cls) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.startActivity(new Intent(act, cls));
				act.finish();
			}
		});
	}

	public static Date getCurDate() {
		return new Date();
	}

	/**
	 * "" for no date (act_Mine_CarInfo saves a car that has no purchase date this way).
	 */
	public static String dateToStringFromat(Date date, String pattern) {
		// SimpleDateFormat uses the default locale and time zone.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Returns null when s does not match pattern.
	 */
	public static Date StringToDate(String s, String pattern) {
		try {
			// Lenient by default: day 30 in a 28-day month rolls into the next month instead of
			// failing.
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rewrites a picker date (yyyyMMddHHmmss) in pattern.
	 */
	public static String formartStringDateOut(String date, String pattern) {
		// An unparsable date gives null from StringToDate and so an empty string here.
		return dateToStringFromat(StringToDate(date, "yyyyMMddHHmmss"), pattern);
	}

	// The computations return a new Date and leave the argument unchanged.
	public static Date computationYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	public static Date computationMonth(Date date, int months) {
		// Adding months clamps the day: 31 January plus one month is the last day of February.
		return add(date, Calendar.MONTH, months);
	}

	public static Date computationDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date calculateEndDate(Date date, int days) {
		return computationDay(date, days);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	// 当前月的天数
	public static int getCurrentMonthDay() {
		return getCurrentMonthDay(getCurDate());
	}

	public static int getCurrentMonthDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Days in month (1-12) of year.
	 */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields; Calendar months are 0-based, hence month - 1.
		// Month 2 of a leap year gives 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 11 digits starting with 1, the second 3-9
	public static boolean isMobileNO(String s) {
		return s.matches("1[3-9]\\d{9}");
	}

	public static boolean isNumeric(String s) {
		// At least one digit; no sign or decimal point.
		return s.matches("[0-9]+");
	}

	public static boolean isNumAndEnglist(String s) {
		return s.matches("[0-9a-zA-Z]+");
	}

	// Province character, a letter, then 5 or 6 letters or digits
	public static boolean isCarNumber(String s) {
		// The range covers the common CJK ideographs; a full plate is 7 or 8 characters.
		return s.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}");
	}

	public static boolean isEmail(String s) {
		return Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	public static boolean isEmpty(String s) {
		// A string of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static void callPhoneNumber(Context context, String number) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number)));
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void initWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside the WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * Sets the list's height to the sum of its rows, for a list inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED on both sides, so each row takes its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50px with 1px dividers give 152px.
		params.height = height + listView.getDividerHeight()
				* Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Saves bitmap as PNG under dataFactory.path, named by the last segment of imageUrl.
	 */
	public static void saveFile(Bitmap bitmap, boolean isHead, String imageUrl,
			boolean isReplace) {
		// The result of mkdirs is not checked; if the directory is missing, opening the file
		// throws an IOException that is caught below.
		File dir = new File(dataFactory.path);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir,
					imageUrl.substring(imageUrl.lastIndexOf("/") + 1)));
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes file, and a directory with all it holds.
	 */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file, which ends the recursion; children go first because
		// a directory must be empty to delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	// Chart text size, scaled by the screen width
	public static float autoChartFontSize() {
		// 1080px wide gives 36.
		return Resources.getSystem().getDisplayMetrics().widthPixels / 30f;
	}
}
