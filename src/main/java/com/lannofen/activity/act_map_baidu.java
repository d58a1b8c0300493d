/*
 * Fetches a car's GPS points from the server and shows them on a Baidu map, either as a marker at
 * the car's latest position or as a driven route. onCreate creates and initialises the map manager
 * before inflating the layout that holds the MapView, builds the overlays and loading dialog, and
 * then sends the request. The response handler fills the static dataGpsList and calls setMapView,
 * which draws according to the static mapType. mapType must be set through setMapType before the
 * screen is created, because the title, the request parameters and the drawing all read it. The
 * lifecycle overrides pause, resume and release the map view and manager together.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_GPS;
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
import java.util.List;

/**
 * 基于百度地图sdk的查看车辆行驶路径与实时定位页面
 */
public class act_map_baidu extends BaseActivity implements android.view.View.OnClickListener, state {

	/**
	 * Created in onCreate, started after drawing and in onResume, stopped in onPause, then
	 * destroyed and set to null in onDestroy, so the other calls on it check for null first.
	 */
	BMapManager mBMapMan = null;
	MapView mMapView = null;

	// 用于定位在地图上标记位置的
	MyLocationOverlay myLocationOverlay;
	// 用于标记在地图上的数据信息载体
	LocationData locData;
	// 画线图层实现对象
	RouteOverlay routeOverlay;
	// 请求地图数据时得到的数据值
	public static List<Data_GPS> dataGpsList;
	public int pointlocalIndex = 0;
	// 跳转进来的地图类型
	public static int mapType = 1;

	// 标题Layout
	ImageButton title_btn_left;
	// 标题与区域名称
	TextView title_text, locationPos;
	// loading对话框
	Dialog loadingDialog;
	// 地址定位控制
	LocationManager loctionManager;

	// 设的跳转进来的type
	public static void setMapType(int type) {
		// The value is static so that it is still there when the new screen instance is created: 0
		// shows the location marker, and 1 to 3 show a route.
		mapType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapMan = new BMapManager(getApplicationContext());
		mBMapMan.init(null);
		setContentView(R.layout.act_map);
		MyApplication.getInstance().addActivity(this);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_text = ((TextView) findViewById(R.id.title_title));
		
		// 不同跳转进入方式，设相应的标题
		switch (mapType) {
		// For any other mapType no title text is set here.
		case 0:
			title_text.setText("车辆定位");
			break;
		case 1:
		case 2:
		case 3:
			title_text.setText("驾驶路径");
			break;
		}

		// Shown by the handler's onStart, dismissed after each response or failure, and dismissed
		// again in onDestroy.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				this, "数据加载中,请稍候");

		mMapView = (MapView) findViewById(R.id.mapview); 
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		mMapView.setTraffic(true);
		// 声明MyLocationOverlay的时候，必须传递一个展示当前位置地图的view。
		myLocationOverlay = new MyLocationOverlay(mMapView);
		locData = new LocationData(); 
		// 声明routeOverlay的时候，必须传递一个展示路线地图的view。
		routeOverlay = new RouteOverlay(this, mMapView);
		// Sent last, so the overlays, map view and dialog that the handler uses already exist.
		sendRoutesLocation();

	}

	/**
	 * 设置地图上加载图层
	 */
	public void setMapView() {
		switch (mapType) {
		case 0:

			if (dataGpsList != null && dataGpsList.size() >= 1) {
				int size = dataGpsList.size();
				// The last entry in the list becomes the marker position.
				locData.latitude = dataGpsList.get(size - 1).getLatitude();
				locData.longitude = dataGpsList.get(size - 1).getLongitude();

				locData.direction = 2.0f;
				myLocationOverlay.setData(locData);

				mMapView.getOverlays().add(myLocationOverlay);
				mMapView.getController().setZoom(12.0f);
				// GeoPoint takes whole microdegrees, so the double is scaled and truncated: a
				// latitude of 30.5 becomes 30500000.
				mMapView.getController().animateTo(
						new GeoPoint((int) (locData.latitude * 1e6),
								(int) (locData.longitude * 1e6)));
				mMapView.refresh();
			}

			break;
		case 1:
		case 2:
		case 3:
			if (dataGpsList != null && dataGpsList.size() > 0) {
				GeoPoint start;
				GeoPoint stop;
				GeoPoint[][] routeData;
				// 根据dataGpsList的大小设置，Geopoint[]的大小
				GeoPoint[] point = new GeoPoint[dataGpsList.size()];
				for (int i = 0; i < dataGpsList.size(); i++) {
					point[i] = new GeoPoint(
							(int) (dataGpsList.get(i).getLatitude() * 1e6),
							(int) (dataGpsList.get(i).getLongitude() * 1e6));
				}
				start = point[0];
				stop = point[point.length - 1];

				// 每3个点为一组提取数据
				int number = point.length / 3;
				routeData = new GeoPoint[number][];
				int j = 0;
				for (int i = 0; i < number * 3; i += 3) {
					GeoPoint[] temp = { point[i], point[i + 1], point[i + 2] };
					routeData[j++] = temp;
				}
				// If no group of three could be formed, the whole point array is passed as a
				// single path instead of the grouped array.
				MKRoute route = new MKRoute();
				// 点数不足3个时直接使用所有点
				if (routeData.length <= 0)
					route.customizeRoute(start, stop, point);
				else
					route.customizeRoute(start, stop, routeData);
				routeOverlay.setData(route);

				mMapView.getOverlays().add(routeOverlay);
				mMapView.getController().setZoom(12.0f); 
				mMapView.getController().animateTo(stop);
				mMapView.refresh();
			}
			break;
		}
		// 启动地图管理器
		if (mBMapMan != null)
			mBMapMan.start();

	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Taps that Tool reports as a fast double click are ignored, so a burst of taps goes
		// through finish at most once.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
			}
		}

	}

	/**
	 * 发送请求获取地图数据
	 */
	private void sendRoutesLocation() {
		JsonObject param = new JsonObject();
		try {
			// 提取car的信息
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
			switch (mapType) {
			case 1:
			case 2:
			case 3:
				// Route types also send the time window stored in dataFactory. Type 0 sends only
				// the token and carId.
				param.addProperty("beginTime", dataFactory.routeStartTime);
				param.addProperty("endTime", dataFactory.routeEndTime);
				break;
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		// 网络数据上传准备
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// The whole JSON object goes as one "jdata" query parameter of a GET to protocol URL 21.
		String url = ProtocalData.getUrl(21);
		dataFactory.asyncHttpClient.get(url, requestParams,
				RoutersLocationResonseHandler());

	}

	protected AsyncHttpHandler RoutersLocationResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// A screen the user has already left shows and draws nothing more.
				if (isFinishing())
					return;
				// Any HTTP status other than 200 shows the generic network error message.
				switch (statusCode) {
				case 200:
					try {
						// 获取返回的字符串
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// 返回的State
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						// 返回的State的信息
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						// 103 closes the loader and opens the re-login dialog, 134 carries map
						// data, and any other code shows the server's stateMsg.
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_map_baidu.this);

							break;
						// 若返回数据成功数据，
						case 134:
							if (joall.has("data")) {
								JsonElement data = joall.get("data");
								// 地图点的数据信息
								JsonArray dataWithoudata = data
										.getAsJsonArray();
								Gson g = new Gson();
								// The list is static, so a response replaces the points that any
								// instance would draw.
								if (dataGpsList == null)
									dataGpsList = new ArrayList<Data_GPS>();
								else
									dataGpsList.clear();
								dataGpsList = new ArrayList<Data_GPS>();
								// 将Json类型的数据转化为对象
								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject job = dataWithoudata.get(i)
											.getAsJsonObject();
									dataGpsList.add(g.fromJson(job,
											Data_GPS.class));
								}

								// An empty result shows a message only for types 0, 2 and 3. Type
								// 1 shows nothing.
								if (dataGpsList.size() > 0) {
									// 设置地图数据，加载图层
									act_map_baidu.this.setMapView();
								} else {// 没有获取到地图点数据
									switch (mapType) {
									case 0:
										dialogManager
												.getDialogManager()
												.createDialgMsg(
														act_map_baidu.this,
														"没有获取到您爱车的位置信息！");
										break;
									case 2:
										dialogManager
												.getDialogManager()
												.createDialgMsg(
														act_map_baidu.this,
														"当日车辆定位处于关闭状态，无行程记录！");
										break;
									case 3:
										dialogManager
												.getDialogManager()
												.createDialgMsg(
														act_map_baidu.this,
														"所选日期车辆定位处于关闭状态，无行程记录！");
										break;
									}
								}

							}
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_map_baidu.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {
						// A malformed body, such as a missing stateCode or a data field that is
						// not an array, is only printed. Control still reaches the dismiss below.
						e.printStackTrace();
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_map_baidu.this,
							"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// loading对话框消失
				loadingDialog.dismiss();
			}

			// Runs before the request goes out, so the loader covers the whole wait.
			@Override
			public void onStart() {
				// loading对话框显示
				loadingDialog.show();

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// The dialog is skipped if the screen is already closing.
				if (isFinishing())
					return;
				// loading对话框消失
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_map_baidu.this, "网络连接超时或网络错误，请检查您的网络后重试");

			}

		};
	}

	@Override
	public void onBackPressed() {
		// Back closes only this screen.
		finish();
	}

	@Override
	protected void onPause() {
		// The map view is paused and the manager stopped before super.onPause. onResume does the
		// reverse after super.onResume.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
	}

	@Override
	protected void onDestroy() {
		// The loader is dismissed so that it does not outlive the window. The view is destroyed
		// before the manager, and the manager is set to null so that the null-guarded calls skip
		// it afterwards.
		loadingDialog.dismiss();
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

}
