/*
 * Shows one day's driving trips for the current car and lets the user look at other days. On
 * creation it requests the current day's route list. The date picker re-requests any day from two
 * years back up to now. The response handler fills dataDayRoutes and stores the day's average
 * score and total mileage in shared static fields on dataFactory, then setDetectEvalToday draws
 * them. date_DaysRoutels is the one day used by every request and by the map time window. The
 * score view and the header image only act once a non-empty route list has arrived for that day.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.Adapter.RoutelsAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.RoundProgressBar;
import com.lannofen.data.Data_Routes;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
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

public class act_DetectEvaluateToday extends BaseActivity implements
		View.OnClickListener,state {

	ImageButton title_btn_left, title_btn_right;
	TextView title_text, totalMileage, routels_title_data; // 总里程
	RoundProgressBar avrgScore_lasttime; // 最近 评分
	ImageView routels_select_otherdate, imageheadview;
	ListView listView_routels;
	RoutelsAdapter routeadapter;
	// 当天所有行程
	public List<Data_Routes> dataDayRoutes;
	/**
	 * Null until sendDaysRoutes first runs and sets it to the current date; the picker's positive
	 * button later replaces it.
	 */
	public Date date_DaysRoutels; // 请求当天路线与评分
	
	/**
	 * Created once here and shared by both requests: each handler shows it in onStart and
	 * dismisses it on success or failure.
	 */
	Dialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detect_evaluate_today);

		MyApplication.getInstance().addActivity(this); // 加入activity容器中.方便关闭
		
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);

		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(act_DetectEvaluateToday.this, "数据加载中,请稍候");

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left); // 返回按钮
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("当日测评");

		listView_routels = (ListView) findViewById(R.id.routels_today_listview);
		listView_routels.setDivider(null);
		totalMileage = (TextView) findViewById(R.id.totalMileage); // 总里程

		routels_title_data = (TextView) findViewById(R.id.routels_title_data); // 日期

		avrgScore_lasttime = (RoundProgressBar) findViewById(R.id.avrgScore_lasttime);
		avrgScore_lasttime.setOnClickListener(this);

		routels_select_otherdate = (ImageView) findViewById(R.id.routels_select_otherdate);
		routels_select_otherdate.setOnClickListener(this);
		
		imageheadview = (ImageView) findViewById(R.id.imageheadview);
		imageheadview.setOnClickListener(this);

		// date_DaysRoutels is still null at this point, so this first request queries the current
		// day.
		sendDaysRoutes();
	}

	// 显示日常行程和得分详情
	void setDetectEvalToday() {
		// Shows the values the response handler has just stored in dataFactory; if the response
		// left out avgScore or totalMileage, the previous values are shown instead.
		totalMileage.setText(dataFactory.dataRoutesTotalMileage + "km"); // 显示当日总里程
		routels_title_data.setText(Tool.dateToStringFromat(date_DaysRoutels, "yyyy-MM-dd"));
		avrgScore_lasttime.setProgress(dataFactory.dataRoutesAvrScore); // 当日平均
		avrgScore_lasttime.setIsDisplayRandIn(true); // 当日
		dataFactory.isClickGotoEvaluateSection = true;

		// A new adapter is built on every response because dataDayRoutes is replaced by a fresh
		// list, not refilled.
		routeadapter = new RoutelsAdapter(this, dataDayRoutes);
		listView_routels.setAdapter(routeadapter);

	}

	@Override
	public void onClick(View v) {

		// All click handling is skipped whenever Tool.isFastDoubleClick() returns true.
		if (!Tool.isFastDoubleClick())
		{
			switch (v.getId()) {
			case R.id.routels_select_otherdate:
				// builder is read inside the positive-button listener, so it must stay effectively
				// final.
				Dialog_Picker_Date.Builder builder = new Dialog_Picker_Date.Builder(
						act_DetectEvaluateToday.this);
				builder.setTitle("其他日期");
				builder.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The selection is parsed with the full yyyyMMddHHmmss pattern,
								// but only its day part matters because every request formats the
								// date as yyyyMMdd.
								date_DaysRoutels = Tool.StringToDate(builder.getSelectDate(), "yyyyMMddHHmmss");

								// Re-queries with the new date; the old list stays on screen until
								// a response with data replaces it.
								sendDaysRoutes();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
				
				Date dateMax = Tool.getCurDate();
				// 设置时间间为两年
				Date dateMin = Tool.computationYear(dateMax,-2);
				builder.create(dateMin,dateMax,true).show();

				break;
			case R.id.imageheadview: //  车辆行车轨迹
				// dataDayRoutes is null before the first successful query and empty when the day
				// had no trips, so both detail actions are refused in either case.
				if(dataDayRoutes != null && dataDayRoutes.size() > 0)
				{
					// Hands the whole selected day to the map screen through dataFactory as a
					// window from yyyyMMdd000000 to yyyyMMdd235959, in the same 14-digit form the
					// picker returns.
					dataFactory.routeStartTime = Tool.dateToStringFromat(date_DaysRoutels, "yyyyMMdd")+"000000";
					dataFactory.routeEndTime = Tool.dateToStringFromat(date_DaysRoutels, "yyyyMMdd")+"235959";
					act_map_baidu.setMapType(2);
					Tool.startActWithoutFinish(act_DetectEvaluateToday.this,act_map_baidu.class);
				}
				else
				{
					Toast.makeText(act_DetectEvaluateToday.this, "您选择的日期没有驾驶记录，不能生成驾驶路径!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.avrgScore_lasttime: // 当日详情界面说明
				if(dataDayRoutes != null && dataDayRoutes.size() > 0)
					this.sendDayAppraisalDetail();
				else
				{
					Toast.makeText(act_DetectEvaluateToday.this, "您选择的日期没有驾驶记录，不能生成驾驶详情!", Toast.LENGTH_SHORT).show();
				}
				 break;
			case R.id.title_btn_left:
				finish();
				break;
			}
		}
	}

	// 查询所有行程
	private void sendDaysRoutes() {
		// Builds a JSON object with token, queryDate as yyyyMMdd and carId, then sends it as the
		// single jdata parameter of a GET; dataUser and dataCar must already be set on
		// dataFactory.
		JsonObject params = new JsonObject();
		try {
			if (date_DaysRoutels == null)
				date_DaysRoutels = Tool.getCurDate();
			String queryDate = Tool.dateToStringFromat(date_DaysRoutels, "yyyyMMdd");
			params.addProperty("token", dataFactory.dataUser.getToken());
			params.addProperty("queryDate", queryDate);
			params.addProperty("carId",dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams rp = new RequestParams();
		rp.put("jdata", params.toString()); // 转化成url
		String url = ProtocalData.getUrl(20);
		// The call is asynchronous, and the loading dialog, list and totals are all updated from
		// the handler below.
		dataFactory.asyncHttpClient.get(url, rp, sendRoutersResonseHandler());

	}

	/**
	 * HTTP 200 is parsed as an envelope with stateCode and stateMsg; any other HTTP status shows
	 * the network error message.
	 */
	protected AsyncHttpHandler sendRoutersResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// 请按照协议获取服务器返回的结果
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						// stateCode 133 carries the route data, 103 opens the re-login dialog, and
						// any other code shows the server's stateMsg.
						switch (stateResultReturn) {
						case 133:
							// Under code 133 with no data key, nothing is updated and the screen
							// keeps its previous contents.
							if (joall.has("data")) {
								JsonObject data = joall.get("data").getAsJsonObject();
								Gson gson = new Gson();

								JsonArray routelList = data.get("routelList").getAsJsonArray();

								// The old list is cleared before being replaced, so an adapter
								// still holding the old reference sees it empty.
								if (dataDayRoutes != null)
									dataDayRoutes.clear();

								dataDayRoutes = new ArrayList<Data_Routes>();

								// Each element becomes one Data_Routes through Gson; an empty
								// routelList leaves the list empty, which makes onClick refuse
								// both detail actions.
								for (int i = 0; i < routelList.size(); i++) {
									JsonObject job = routelList.get(i).getAsJsonObject();
									dataDayRoutes.add(gson.fromJson(job,
											Data_Routes.class));
								}
								
								// avgScore and totalMileage are optional; when one is missing, its
								// earlier value in dataFactory is kept and shown.
								if(data.has("avgScore"))
									dataFactory.dataRoutesAvrScore = data.get("avgScore").getAsInt();
								
								if(data.has("totalMileage"))
									dataFactory.dataRoutesTotalMileage = data.get("totalMileage").getAsFloat();
								
								setDetectEvalToday();
							}

							break;
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectEvaluateToday.this);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this,msgResultReturn);
							break;
						}
					} catch (Exception e) {
						// A parse error, such as a missing stateCode or a body that is not an
						// object, is only logged: no message appears, and the dialog is still
						// dismissed below.
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this,"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every branch, including code 103, which has already dismissed the
				// dialog once.
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			};

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	// 查询当天评分详情
	private void sendDayAppraisalDetail() {
		// Same request shape as sendDaysRoutes but with the keys yearMonthDay and carID. It does
		// not default date_DaysRoutels, because onClick only calls it after a successful route
		// query has set the date.
		JsonObject params = new JsonObject();
		try {
			String yearMonthDay = Tool.dateToStringFromat(date_DaysRoutels, "yyyyMMdd");
			params.addProperty("token", dataFactory.dataUser.getToken());
			params.addProperty("yearMonthDay", yearMonthDay);
			params.addProperty("carID", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams rp = new RequestParams();
		rp.put("jdata", params.toString()); // 转化成url
		String url = ProtocalData.getUrl(58);
		dataFactory.asyncHttpClient.get(url, rp, sendDayAppraisalDetaiHandler());

	}

	/**
	 * stateCode 174 with data is turned into a single Data_Routes and handed to
	 * act_DetectEvaluateSection; codes 103 and others are treated as in the route handler.
	 */
	protected AsyncHttpHandler sendDayAppraisalDetaiHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// 请按照协议获取服务器返回的结果
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 174:
							if (joall.has("data")) {
								JsonObject data = joall.get("data").getAsJsonObject();
								Gson gson = new Gson();

								// setdate runs before the activity is started, so the value is
								// stored before that screen opens.
								act_DetectEvaluateSection.setdate(gson.fromJson(data,Data_Routes.class), 1);

								Tool.startActWithoutFinish(act_DetectEvaluateToday.this,act_DetectEvaluateSection.class);
							}
							break;
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectEvaluateToday.this);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this,msgResultReturn);
							break;
						}
					} catch (Exception e) {
						// Unlike the route handler, a parse failure here also shows the network
						// error message.
						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this,"网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this,"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			};

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_DetectEvaluateToday.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};

	}

	@Override
	public void onBackPressed() {
		// Back only finishes, the same as the title's left button.
		finish();
	}
}
