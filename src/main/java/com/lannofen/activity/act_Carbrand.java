/*
 * Runs a three-level car brand picker inside one ListView: main brands, then a second level under
 * the chosen brand, then a third level whose entries also carry a cost. Each level is fetched with
 * a GET whose jdata parameter holds the parent's id. The JSON reply is parsed into a list kept in
 * dataFactory and shown by setBrandNameStep, which swaps in that level's adapter and item
 * listener. The static brandState records the level on screen and decides what a row click, the
 * title back button and the system back key do. When the user is logged in and operateBrandState
 * is 0, choices go into dataFactory.dataCar and the final model is uploaded. Otherwise they are
 * left in plain dataFactory fields and the screen closes at once.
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
import android.widget.Toast;

import com.lannofen.Adapter.BrandMainAdapter;
import com.lannofen.Adapter.BrandSecondAdapter;
import com.lannofen.Adapter.BrandThridAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Sort;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_BrandMain;
import com.lannofen.data.Data_BrandSecond;
import com.lannofen.data.Data_BrandThrid;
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

/**
 * Implements View.OnClickListener for the title buttons; only the left button's id has a case in
 * onClick, so a right-button tap only sets dataFactory.isClickGotoBrand.
 */
public class act_Carbrand extends BaseActivity implements View.OnClickListener,state {

	
	//标题View
	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	
	/**
	 * Shown by the onStart of the main and second-level handlers and by setBrandNameStep, and
	 * dismissed at the end of each of their reply callbacks.
	 */
	Dialog loadingDialog;
	
	/**
	 * One list serves all three levels; setBrandNameStep replaces its adapter rather than opening
	 * another screen.
	 */
	ListView listView_Brand;
	BrandMainAdapter brandMainAdapter;
	BrandSecondAdapter brandSecondAdapter;
	BrandThridAdapter brandThridAdapter;
	
	/**
	 * Level on screen: 0 main brands, 1 second level, 2 third level. Being static, it keeps its
	 * last value between instances; onCreate sets it only through setBrandNameStep, so until the
	 * first main reply arrives it still holds whatever value it had before.
	 */
	public static int brandState = 0;
	/**
	 * With 0 and a logged-in user, choices are written into dataFactory.dataCar and the final
	 * model id is uploaded; any other value sends them to the plain dataFactory fields. Only
	 * setOperateBrandState changes it.
	 */
	private static int operateBrandState = 0;
	
	/**
	 * These flags let only one request per level go out until that level is shown again.
	 * setBrandNameStep() sets the flag back to true for the level it shows, and the title back
	 * button does the same, as does a request that ends without bringing its level.
	 */
	boolean isSendSecond = true;
	boolean isSendThrid = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the first request so that the main handler's onStart has a dialog to show.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this,"数据加载中,请稍候");
		setContentView(R.layout.act_carbrand);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(act_Carbrand.this);
		
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(act_Carbrand.this);


		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("汽车品牌");
		
		listView_Brand = (ListView)findViewById(R.id.listview_brand);
		
		// A non-null main list already in dataFactory is shown at once with no request, even if it
		// is empty; only a null list triggers the fetch.
		if(dataFactory.carBrandMain == null){
			sendBrandMain();
		}else{
			setBrandNameStep(0);
		} 
	}
	
	
	/**
	 * Requests the top-level brand list; the jdata parameter is a JSON object with no properties,
	 * since this level has no parent id.
	 */
	private void sendBrandMain(){
		//创建请求对象
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		//参数对象
		
		JsonObject param = new JsonObject();
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(8);
		asyncHttpClient.get(act_Carbrand.this, url, requestParams, sendBrandResonseHandler());
		
	}
	
	/**
	 * stateCode 113 carries the list, 103 opens the sign-in-again dialog, and any other code shows
	 * stateMsg. Both stateCode and stateMsg are read before the switch, so a reply missing either
	 * one throws and ends in the "main error" toast.
	 */
	protected AsyncHttpHandler sendBrandResonseHandler(){
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					
					try {
						String str = new String(responseBody);
						JsonElement joe=new JsonParser().parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Carbrand.this);
							break;
						
						case 113:
							
							JsonArray data = joall.get("data").getAsJsonArray();
							Gson gson = new Gson();
							
							// Reuses the dataFactory list when one exists; after filling, the
							// reference is replaced by whatever sortBrand returns.
							if(dataFactory.carBrandMain == null){
								dataFactory.carBrandMain = new ArrayList<Data_BrandMain>();
							}else{
								dataFactory.carBrandMain.clear();
							}
							
							// Each element is cast to JsonObject; a non-object element throws
							// ClassCastException, ending in the error toast with the list only
							// partly filled and the level not switched.
							for(int i=0;i<data.size();i++){
								JsonObject singledata = (JsonObject)data.get(i);
								dataFactory.carBrandMain.add(gson.fromJson(singledata, Data_BrandMain.class));
							}
							Sort sort = new Sort();
							dataFactory.carBrandMain = sort.sortBrand(dataFactory.carBrandMain);
							listView_Brand.smoothScrollToPosition(0);
							setBrandNameStep(0);
							break;

						default:
							dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						Toast.makeText(act_Carbrand.this, "main error", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Reached after both the 200 and non-200 paths, including 103, which already
				// dismissed, so each main reply leaves the dialog closed.
				loadingDialog.dismiss();
			}
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	
	/**
	 * Being static, the value set here outlives this activity and is not reset in onCreate.
	 */
	public static void setOperateBrandState(int state){
		operateBrandState = state;
	}
	
	/**
	 * All three adapter fields are cleared first, so afterwards only the one for st is set;
	 * onItemClick relies on brandState to pick that same adapter. A value other than 0, 1 or 2
	 * only changes brandState: the list keeps its previous adapter and clicks fall into the
	 * default case.
	 */
	private void setBrandNameStep(int st){
		loadingDialog.show();
		brandState = st;
		
		brandMainAdapter = null;
		brandSecondAdapter = null;
		brandThridAdapter = null;
		
		switch (brandState) {
		case 0:
			if(brandMainAdapter == null){
				brandMainAdapter = null;
				System.gc();
			}
			// A fresh adapter is built on every switch, so stepping back a level needs no new
			// request.
			brandMainAdapter = new BrandMainAdapter(this);
			listView_Brand.setAdapter(brandMainAdapter);
			break;
			
		case 1:
			// Level 1 clicks are handled only while isSendSecond is true, so it is set when this
			// level appears.
			isSendSecond = true;
			
			if(brandSecondAdapter == null){
				brandSecondAdapter = null;
				System.gc();
			}
			brandSecondAdapter = new BrandSecondAdapter(this);
			listView_Brand.setAdapter(brandSecondAdapter);
			break;
			
		case 2:
			// Level 2 clicks are handled only while isSendThrid is true, so it is set when this
			// level appears.
			isSendThrid = true;
			
			if(brandThridAdapter == null){
				brandThridAdapter = null;
				System.gc();
			}
			brandThridAdapter = new BrandThridAdapter(this);
			listView_Brand.setAdapter(brandThridAdapter);
			break;

		default:
			break;
		}
		
		
		// The listener reads brandState at click time, not when it is created.
		listView_Brand.setOnItemClickListener(onBrandItemListener());
		loadingDialog.dismiss();
	}
	
	/**
	 * Tool.isFastDoubleClick filters rapid repeat taps before any level logic runs.
	 */
	private AdapterView.OnItemClickListener onBrandItemListener(){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(!Tool.isFastDoubleClick()){
					switch (brandState) {
					case 0:
						// The id is taken from the row position, then the name is looked up by
						// that id rather than by position.
						dataFactory.carBrandMainID = brandMainAdapter.getActIDbyPosition(position);
						String name = brandMainAdapter.getNamebyActID(dataFactory.carBrandMainID);
						if(dataFactory.isLogin && operateBrandState == 0){
							dataFactory.dataCar.setBrandName(name);
						}else{
							dataFactory.brandName = name;
						}
						
						// Only the first main-brand click sends a request; further clicks are
						// ignored until its answer comes. Later clicks still update the stored id
						// and name.
						if(isSendSecond){
							isSendSecond = false;
							sendBrandSecond();
						}
						
						break;
					case 1:
						
						// The id and name are stored before the third-level request, which goes
						// out only if isSendThrid allows it. A second click before the reply
						// overwrites carBrandSecondID and typeName1 but sends nothing, so the list
						// that arrives belongs to the first click's id.
						if(isSendSecond){
							dataFactory.carBrandSecondID = brandSecondAdapter.getActIDbyPosition(position);
							String secondName = brandSecondAdapter.getNamebyPosition(position);
							
							if(dataFactory.isLogin && operateBrandState == 0){
								dataFactory.dataCar.setTypeName1(secondName);
							}else{
								dataFactory.typeName1 = secondName;
							}
							
							
							if(isSendThrid){
								isSendThrid = false;
								sendBrandThrid();
							}
						}
						
						break;
						
					case 2:
						
						// Ends the picker. On the car-record path, the cost and name go into
						// dataFactory.dataCar and sendTypeDetailId uploads the model id; the
						// screen closes only on that upload's 130 reply. Otherwise the values are
						// stored, isSelectBrand is set and the screen closes at once.
						if(isSendThrid){
							dataFactory.carBrandThridID = brandThridAdapter.getActIDbyPosition(position);
							String typename = brandThridAdapter.getNamebyPosition(position);
							if(dataFactory.isLogin && operateBrandState == 0){
								dataFactory.dataCar.setCarcost(brandThridAdapter.getCarcostbyPosition(position));
								dataFactory.dataCar.setTypedetailName1(typename);
								sendTypeDetailId();
								
							}else{
								dataFactory.typedetailName1 = typename;
								dataFactory.regCarPrise = brandThridAdapter.getCarcostbyPosition(position);
								dataFactory.isSelectBrand = true;
								finish();
							}
							
							
						}
						
						break;

					default:
						break;
					}
				}
				
				
				
			}
		};
	}
	
	private void sendBrandSecond(){
		//创建请求对象
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		//参数对象
		
		JsonObject param = new JsonObject();
		try {
			// Sends the stored main-brand id as BrandId inside jdata.
			param.addProperty("BrandId", dataFactory.carBrandMainID);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(9);
		asyncHttpClient.get(act_Carbrand.this, url, requestParams, sendBrandSecondResonseHandler());
	}
	
	/**
	 * Code 114 carries the second level as groups, each with brandID, brandName and a carBrandList
	 * of children. The groups are flattened, so each child becomes one Data_BrandSecond that also
	 * carries its group's id and name.
	 */
	protected AsyncHttpHandler sendBrandSecondResonseHandler(){
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					
					try {
						String str = new String(responseBody);
						JsonParser parser=new JsonParser();
						JsonElement je=parser.parse(str);
						JsonObject joall = je.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Carbrand.this);
							break;
						case 114:
							JsonArray secondData = joall.get("data").getAsJsonArray();
							
							if(dataFactory.carBrandsecond == null){
								dataFactory.carBrandsecond = new ArrayList<Data_BrandSecond>();
							}else{
								dataFactory.carBrandsecond.clear();
							}
							for(int i=0;i<secondData.size();i++){
								
								JsonObject singledata = (JsonObject)secondData.get(i);
								
								// A missing key falls back to an empty string instead of failing.
								String brandId = "";
								if(singledata.has("brandID")){
									brandId = singledata.get("brandID").getAsString();
								}
								
								String brandName = "";
								if(singledata.has("brandName")){
									brandName = singledata.get("brandName").getAsString();
								}
								
								if(singledata.has("carBrandList")){
									JsonArray subData = singledata.get("carBrandList").getAsJsonArray();
									for(int j=0;j<subData.size();j++){
										JsonObject subsingledata = (JsonObject)subData.get(j);
										
										String subId = "";
										if(subsingledata.has("brandID")){
											subId = subsingledata.get("brandID").getAsString();
										}
										
										String subName = "";
										if(subsingledata.has("brandName")){
											subName = subsingledata.get("brandName").getAsString();
										}
										
										String parentid = "";
										if(subsingledata.has("parentid")){
											parentid = subsingledata.get("parentid").getAsString();
										}
										
										// Example: a group with brandID "7" and brandName "G" and
										// two children adds two entries, each holding its own
										// brandID, brandName and parentid followed by "7" and "G";
										// a group with no carBrandList adds none.
										dataFactory.carBrandsecond.add(new Data_BrandSecond(subId, subName, parentid, brandId, brandName));
									}
								}
							}
							setBrandNameStep(1);
							break;

						default:
							dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						Toast.makeText(act_Carbrand.this, "second error", Toast.LENGTH_SHORT).show();
					}

					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Set after both 200 and non-200 replies, so a rejected or unreadable answer lets
				// the next main-brand click send again.
				isSendSecond = true;
				loadingDialog.dismiss();
			}
			
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				isSendSecond = true;
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	
	private void sendBrandThrid(){
		//创建请求对象
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		//参数对象
		
		JsonObject param = new JsonObject();
		try {
			// Sends the stored second-level id as typeId. This request's handler has an empty
			// onStart, so no loading dialog appears while it runs.
			param.addProperty("typeId", dataFactory.carBrandSecondID);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(10);
		asyncHttpClient.get(act_Carbrand.this, url, requestParams, sendBrandThridResonseHandler());

	}
	
	
	/**
	 * Code 115 carries the third level, flattened the same way as the second level, with a carcost
	 * added for each child.
	 */
	protected AsyncHttpHandler sendBrandThridResonseHandler(){
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					
					try {
						String str = new String(responseBody);
						JsonParser parser=new JsonParser();
						JsonElement je=parser.parse(str);
						JsonObject joall = je.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Carbrand.this);
							break;
						case 115:
							JsonArray thirdData = joall.get("data").getAsJsonArray();
							
							if(dataFactory.carBrandThrid == null){
								dataFactory.carBrandThrid = new ArrayList<Data_BrandThrid>();
							}else{
								dataFactory.carBrandThrid.clear();
							}
							for(int i=0;i<thirdData.size();i++){
								
								JsonObject singledata = (JsonObject)thirdData.get(i);
								
								String brandId = "";
								if(singledata.has("brandID")){
									brandId = singledata.get("brandID").getAsString();
								}
								
								String brandName = "";
								if(singledata.has("brandName")){
									brandName = singledata.get("brandName").getAsString();
								}
								
								if(singledata.has("carBrandList")){
									JsonArray subData = singledata.get("carBrandList").getAsJsonArray();
									for(int j=0;j<subData.size();j++){
										JsonObject subsingledata = (JsonObject)subData.get(j);
										
										String subId = "";
										if(subsingledata.has("brandID")){
											subId = subsingledata.get("brandID").getAsString();
										}
										
										String subName = "";
										if(subsingledata.has("brandName")){
											subName = subsingledata.get("brandName").getAsString();
										}
										
										String topid = "";
										if(subsingledata.has("parentid")){
											topid = subsingledata.get("parentid").getAsString();
										}
										
										// carcost defaults to "0". A present value is used unless
										// its JSON text is an empty string: "carcost":"19.8" gives
										// "19.8", while "carcost":"" or a missing key gives "0". A
										// JSON null passes the check, but getAsString then throws,
										// which ends in the "thrid error" toast.
										String carcost = "0";
										String carcostJson = subsingledata.has("carcost") ? subsingledata.get("carcost").toString() : "";
										if(subsingledata.has("carcost") && !carcostJson.equals("\"\"")){
											carcost = subsingledata.get("carcost").getAsString();
										}
										
										
										dataFactory.carBrandThrid.add(new Data_BrandThrid(subId, subName, topid, brandId, brandName, carcost));
									}
								}
							}
							setBrandNameStep(2);
							break;
	
						default:
							// This handler has no dismiss after its switch, so each branch
							// dismisses on its own; the 115 branch does so through
							// setBrandNameStep.
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						Toast.makeText(act_Carbrand.this, "thrid error", Toast.LENGTH_SHORT).show();
					}
					break;
	
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Re-arms level 2 clicks and third-level requests whether or not the reply
				// succeeded.
				isSendThrid = true;
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				isSendThrid = true;
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	
	// 上传车型id
	private void sendTypeDetailId(){
		// Sends the token, the car record's id and the chosen model id together in jdata; unlike
		// the other requests, this call passes no activity context to the client.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		JsonObject param = new JsonObject();
		
		try {
			
			param.addProperty("token",dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
			param.addProperty("typeDetailId", dataFactory.carBrandThridID);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(11);
		asyncHttpClient.get(url, requestParams, sendTypeDetailIdResponer());
		
		
	}
	
	/**
	 * Code 130 calls act_Mine_CarInfo.setIsInitTemp(false) and closes the screen; 103 opens the
	 * sign-in-again dialog, and any other code shows stateMsg and leaves the screen open.
	 */
	public AsyncHttpHandler sendTypeDetailIdResponer(){
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:					
					try {
						String str = new String(responseBody);
						JsonParser parser=new JsonParser();
						JsonElement je=parser.parse(str);
						JsonObject joall = je.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						// Every business code returns here after dismissing the dialog and resetting
						// isSendThrid. Only a non-200 status or an unreadable reply reaches the lines
						// after the switch.
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Carbrand.this);
							loadingDialog.dismiss();
							isSendThrid = true;
							return;
						case 130:
							act_Mine_CarInfo.setIsInitTemp(false);
							finish();
							loadingDialog.dismiss();
							isSendThrid = true;
							return;
						
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, msgResultReturn);
							loadingDialog.dismiss();
							isSendThrid = true;
							return;
						}
					} catch (Exception e) {
						// A reply that cannot be parsed is reported the same way as a network
						// error.
						dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				loadingDialog.dismiss();
				isSendThrid = true;
			}
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Carbrand.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	

	@Override
	public void onClick(View v) {
		if(!Tool.isFastDoubleClick()){
			
			// Set for any tap that passes the fast-click filter, including one on a view that has
			// no case below.
			dataFactory.isClickGotoBrand = true;
			switch (v.getId()) {
			case R.id.title_btn_left:
				
				switch (brandState) {
				case 0:
					
					// At level 0, operateBrandState 0 closes the screen and calls
					// setIsInitTemp(false), 1 closes it and clears isSelectBrand, and any other
					// value leaves the screen open.
					switch (operateBrandState) {
					case 0:
						finish();
						act_Mine_CarInfo.setIsInitTemp(false);
						break;
						
					case 1:
						finish();
						dataFactory.isSelectBrand = false;
						break;
	
					default:
						break;
					}
					
					break;
					
				case 1:
					// Going back only swaps adapters; no request is sent.
					isSendSecond = true;
					setBrandNameStep(0);
					break;
					
				case 2:
					isSendThrid = true;
					setBrandNameStep(1);
					break;
	
				default:
					break;
				}
				
				break;

			default:
				break;
			}
		}
		
		
		
	}
	
	/**
	 * Mirrors the title button but does not call super, so the activity closes only through the
	 * finish call here. It skips the fast-click filter, and at level 0 it always closes and calls
	 * setIsInitTemp(false), whatever operateBrandState is.
	 */
	@Override
	public void onBackPressed() {
		
		dataFactory.isClickGotoBrand = true;
		switch (brandState) {
		case 0:
			act_Mine_CarInfo.setIsInitTemp(false);
			finish();
			break;
			
		case 1:
			setBrandNameStep(0);
			break;
			
		case 2:
			setBrandNameStep(1);
			break;

		default:
			break;
		}
	}
	
	
	
}
