/*
 * Shows a car's mileage review: a line chart of daily mileage for one month, a bar chart of
 * monthly mileage for a year, and a list of routes over three days ending on a chosen day. Data
 * comes from three server requests whose results are stored in static fields of dataFactory, which
 * also holds the chosen month and day. On first load the requests run as a chain, month then year
 * then routes, and only the last one calls setView to draw everything; isSendFristTime selects
 * this chain. Later, picking another month reloads only the month data and picking another day
 * reloads only the routes, and each redraws through setView, which closes the loading dialog.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.Adapter.MilePostAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.AchartTool;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.Dialog_Picker_Month;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Handles its own clicks for the back button, the month picker, the day picker and the three-day
 * route image.
 */
public class act_Detect_Milepost extends BaseActivity implements View.OnClickListener,state{
	/**
	 * Replaced with a new instance on every setView call.
	 */
	MilePostAdapter milepost_adapter;
	/**
	 * Shown in the onStart of the request handlers; setView and every error path dismiss it.
	 */
	Dialog loadingDialog;
	ImageButton title_btn_left,title_btn_right;
	TextView title_text,milepost_monthtitle,milepost_yeartitle,milepost_cur_date,milepost_totalMileage,
	              milepost_routerDate;
	ImageView milepost_selectdate,milepost_select_otherdate;
	ListView milepost_listview;
	ScrollView ScrollView_milepost;
	/**
	 * True until the first setView finishes. While true, each response starts the next request
	 * instead of redrawing, and setView scrolls the page to the top.
	 */
	public boolean isSendFristTime=true;
	/**
	 * Kept after the first chart is drawn so a later redraw can remove the old chart before adding
	 * the new one.
	 */
	LinearLayout layout_month_milepost,layout_year_milepost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detect_milepost);
		MyApplication.getInstance().addActivity(this);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		title_btn_left=(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);	
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text=(TextView)this.findViewById(R.id.title_title);
		title_text.setText("里程回顾");
		milepost_selectdate=(ImageView)findViewById(R.id.milepost_selectdate);
		milepost_selectdate.setOnClickListener(this);
		milepost_monthtitle=(TextView)findViewById(R.id.milepost_monthtitle);
		milepost_yeartitle=(TextView)findViewById(R.id.milepost_yeartitle);
		milepost_cur_date=(TextView)findViewById(R.id.milepost_cur_date);
		milepost_totalMileage=(TextView)findViewById(R.id.milepost_totalMileage);
		milepost_routerDate=(TextView)findViewById(R.id.milepost_routerDate);
		milepost_select_otherdate=(ImageView)findViewById(R.id.milepost_select_otherdate);
		milepost_select_otherdate.setOnClickListener(this);	
		milepost_listview=(ListView)findViewById(R.id.milepost_listview);
		milepost_listview.setDivider(null);
		ScrollView_milepost=(ScrollView)findViewById(R.id.ScrollView_milepost);
		this.isSendFristTime=true;
		ImageView milepost_imageheadview=(ImageView)findViewById(R.id.milepost_imageheadview);
		milepost_imageheadview.setOnClickListener(this);
		// Starts the first-load chain; the screen stays empty until the routes response reaches
		// setView.
		sendMonthMilePost();
	}
	/**
	 * Redraws all three sections from the shared dataFactory fields. It must run only after the
	 * month, year and route data have loaded.
	 */
	void setView(){
		addMonthMilePost();
		addYearMilepost();
		// The day defaults to today only if no day has been chosen yet. Because the field is
		// static, a day picked earlier stays in use.
		if(dataFactory.date_DayMilePost==null)
			dataFactory.date_DayMilePost=Tool.getCurDate();	
		milepost_cur_date.setText(Html.fromHtml("里程回顾<font color=\"#7DB1E6\">(最近三天)</font>"));
		milepost_totalMileage.setText(dataFactory.dataMilePost_RoutesTotalMileage+"km");
		// The range starts two days before the chosen day and ends on it, three days in all. This
		// matches the days value of -2 sent in sendMilepostRoutesDay.
		String sDate_str=Tool.dateToStringFromat(Tool.computationDay(dataFactory.date_DayMilePost,-2),"yyyy年MM月dd日");
		String eDate_str=Tool.dateToStringFromat(dataFactory.date_DayMilePost,"MM月dd日");
		milepost_routerDate.setText(sDate_str+"至"+eDate_str);
		// The list is rebuilt rather than refreshed, so rows from before a route reload do not
		// carry over.
		if(milepost_adapter!=null)
			  milepost_adapter=null;
		milepost_adapter=new MilePostAdapter(this);
		milepost_listview.setAdapter(milepost_adapter);
		// Called after the adapter is set so the height is worked out from the new rows. The list
		// sits inside a ScrollView.
		Tool.setListViewHeightBasedOnChildren(milepost_listview);
		if(isSendFristTime)
			ScrollView_milepost.smoothScrollTo(0,0);
		// Clearing the flag switches the handlers from chain mode to redraw mode: a later month
		// response calls setView directly.
		isSendFristTime=false;
		loadingDialog.dismiss();
	}
	
	/**
	 * Builds the daily line chart for the month in date_MonthMilePost, defaulting to the current
	 * month. There is one point per calendar day, and the title shows the month total.
	 */
	public void addMonthMilePost(){
		if(dataFactory.date_MonthMilePost==null){
			dataFactory.date_MonthMilePost=Tool.getCurDate();
		}
		String year=Tool.dateToStringFromat(dataFactory.date_MonthMilePost, "yyyy");
		String month=Tool.dateToStringFromat(dataFactory.date_MonthMilePost, "MM");
		// The number of points follows the real month length, for example 29 for a leap-year
		// February, so the arrays and labels never run past the month's last day.
		int dayofMonth=Tool.getDaysByYearMonth(Integer.parseInt(year), Integer.parseInt(month));
		int size=0;
		double allmiles=0;
		if(dataFactory.dataMonthRouters!=null)
			size=dataFactory.dataMonthRouters.size();
		// Days with no matching record keep the default 0, so they plot at zero rather than being
		// skipped.
		double[] xValues =new double[dayofMonth];
		double[] yValues = new double[dayofMonth];
		XYMultipleSeriesRenderer renderer = AchartTool.buildRenderer(0xFF64c2ff, PointStyle.CIRCLE);
		// Every record is checked against every day. If two records share a day, the later one
		// sets the point, but both add to allmiles.
		for(int i=0;i<dayofMonth;i++){
			for(int j=0;j<size;j++){
				Data_DayInfo dayInfo=dataFactory.dataMonthRouters.get(j);
				System.out.println("ddd"+dayInfo.getYearMonthDay("dd"));
				if(dayInfo.getYearMonthDay("dd")==i+1){
					yValues[i]=dayInfo.getMileagenumber();
					allmiles+=dayInfo.getMileagenumber();
				}
			}
			if(i+1<=dayofMonth){
				// Each x value is the zero-based index while its label is one-based, so x 0 shows
				// "1日" and x 29 shows "30日".
				xValues[i]=i;
				renderer.addXTextLabel(i,(i+1)+"日");
			}
		}
		// Limits the total to one decimal place, so 123.456 shows as 123.5.
		NumberFormat nbf = NumberFormat.getInstance();
		nbf.setMaximumFractionDigits(1);
		String date=Tool.dateToStringFromat(dataFactory.date_MonthMilePost, "yyyy年MM月");
		milepost_monthtitle.setText(Html.fromHtml("<font color=\"#64C2FF\">"+date+"</font>"+"里程"+"<font color=\"#64C2FF\">"+nbf.format(allmiles)+"</font>KM"));
		renderer.setTextLabelAlign(Paint.Align.CENTER);
		renderer.setXLabels(13);
		renderer.setYLabels(8);
		// Panning stops one step beyond each end of the days on the x axis, and between 0 and the
		// month maximum on the y axis.
		renderer.setPanLimits(new double[] { -1, dayofMonth+1, 0, dataFactory.getMaxMonthRouters()  });
		AchartTool.setChartSettings(renderer, "", 0f, 8f, 0f, dataFactory.getMaxMonthRouters());
		XYMultipleSeriesDataset dataset = AchartTool.buildDataset("", xValues, yValues);;
		View view = ChartFactory.getLineChartView(this, dataset, renderer);
		view.setBackgroundColor(Color.WHITE); 
		RelativeLayout.LayoutParams  monthHistoryParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(monthHistoryParams);
		// On a redraw the previous chart is removed first, so charts do not stack in the layout.
		if(layout_month_milepost!=null){
				layout_month_milepost.removeAllViews();
				layout_month_milepost=null;
		}
		layout_month_milepost=(LinearLayout)findViewById(R.id.layout_month_milepost);
		layout_month_milepost.addView(view);
	}
	/**
	 * Builds the monthly bar chart with twelve fixed slots, matching each record by its month
	 * number. Months with no record plot as 0, and the title shows the sum of all matched records.
	 */
	public void addYearMilepost(){
		int size=0;
		double allMiles=0;
		if(dataFactory.dataYearRouters!=null)
			size=dataFactory.dataYearRouters.size();
		double[] xValues =new double[12];
		double[] yValues = new double[12];
		XYMultipleSeriesRenderer renderer = AchartTool.buildYearMileRenderer(0xFF58B6C2,0xFF6D7371, PointStyle.CIRCLE);
		for(int i=0;i<12;i++){
			for(int j=0;j<size;j++){
				Data_MonthInfo monthInfo=dataFactory.dataYearRouters.get(j);
				// Only the month is compared, so the year is not checked when records are matched
				// to slots.
				if(monthInfo.getSingleYearOfMonth("MM")==i+1){
					yValues[i]=monthInfo.getMileagenumber();
					allMiles+=monthInfo.getMileagenumber();
				}
			}
			xValues[i]=i;
			renderer.addXTextLabel(i,(i+1)+"月");
		}
		NumberFormat nbf = NumberFormat.getInstance();
		nbf.setMaximumFractionDigits(1);
		milepost_yeartitle.setText(Html.fromHtml("总里程<font color=\"#64C2FF\">"+nbf.format(allMiles)+"KM</font>"));
		renderer.setXLabels(12);
		renderer.setYLabels(1);
		renderer.setBarSpacing(0.5);
		// Lets the view pan one slot beyond January (-1) and December (13), with y from 0 to the
		// year maximum.
		renderer.setPanLimits(new double[] { -1, 13, 0,  dataFactory.getMaxYearRouters()  });
		AchartTool.setMilePostChartSettings(renderer, "", 0f, 8f, 0f, dataFactory.getMaxYearRouters());
		XYMultipleSeriesDataset dataset = AchartTool.buildDataset("", xValues, yValues);;
		View view = ChartFactory.getBarChartView(this,dataset, renderer,BarChart.Type.DEFAULT);
		view.setBackgroundColor(Color.WHITE); 
		RelativeLayout.LayoutParams  monthHistoryParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(monthHistoryParams);
		if(layout_year_milepost!=null){
				layout_year_milepost.removeAllViews();
				layout_year_milepost=null;
		}
		layout_year_milepost=(LinearLayout)findViewById(R.id.layout_year_milepost);
		layout_year_milepost.addView(view);
	}
	@Override
	public void onClick(View v) {
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.title_btn_left:						
					finish();
					break;
				case R.id.milepost_selectdate:
					  final Dialog_Picker_Month.Builder builder_OtheMonth=new Dialog_Picker_Month.Builder(this);
					  builder_OtheMonth.setTitle("其他月份");
					  builder_OtheMonth.setPositiveButton("完成", new  android.content.DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								   // The picker returns its selection as a "yyyyMMddHHmmss"
								   // string, which is parsed into the shared month date before the
								   // reload.
								   dataFactory.date_MonthMilePost =Tool.StringToDate(builder_OtheMonth.getSelectDate(),"yyyyMMddHHmmss");
								   // The flag is already false here, so the month response only
								   // redraws and does not refetch year or route data.
								   sendMonthMilePost();
								   dialog.dismiss();
							}
						});
					  builder_OtheMonth.setNegativeButton("取消", new  android.content.DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								  dialog.dismiss();
							}
						});
					  Date curMonth=Tool.getCurDate();
					  // Picks are limited to the span from one year before today up to today.
					  builder_OtheMonth.create(Tool.computationYear(curMonth,-1),curMonth).show();
					  break;
				case R.id.milepost_select_otherdate:
					  	  final Dialog_Picker_Date.Builder builder_OtheDate=new Dialog_Picker_Date.Builder(this);
						  builder_OtheDate.setTitle("其他日期");
						  builder_OtheDate.setPositiveButton("完成", new  android.content.DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Replaces the shared day, then reloads only the three-day
									// routes; setView redraws both charts from the data already
									// loaded.
									dataFactory.date_DayMilePost=Tool.StringToDate(builder_OtheDate.getSelectDate(), "yyyyMMddHHmmss");
									sendMilepostRoutesDay();
									dialog.dismiss();
								}
							});
						  builder_OtheDate.setNegativeButton("取消", new  android.content.DialogInterface.OnClickListener() {					
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 dialog.dismiss();
								}
							});
						  Date curDate=Tool.getCurDate();
						  builder_OtheDate.create(Tool.computationYear(curDate,-1),curDate,true).show();
						  break;
				case R.id.milepost_imageheadview:
						  // The flag blocks a second launch of the map until onResume sets it back
						  // to true, which happens when the user returns to this screen; a tap
						  // that finds no routes sets it back at once.
						  if(isClickThridDaysRoute){
							  isClickThridDaysRoute=false;
							  if(dataFactory.dataMilePostDayRoutes!=null&&dataFactory.dataMilePostDayRoutes.size()>0){
								  // The map window covers the full three days, from 00:00:00 two
								  // days before the chosen day through 23:59:59 on that day,
								  // matching the range shown in milepost_routerDate.
								  dataFactory.routeStartTime=Tool.dateToStringFromat(Tool.calculateEndDate(dataFactory.date_DayMilePost,-2),"yyyyMMdd")+"000000";
								  dataFactory.routeEndTime=Tool.dateToStringFromat(dataFactory.date_DayMilePost,"yyyyMMdd")+"235959";
								  act_map_baidu.setMapType(3);
								  Tool.startActWithoutFinish(this, act_map_baidu.class);
							  }else{
								  isClickThridDaysRoute=true;
								  Toast.makeText(this, "您选择的日期内没有驾驶记录，不能生成驾驶路径!", Toast.LENGTH_SHORT).show();
							  }
						  }
						  break;
				default:
						  break;
			}
		}
	}

	/**
	 * Requests the daily mileage for the chosen month, sending it as "yyyyMM" along with the user
	 * token and car id.
	 */
	private void sendMonthMilePost() {
		JsonObject param = new JsonObject();
		try {
			if(dataFactory.date_MonthMilePost==null)
				dataFactory.date_MonthMilePost=Tool.getCurDate();
			String yearMonth = Tool.dateToStringFromat(	dataFactory.date_MonthMilePost	,"yyyyMM");
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("yearMonth", yearMonth);
			param.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams=new RequestParams();
		  // The server reads the whole request as one JSON string passed in the "jdata" query
		  // parameter. The same pattern is used for all three requests.
		  requestParams.put("jdata", param.toString());
		  String url=ProtocalData.getUrl(23);
		  dataFactory.asyncHttpClient.get(url, requestParams,MonthMilePostHandler());
	}
	
	/**
	 * Parses the month response into dataMonthRouters, then continues the first-load chain or
	 * redraws.
	 */
	protected AsyncHttpHandler MonthMilePostHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
					case 200:
						try {
							String str = new String(responseBody);			
							JsonElement jeall = new JsonParser().parse(str);
							JsonObject joall = jeall.getAsJsonObject();
							int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn=joall.get("stateMsg").getAsString();
							// stateCode sets the outcome, separate from the HTTP status. Any code
							// other than 136 or 103 shows the server's stateMsg.
							switch (stateResultReturn) {
								// month mileage data returned
								case 136:
									if (joall.has("data")) {
										 JsonArray dayDrivingTests = joall.get("data").getAsJsonObject().get("dayDrivingTests").getAsJsonArray();
										 Gson gson=new Gson();
										 // The existing list is cleared in place rather than
										 // replaced, so a reference held elsewhere sees the new
										 // records.
										 if(dataFactory.dataMonthRouters!=null)
										  	      dataFactory.dataMonthRouters.clear();
										else
											dataFactory.dataMonthRouters=new ArrayList<Data_DayInfo>();
										 for(int i=0;i<dayDrivingTests.size();i++){
											 dataFactory.dataMonthRouters.add(gson.fromJson(dayDrivingTests.get(i).getAsJsonObject(), Data_DayInfo.class));
										 }
										 // During the first load the year request is started
										 // instead of redrawing.
										 if(isSendFristTime)
											 sendYearMilePost();
										 else
											 setView();
									}
									break;
								// login required again
								case 103:
									loadingDialog.dismiss();
									dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Detect_Milepost.this);
									break;
									default:
										loadingDialog.dismiss();
										dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, msgResultReturn);
										break;
							}
						} catch (Exception e) {
							// Any parse failure, such as a missing field or a value that is not
							// JSON, ends here. It only closes the dialog and shows no message.
							e.printStackTrace();
							loadingDialog.dismiss();
						}
						break;
					default:
						// A success callback with a status other than 200 is treated like a
						// network error.
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
						break;
				}
			}
			@Override
			public void onStart() {
				loadingDialog.show();
			}
		
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	/**
	 * Requests the monthly totals; unlike the month request it sends no date, only the token and
	 * car id.
	 */
	private void sendYearMilePost() {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams=new RequestParams();
		  requestParams.put("jdata", param.toString());
		  String url=ProtocalData.getUrl(22);
		  dataFactory.asyncHttpClient.get(this,url, requestParams,YearMilePostHandler());
	}
	
	/**
	 * Parses the year response into dataYearRouters. It only takes part in the first-load chain,
	 * and during that chain it always goes on to the route request.
	 */
	protected AsyncHttpHandler YearMilePostHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
					case 200:
						try {
							String str = new String(responseBody);			
							JsonElement jeall = new JsonParser().parse(str);
							JsonObject joall = jeall.getAsJsonObject();
							int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn=joall.get("stateMsg").getAsString();
							switch (stateResultReturn) {
								// year mileage data returned
								case 135:
									if (joall.has("data")) {
										 JsonObject data =joall.get("data").getAsJsonObject();
										 Gson gson=new Gson();
										 // If monthDrivingTests is absent, the previous year list
										 // is kept unchanged.
										 if(data.has("monthDrivingTests")){
											 if(dataFactory.dataYearRouters!=null)
											  	      dataFactory.dataYearRouters.clear();
											 else
												 dataFactory.dataYearRouters=new ArrayList<Data_MonthInfo>();
											  JsonArray monthDrivingTests = data.get("monthDrivingTests").getAsJsonArray();
											  for(int i=0;i<monthDrivingTests.size();i++){
													 dataFactory.dataYearRouters.add(gson.fromJson(monthDrivingTests.get(i).getAsJsonObject(), Data_MonthInfo.class));
										       }
										    }
										    if(isSendFristTime)
												 sendMilepostRoutesDay();
									}
									break;
								// login required again
								case 103:
									loadingDialog.dismiss();
									dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Detect_Milepost.this);
									break;
									default:
										loadingDialog.dismiss();
										dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, msgResultReturn);
										break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
						break;
					default:
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
						break;
				}
			}
			@Override
			public void onStart() {
				loadingDialog.show();
			}
		
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	/**
	 * Requests the routes for the three days ending on date_DayMilePost, sent as "yyyyMMdd". The
	 * day defaults to today.
	 */
	private void sendMilepostRoutesDay() {
		JsonObject param = new JsonObject();
		try {
			if(dataFactory.date_DayMilePost==null)
				dataFactory.date_DayMilePost=Tool.getCurDate();
			String queryDate = Tool.dateToStringFromat(	dataFactory.date_DayMilePost	,"yyyyMMdd");
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("queryDate",queryDate);
			param.addProperty("carId", dataFactory.dataCar.getCarID());
			// Asks for two days before queryDate as well, which gives the three-day window shown
			// in setView and opened on the map.
			param.addProperty("days", -2);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams=new RequestParams();
		  requestParams.put("jdata", param.toString());
		  String url=ProtocalData.getUrl(20);
		  dataFactory.asyncHttpClient.get(url, requestParams,MilepostRoutesResonseHandler());
	}
	
	/**
	 * Parses the route list and total mileage, then always ends in setView on success. This is the
	 * last step of both the first-load chain and a day reload.
	 */
	protected AsyncHttpHandler MilepostRoutesResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
					case 200:
						try {
							String str = new String(responseBody);			
							JsonElement jeall = new JsonParser().parse(str);
							JsonObject joall = jeall.getAsJsonObject();
							int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn=joall.get("stateMsg").getAsString();
							switch (stateResultReturn) {
								// route data for the selected days returned
								case 133:
									if (joall.has("data")) {
										 JsonObject data =joall.get("data").getAsJsonObject();
										 Gson gson=new Gson();
										 // routelList is required; if it is missing, the call
										 // throws and the catch only closes the dialog.
										 JsonArray routelList=data.get("routelList").getAsJsonArray();
										 if(dataFactory.dataMilePostDayRoutes!=null)
										  	  dataFactory.dataMilePostDayRoutes.clear();
										 else
											   dataFactory.dataMilePostDayRoutes=new ArrayList<Data_Routes>();
										  		for(int i=0;i<routelList.size();i++){
											    	JsonObject job=routelList.get(i).getAsJsonObject();
												    dataFactory.dataMilePostDayRoutes.add(gson.fromJson(job,Data_Routes.class));
												 }
							            		 // totalMileage is optional; when it is absent, the
							            		 // total from the last load stays on screen.
							            		 if(data.has("totalMileage")){
							            			 dataFactory.dataMilePost_RoutesTotalMileage=data.get("totalMileage").getAsFloat();
							            		 }
							            		 setView();
									}
									break;
								// login required again
								case 103:
									loadingDialog.dismiss();
									dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Detect_Milepost.this);
									break;
								default:
										loadingDialog.dismiss();
										dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, msgResultReturn);
										break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
						break;
					default:
						dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
						loadingDialog.dismiss();
						break;
				}
			}
			@Override
			public void onStart() {
				// During the first load the month and year handlers have already shown the dialog,
				// so it is shown here only for a reload started from the day picker.
				if(!isSendFristTime)
					loadingDialog.show();
			}
		
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Detect_Milepost.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
 	@Override
 	public void onBackPressed() {
		finish();
    }
 	/**
 	 * Guards against opening the route map twice; it is set to false when the map is launched.
 	 */
 	boolean isClickThridDaysRoute=true;
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen allows the route map to be opened again.
		isClickThridDaysRoute=true;
	}
}
