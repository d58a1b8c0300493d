/*
 * Lets the user pick a service store by brand or by area, fetches the matching stores and hands
 * them to act_ServerStore. Two header buttons each show or hide their own list. Tapping a row
 * takes the ID at that position in dataFactory.carBrandMain or dataFactory.dataServerArea and
 * calls sendServerStore. The handler's onStart shows the loading dialog while the request runs.
 * When stateCode is 122, the returned data array is parsed into the shared
 * dataFactory.dataServerStore list and act_ServerStore is started through Tool.startActWithFinish.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Adapter.BrandMainAdapter;
import com.lannofen.Adapter.ServerAreaAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.data.Data_ServerStore;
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

public class act_SelectStore_BrandAndCity extends BaseActivity implements View.OnClickListener, state {

	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	myFrameBtn switchForBrand,switchForCity;
	Dialog loadingDialog;
	
	ListView 			expUnkeepForBrand;
	BrandMainAdapter	serverBrandAdapter;
	ServerAreaAdapter  serverCityAdapter;
	ListView 		expUnkeepForCity;
	public static int serverStep = 0;
	
	
	/**
	 * Both lists start collapsed; onClick flips these flags and keeps each list's visibility and
	 * arrow icon in step with them.
	 */
	boolean isOpenForBrand = false;
	boolean isOpenForCity = false;
	
	/**
	 * These hold the last tapped brand and area IDs and stay empty until a row is tapped;
	 * sendServerStore reads just one of them per request.
	 */
	String brandID = "";
	String areaID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is created before any request can run, because the response handler's onStart
		// shows it and its paths dismiss it.
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		
		setContentView(R.layout.act_stroe_brandandcity);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
		title_btn_left = (ImageButton) this.findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) this.findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)this.findViewById(R.id.title_title);
		title_text.setText("预约店面选择");
		
		switchForBrand = (myFrameBtn) this.findViewById(R.id.stroeByBrand);
		switchForBrand.setText("按品牌选择", "");
		switchForBrand.setOnClickListener(this);
		switchForBrand.setSybomlVisable(View.VISIBLE);
		switchForBrand.setSybomlImage(R.drawable.arrowdown);
		
		
		
		expUnkeepForBrand = (ListView) findViewById(R.id.expUnkeepForBrand);
		serverBrandAdapter = new BrandMainAdapter(this);
		expUnkeepForBrand.setAdapter(serverBrandAdapter);
		expUnkeepForBrand.setOnItemClickListener(onBrandListener());
		// isOpenForBrand is still false here, so the brand list stays hidden until its header is
		// tapped.
		if (isOpenForBrand) {
			expUnkeepForBrand.setVisibility(View.VISIBLE);
		} else {
			expUnkeepForBrand.setVisibility(View.GONE);
		}
		
		switchForCity = (myFrameBtn) this.findViewById(R.id.stroeByCity);
		switchForCity.setText("按地区选择", "  暂只支持湖南");
		switchForCity.setOnClickListener(this);
		switchForCity.setSybomlVisable(View.VISIBLE);
		switchForCity.setSybomlImage(R.drawable.arrowdown);
		
		expUnkeepForCity = (ListView) findViewById(R.id.expUnkeepForCity);
		serverCityAdapter = new ServerAreaAdapter(this);
		expUnkeepForCity.setAdapter(serverCityAdapter);
		expUnkeepForCity.setOnItemClickListener(onCityListener());
		if (isOpenForCity) {
			expUnkeepForCity.setVisibility(View.VISIBLE);
		} else {
			expUnkeepForCity.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener onBrandListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes dataFactory.carBrandMain directly, so the adapter must
				// show brands in that list's order. Unlike the area list, this tap has no
				// double-click guard, so each tap sends a request.
				brandID = dataFactory.carBrandMain.get(position).getBrandID();
				sendServerStore(0);
				
			}
		};
	}
	
	private AdapterView.OnItemClickListener onCityListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Repeated fast taps are dropped, so one selection sends one request.
				if(!Tool.isFastDoubleClick())
				{
					areaID = dataFactory.dataServerArea.get(position).getAreaID();
					sendServerStore(1);
				}
			}
		};
	}
	
	/**
	 * Type 0 adds brandId, type 1 adds areaId, and any other value sends the token alone; the two
	 * IDs are never sent together.
	 */
	private void sendServerStore(int type){
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			switch(type){
			case 0:
				param.addProperty("brandId", brandID);
				break;
			case 1:
				param.addProperty("areaId", areaID);
				break;
			}
			
		} catch (JsonIOException e2) {
			e2.printStackTrace();
		}
				
		RequestParams requestParams = new RequestParams();
		// The whole JSON object travels as the text of a single jdata parameter on a GET request
		// to the URL that ProtocalData returns for 16.
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(16);
		 dataFactory.asyncHttpClient.get(this, url, requestParams, ServerStoreResonseHandler());
	}

	protected AsyncHttpHandler ServerStoreResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only HTTP 200 bodies are parsed; any other status reported as success shows the
				// network error message instead.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);

						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// A body without stateCode or stateMsg throws here, and the catch below
						// only prints it, so no message appears.
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 122:
							// Without a data member, the list from an earlier query is left as it
							// was, and the store screen still opens showing it.
							if(joall.has("data")){
								JsonElement joearr = joall.get("data").getAsJsonArray();
							    JsonArray data = joearr.getAsJsonArray();	
							    Gson gson = new Gson();
							   // The shared list is created once and then cleared in place, so
							   // stores from an earlier brand or area do not pile up.
							   if(dataFactory.dataServerStore==null){								
								   dataFactory.dataServerStore = new ArrayList<Data_ServerStore>();								   								      
							   }else{
								 dataFactory.dataServerStore.clear();  
							   }
								for (int i = 0; i < data.size(); i++) {
									// Each element is cast to JsonObject. A non-object element
									// throws into the catch below, which leaves the stores added
									// so far in the list and skips the screen change.
									JsonObject singledata = (JsonObject) data.get(i);																		
									dataFactory.dataServerStore.add(gson.fromJson(singledata, Data_ServerStore.class));								
								}																					
							}												
							// act_ServerStore builds its adapter from dataFactory.dataServerStore,
							// so the list must be filled before this call.
							Tool.startActWithFinish(act_SelectStore_BrandAndCity.this,act_ServerStore.class);
							break;
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_SelectStore_BrandAndCity.this);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_SelectStore_BrandAndCity.this,
									msgResultReturn);
							break;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_SelectStore_BrandAndCity.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// This runs after every branch above, including a caught parse failure, so the
				// loading dialog never stays up after a success callback.
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_SelectStore_BrandAndCity.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}

		};
	}

	@Override
	public void onClick(View v) {
		// The fast-double-click filter covers every button, so a quick second tap on a header does
		// not undo the toggle.
		if(!Tool.isFastDoubleClick())
			switch (v.getId()) {
			case  R.id.title_btn_left:
				finish();
				break;
			case  R.id.stroeByBrand:
				isOpenForBrand = !isOpenForBrand;
				if (isOpenForBrand) {
					expUnkeepForBrand.setVisibility(View.VISIBLE);
					switchForBrand.setSybomlImage(R.drawable.arrowup);
				} else {
					expUnkeepForBrand.setVisibility(View.GONE);
					switchForBrand.setSybomlImage(R.drawable.arrowdown);
				}
				break;
			case  R.id.stroeByCity:
				isOpenForCity = !isOpenForCity;
				if (isOpenForCity) {
					expUnkeepForCity.setVisibility(View.VISIBLE);
					switchForCity.setSybomlImage(R.drawable.arrowup);
				} else {
					expUnkeepForCity.setVisibility(View.GONE);
					switchForCity.setSybomlImage(R.drawable.arrowdown);
				}
				break;
			}
	 }

	@Override
	public void onBackPressed() {
		// Back behaves like the title's left button and just finishes.
		finish();
		
	}
}
