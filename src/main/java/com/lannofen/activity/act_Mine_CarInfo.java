/*
 * Shows a car's basic details and lets the user edit and save them. Edits live in static
 * dataFactory fields (carNumber, enginNumber, frameNumber, buyTime, historyDistance), kept apart
 * from the stored record in dataFactory.dataCar. initView seeds those fields from dataCar only
 * when isInitTemp is set, and setView draws the rows from them. Each row's dialog checks its
 * input, writes one field and redraws. Save sends only when a field differs from dataCar, and a
 * success reply copies the edits back into dataCar.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

/**
 * 我的车辆信息
 * 
 */
public class act_Mine_CarInfo extends BaseActivity implements state,View.OnClickListener{

	/**
	 * Each row shows a label and a value through setText(label, value); m_MLBtn_carinfo gets no
	 * click listener and only titles the group.
	 */
	myFrameBtn m_MLBtn_carinfo, m_MLBtn_cardbrand,
						m_MLBtn_cardNumber, m_MLBtn_enginNumber,
						m_MLBtn_frameNumber, m_MLBtn_buytime,
						m_MLBtn_historydistance, m_MLBtn_insuranceinfo,
						m_MLBtn_yearcheckinfo;

	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	
	/**
	 * Shown by the request handler's onStart and dismissed on each reply path of that handler.
	 */
	Dialog loadingDialog;
	
	/**
	 * Read only in initView, so it must be set before onCreate runs to matter; being static it
	 * keeps its value across instances of this screen.
	 */
	public static boolean isInitTemp = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_carinfo);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.style_title_normal);
		
		// Created once per screen and reused by every save request this screen sends.
		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_save);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("车辆信息");
		
		// initView runs before onResume calls setView, so seeded values are in place when the rows
		// are first filled.
		initView();
	}

	public static void setIsInitTemp(boolean is) {
		isInitTemp = is;
	}
	/**
	 * 界面初始化
	 */
	public void initView() {

		m_MLBtn_carinfo = (myFrameBtn) findViewById(R.id.my_basicifo);
		m_MLBtn_carinfo.setText("基本信息", "");
		m_MLBtn_carinfo.setTextSize(16, 14);
		m_MLBtn_carinfo.setSybomlVisable(View.GONE);

		m_MLBtn_cardbrand = (myFrameBtn) findViewById(R.id.my_carbrand);
		m_MLBtn_cardbrand.setOnClickListener(this);
		m_MLBtn_cardbrand.setSybomlVisable(View.VISIBLE);

		m_MLBtn_cardNumber = (myFrameBtn) findViewById(R.id.my_cardNumber);
		m_MLBtn_cardNumber.setOnClickListener(this);

		m_MLBtn_enginNumber = (myFrameBtn) findViewById(R.id.my_enginNumber);
		m_MLBtn_enginNumber.setOnClickListener(this);

		m_MLBtn_frameNumber = (myFrameBtn) findViewById(R.id.my_frameNumber);
		m_MLBtn_frameNumber.setOnClickListener(this);

		m_MLBtn_buytime = (myFrameBtn) findViewById(R.id.my_buytime);
		m_MLBtn_buytime.setOnClickListener(this);

		m_MLBtn_historydistance = (myFrameBtn) findViewById(R.id.my_historydistand);
		m_MLBtn_historydistance.setOnClickListener(this);

		m_MLBtn_insuranceinfo = (myFrameBtn) findViewById(R.id.my_insuranceinfo);
		m_MLBtn_insuranceinfo.setOnClickListener(this);

		m_MLBtn_insuranceinfo.setSybomlVisable(View.VISIBLE);
		m_MLBtn_insuranceinfo.setTextSize(16, 14);

		m_MLBtn_yearcheckinfo = (myFrameBtn) findViewById(R.id.my_yearcheckinfo);
		m_MLBtn_yearcheckinfo.setOnClickListener(this);
		m_MLBtn_yearcheckinfo.setSybomlVisable(View.VISIBLE);
		m_MLBtn_yearcheckinfo.setTextSize(16, 14);

		// When false, whatever edits an earlier visit left in dataFactory are shown instead of the
		// stored record.
		if(isInitTemp){
			dataFactory.carNumber=dataFactory.dataCar.getCarNum(); 	//车牌号码
			dataFactory.enginNumber=dataFactory.dataCar.getEngineSerialNumber();	//发动机号
			dataFactory.frameNumber=dataFactory.dataCar.getCarFrameNum();//车架号
			// The stored date is text in yyyyMMddHHmmss; an empty string leaves buyTime as it was,
			// so the row can still show the placeholder.
			if(!dataFactory.dataCar.getBuyCarDate_s().equals(""))
				dataFactory.buyTime=Tool.StringToDate(dataFactory.dataCar.getBuyCarDate_s(),"yyyyMMddHHmmss");	//购买时间
			dataFactory.historyDistance=dataFactory.dataCar.getHistoryMileage();//历史里程
		}
	}

	/**
	 * 对界面进行赋值
	 */
	public void setView() {
		// The brand row reads dataCar directly rather than an edit field, and sendBaseCarInfo
		// never sends a brand.
		if (dataFactory.dataCar.getBrandName().equals("")) {
			m_MLBtn_cardbrand.setText("汽车品牌：", "请选择");
		} else {
			m_MLBtn_cardbrand.setText("汽车品牌：", dataFactory.dataCar.getBrandName()
					+ " "+dataFactory.dataCar.getTypeName1()+" "+dataFactory.dataCar.getTypedetailName1());
		}
		if (dataFactory.carNumber.equals("")) {
			m_MLBtn_cardNumber.setText("车牌号码：", "请输入");
		} else {
			m_MLBtn_cardNumber.setText("车牌号码：", dataFactory.carNumber);
		}
		if (dataFactory.enginNumber.equals("")) {
			m_MLBtn_enginNumber.setText("发动机号：", "请输入");
		} else {
			m_MLBtn_enginNumber.setText("发动机号：",dataFactory.enginNumber);
		}
		if (dataFactory.frameNumber.equals("")) {
			m_MLBtn_frameNumber.setText("车驾号码：", "请输入");
		} else {
			m_MLBtn_frameNumber
					.setText("车驾号码：", dataFactory.frameNumber);
		}
		// buyTime is the only field tested for null rather than an empty string.
		if (dataFactory.buyTime==null) {
			m_MLBtn_buytime.setText("购买时间：", "请选择");
		} else {
			// Shown as yyyy-MM-dd, the same pattern the save check compares with.
			m_MLBtn_buytime.setText("购买时间：", Tool.dateToStringFromat(dataFactory.buyTime,"yyyy-MM-dd"));
		}
		if (dataFactory.historyDistance.equals("")) {
			m_MLBtn_historydistance.setText("历史里程：", "请输入");
		} else {
			m_MLBtn_historydistance
					.setText("历史里程：", dataFactory.historyDistance+"KM");
		}
		m_MLBtn_insuranceinfo.setText("车险信息", "");
		m_MLBtn_yearcheckinfo.setText("年检信息", "");
	
	}

	@Override
	public void onClick(View v) {
		// A tap that Tool.isFastDoubleClick flags is dropped entirely, which also keeps a quick
		// second tap on save from sending twice.
		if(Tool.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:{
			finish();
		}
			break;
		// Dates are compared as yyyy-MM-dd strings, so only the day counts, and a null buyTime
		// counts as unchanged.
		case R.id.title_btn_right:{
			//如果没有做任何修改，就不发送请求
			if(dataFactory.carNumber.equals(dataFactory.dataCar.getCarNum())&&
					dataFactory.enginNumber.equals(dataFactory.dataCar.getEngineSerialNumber())&&
					dataFactory.frameNumber.equals(dataFactory.dataCar.getCarFrameNum())&&
					(dataFactory.buyTime==null?true:(Tool.dateToStringFromat(dataFactory.buyTime, "yyyy-MM-dd").equals(dataFactory.dataCar.getBuyCarDate_s("yyyy-MM-dd"))))&&
					dataFactory.historyDistance.equals(dataFactory.dataCar.getHistoryMileage())){
				// Nothing is sent and no message is shown when every field matches dataCar.
				return;
			}
			sendBaseCarInfo();
		}
			break;
		case R.id.my_carbrand:{
			//点击车型品牌
			if(dataFactory.isClickGotoBrand){
				dataFactory.isClickGotoBrand=false;
				Tool.startActWithoutFinish(this, act_Carbrand.class);
				act_Carbrand.setOperateBrandState(0);
			}
		}
			break;
		case R.id.my_cardNumber:{
			//输入车牌号码
			final Dialog_Input.Builder builder_CarNumber=new Dialog_Input.Builder(this);
			builder_CarNumber.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str=builder_CarNumber.getInputText();
					// dismiss runs only when the text passes the check, so a bad plate number
					// leaves the input dialog up behind the message.
					if(Tool.isCarNumber(str)){
						dataFactory.carNumber=str;
						dialog.dismiss();
						setView();
					}else{
						dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, "您输入车牌号码不正确！");
					}
				}
			});
			builder_CarNumber.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder_CarNumber.create(0).show();
		}
			break;
		case R.id.my_enginNumber:{
			//输入发动机号码
			final Dialog_Input.Builder builder_enginNumber=new Dialog_Input.Builder(this);
			builder_enginNumber.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str=builder_enginNumber.getInputText();
					// Engine and frame numbers share the isNumAndEnglist check, but an engine
					// failure shows a message dialog while a frame failure shows a Toast.
					if(Tool.isNumAndEnglist(str)){
						dataFactory.enginNumber=str;
						setView();
						dialog.dismiss();
					}else
						dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, "请输入正确的发动机尾号");
					}
			});
			builder_enginNumber.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder_enginNumber.create(4).show();

		}
			break;
		case R.id.my_frameNumber:{
			//输入车架号码
			final Dialog_Input.Builder builder_frameNumber=new Dialog_Input.Builder(this);
			builder_frameNumber.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str=builder_frameNumber.getInputText();
					if(Tool.isNumAndEnglist(str)){
						dataFactory.frameNumber=str;
						setView();
						dialog.dismiss();
					}else
						Toast.makeText(act_Mine_CarInfo.this, "车架号码只能是字母与数字的组合", Toast.LENGTH_LONG).show();
					}
			});
			builder_frameNumber.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder_frameNumber.create(6).show();
		}
			break;
		case R.id.my_buytime:{
			//选择购车日期
			final Dialog_Picker_Date.Builder builder_buytime=new Dialog_Picker_Date.Builder(this);
			builder_buytime.setTitle("购车时间").setPositiveButton("完成", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The picker's text is parsed with yyyyMMddHHmmss, the same pattern dataCar
					// stores, so the save check and initView read it alike.
					dataFactory.buyTime=Tool.StringToDate(builder_buytime.getSelectDate(),"yyyyMMddHHmmss");
					setView();
					dialog.dismiss();
				}
			});
			builder_buytime.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Date curDate=Tool.getCurDate();
			builder_buytime.create(Tool.computationYear(curDate, -100), curDate, true).show();
		}
			break;
		case R.id.my_historydistand:{
			//输入历史里程
			final Dialog_Input.Builder builder_MineHistoryMiles=new Dialog_Input.Builder(this);
			
			builder_MineHistoryMiles.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str = builder_MineHistoryMiles.getInputText();

					// Empty input is tested first so it gets its own message before the numeric
					// check.
					if(str.equals("")){
						dialogManager.getDialogManager()
								.createDialgMsg(act_Mine_CarInfo.this, "请输入您爱车的里程数！");
						return;
					}
					// More than 9 digits could pass the int range, and no car goes that far.
					if(!Tool.isNumeric(str) || str.length() > 9){
						dialogManager.getDialogManager()
								.createDialgMsg(act_Mine_CarInfo.this, "您输入数值不是正确的里程数！");
						return;
					}
					// Parsing and reformatting normalises the text, so "007" is stored as "7".
					// This relies on the checks above: at most 9 digits always fit an int.
					int mils = Integer.parseInt(str);
					// Kept as text so the save check can compare it with getHistoryMileage() by
					// equals.
					dataFactory.historyDistance = mils+"";
					setView();
					dialog.dismiss();
				}
			});
			
			builder_MineHistoryMiles.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder_MineHistoryMiles.create(1).show();
		}
			break;
		case R.id.my_insuranceinfo:{
			//车辆保险信息
			Tool.startActWithoutFinish(this, act_MineInsurance.class);
		}
			break;
		case R.id.my_yearcheckinfo:{
			// Opens the yearly check screen the same way, leaving this screen on the stack.
			Tool.startActWithoutFinish(this, act_MineYearCheck.class);
		}
			break;
		}
	}
	/**
	 * 当点击保存，发送基本车辆信息
	 */
	private void sendBaseCarInfo(){
		// token and carId are always added; each optional field is added only when non-empty.
		JsonObject param=new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
			// count tracks only the optional fields, so with all five empty no request is made;
			// with only a plate number set, count is 1 and token, carId and carNum are sent.
			int count=0;
			if(!dataFactory.carNumber.equals("")){
				count++;
				param.addProperty("carNum", dataFactory.carNumber);
			}if(!dataFactory.enginNumber.equals("")){
				count++;
				param.addProperty("engineSerialNumber", dataFactory.enginNumber);
			}
			if(!dataFactory.frameNumber.equals("")){
				count++;
				param.addProperty("carFrameNum", dataFactory.frameNumber);
			}
			if(!dataFactory.historyDistance.equals("")){
				count++;
				param.addProperty("historyMileage", dataFactory.historyDistance);
			}
			if(dataFactory.buyTime!=null){
				count++;
				// Sent as yyyyMMdd with no time part, unlike the yyyyMMddHHmmss held in dataCar.
				param.addProperty("buyCarDate", Tool.dateToStringFromat(dataFactory.buyTime, "yyyyMMdd"));
			}
			if(count==0)
				return;
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams=new RequestParams();
		// The whole JSON payload travels as one "jdata" parameter of a GET request.
		requestParams.put("jdata", param.toString());
		String url=ProtocalData.getUrl(11);
		// A fresh handler is built for each request; its onStart shows the loading dialog.
		dataFactory.asyncHttpClient.get(url, requestParams, sendBaseCarinfoResonse());
		
	}
	/**
	 * 发送基本车辆信息，返回响应的回调接口
	 */
	public AsyncHttpHandler sendBaseCarinfoResonse(){
		return new AsyncHttpHandler() {
			
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:{
					try {
						// new String(byte[]) decodes with the platform default charset.
						String str=new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn=joall.get("stateCode").getAsInt();
						String msgResultReturn=joall.get("stateMsg").getAsString();
						// stateCode picks the outcome and stateMsg holds the server's text for the
						// default branch.
						switch (stateResultReturn) {
						case 130:{
							//响应成功，更新本地车辆信息
							dataFactory.dataCar.setCarNum(dataFactory.carNumber);
							dataFactory.dataCar.setEngineSerialNumber(dataFactory.enginNumber);
							dataFactory.dataCar.setCarFrameNum(dataFactory.frameNumber);
							dataFactory.dataCar.setHistoryMileage(dataFactory.historyDistance);
							// Stored again as yyyyMMddHHmmss, the pattern initView parses when it
							// next seeds buyTime.
							dataFactory.dataCar.setBuyCarDate_s(Tool.dateToStringFromat(dataFactory.buyTime,"yyyyMMddHHmmss"));
							// Redraw runs before the success message, so the rows already show the
							// saved values.
							setView();
						
							dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, "修改车辆基本信息成功");
							loadingDialog.dismiss();
						}
							return;
						case 103:{
							//token无效，弹出重新登录对话框
							loadingDialog.dismiss();
							// An invalid token opens the re-login dialog, and dataCar keeps its
							// old values.
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Mine_CarInfo.this);
							loadingDialog.dismiss();
						}return;
						default:{
							// Any other code shows the server's own stateMsg, and the edits stay
							// unsaved in dataFactory.
							dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, msgResultReturn);
							loadingDialog.dismiss();
						}
							return;
						}
					} catch (Exception e) {
						// A reply that is no JSON or lacks its state falls through to the network
						// error below.
						e.printStackTrace();
					}
				}
					// Any HTTP status other than 200 shows the network error, then falls through
					// to the dismiss below the switch; the 200 branch returns before reaching it
					// unless its reply could not be read.
					default:{
						dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					
				}
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// A failed request shows the same network message as a non-200 reply.
				dialogManager.getDialogManager().createDialgMsg(act_Mine_CarInfo.this, "网络连接超时或网络错误，请检查您的网络后重试");
				loadingDialog.dismiss();
			}
			
			@Override
			public void onStart() {
				// The loading dialog appears when the request starts, not when sendBaseCarInfo is
				// called.
				loadingDialog.show();
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on each resume, including the first display after onCreate, so the rows match
		// whatever dataFactory holds at that moment.
		setView();
		// Re-enables the brand row, which its click handler disabled before opening the brand
		// screen.
		dataFactory.isClickGotoBrand=true;
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes; unsaved edits stay in the static dataFactory fields until the next
		// seed from dataCar.
		finish();
	}
}
