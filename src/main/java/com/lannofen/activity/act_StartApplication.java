/*
 * Drives app startup: onCreate goes fullscreen, reads a first-run flag, starts JPush, registers a
 * message receiver and sends a version check, and from then on every step is started from the
 * previous request's callback. The version handler either offers an update or calls
 * afterDetectUpdate. That method opens the welcome screen, opens the main screen, or sends an
 * automatic relogin with the stored token. A successful relogin copies user, car and other data
 * into static dataFactory fields, saves the returned token and sets the JPush alias. It then
 * requests routes, whose handler fills the day and month lists before opening act_Main.
 */
package com.lannofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.lannofen.Jpush.MyReceiver;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.data.DataCar;
import com.lannofen.data.DataUser;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Reservation;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class act_StartApplication extends InstrumentedActivity implements state,
View.OnClickListener {

	/**
	 * Starts true and is cleared in onCreate only when the "fristRun" preferences file holds false
	 * under the key "fristRun"; this class never writes that key.
	 */
	boolean isFristRun = true;
	/**
	 * Static flag that onResume sets true and onPause sets false, so code outside this activity
	 * can check whether it is in the foreground.
	 */
	public static boolean isForeground = false;
	private MyReceiver mMessageReceiver;

	/**
	 * The only action the receiver created in registerMessageReceiver is filtered for.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_startapplication);
		MyApplication.getInstance().addActivity(this); 

		// Fullscreen is requested after setContentView, on this activity's own window only.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Read with a default of true, so a missing preferences file or key sends startup down the
		// welcome path.
		isFristRun = true; 
		SharedPreferences firstRun = this.getSharedPreferences(
				"fristRun", Context.MODE_PRIVATE);
		if (!firstRun.getBoolean("fristRun", true)) {
			isFristRun = false;
		}

		// JPush must be initialised here, before the relogin handler later calls setAliasAndTags.
		JPushInterface.init(this);
		registerMessageReceiver(); // used for receive msg
		// Nothing after this line navigates; every screen change happens in callbacks that hang
		// off the version check.
		sendVersionCheck(); 
		dataFactory.isPlatformStateFromJpush=true;
	}

	/***************************************
	 * 升级检测后执行语句
	 * 
	 */
	void afterDetectUpdate() {
		// On first run the welcome screen opens and the stored token is never read.
		if (isFristRun) {
			Tool.startActWithoutFinish(this, act_Welcome.class);
		} else {
			SharedPreferences sp = this.getSharedPreferences("token",
					Context.MODE_PRIVATE);
			// The default is an empty string, so a missing token and a token cleared by the
			// relogin dialog both lead to act_Main without a request.
			String token = sp.getString("token", "");
			// The phone number is loaded before the branch, so dataFactory has it even when there
			// is no token.
			dataFactory.phoneNumber =  sp.getString("phoneNumber", "");

			if (token.equals(""))// token为空
			{
				Tool.startActWithoutFinish(this, act_Main.class);
			} else {
				sendRelogin(token);
			}
		}
	}

	/***
	 * 发送自动登陆请求
	 */
	private void sendRelogin(String token) {

		// The shared client is created lazily here and reused by sendRoutesReview through the
		// static field.
		if (dataFactory.asyncHttpClient == null)
			dataFactory.asyncHttpClient = new AsyncHttpClient();
		JsonObject jo = new JsonObject();
		try {
			jo.addProperty("token", token);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		// The token goes as one JSON string in the "jdata" parameter, for example {"token":"abc"}.
		requestParams.put("jdata", jo.toString());
		String url = ProtocalData.getUrl(1);

		dataFactory.asyncHttpClient.get(url, requestParams,
				ReloginResponseHandler());

	};

	/**
	 * 用户自动登陆
	 * 
	 */
	protected AsyncHttpHandler ReloginResponseHandler() {

		return new AsyncHttpHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only HTTP 200 is parsed; any other status shows the network error dialog and
				// opens act_Main.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);

						JsonObject joall = new JsonParser().parse(str)
								.getAsJsonObject();

						// A missing stateCode leaves 0, which falls to the default branch and
						// opens act_Main without logging in.
						int stateResultReturn = 0;
						if (joall.has("stateCode"))
							stateResultReturn = joall.get("stateCode")
									.getAsInt();

						switch (stateResultReturn) {
						case 103:

							// For 103 the user chooses between logging in again and going on to
							// act_Main unauthenticated.
							Dialog_Custom.Builder builder_gologin = new Dialog_Custom.Builder(
									act_StartApplication.this);
							builder_gologin
							.setMessage("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。");
							builder_gologin
							.setTitle("温馨提示");
							builder_gologin.setPositiveButton(
									"去登录",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											SharedPreferences sp = act_StartApplication.this
													.getSharedPreferences(
															"token",
															Context.MODE_PRIVATE);

											// Clearing the token means the next launch takes the
											// empty-token path in afterDetectUpdate and skips
											// relogin.
											SharedPreferences.Editor et = sp.edit();
											et.putString("token", "");
											et.commit();
											dialog.dismiss();
											Tool.startActWithoutFinish(
													act_StartApplication.this,
													act_Login.class);
										}
									});

							builder_gologin
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Tool.startActWithoutFinish(
													act_StartApplication.this,
													act_Main.class);
											dialog.dismiss();
										}
									});

							builder_gologin.create(false).show();
							break;

						case 129:// 登陆成功

							// Each key is optional, and a missing key leaves the dataFactory value
							// from any earlier load in place.
							if (joall.has("data")) {
								JsonObject dataWithoudata = joall.get("data")
										.getAsJsonObject();
								Gson gson = new Gson();
								if (dataWithoudata.has("dayAvgScore"))
									dataFactory.dayAvgScore = dataWithoudata.get(
											"dayAvgScore").getAsInt();

								if (dataWithoudata.has("hotline"))
									dataFactory.hotline = dataWithoudata.get(
											"hotline").getAsString();
								if (dataWithoudata.has("insurancePhone"))
									dataFactory.insurancePhone = dataWithoudata
									.get("insurancePhone").getAsString();
								if (dataWithoudata.has("4sPhone"))
									dataFactory.s4Phone = dataWithoudata.get(
											"4sPhone").getAsString();

								if (dataWithoudata.has("gradeRank"))
									dataFactory.gradeRank = dataWithoudata.get(
											"gradeRank").getAsString();
								if (dataWithoudata.has("car"))
									dataFactory.dataCar = gson.fromJson(
											dataWithoudata.get("car")
											.getAsJsonObject().toString(),
											DataCar.class);

								if (dataWithoudata.has("user"))
									dataFactory.dataUser = gson.fromJson(
											dataWithoudata.get("user")
											.getAsJsonObject().toString(),
											DataUser.class);

								if (dataWithoudata.has("monthDrivingTest")) {
									JsonObject monthdriverO = dataWithoudata.get(
											"monthDrivingTest").getAsJsonObject();
									dataFactory.dataHistory = gson.fromJson(
											monthdriverO, Data_MonthInfo.class);
								}

								if (dataWithoudata.has("reservation")) {
									JsonObject reservationO = dataWithoudata.get(
											"reservation").getAsJsonObject();
									dataFactory.data_reservation = gson.fromJson(
											reservationO, Data_Reservation.class);
								}

								if (dataWithoudata.has("carBrand")) {
									JsonObject charactero = dataWithoudata.get(
											"carBrand").getAsJsonObject();
									// The brand object is kept as a generic String-to-Object map,
									// and the two dataFactory methods are called only after the
									// map is assigned.
									dataFactory.dataCarCharacter = gson.fromJson(
											charactero,
											new TypeToken<Map<String, Object>>() {
											}.getType());
									dataFactory.getCarCharacterPreSecond();
									dataFactory.getCarCharacter();
								}

								// 获取分享码bm
								if (dataWithoudata.has("fxbm")) {
									JsonArray shareJA = dataWithoudata.get("fxbm")
											.getAsJsonArray();
									// The list is reused and cleared rather than appended to, so a
									// login returning two entries after one that returned three
									// leaves exactly two.
									if (dataFactory.dataShare == null) {
										dataFactory.dataShare = new ArrayList<Data_ShareInfo>();
									} else {
										dataFactory.dataShare.clear();
									}

									for (int i = 0; i < shareJA.size(); i++) {
										JsonObject jo = shareJA.get(i)
												.getAsJsonObject();
										dataFactory.dataShare.add(gson.fromJson(jo,
												Data_ShareInfo.class));
									}
								}
							}

							// 保存token
							SharedPreferences.Editor editor = act_StartApplication.this
									.getSharedPreferences("token",
											Context.MODE_PRIVATE).edit();
							// The saved token is the one in the returned user object, replacing
							// the token that was sent.
							editor.putString("token", dataFactory.dataUser
									.getToken());
							editor.commit();
							// The JPush alias is the user's phone number, and tags are passed as
							// null.
							JPushInterface
							.setAliasAndTags(
									getApplicationContext(),
									dataFactory.dataUser
											.getPhoneNum(), null);
							// isLogin is set only on this path, and act_Main is opened later by
							// the routes handler rather than here.
							dataFactory.isLogin = true;
							sendRoutesReview();

							break;
						default:
							Tool.startActWithoutFinish(
									act_StartApplication.this, act_Main.class);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(
								act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");
						Tool.startActWithoutFinish(act_StartApplication.this,
								act_Main.class);
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");
					Tool.startActWithoutFinish(act_StartApplication.this,
							act_Main.class);
					break;
				}

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(
						act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");

				Tool.startActWithoutFinish(act_StartApplication.this,
						act_Main.class);
			}
		};
	}

	/**
	 * 获取行程列表
	 */
	private void sendRoutesReview() {
		JsonObject jo = new JsonObject();
		try {
			// Reads the token and car id that the relogin handler stored in dataFactory, so this
			// method must run only after that handler has filled dataUser and dataCar.
			jo.addProperty("token", dataFactory.dataUser.getToken());
			jo.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", jo.toString());
		String url = ProtocalData.getUrl(59);
		dataFactory.asyncHttpClient.get(url, requestParams,
				RoutesRevierResponseHandler());

	}

	/**
	 * 获取行程列表
	 * 
	 */
	protected AsyncHttpHandler RoutesRevierResponseHandler() {

		return new AsyncHttpHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);

						JsonObject joall = new JsonParser().parse(str)
								.getAsJsonObject();

						// Unlike the relogin handler, stateCode and stateMsg are read without
						// has(), so a missing key throws and ends in the catch below.
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();

						switch (stateResultReturn) {

						case 103:// 登陆信息过期

							// Shows the relogin dialog and does not navigate, so the startup
							// screen stays visible.
							dialogManager.getDialogManager()
							.CreatReLoginDialgMsg(
									act_StartApplication.this);

							break;

						case 175:// sendRoutesReview
							// operating when success

							if (joall.has("data")) {
								JsonObject dataWithoudata = joall.get("data")
										.getAsJsonObject();
								Gson gson = new Gson();

								// 初始化
								if (dataFactory.dataMilePostInMonth != null)
									dataFactory.dataMilePostInMonth.clear();
								else
									dataFactory.dataMilePostInMonth = new ArrayList<Data_DayInfo>();

								if (dataWithoudata.has("dayDrivingTests")) {
									JsonArray daydriverO = dataWithoudata.get(
											"dayDrivingTests").getAsJsonArray();

									for (int i = 0; i < daydriverO.size(); i++) {
										JsonObject jo = daydriverO.get(i)
												.getAsJsonObject();

										dataFactory.dataMilePostInMonth
										.add(gson.fromJson(jo,
												Data_DayInfo.class));

									}
								}
								// 初始化
								if (dataFactory.dataYearDriverTests != null)
									dataFactory.dataYearDriverTests.clear();
								else
									dataFactory.dataYearDriverTests = new ArrayList<Data_MonthInfo>();

								if (dataWithoudata.has("monthDrivingTests")) {
									JsonArray monthdriverO = dataWithoudata
											.get("monthDrivingTests")
											.getAsJsonArray();

									for (int i = 0; i < monthdriverO.size(); i++) {
										dataFactory.dataYearDriverTests
										.add(gson.fromJson(
												monthdriverO.get(i)
												.getAsJsonObject(),
												Data_MonthInfo.class));

									}
								}
							}

							// act_Main opens for 175 even when "data" is missing, leaving the two
							// lists empty.
							Tool.startActWithoutFinish(
									act_StartApplication.this, act_Main.class);
							break;

						default:
							// Other codes show the server's stateMsg text and do not navigate.
							dialogManager.getDialogManager().createDialgMsg(
									act_StartApplication.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {

						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(
								act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");

					}

					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(
						act_StartApplication.this, "网络连接超时或网络错误，请检查您的网络后重试");

			}
		};
	}

	/***
	 * 发送软件升级请求
	 */
	private void sendVersionCheck() {

		JsonObject jo = new JsonObject();
		try {
			// The request carries only {"type":1} in "jdata".
			jo.addProperty("type", 1);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", jo.toString());
		String url = ProtocalData.getUrl(44);
		dataFactory.asyncHttpClient.get(url, requestParams,
				VersionCheckHandler());

	}

	/***
	 * 
	 * 获取软件版本更新状态
	 */
	protected AsyncHttpHandler VersionCheckHandler() {

		return new AsyncHttpHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				switch (statusCode) {

				case 200:

					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();

						// A missing stateCode throws here, and the catch continues startup through
						// afterDetectUpdate.
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();

						switch (stateResultReturn) {
						case 158:
							if (joall.has("data")) {
								JsonElement data = joall.get("data");
								// data must be a JSON array, and only its first element is
								// examined.
								JsonObject job = data.getAsJsonArray().get(0)
										.getAsJsonObject();
								if (job.has("versionsNum")) {
									String serverVerson = job.get(
											"versionsNum").getAsString();
									PackageManager manager = act_StartApplication.this
											.getPackageManager();
									PackageInfo info = manager
											.getPackageInfo(
													act_StartApplication.this
													.getPackageName(),
													0);
									String localVersion = info.versionName;
									// Exact string comparison with the installed versionName, so
									// any difference prompts for an update, whichever side is
									// newer; "1.2" against "1.2.0" counts as different.
									if (serverVerson.equals(localVersion)) {
										// 版本相同不检测更新
										afterDetectUpdate();
									}// end if (serverVerson.equals(localVersion))
									else {
										// 版本不同检测更新

										Dialog_Custom.Builder builder_update = new Dialog_Custom.Builder(
												act_StartApplication.this);
										builder_update
										.setMessage("检测到e安星有新的版本，是否更新？");
										builder_update
										.setTitle("温馨提示");
										builder_update
										.setPositiveButton(
												"去更新",
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// After Tool.openUrl the activity finishes and
														// System.exit(0) ends the process, so startup never
														// goes on to login.
														dialog.dismiss();
														String url = "http://download.example/web/download/downloadapp.jsp";
														Tool.openUrl(
																act_StartApplication.this,
																url);
														act_StartApplication.this
														.finish();
														System.exit(0);

													}
												});

										builder_update
										.setNegativeButton(
												"取消",
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														// Cancelling continues startup exactly as if the
														// versions matched.
														afterDetectUpdate();
														dialog.dismiss();

													}
												});

										builder_update.create(false).show();

									}// end if (serverVerson.equals(localVersion))
									// else
								}// end if (job.has("versionsNum"))
							}// end if (joall.has("data"))
							break;

						// Other state codes, parse exceptions, non-200 statuses and onFailure all
						// call afterDetectUpdate, so a failed version check still lets startup
						// continue.
						default:
							afterDetectUpdate();
							break;
						}// end switch
					}// end try
					catch (Exception e) {
						afterDetectUpdate();
					}
					break;
				default:
					afterDetectUpdate();
					break;
				}// end switch(statusCode)

			}

			/*
			 * 如果服务器连接失败采用默认的检测更新。
			 */

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// Connection failures skip the update prompt and go straight to the first-run,
				// token or relogin routing.
				afterDetectUpdate();
			}
		};
	}

	@Override
	public void onClick(View view) {
		// Fast double clicks return early; no other click handling exists in this method.
		if (Tool.isFastDoubleClick()) {
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Paired with JPushInterface.onPause in onPause so JPush sees each foreground period.
		JPushInterface.onResume(this); // jpush 统计运行情况

		System.out.println("onResume");
	};

	public void registerMessageReceiver() {
		mMessageReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers of the same
		// ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered against this activity's context, which keeps mMessageReceiver registered
		// while the activity lives.
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before the JPush call, mirroring the order used in onResume.
		isForeground = false;
		JPushInterface.onPause(this); // jpush 统计运行情况
		System.out.println("onPause");
	};

}
