/*
 * Fetches the current car's fuel bill from the server, keeps the parsed totals and per-day and
 * per-month lists in static fields, then draws four line charts and two ranking sentences from
 * them. onCreate binds the views and calls sendOilConsumBill. That request's handler shows the
 * loading dialog when it starts, parses the JSON on success, fills the statics and calls setView.
 * setView runs the four add* chart builders, which size their Y axes with the getMax* helpers
 * reading the same static lists. The share button writes a screenshot to dataFactory.path and
 * hands that file to OnekeyShare; ShareSDK is initialized only inside addYear_AvgOil, so sharing
 * is set up once a successful response has been drawn.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.AchartTool;
import com.lannofen.Tools.ImageCallBack;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.CircularImage;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_ShareInfo;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpClient;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 「我的油耗帐单」界面
 */

public class act_Detect_MyOilBill extends BaseActivity implements
		View.OnClickListener, state {

	/* 控件对象 */
	// 标题
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;

	/**
	 * Chart containers, one per add* method. Each is emptied and refilled every time its method
	 * runs.
	 */
	LinearLayout myoilbill_month, myoilbill_avg_month, myoilbill_year,
			myoilbill_avg_year;
	CircularImage mybill_userHead;
	/**
	 * Filled by setView. mybill_oil and mybill_avgoil receive the ranking sentences built from
	 * last month's entry.
	 */
	TextView mybill_total_pay, mybill_total_oil, mybill_avgday_pay,
			mybill_avgweek_pay, mybill_avgmonth_pay, mybill_oil, mybill_avgoil;

	// 组件对象
	public static double totalExpend, totalOil, avgDayExpend, avgWeekExpend,
			avgMonthExpend;// 需要显示的数据
	/**
	 * Static, so these lists and the totals above outlive this activity instance. A value from an
	 * earlier response stays in place until a later response carries that key again.
	 */
	public static List<Data_DayInfo> dataMonthOilConsumBill;// 本月每天的油耗
	public static List<Data_MonthInfo> dataYearOilConsumBill;// 本年每月的油耗

	/**
	 * monthavgoil is set lazily by addMonth_AvgOil; lastMonth is rewritten on every call to
	 * getLastMoth.
	 */
	Date monthavgoil, lastMonth;
	/**
	 * Ranks default to 0. If no month entry matches last month, 0 falls into the 0–29 band, so the
	 * "saver" sentence shows with 0%.
	 */
	int lastMonth_over = 0;
	int lastMonth_avg_over = 0;
	/**
	 * Shown in the handler's onStart and dismissed on failure and at the end of onSuccess.
	 */
	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detect_myoilbill);

		MyApplication.getInstance().addActivity(this);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		// Created before the request is sent, because the handler's onStart shows it.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				this, "数据加载中,请稍候");

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.t_share);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("我的油耗帐单");

		mybill_userHead = (CircularImage) findViewById(R.id.mybill_userHead);

		mybill_total_pay = (TextView) findViewById(R.id.mybill_total_pay);
		mybill_total_oil = (TextView) findViewById(R.id.mybill_total_oil);
		mybill_avgday_pay = (TextView) findViewById(R.id.mybill_avgday_pay);
		mybill_avgweek_pay = (TextView) findViewById(R.id.mybill_avgweek_pay);
		mybill_avgmonth_pay = (TextView) findViewById(R.id.mybill_avgmonth_pay);
		mybill_oil = (TextView) findViewById(R.id.mybill_oil);
		mybill_avgoil = (TextView) findViewById(R.id.mybill_avgoil);

		myoilbill_month = (LinearLayout) findViewById(R.id.myoilbill_month);
		myoilbill_avg_month = (LinearLayout) findViewById(R.id.myoilbill_avg_month);
		myoilbill_year = (LinearLayout) findViewById(R.id.myoilbill_year);
		myoilbill_avg_year = (LinearLayout) findViewById(R.id.myoilbill_avg_year);

		// Sent last, after every view is bound, because the success callback's setView writes into
		// those views.
		sendOilConsumBill();

	}

	/**
	 * Returns the largest daily oily value plus 20% headroom for the Y axis, or 20 when the list
	 * is null or empty. Example: a peak of 15 gives 15 + 15*20/100 = 18. Because the arithmetic is
	 * double, nothing is truncated; all-zero data gives 0.
	 */
	public static double getMaxMonthOily() {
		double maxm = 20;

		if (dataMonthOilConsumBill != null && dataMonthOilConsumBill.size() > 0) {
			maxm = dataMonthOilConsumBill.get(0).getOily();
			for (int i = 0; i < dataMonthOilConsumBill.size(); i++) {
				if (maxm < dataMonthOilConsumBill.get(i).getOily()) {
					maxm = dataMonthOilConsumBill.get(i).getOily();
				}
			}
			maxm = maxm + maxm * 20 / 100;
			return maxm;
		} else {
			return maxm;
		}
	}

	/**
	 * Same scan and 20% headroom as getMaxMonthOily, applied to the daily avgoily values, with 20
	 * as the fallback.
	 */
	public static double getMaxMonth_avgOily() {
		double maxm = 20;

		if (dataMonthOilConsumBill != null && dataMonthOilConsumBill.size() > 0) {
			maxm = dataMonthOilConsumBill.get(0).getAvgoily();
			for (int i = 0; i < dataMonthOilConsumBill.size(); i++) {
				if (maxm < dataMonthOilConsumBill.get(i).getAvgoily()) {
					maxm = dataMonthOilConsumBill.get(i).getAvgoily();
				}
			}
			maxm = maxm + maxm * 20 / 100;
			return maxm;
		} else {
			return maxm;
		}
	}

	/**
	 * Same rule over the monthly oily values: the peak plus 20%, or 20 when there is no data.
	 */
	public static double getMaxYearOily() {
		double maxm = 20;

		if (dataYearOilConsumBill != null && dataYearOilConsumBill.size() > 0) {
			maxm = dataYearOilConsumBill.get(0).getOily();
			for (int i = 0; i < dataYearOilConsumBill.size(); i++) {
				if (maxm < dataYearOilConsumBill.get(i).getOily()) {
					maxm = dataYearOilConsumBill.get(i).getOily();
				}
			}
			maxm = maxm + maxm * 20 / 100;
			return maxm;
		} else {
			return maxm;
		}
	}

	/**
	 * Same rule over the monthly avgoily values.
	 */
	public static double getMaxYear_avgOily() {
		double maxm = 20;

		if (dataYearOilConsumBill != null && dataYearOilConsumBill.size() > 0) {
			maxm = dataYearOilConsumBill.get(0).getAvgoily();
			for (int i = 0; i < dataYearOilConsumBill.size(); i++) {
				if (maxm < dataYearOilConsumBill.get(i).getAvgoily()) {
					maxm = dataYearOilConsumBill.get(i).getAvgoily();
				}
			}
			maxm = maxm + maxm * 20 / 100;
			return maxm;
		} else {
			return maxm;
		}
	}

	/**
	 * 保存当前页面的截图
	 */
	private void GetandSaveCurrentImage() {
		// 1.构建Bitmap
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 2.获取屏幕
		View decorview = getWindow().getDecorView();
		// With the drawing cache enabled, getDrawingCache returns a bitmap of the whole decor
		// view, including the custom title bar.
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();

		// The file name is appended directly to this path, so dataFactory.path must end with a
		// separator.
		String SavePath = dataFactory.path;

		// 3.保存Bitmap
		try {
			File path = new File(SavePath);
			// 文件
			String filepath = SavePath + "share_oilbill.png";
			File file = new File(filepath);

			// The directory is created before the file, because createNewFile fails when the
			// parent directory is missing.
			if (!path.exists()) {
				path.mkdirs();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = null;
			fos = new FileOutputStream(file);

			if (null != fos) {
				// PNG is lossless, so Android ignores the quality value 90 here.
				Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

			}
		} catch (Exception e) {
			// Failures are only logged. onClick still calls showShare, which points at the same
			// path whether or not the write succeeded.
			e.printStackTrace();
		}
	}

	/**
	 * 设置界面
	 * 
	 * 点击事件：无
	 */
	void setView() {

		// Charts are drawn first. addYear_AvgOil also initializes ShareSDK.
		addMonth_Oil();
		addMonth_AvgOil();
		addYear_AvgOil();
		addYear_Oil();

		// A cached avatar is used when present. Otherwise it loads asynchronously, and the default
		// head is shown when the bitmap comes back null.
		if (dataFactory.img_user_head == null) {
			dataFactory.asyncBitmapLoader.loadBitmap(mybill_userHead,
					ProtocalData.getImageHeadUrl()
							+ dataFactory.dataUser.getImageUrl(),
					new ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(R.drawable.dafault_head);
							}
						}

					});

		} else {
			mybill_userHead.setImageBitmap(dataFactory.img_user_head);
		}

		// Raw double concatenation, so a total of 120 shows as "120.0".
		mybill_total_pay.setText(totalExpend + "");
		mybill_total_oil.setText(totalOil + "");
		mybill_avgday_pay.setText("￥" + avgDayExpend);
		mybill_avgweek_pay.setText("￥" + avgWeekExpend);
		mybill_avgmonth_pay.setText("￥" + avgMonthExpend);

		// 显示上个月排名
		if (dataYearOilConsumBill != null) {
			for (int j = 0; j < dataYearOilConsumBill.size(); j++) {
				Data_MonthInfo monthInfo = dataYearOilConsumBill.get(j);
				if (monthInfo.getYearMonth().equals(getLastMoth())) {
					lastMonth_over = (int) Double.parseDouble(monthInfo
							.getTotalOilRank());
					lastMonth_avg_over = (int) Double.parseDouble(monthInfo
							.getAvgOilRank());
				}
			}
		}
		// Bands are 80–100, 30–79 and 0–29. A rank outside 0..100 matches none of them and leaves
		// the text as it was.
		if (lastMonth_over <= 100 && lastMonth_over >= 80) {
			mybill_oil.setText("恭喜您！您上月的耗油量超越了全国"
					+ lastMonth_over
					+ "%的车主，晋升成油耗一哥！家里人知道吗？快分享给小伙伴吧！");
		} else if (lastMonth_over < 80 && lastMonth_over >= 30) {
			mybill_oil.setText("恭喜您！您上月的耗油量超越了全国"
					+ lastMonth_over + "%的车主，家里人知道吗？快分享给小伙伴吧！");
		} else if (lastMonth_over < 30 && lastMonth_over >= 0) {
			mybill_oil.setText("恭喜您！您上月的耗油量超越了全国"
					+ lastMonth_over
					+ "%的车主，晋升成省油达人！家里人知道吗？快分享给小伙伴吧！");
		}
		// Uses the same three bands as above, applied to the average-consumption rank.
		if (lastMonth_avg_over <= 100 && lastMonth_avg_over >= 80) {
			mybill_avgoil.setText("恭喜您！您上月的平均油耗超越了全国"
					+ lastMonth_avg_over + "%的车主，晋升成油耗一哥！油耗神马的都不是事，安全问题才不容小视哦！");
		} else if (lastMonth_avg_over < 80 && lastMonth_avg_over >= 30) {
			mybill_avgoil.setText("恭喜您！您上月的平均油耗超越了全国"
					+ lastMonth_avg_over + "%的车主，油耗神马的都不是事，安全问题才不容小视哦！");
		} else if (lastMonth_avg_over < 30 && lastMonth_avg_over >= 0) {
			mybill_avgoil.setText("恭喜您！您上月的平均油耗超越了全国"
					+ lastMonth_avg_over + "%的车主，晋升成省油达人！油耗神马的都不是事，安全问题才不容小视哦！");
		}
	}

	/**
	 * 获取所有月的油耗
	 * 
	 * 点击事件：无 1,油耗帐单：相应月份的油耗帐单
	 */
	private void sendOilConsumBill() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		// Token and carId travel as one JSON string in the "jdata" parameter of a GET request.
		// dataFactory.dataUser and dataFactory.dataCar must already be set; this catch only
		// handles JsonIOException.
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());// 用户令牌
			param.addProperty("carId", dataFactory.dataCar.getCarID());// 车辆编号
		} catch (JsonIOException e) {

			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());

		// The endpoint comes from ProtocalData.getUrl(26).
		String url = ProtocalData.getUrl(26);
		asyncHttpClient.get(this, url, requestParams,
				OilConsumBillResonseHandler());
	}

	/**
	 * 获取所有月的油耗-回调函数
	 * 
	 * 点击事件：无 1,油耗帐单：相应月份的油耗帐单
	 */
	protected AsyncHttpHandler OilConsumBillResonseHandler() {
		return new AsyncHttpHandler() {
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only HTTP 200 is parsed. Any other status reaching onSuccess shows the generic
				// network-error dialog.
				switch (statusCode) {
				case 200:

					try {
						String str = new String(responseBody);
						JsonParser parser = new JsonParser();
						JsonElement jeall = parser.parse(str);
						JsonObject joall = jeall.getAsJsonObject();

						// stateCode and stateMsg must both be present. A missing key throws inside
						// the try and is only logged.
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();

						/*
						 * 根据返回的stateResultReturn，判断登陆情况
						 */

						switch (stateResultReturn) {
						// For state 103, the re-login dialog replaces the page's data, and setView
						// is not called.
						case 103:// 需要重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Detect_MyOilBill.this);
							break;
						// State 139 means success. If "data" is absent, nothing is updated and
						// setView is skipped.
						case 139:// 正确获取所有月的油耗
							if (joall.has("data")) {
								JsonObject data = joall.get("data")
										.getAsJsonObject();
								Gson gson = new Gson();

								// Each total is overwritten only when its key is present;
								// otherwise the previous static value is kept.
								if (data.has("totalExpend")) {
									totalExpend = data.get(
											"totalExpend").getAsDouble();
								}
								if (data.has("totalOil")) {
									totalOil = data.get("totalOil")
											.getAsDouble();
								}
								if (data.has("avgDayExpend")) {
									avgDayExpend = data.get(
											"avgDayExpend").getAsDouble();
								}
								if (data.has("avgWeekExpend")) {
									avgWeekExpend = data.get(
											"avgWeekExpend").getAsDouble();
								}
								if (data.has("avgMonthExpend")) {
									avgMonthExpend = data.get(
											"avgMonthExpend").getAsDouble();
								}

								// The list is cleared and refilled in place rather than replaced.
								// If the key is missing, the old list survives and is charted
								// again.
								if (data.has("dayDrivingTests")) {
									if (dataMonthOilConsumBill != null) {
										dataMonthOilConsumBill.clear();
									} else {
										dataMonthOilConsumBill = new ArrayList<Data_DayInfo>();
									}
									JsonArray monthOil = data.get(
											"dayDrivingTests").getAsJsonArray();
									for (int i = 0; i < monthOil.size(); i++) {
										// Gson maps each array object onto a Data_DayInfo by field
										// name.
										dataMonthOilConsumBill.add(gson
												.fromJson(monthOil.get(i)
														.getAsJsonObject(),
														Data_DayInfo.class));
									}
								}
								if (data.has("monthDrivingTests")) {
									if (dataYearOilConsumBill != null) {
										dataYearOilConsumBill.clear();
									} else {
										dataYearOilConsumBill = new ArrayList<Data_MonthInfo>();
									}
									JsonArray yearOil = data.get(
											"monthDrivingTests")
											.getAsJsonArray();

									for (int i = 0; i < yearOil.size(); i++) {
										dataYearOilConsumBill.add(gson
												.fromJson(yearOil.get(i)
														.getAsJsonObject(),
														Data_MonthInfo.class));
									}
								}
								// setView runs after both lists are rebuilt, because the charts
								// and ranks read them.
								setView();
							}
							break;
						// Any other state code shows the server's own stateMsg.
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_Detect_MyOilBill.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_Detect_MyOilBill.this,
							"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs on every onSuccess path, including after a caught parse exception, so the
				// loading dialog is closed once a response arrives.
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			};

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_Detect_MyOilBill.this,
						"网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}

	/**
	 * Uses Tool to step the current date back one month and formats the result as "yyyyMM". It
	 * also stores that date in lastMonth. It is recomputed on every loop pass in setView.
	 */
	private String getLastMoth() {

		lastMonth = Tool.computationMonth(Tool.getCurDate(), -1);

		return Tool.dateToStringFromat(lastMonth, "yyyyMM");
	}

	/**
	 * 添加月的油耗
	 * 
	 * 点击事件：无
	 */
	public void addMonth_Oil() {
		// One point per day of the current month. Index i is labeled (i+1)+"日", and an entry whose
		// "dd" is 5 with oily 3.2 lands at yValues[4]. Days without data stay 0. If a day appears
		// twice, the later entry wins.
		int dayofMonth = Tool.getCurrentMonthDay();
		int size = 0;
		if (dataMonthOilConsumBill != null) {
			size = dataMonthOilConsumBill.size();
		}
		double[] xValues = new double[dayofMonth];
		double[] yValues = new double[dayofMonth];
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(
				0xFF64c2ff, PointStyle.CIRCLE);
		for (int i = 0; i < dayofMonth; i++) {
			for (int j = 0; j < size; j++) {
				Data_DayInfo dayInfo = dataMonthOilConsumBill.get(j);
				if (dayInfo.getYearMonthDay("dd") == (i + 1)) {
					yValues[i] = dayInfo.getOily();
				}
			}
			xValues[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "日");
		}

		renderer.setTextLabelAlign(Paint.Align.LEFT);
		// 重新渲染
		renderer.setXLabels(13);
		renderer.setYLabels(8);
		// X may pan from -1 to one past the last day; Y is bounded by the same headroom maximum
		// used in the chart settings.
		renderer.setPanLimits(new double[] { -1, dayofMonth + 1, 0,
				getMaxMonthOily() });
		AchartTool.setChartSettings(renderer, "", 0, 8, 0, getMaxMonthOily());

		XYMultipleSeriesDataset dataset = AchartTool.buildDataset(
				"",/* 线条的标题 */
				xValues, yValues/* 横、纵坐标 */);

		View view = ChartFactory.getLineChartView(
				act_Detect_MyOilBill.this/* 上下文 */, dataset/* 数据源 */,
				renderer);
		view.setBackgroundColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams monthHistoryParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(monthHistoryParams);
		// 添加到页面布局
		myoilbill_month.removeAllViews();
		myoilbill_month.addView(view);
	}

	/**
	 * 添加月的平均油耗
	 * 
	 * 点击事件：无
	 */
	public void addMonth_AvgOil() {

		// monthavgoil is set only once per instance, so this chart's day count is fixed by the
		// first draw.
		if (monthavgoil == null) {
			monthavgoil = Tool.getCurDate();
		}
		int dayofMonth = Tool.getCurrentMonthDay(monthavgoil);
		int size = 0;
		if (dataMonthOilConsumBill != null) {
			size = dataMonthOilConsumBill.size();
		}
		double[] xValues = new double[dayofMonth];
		double[] yValues = new double[dayofMonth];
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(
				0xFF64c2ff, PointStyle.CIRCLE);
		for (int i = 0; i < dayofMonth; i++) {
			for (int j = 0; j < size; j++) {
				Data_DayInfo dayInfo = dataMonthOilConsumBill.get(j);
				if (dayInfo.getYearMonthDay("dd") == (i + 1)) {
					yValues[i] = dayInfo.getAvgoily();
				}
			}
			xValues[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "日");
		}

		renderer.setTextLabelAlign(Paint.Align.LEFT);
		// 重新渲染
		renderer.setXLabels(13);
		renderer.setYLabels(8);
		renderer.setPanLimits(new double[] { -1, dayofMonth + 1, 0,
				getMaxMonth_avgOily() });
		AchartTool.setChartSettings(renderer, "", 0, 8, 0,
				getMaxMonth_avgOily());

		XYMultipleSeriesDataset dataset = AchartTool.buildDataset(
				"",/* 线条的标题 */
				xValues, yValues/* 横、纵坐标 */);

		View view = ChartFactory.getLineChartView(
				act_Detect_MyOilBill.this/* 上下文 */, dataset/* 数据源 */,
				renderer);
		view.setBackgroundColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams monthHistoryParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(monthHistoryParams);
		// 添加到页面布局
		myoilbill_avg_month.removeAllViews();
		myoilbill_avg_month.addView(view);
	}

	/**
	 * 添加年的油耗
	 * 
	 * 点击事件：无
	 */
	public void addYear_Oil() {
		// Year charts always have 12 slots. An entry whose "MM" is 7 lands at index 6, labeled
		// "7月". Months without data stay 0, and if a month appears twice, the later entry wins.
		int size = 0;
		if (dataYearOilConsumBill != null) {
			size = dataYearOilConsumBill.size();
		}
		double[] xValues = new double[12];
		double[] yValues = new double[12];
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(
				0xFF64c2ff, PointStyle.CIRCLE);
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < size; j++) {
				Data_MonthInfo monthInfo = dataYearOilConsumBill.get(j);
				if (monthInfo.getSingleYearOfMonth("MM") == (i + 1)) {
					yValues[i] = monthInfo.getOily();
				}
			}
			xValues[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "月");
		}

		// 重新渲染
		renderer.setXLabels(12);
		renderer.setYLabels(8);
		// X may pan from -1 to 13, one step past each end of the twelve months.
		renderer.setPanLimits(new double[] { -1, 13, 0, getMaxYearOily() });

		AchartTool.setChartSettings(renderer, "", 0, 8, 0, getMaxYearOily());

		XYMultipleSeriesDataset dataset = AchartTool.buildDataset(
				"",/* 线条的标题 */
				xValues, yValues/* 横、纵坐标 */);

		View view = ChartFactory.getLineChartView(
				act_Detect_MyOilBill.this/* 上下文 */, dataset/* 数据源 */,
				renderer);
		view.setBackgroundColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams monthHistoryParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(monthHistoryParams);
		// 添加到页面布局
		myoilbill_year.removeAllViews();
		myoilbill_year.addView(view);
	}

	/**
	 * 添加年的平均油耗
	 * 
	 * 点击事件：无
	 */
	public void addYear_AvgOil() {
		int size = 0;
		if (dataYearOilConsumBill != null) {
			size = dataYearOilConsumBill.size();
		}
		double[] xValues = new double[12];
		double[] yValues = new double[12];
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(
				0xFF64c2ff, PointStyle.CIRCLE);
		// Same month-to-slot placement as addYear_Oil, but it plots avgoily.
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < size; j++) {
				Data_MonthInfo monthInfo = dataYearOilConsumBill.get(j);
				if (monthInfo.getSingleYearOfMonth("MM") == (i + 1)) {
					yValues[i] = monthInfo.getAvgoily();
				}
			}
			xValues[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "月");
		}

		// 重新渲染
		renderer.setXLabels(12);
		renderer.setYLabels(8);
		renderer.setPanLimits(new double[] { -1, 13, 0, getMaxYear_avgOily() });
		AchartTool.setChartSettings(renderer, "", 0, 8, 0,
				getMaxYear_avgOily());

		XYMultipleSeriesDataset dataset = AchartTool.buildDataset(
				"",/* 线条的标题 */
				xValues, yValues/* 横、纵坐标 */);

		View view = ChartFactory.getLineChartView(
				act_Detect_MyOilBill.this/* 上下文 */, dataset/* 数据源 */,
				renderer);
		view.setBackgroundColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams monthHistoryParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(monthHistoryParams);
		// 添加到页面布局
		myoilbill_avg_year.removeAllViews();
		myoilbill_avg_year.addView(view);

		// Because ShareSDK is initialized here rather than in onCreate, it is set up only after a
		// successful response has been charted.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored, so the screenshot and share sheet aren't triggered twice.
		if (Tool.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:// 返回
			finish();
			break;
		case R.id.title_btn_right:// 保存截图后分享
			// The screenshot must be written before showShare, because the share sheet reads the
			// file at that path.
			GetandSaveCurrentImage();
			showShare();
			break;
		}
	}

	/**
	 * 分享
	 * 
	 * 点击事件：无
	 */
	private void showShare() {
		// Picks the dataShare entry whose ORDERNO parses to 3; if several match, the last one
		// wins. If none match, the empty Data_ShareInfo is used. Each ORDERNO must be numeric, or
		// Integer.parseInt throws.
		Data_ShareInfo dateShareOil = new Data_ShareInfo();
		for (int i = 0; i < dataFactory.dataShare.size(); i++) {
			if (Integer.parseInt(dataFactory.dataShare.get(i).getORDERNO()) == 3) {
				dateShareOil = dataFactory.dataShare.get(i);
			}
		}

		// Title and text come from the chosen entry's PARAMNAME followed by PARENTID. The image is
		// the screenshot written by GetandSaveCurrentImage.
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(dateShareOil.getPARAMNAME() + dateShareOil.getPARENTID());
		// text是分享文本
		oks.setText(dateShareOil.getPARAMNAME() + dateShareOil.getPARENTID());
		// imagePath是图片的本地路径
		oks.setImagePath(dataFactory.path + "share_oilbill.png");

		// 启动分享GUI
		oks.setSilent(false);
		oks.show(this);
	}

	@Override
	public void onBackPressed() {
		// Simply finishes the activity, the same action as the left title button.
		finish();
	}

}
