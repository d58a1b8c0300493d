/*
 * Shows a car's driving-evaluation history for one month. It requests that month's data over HTTP
 * and parses the JSON reply into a month summary and a list of per-day records. It then redraws a
 * score ring, the ranking and description texts, a daily line chart and a yearly bar chart.
 * onCreate sends the first request, and the response handler stores the parsed data in fields and
 * calls setView, which onResume also calls. setView starts a background Runnable that posts a
 * message every 20 ms to MyHandler, which raises the ring by one point per message until the month
 * score is reached and then clears the flags that end the loop. The yearly chart reads the shared
 * dataFactory.dataYearDriverTests, which this class only reads.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.AchartTool;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Picker_Month;
import com.lannofen.custom.RoundProgressBar;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Routes;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class act_DetectEvaluateHistory extends BaseActivity implements
		View.OnClickListener, state {
	ImageButton title_btn_left;
	TextView title_text;
	/**
	 * Month summary from the latest successful reply; null when the reply had no monthDrivingTest,
	 * which makes setView show score 0 and makes the ring click show a toast.
	 */
	public Data_MonthInfo dataMonthDriverTests;
	ScrollView scrollView_evvalute_history;

	RoundProgressBar historyTestatThisMonth;
	TextView avrScoreAndOver;
	TextView historyDetect_des;
	/**
	 * Keeps MyThread's loop running; MyHandler sets it to false once the ring reaches the target
	 * score.
	 */
	boolean isupdate = true;
	MyThread mthread;
	MyHandler handler;
	// 用于记录数据加载对话框
	Dialog loadingDialog;

	/**
	 * Gates MyHandler's stepping; precent_score is the ring's current value and
	 * score_history_month is the target it counts up to.
	 */
	private boolean isProcess_Score = false;
	private int precent_score = 0;
	int score_history_month = 0;

	TextView selectMonthdata;
	/**
	 * Month that is shown and requested; every reader that finds it null falls back to the current
	 * date.
	 */
	public Date date_HistoryRoutels;
	/**
	 * Per-day records for the selected month; null when the reply has no dayDrivingTests, so every
	 * day then plots as 0.
	 */
	public List<Data_DayInfo> dataSelectDayInMonthDriverTests;

	ImageView driver_select_otherdate;
	LinearLayout historaccess_month;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detect_evaluate_history);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// Created once here, shown by the HTTP handler's onStart and dismissed on every result
		// path.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				act_DetectEvaluateHistory.this, "数据加载中,请稍候");

		scrollView_evvalute_history = (ScrollView) findViewById(R.id.scrollView_evvalute_history);
		scrollView_evvalute_history.smoothScrollTo(0, 0);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("历史测评");

		historyTestatThisMonth = (RoundProgressBar) findViewById(R.id.historyTestatThisMonth);
		historyTestatThisMonth.setOnClickListener(this);

		avrScoreAndOver = (TextView) findViewById(R.id.avrScoreAndOver);
		historyDetect_des = (TextView) findViewById(R.id.historyDetect_des);

		selectMonthdata = (TextView) findViewById(R.id.selectMonthdata);
		driver_select_otherdate = (ImageView) findViewById(R.id.driver_select_otherdate);
		driver_select_otherdate.setOnClickListener(this);

		historaccess_month = (LinearLayout) findViewById(R.id.historaccess_month);

		// onResume runs after onCreate, so setView first draws with whatever data is held (none on
		// first launch) and draws again when this reply arrives.
		sendMonthRoutes();
	}

	void setView() {
		if (null == date_HistoryRoutels) {
			date_HistoryRoutels = Tool.getCurDate();
		}

		// Defaults are score 0 and rank "0" when there is no summary; the int cast truncates, so a
		// score of 87.6 shows as 87.
		score_history_month = 0;
		String overuser = "0";
		if (null != dataMonthDriverTests) {
			score_history_month = (int) dataMonthDriverTests.getApprScore();
			overuser = dataMonthDriverTests.getGradeRank();
		}

		// The ring is reset to 0 so that the count-up animation restarts on every redraw.
		historyTestatThisMonth.setProgress(0);

		avrScoreAndOver.setText("超越" + overuser + "%的车主");

		// Bands are 80–100, 30–79 and 0–29; a score outside 0–100 leaves the previous description
		// text unchanged.
		if (score_history_month <= 100 && score_history_month >= 80) {
			historyDetect_des.setText("驾驶习惯棒，想必高大上，请继续保持哦！");
		} else if (score_history_month < 80 && score_history_month >= 30) {
			historyDetect_des.setText("正在养成良好驾驶习惯的路上，请继续努力哦！");
		} else if (score_history_month < 30 && score_history_month >= 0) {
			historyDetect_des.setText("良好的驾驶习惯还木有形成，请加强改善！");
		}

		addMonthTests();
		addYearTests();
		if (null == date_HistoryRoutels) {
			date_HistoryRoutels = Tool.getCurDate();
		}
		selectMonthdata.setText(Tool.dateToStringFromat(date_HistoryRoutels,
				"yyyy年MM月"));
		// Flags are set before the thread starts, so its while check passes on the first pass and
		// the handler steps from 0.
		isProcess_Score = true;
		isupdate = true;
		precent_score = 0;
		handler = new MyHandler();
		mthread = new MyThread();
		new Thread(mthread).start();
	}

	public void addYearTests() {
		int size = 0;
		if (dataFactory.dataYearDriverTests != null) {
			size = dataFactory.dataYearDriverTests.size();
		}
		double[] xValues = new double[12];
		double[] yValues = new double[12];
		// 构建renderer
		XYMultipleSeriesRenderer renderer = AchartTool.buildYearMileRenderer(
				0xFF58B6C2, 0xFF6D7371, PointStyle.CIRCLE);
		// For each month slot i from 0 to 11, every yearly record is scanned, and one whose "MM"
		// equals i+1 sets bar i, with later matches overwriting earlier ones. A record for month
		// 03 with score 75 sets yValues[2] = 75 under the label "3月"; months with no record stay
		// 0.
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < size; j++) {
				Data_MonthInfo monthInfo = dataFactory.dataYearDriverTests.get(j);
				if (monthInfo.getSingleYearOfMonth("MM") == (i + 1)) {
					yValues[i] = monthInfo.getApprScore();
				}
			}
			xValues[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "月");
		}
		renderer.setXLabels(12);
		renderer.setYLabels(1);
		renderer.setBarSpacing(0.5);
		// Panning is limited to x from -1 to 13 and y from 0 to 120, so all twelve bars and the
		// 0–100 score range stay reachable.
		renderer.setPanLimits(new double[] { -1, 13, 0, 120 });
		AchartTool.setMilePostChartSettings(renderer, "", 0d, 8d, 0d, 120);
		// 设置数据
		XYMultipleSeriesDataset dataset = AchartTool.buildDataset("", xValues,
				yValues);
		// 生成图表
		View view = ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.DEFAULT);
		view.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams monthHistoryParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(monthHistoryParams);

		LinearLayout achartHistoryMonthLayout = (LinearLayout) findViewById(R.id.achart_history_month);
		// Removing old views first makes repeated setView calls replace the bar chart instead of
		// stacking copies.
		achartHistoryMonthLayout.removeAllViews();
		achartHistoryMonthLayout.addView(view);
	}

	public void addMonthTests() {
		// The array length is the day count of the selected month, taken from its "yyyy" and "MM"
		// strings; a 30-day month gives 30 points.
		int dayOfYearMonth = Tool.getDaysByYearMonth(Integer
				.parseInt(Tool.dateToStringFromat(date_HistoryRoutels, "yyyy")),
				Integer.parseInt(Tool.dateToStringFromat(date_HistoryRoutels,
						"MM")));
		double[] xValue = new double[dayOfYearMonth];
		double[] yValues = new double[dayOfYearMonth];

		int size = 0;
		if (null != dataSelectDayInMonthDriverTests) {
			size = dataSelectDayInMonthDriverTests.size();
		}
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(
				0xFF64c2ff, PointStyle.CIRCLE);

		int i = 0;
		System.out.println("-------------------------------------");
		// This uses the same matching as the yearly chart, with the record's "dd" equal to i+1
		// filling point i; days without a record plot as 0.
		for (i = 0; i < dayOfYearMonth; i++) {
			for (int j = 0; j < size; j++) {
				Data_DayInfo dayInfo = dataSelectDayInMonthDriverTests.get(j);
				if (dayInfo.getYearMonthDay("dd") == (i + 1)) {
					yValues[i] = dayInfo.getApprScore();
					System.out.println("yValues[i]" + yValues[i]);
				}
			}
			xValue[i] = i;
			renderer.addXTextLabel(i, (i + 1) + "日");
		}
		double maxYvalue = 120d;
		renderer.setYAxisMax(maxYvalue);
		renderer.setYLabels(8);
		renderer.setPanLimits(new double[] { -1, dayOfYearMonth + 1, -10, 40 });
		renderer.setShowLabels(true);
		renderer.setPanEnabled(true);
		AchartTool.setChartSettings(renderer, "", 0d, 8d, 0d, maxYvalue);
		// 设置数据
		XYMultipleSeriesDataset dataset = AchartTool.buildDataset("", xValue,
				yValues);

		for (i = 0; i < historaccess_month.getChildCount(); i++) {
			historaccess_month.removeViewAt(i);
		}
		View monthTestsView = ChartFactory.getLineChartView(this, dataset,
				renderer);
		RelativeLayout.LayoutParams monthHistoryParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		monthTestsView.setLayoutParams(monthHistoryParams);
		// 生成图表

		historaccess_month.addView(monthTestsView);
	}

	@Override
	public void onClick(View v) {
		// Taps that Tool.isFastDoubleClick reports as too quick are ignored, so a double tap
		// cannot open two screens or two pickers.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.historyTestatThisMonth: {
				// The detail screen needs the month summary; without one, only a toast is shown.
				if (null == dataMonthDriverTests) {
					Toast.makeText(act_DetectEvaluateHistory.this,
							"没有当月驾驶数据，无法生成驾驶详情！", Toast.LENGTH_SHORT).show();
				} else {
					// The month summary's fields are copied into a Data_Routes and handed to
					// act_DetectEvaluateSection through its static setdate before that screen
					// starts, so setdate must come first.
					Data_Routes drts = new Data_Routes();
					drts.setMileagenumber(dataMonthDriverTests
							.getMileagenumber());
					drts.setOily(dataMonthDriverTests.getOily());
					drts.setMaxspeed(dataMonthDriverTests.getMaxspeed());
					drts.setExceedtime(dataMonthDriverTests.getExceedtime());
					drts.setBrakecount(dataMonthDriverTests.getBrakecount());
					drts.setCrashbrakecount(dataMonthDriverTests
							.getCrashbrakecount());
					drts.setQuickencount(dataMonthDriverTests.getQuickencount());
					drts.setCrashquickencount(dataMonthDriverTests
							.getCrashquickencount());
					drts.setAvgspeed(dataMonthDriverTests.getAvgspeed());
					drts.setMaxhydrology(dataMonthDriverTests.getMaxhydrology());
					drts.setMaxturn(dataMonthDriverTests.getMaxturn());
					drts.setVoltage(dataMonthDriverTests.getVoltage());
					drts.setAvgoily(dataMonthDriverTests.getAvgoily());
					drts.setFatiguetime(dataMonthDriverTests.getFatiguetime());
					drts.setApprScore(dataMonthDriverTests.getApprScore());
					drts.setGradeRank(dataMonthDriverTests.getGradeRank());
					drts.setTotalOilRank(dataMonthDriverTests.getTotalOilRank());
					drts.setAvgOilRank(dataMonthDriverTests.getAvgOilRank());
					act_DetectEvaluateSection.setdate(drts, 2);
					Tool.startActWithoutFinish(this,
							act_DetectEvaluateSection.class);
				}
				break;
			}
			case R.id.driver_select_otherdate:
				final Dialog_Picker_Month.Builder builder_otherdate = new Dialog_Picker_Month.Builder(
						this);
				builder_otherdate.setTitle("其他月份");
				builder_otherdate.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The picker returns its choice as a "yyyyMMddHHmmss" string, and
								// the parsed date becomes the new month to request and display.
								date_HistoryRoutels = Tool.StringToDate(
										builder_otherdate.getSelectDate(),
										"yyyyMMddHHmmss");
								sendMonthRoutes();
								dialog.dismiss();
							}
						});
				builder_otherdate.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The picker's range runs from two years before the current date up to the current
				// date.
				Date curMonth = Tool.getCurDate();
				builder_otherdate.create(
						Tool.computationYear(curMonth, -2), curMonth).show();
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 请求指定月份的驾驶经历
	 */
	private void sendMonthRoutes() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		// The request carries the token, the month as "yyyyMM" and the car ID, packed as one JSON
		// string in the "jdata" parameter of a GET to protocol URL 23.
		JsonObject param = new JsonObject();
		try {
			// The month defaults to the current date so the request always has a yearMonth value.
			if (null == date_HistoryRoutels) {
				date_HistoryRoutels = Tool.getCurDate();
			}
			String yearMonth = Tool.dateToStringFromat(date_HistoryRoutels, "yyyyMM");
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("yearMonth", yearMonth);
			param.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(23);
		asyncHttpClient.get(this, url, requestParams,
				MonthRoutersResonseHandler());
	}

	/***
	 * 请求驾驶经历的方法返回值
	 */
	protected AsyncHttpHandler MonthRoutersResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// The dialog is dismissed before any parsing, so a parse exception below cannot
				// leave it showing.
				loadingDialog.dismiss();
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// 结果状态码
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						// 请求结果描述
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						// stateCode 103 asks for a new login, 136 carries data to load, and any
						// other code shows the server's stateMsg.
						switch (stateResultReturn) {
						// 需要重新登录
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_DetectEvaluateHistory.this);
							break;
						// 操作成功状态码
						case 136: {
							// When the reply lacks "data", the held data and screen stay as they
							// were.
							if (joall.has("data")) {
								Gson gson = new Gson();
								JsonObject data = joall.get("data")
										.getAsJsonObject();
								// 数据加载
								if (dataMonthDriverTests != null) {
									dataMonthDriverTests = null;
								}
								// The summary is always replaced: it is parsed from
								// monthDrivingTest when present and set to null otherwise, so an
								// earlier month's summary never carries over.
								if (data.has("monthDrivingTest")) {
									JsonObject monthDrivingTest = data.get(
											"monthDrivingTest")
											.getAsJsonObject();
									dataMonthDriverTests = gson.fromJson(
											monthDrivingTest,
											Data_MonthInfo.class);
								} else {
									dataMonthDriverTests = null;
								}
								if (data.has("dayDrivingTests")) {
									// 用于存储本月返回的所有的行驶过的天数
									JsonArray dayDrivingTests = data.get(
											"dayDrivingTests").getAsJsonArray();
									// The existing list is reused by clearing it, so a newly
									// selected month starts with only its own days.
									if (dataSelectDayInMonthDriverTests != null) {
										dataSelectDayInMonthDriverTests.clear();
									} else {
										dataSelectDayInMonthDriverTests = new ArrayList<Data_DayInfo>();
									}
									for (int i = 0; i < dayDrivingTests.size(); i++) {
										dataSelectDayInMonthDriverTests
												.add(gson
														.fromJson(
																dayDrivingTests
																		.get(i)
																		.getAsJsonObject(),
																Data_DayInfo.class));
									}
								} else {
									dataSelectDayInMonthDriverTests = null;
								}
								setView();
							}
							break;
						}
						default:// 其他信息
							loadingDialog.dismiss();
							dialogManager
									.getDialogManager()
									.createDialgMsg(
											act_DetectEvaluateHistory.this,
											msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Any HTTP status other than 200 is reported as a network error.
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(
							act_DetectEvaluateHistory.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_DetectEvaluateHistory.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message adds 1 until the target is reached; the message after that clears both
			// flags, which ends MyThread. With a score of 85, that is 86 messages, about 1.7 s at
			// 20 ms each, and with a score of 0 the first message stops it.
			if (isProcess_Score) {
				if (precent_score < score_history_month) {
					precent_score += 1;
				} else {
					isProcess_Score = false;
					isupdate = false;
				}
				historyTestatThisMonth.setProgress(precent_score);
			}
		}
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			// Posts an empty message every 20 ms for as long as isupdate holds. MyHandler is built
			// with the no-argument constructor inside setView, so its messages are handled on the
			// thread that called setView, and the progress update runs there.
			while (isupdate) {
				Message msg = new Message();
				handler.sendMessage(msg);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground redraws from the held data and restarts the ring
		// animation, without sending a new request.
		setView();
	}
}
