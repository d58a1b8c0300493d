/*
 * Keeps the app's shared state in public static fields: the logged-in user, the selected car and
 * brand, driving routes, maintenance reservations, OBD readings and cached helpers. Screens write
 * these fields directly and call the static methods to derive display data from them. The methods
 * find chart axis maxima with 20% headroom, build a twelve-month list, and turn the car-feature
 * and OBD maps into labelled lists using the lookup tables below. They also reformat stored
 * yyyyMMddHHmmss strings and load fault codes from an XML resource. Several methods read lists
 * without a null check, so callers must fill those fields first; clearall resets many of the
 * cached fields.
 */
package com.lannofen;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lannofen.Tools.AsyncBitmapLoader;
import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.data.DataCar;
import com.lannofen.data.DataUser;
import com.lannofen.data.Data_AssessPrise;
import com.lannofen.data.Data_BrandMain;
import com.lannofen.data.Data_BrandSecond;
import com.lannofen.data.Data_BrandThrid;
import com.lannofen.data.Data_CarFaultInfo;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_Device;
import com.lannofen.data.Data_ErrorCode;
import com.lannofen.data.Data_ItemKeyValue;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Reservation;
import com.lannofen.data.Data_Routes;
import com.lannofen.data.Data_ServerArea;
import com.lannofen.data.Data_ServerStore;
import com.lannofen.data.Data_ShareInfo;
import com.lannofen.http.AsyncHttpClient;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All fields and methods are static, so the empty constructor is never needed to reach the shared
 * state.
 */
public class dataFactory implements state {


	// 是否点击品牌查询
	public static boolean isClickGotoBrand = true;
	// 是否点击检测
	public static boolean isClickGotoDetect = true;
	//是否点击评估
	public static boolean isClickGotoEvaluateSection = true;
	/**
	 * Stays 0 until a screen stores the display size.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static List<Data_AssessPrise> dataAssessPriseList;// 二手车价格
	public static String phoneNumber = "";// 关于中登录手机号码
	public static DataUser dataUser;
	/**
	 * Maps OBD reading names to values; getDetectparameter iterates it without a null check, so it
	 * must be set before that call.
	 */
	public static Map<String, String> dataODB = null;
	//推送状态
	public static boolean isPlatformStateFromJpush = false;//推送修改运营状态

	
	public static boolean isLogin = false;
	// 缓存操作
	public static AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();

	/**
	 * Computed once when the class loads, from the external storage root plus the app's data
	 * folder.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.getPath() + "/Android/data/com.lannofen.activity/";
	// 用户头像
	public static Bitmap img_user_head;
	public static List<Data_ShareInfo> dataShare = null;

	public static int currMainIndex = 0;// 底部菜单选中按钮
	public static int curStraTabIndex = 0;// 我的ＥＣＵ切换选中
	public static int curUpKeepIndex = 0;// 我的保养当前选中服务方式

	public static DataCar dataCar;
	public static Data_MonthInfo dataHistory;// 历史总里程
	public static Map<String, String> dataRoutel;// 最新行驶

	public static int dayAvgScore=0;
	public static String hotline = "";// 关于中客服电话
	public static String insurancePhone = "";// 关于中保险电话
	public static String s4Phone = "";// 关于中4s电话

	public static String gradeRank = "";//驾驶等级
	
	public static String userHeadUrl;
	public static String carBrandMainID = "";//车商ID

	public static String carBrandSecondID = "";//车品牌ID

	public static String carBrandThridID = "";//车型ID

	public static List<Data_BrandMain> carBrandMain;
	public static List<Data_BrandSecond> carBrandsecond;
	public static List<Data_BrandThrid> carBrandThrid;


	// 我的愛车
	public static Map<String, String> dataCarCharacter;//车特征
	/**
	 * Rebuilt in place by getCarCharacter from dataCarCharacter.
	 */
	public static List<Data_ItemKeyValue> dataLastCarCharacter;
	/**
	 * Rebuilt in place by getCarCharacterPreSecond; holds only the brand and level rows.
	 */
	public static List<Data_ItemKeyValue> dataCarCharacterPreSecond;
	/**
	 * Replaced on each readErrorCode call with the records parsed from the fault-code XML
	 * resource.
	 */
	public static ArrayList<Data_ErrorCode> errorArray;
	/**
	 * Starts as an empty list rather than null, so callers can iterate it before any data arrives.
	 */
	public static List<Data_CarFaultInfo> carFaultList = new ArrayList<Data_CarFaultInfo>();
	public static String brandName = "";//品牌名称
	public static String typeName1 = "";
	public static String typedetailName1 = "";
	/**
	 * Kept as text, with "0" as the default.
	 */
	public static String regCarPrise = "0";
	/**
	 * Expected in yyyyMMddHHmmss form; an empty string means no purchase date, and getBuyCarDate
	 * then returns "".
	 */
	public static String buyCarDate = "";
	public static int historyMileage = 0;//历史里程
	public static String evaluate = "";
	public static String upevaluate = "";
	public static boolean isSelectBrand = false;
	public static Date buyTime;
	// 服务商家信息
	public static Data_ServerStore selectServerStore;//服务商家
	public static List<Data_ServerArea> dataServerArea;
	public static List<Data_ServerStore> dataServerStore;
	public static Data_Reservation data_reservation;// 当前保养信息
	public static List<Data_Reservation> data_histroy_reseration = null;
	/**
	 * Same yyyyMMddHHmmss form; when empty, getDateAddUpkeep_s falls back to the current date.
	 */
	public static String DateAddUpkeep_s = "";
	public static String timeAddUpkeep_s = "";
	public static boolean isSelectUpDate = false;
	public static boolean isSelectUpTime = false;
	public static boolean isSelectUpStore = false;
	public static String replay_content = "";

	// 车辆年度检测信息
	public static List<Data_MonthInfo> dataYearDriverTests;

	public static final int carInsurenceYear = 1;// 汽车保险年份
	public static final int carInspectionYears = 2;// 验车年份

	public static List<Data_Device> data_device;

	public static String newPostTitle = "";

	public static String newPostContent = "";
	
	/**
	 * 行驶数据当年的路程
	 */
	public static List<Data_MonthInfo> dataYearRouters;
	public static String carNumber = "";
	public static String enginNumber = "";
	public static String frameNumber = "";
	public static String historyDistance = "";

	/**
	 * 行驶数据当月每天的路程
	 */
	public static List<Data_DayInfo> dataMonthRouters;
	public static int dataRoutesAvrScore = 0;
	public static float dataRoutesTotalMileage = 0;

	/**
	 * 里程邮柱，当月每天的路程
	 */
	public static List<Data_DayInfo> dataMilePostInMonth;

	/**
	 * 里程邮柱，当天每个个路程
	 */
	public static List<Data_Routes> dataMilePostDayRoutes;
	public static float dataMilePost_RoutesTotalMileage = 0;
	public static String routeStartTime;
	public static String routeEndTime;

	public final String xmlFileName = "t_c_faultcode.xml";

	public dataFactory() {
	}

	/**
	 * 意见反馈内容
	 */
	public static String advise_content = "";

	/**
	 * 内存清除
	 */
	public static void clearall() {
		// Lists are cleared in place rather than replaced, so any screen that holds the same list
		// reference sees it emptied. Single objects are set to null and the mileage and score
		// totals go back to 0. The login flag, brand IDs and carFaultList are left as they are.
		if (img_user_head != null) {
			img_user_head = null;
		}
		if (dataAssessPriseList != null) {
			dataAssessPriseList.clear();
		}
		if (dataCar != null) {
			dataCar = null;
		}
		if (dataCarCharacter != null) {
			dataCarCharacter.clear();
		}
		if (dataCarCharacterPreSecond != null) {
			dataCarCharacterPreSecond.clear();
		}
		if (dataHistory != null) {
			dataHistory = null;
		}
		if (data_histroy_reseration != null) {
			data_histroy_reseration.clear();
		}
		if (dataMilePostDayRoutes != null) {
			dataMilePostDayRoutes.clear();
		}
		if (dataMilePostInMonth != null) {
			dataMilePostInMonth.clear();
		}
		if (dataMonthRouters != null) {
			dataMonthRouters.clear();
		}
		dataMilePost_RoutesTotalMileage = 0;
		if (dataODB != null) {
			dataODB.clear();
		}
		if (data_reservation != null) {
			data_reservation = null;
		}
		if (dataRoutel != null) {
			dataRoutel.clear();
		}
		dataRoutesAvrScore = 0;
		dataRoutesTotalMileage = 0;
		if (dataServerArea != null) {
			dataServerArea.clear();
		}
		if (dataServerStore != null) {
			dataServerStore.clear();
		}
		if (dataUser != null) {
			dataUser = null;
		}
		if (dataShare != null) {
			dataShare.clear();
		}
		if (dataYearDriverTests != null) {
			dataYearDriverTests.clear();
		}
		if (dataYearRouters != null) {
			dataYearRouters.clear();
		}
	}
	


	public static Date date_DayMilePost;
	public static Date date_MonthMilePost;
	


	/**
	 * Returns the largest daily mileage in dataMilePostInMonth plus 20%, for use as a chart's top
	 * value. For example, a maximum of 100 gives 100 + 20*100/100 = 120. With a null or empty list
	 * it returns the fixed default 50, without the 20% added.
	 */
	public static double getMaxMileagenumber() {
		double maxm = 50;
		if (dataMilePostInMonth != null && dataMilePostInMonth.size() > 0) {
			maxm = dataMilePostInMonth.get(0).getMileagenumber();
			for (int i = 0; i < dataMilePostInMonth.size(); i++) {
				if (maxm < dataMilePostInMonth.get(i).getMileagenumber()) {
					maxm = dataMilePostInMonth.get(i).getMileagenumber();
				}
			}
			maxm = maxm + 20 * maxm / 100;
			return maxm;
		}
		return maxm;
	}

	// 当月检测信息
	public static Data_MonthInfo getCurMonthDriverTests() {

		Data_MonthInfo curmonth = new Data_MonthInfo();
		String curMonth = Tool
				.dateToStringFromat(Tool.getCurDate(), "yyyyMM");
		for (int i = 0; i < dataYearDriverTests.size(); i++) {
			if (dataYearDriverTests.get(i).getYearMonth().equals(curMonth)) {
				curmonth = dataYearDriverTests.get(i);
				break;
			}
		}
		return curmonth;
	}

	// 获取当年检测信息
	public static List<Data_MonthInfo> getYearDriverTests() {
		// Builds exactly twelve entries, one per month of the year read from the current month's
		// entry. The month is zero-padded: i = 0 gives "01" and i = 9 gives "10". Each slot takes
		// the first test whose month number matches, comparing the month only and not the year;
		// otherwise it holds a placeholder with just yearMonth set.
		List<Data_MonthInfo> allmonth = new ArrayList<Data_MonthInfo>();
		int year = getCurMonthDriverTests().getSingleYearOfMonth("yyyy");
		for (int i = 0; i < 12; i++) {
			Data_MonthInfo dmi = new Data_MonthInfo();
			dmi.setYearMonth(year
					+ ((i + 1 < 10) ? ("0" + (i + 1)) : (i + 1 + "")));
			for (int j = 0; j < dataYearDriverTests.size(); j++) {
				Data_MonthInfo driverTest = dataYearDriverTests.get(j);
				if (driverTest.getSingleYearOfMonth("MM") == i + 1) {
					dmi = driverTest;
					break;
				}
			}
			allmonth.add(dmi);
		}
		return allmonth;
	}

	/**
	 * Same scan as getMaxMileagenumber over dataMonthRouters, but the empty-list default is 20.
	 */
	public static double getMaxMonthRouters() {
		double maxm = 20;
		if (dataMonthRouters != null && dataMonthRouters.size() > 0) {
			maxm = dataMonthRouters.get(0).getMileagenumber();
			for (int i = 0; i < dataMonthRouters.size(); i++) {
				if (maxm < dataMonthRouters.get(i).getMileagenumber()) {
					maxm = dataMonthRouters.get(i).getMileagenumber();
				}
			}
			maxm = maxm + 20 * maxm / 100;
			return maxm;
		}
		return maxm;
	}

	/**
	 * Same scan over dataYearRouters; an empty or null list yields 20.
	 */
	public static double getMaxYearRouters() {
		double maxm = 20;
		if (dataYearRouters != null && dataYearRouters.size() > 0) {
			maxm = dataYearRouters.get(0).getMileagenumber();
			for (int i = 0; i < dataYearRouters.size(); i++) {
				if (maxm < dataYearRouters.get(i).getMileagenumber()) {
					maxm = dataYearRouters.get(i).getMileagenumber();
				}
			}
			maxm = maxm + 20 * maxm / 100;
			return maxm;
		}
		return maxm;
	}

	/**
	 * Clears dataLastCarCharacter, or creates it, then adds one labelled row per feature in
	 * dataCarCharacter. Row order follows the map's key iteration order.
	 */
	public static void getCarCharacter() {
		if (dataLastCarCharacter == null) {
			dataLastCarCharacter = new ArrayList<Data_ItemKeyValue>();
		} else {
			dataLastCarCharacter.clear();
		}
		if (dataCarCharacter != null) {
			for (String key : dataCarCharacter.keySet()) {
				// Brand, vendor, level and parent keys fall into the empty branch and are skipped;
				// getCarCharacterPreSecond shows brand and level separately.
				if (key.equals("carBrandList") || key.equals("brandID")
						|| key.equals("brandName") || key.equals("vendor")
						|| key.equals("level") || key.equals("parentid"))
					;
				else {
					// Null or empty values are dropped, so the list holds only features that have
					// data.
					if (dataCarCharacter.get(key) == null
							|| dataCarCharacter.get(key).equals("")) {
						continue;
					}
					Data_ItemKeyValue dik = new Data_ItemKeyValue(
							getCarCharacterBuyKey(key),
							dataCarCharacter.get(key));
					dataLastCarCharacter.add(dik);
				}
			}
		}
	}

	/**
	 * Of all the map's keys, only brandName and level produce rows. The brand row's value is the
	 * vendor and brand name joined by a space.
	 */
	public static void getCarCharacterPreSecond() {
		if (dataCarCharacterPreSecond == null) {
			dataCarCharacterPreSecond = new ArrayList<Data_ItemKeyValue>();
		} else {
			dataCarCharacterPreSecond.clear();
		}
		if (dataCarCharacter != null) {
			for (String key : dataCarCharacter.keySet()) {
				if (key.equals("brandName")) {
					Data_ItemKeyValue value = new Data_ItemKeyValue(
							getCarCharacterBuyKey(key),
							dataCarCharacter.get("vendor") + " "
									+ dataCarCharacter.get(key));
					dataCarCharacterPreSecond.add(value);
				}
				if (key.equals("level")) {
					Data_ItemKeyValue value = new Data_ItemKeyValue(
							getCarCharacterBuyKey(key),
							dataCarCharacter.get(key));
					dataCarCharacterPreSecond.add(value);
				}
			}
		}
	}

	/**
	 * Linear search of column 0 in carcharacter, returning the label in column 1. Unknown keys
	 * yield "", so their row gets an empty label.
	 */
	private static String getCarCharacterBuyKey(String key) {
		for (int i = 0; i < carcharacter.length; i++) {
			if (carcharacter[i][0].equals(key)) {
				return carcharacter[i][1];
			}
		}
		return "";
	}

	/**
	 * Each row pairs a dataCarCharacter key with its Chinese display label; keys must match the
	 * map's keys exactly.
	 */
	public static String[][] carcharacter = {
			{ "brandID", "车辆品牌ID" },
			{ "brandName", "品牌名称" },
			{ "parentid", "父车辆品牌ID" },
			{ "carcost", "车辆价值" },
			{ "vendor", "厂商" },
			{ "level", "级别" },
			{ "marketTime", "上市时间" },
			{ "engine", "发动机" },
			{ "airIntakeForm", "进气形式" },
			{ "maxHorsepower", "最大马力" },
			{ "maxTorque", "最大扭矩" },
			{ "speedChangingBox", "变速箱" },
			{ "bodyStructural", "车身结构" },
			{ "lenWidHig", "长宽高" },
			{ "wheelBase", "轴距" },
			{ "maxSpeed", "最高车速" },
			{ "fastestAccSpeed", "最快加速度" },
			{ "combFuelCycle", "综合油耗" },
			{ "carQualityAssu", "整车质保" } };

	/**
	 * Returns a new list on each call, holding one row per OBD reading with its label and
	 * reference range. Identifier, timestamp, count, speed and freeze-frame keys are left out. So
	 * is any reading whose value text is exactly "0".
	 */
	public static List<Data_ItemKeyValue> getDetectparameter() {

		List<Data_ItemKeyValue> parameter = new ArrayList<Data_ItemKeyValue>();
		for (String key : dataODB.keySet()) {
			if (key.equals("OBDinfoID") || key.equals("deviceID")
					|| key.equals("storageTime") || key.equals("carID")
					|| key.equals("errorcount") || key.equals("")
					|| key.equals("OBDspeed") || key.equals("freezeFaultCode")
					|| dataODB.get(key).toString().equals("0")) {
			} else {
				Data_ItemKeyValue dik = new Data_ItemKeyValue(
						getParameterTocn(key), dataODB.get(key),
						getParameterConsult(key));
				parameter.add(dik);
			}
		}
		return parameter;
	}

	/**
	 * Looks up column 1 (display label) of the parameter table; a key not in the table gives "".
	 */
	private static String getParameterTocn(String key) {
		for (int i = 0; i < parameter.length; i++) {
			if (parameter[i][0].equals(key)) {
				return parameter[i][1];
			}
		}
		return "";
	}

	/**
	 * Same lookup as getParameterTocn but returns column 2, the reference-range text.
	 */
	private static String getParameterConsult(String key) {
		for (int i = 0; i < parameter.length; i++) {
			if (parameter[i][0].equals(key)) {
				return parameter[i][2];
			}
		}
		return "";
	}

	/**
	 * Three columns per row: dataODB key, Chinese label with unit, and the reference range shown
	 * beside the value.
	 */
	public static String[][] parameter = {
			{ "errortype", "故障状态", "参0~2" },
			{ "voltage", "电池电压", "参11.5~15" },
			{ "temperature", "发动机冷却液温度(°C)", "参-40~110" },
			{ "turnaround", "发动机转速(Rpm)", "参0~5000" },
			{ "festivalposition", "绝对节气门位置(%)", "参0~100" },
			{ "fuelpumpipt", "燃油液位输入(%)", "参0~100" },
			{ "angle", "1号气缸点火时的角度(°)", "参-64~64" },
			{ "intakeaitemperature", "进气温度(°C)", "参-40~80" },
			{ "airflow", "空气流量传感器的空气流量（gallon/s）", "参0~655" },
			{ "airtypedirect", "二次空气状态指令", "参0~255" },
			{ "sensorposition", "氧传感器位置", "参0~255" },
			{ "starttime", "自发动机的启动时间", "参0~65535" },
			{ "errorplymileage", "在故障指示灯激活状态下行驶的里程(Km)", "参0~65535" },
			{ "axispressure", "相对于歧管真空度的油轨压力(kPa)", "参0~450" },
			{ "aerospherepressure", "相对于大气压力的油轨压力(kPa)", "参0~655350" },
			{ "sysdirect", "废气再循环系统指令开度(%)", "参0~100" },
			{ "RGRerror", "EGR开度误差", "参-100~99" },
			{ "subjectdirect", "蒸发冲洗控制指令", "参0~100" },
			{ "steampressure", "蒸发系统的蒸汽压力(kPa)", "参-8192~8192" },
			{ "atmosphericpressure", "大气压(kPa)", "参50~105" },
			{ "pressure", "进气歧管绝对压力(kPa)", "参0~255" },
			{ "relativeThrottlePosition", "相对节气门位置(%)", "参0~100" },
			{ "conditionairtemperature", "环境空气温度(°C)", "参-40~60" },
			{ "absoluteThrottlePositionB", "绝对进气门位置B(%)", "参0~100" },
			{ "absoluteThrottlePositionC", "绝对进气门位置C(%)", "参0~100" },
			{ "acceleratorPedalPositionD", "加速踏板位置D(%)", "参0~100" },
			{ "acceleratorPedalPositionE", "加速踏板位置E(%)", "参0~100" },
			{ "acceleratorPedalPositionF", "加速踏板位置F(%)", "参0~100" },
			{ "throttleActuatorControl", "节气门执行器控制指令", "参0~100" },
			{ "errormotortime", "故障指示灯处于激活状态下的发动机运转时间(s)", "参0~65535" },
			{ "absolutePressureOilRail", "油轨绝对压力(kPa)", "参0~327" },
			{ "acceleratorPedalPosition", "加速踏板相对位置(%)", "参0~100" },
			{ "engineOilTemperature", "发动机机油温度(°C)", "参50~105" } };

	/**
	 * Parses buyCarDate as yyyyMMddHHmmss and reformats it with the caller's pattern. For example,
	 * the pattern "yyyy-MM-dd" keeps only the day part. If parsing fails, the stack trace is
	 * printed and "" is returned.
	 */
	public static String getBuyCarDate(String syboml) {
		SimpleDateFormat sdf;
		String str = "";
		try {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			if (buyCarDate.equals("")) {
				str = "";
			} else {
				// Also stores the parsed date in buyCar_Date as a side effect.
				buyCar_Date = sdf.parse(buyCarDate);
				SimpleDateFormat df = new SimpleDateFormat(syboml);
				str = df.format(buyCar_Date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	private static Date buyCar_Date;

	/**
	 * Parses DateAddUpkeep_s as yyyyMMddHHmmss, or uses the current date when it is empty, then
	 * formats it with the caller's pattern. The parsed date is also kept in date_AddUpKeep. On a
	 * parse error, date_AddUpKeep keeps whatever it held from an earlier call.
	 */
	public static String getDateAddUpkeep_s(String syboml) {

		SimpleDateFormat sdf;

		try {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			if (DateAddUpkeep_s.equals("")) {
				date_AddUpKeep = Tool.getCurDate();
			} else {
				date_AddUpKeep = sdf.parse(DateAddUpkeep_s);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat df = new SimpleDateFormat(syboml);

		return df.format(date_AddUpKeep);
	}

	public static Date date_AddUpKeep;

	/**
	 * Sets the time string, not the date string.
	 */
	public static void setTimeAddUpkeep_s(String time) {
		timeAddUpkeep_s = time;
	}

	/**
	 * Works like getDateAddUpkeep_s, but the time string is also parsed with the full
	 * yyyyMMddHHmmss pattern, so it must carry date digits too. Pass a time pattern such as
	 * "HH:mm" to show only the time.
	 */
	public static String getTimeAddUpkeep_s(String syboml) {

		SimpleDateFormat sdf;

		try {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			if (timeAddUpkeep_s.equals("")) {
				time_AddUpKeep = Tool.getCurDate();
			} else {
				time_AddUpKeep = sdf.parse(timeAddUpkeep_s);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat df = new SimpleDateFormat(syboml);

		return df.format(time_AddUpKeep);
	}

	public static Date time_AddUpKeep;

	public static void setDateAddUpkeep_s(String dateAddUpkeep_s) {
		DateAddUpkeep_s = dateAddUpkeep_s;
	}

	/**
	 * One shared HTTP client instance, created when the class loads.
	 */
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	/**
	 * Reads the compiled t_c_faultcode XML resource through the context's resources and replaces
	 * errorArray with the parsed records.
	 */
	public static void readErrorCode(Context mcontext) {

		XmlResourceParser xmlParser = mcontext.getResources().getXml(
				R.xml.t_c_faultcode);

		errorArray = ParseXml(xmlParser);

	}

	/**
	 * Walks the pull-parser events until END_DOCUMENT and builds one Data_ErrorCode per RECORD
	 * start tag. If an XML or IO error occurs, it prints the trace and returns the records parsed
	 * so far.
	 */
	public static ArrayList<Data_ErrorCode> ParseXml(XmlPullParser parser) {
		int event;
		ArrayList<Data_ErrorCode> errorCodes = new ArrayList<Data_ErrorCode>();

		try {
			event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:

					String tagname = parser.getName();

					if (tagname.equals("RECORD")) {

						Data_ErrorCode errorTemp = new Data_ErrorCode();

						// Steps one event at a time and reads two texts in a row. This relies on
						// the faultCode and faultCodeDesc elements following RECORD immediately,
						// in that order.
						event = parser.next();
						tagname = parser.getName();
						if (tagname.equals("faultCode")) {
						}

						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() moves on to the description element.
						String code = parser.nextText();// faultCode
						event = parser.next();
						tagname = parser.getName();
						if (tagname.equals("faultCodeDesc")) {
						}

						String codedesr = parser.nextText();// description

						errorTemp.setFaultCode(code);
						errorTemp.setFaultCodeDesc(codedesr);

						errorCodes.add(errorTemp);
					}

				}
				// Advances past the current event, or past the description's end tag after a
				// record, so the loop keeps moving toward END_DOCUMENT.
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return errorCodes;

	}

}
