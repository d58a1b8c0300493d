/*
 * Runs a car inspection screen: it requests inspection data for the current user's car, stores the
 * fault list, route and OBD maps in shared dataFactory fields, and then plays a timed scanning
 * animation. The response handler calls setAction only after a successful parse. setAction either
 * shows a prompt that closes the screen, or starts actionThread. That thread posts one message to
 * CodeMoveHandler every sleepTime ms for up to alltime ms. Each message advances the percentage
 * and scrolls a 15-line window over dataFactory.errorArray. The lthreadstate flag is shared by the
 * thread, back handling and setAction, and decides whether the run ends in act_DetectCar or in
 * finish().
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.data.Data_CarFaultInfo;
import com.lannofen.data.Data_ErrorCode;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class act_DetectCarAction extends BaseActivity implements View.OnClickListener,
		state {
	
	/** UI变量 */
	ImageButton title_btn_left , title_btn_right;
	TextView title_text;
	TextView processPrecent;
	ImageView action_image_backcar , action_point_small , action_circle_big , action_circle_small , scam_barBig , scam_barsmall;
	LinearLayout detectfaultlist;
	/** 错误列表 */
	public static int curErrorCodeIndex =0;
	/**
	 * Number of fault lines shown at once and also the size of the scrolling window over
	 * errorArray.
	 */
	final public int listNumber = 15;
	TextView[] faultlistItem;
	/** 循环处理句柄 */
	CodeMoveHandler codeMovehandler;
	actionThread lthread;
	Dialog loadingDialog ; 
	/** 计时 */
	public long startTime = 0;
	public long curTime = 0;
	/**
	 * Total scan duration in ms; it bounds the thread loop and is spread over the scrollable rows
	 * to get sleepTime.
	 */
	final public long alltime = 12000;
	double processPrecentNumber;
	/**
	 * Divisor that turns each tick's sleepTime in ms into a percentage step.
	 */
	final public double singleTime=100;
	/**
	 * True only while actionThread should keep looping; clearing it ends the loop and makes the
	 * thread call finish().
	 */
	public boolean lthreadstate=false ;
	public static long sleepTime;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detectcar_action);
		MyApplication.getInstance().addActivity(this);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setVisibility(View.INVISIBLE); 
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText(getString(R.string.text_detectcar));
		
		action_image_backcar = (ImageView)findViewById(R.id.action_image_backcar);
		action_point_small = (ImageView)findViewById(R.id.action_point_small);
		action_circle_big = (ImageView)findViewById(R.id.action_circle_big);
		action_circle_small = (ImageView)findViewById(R.id.action_circle_small);
		scam_barBig = (ImageView)findViewById(R.id.scam_barBig);
		scam_barsmall = (ImageView)findViewById(R.id.scam_barsmall);
		detectfaultlist = (LinearLayout)findViewById(R.id.detectfaultlist);
		processPrecent = (TextView)findViewById(R.id.processPrecent);
		
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(act_DetectCarAction.this, "数据加载中,请稍候");
		
		lthreadstate=false;
		
		sendCarInspection();
	}

	/**
	 * 发送车检请求
	 */
	private void sendCarInspection() {
		loadingDialog.show();
		JsonObject param = new JsonObject();

		try {
			// Token and car id are packed into one JSON string and sent as the single "jdata"
			// query parameter of a GET.
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());

		// The endpoint is chosen by index from ProtocalData.
		String url = ProtocalData.getUrl(19);
		dataFactory.asyncHttpClient.get(act_DetectCarAction.this, url, requestParams, CarInspectionHandler());
	}
	
	
	/**
	 * 发送车检请求响应处理
	 */
	protected AsyncHttpHandler CarInspectionHandler() {

		return new AsyncHttpHandler() {

			@Override
			public void onStart() {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonObject joall = new JsonParser().parse(str).getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						// Only stateCode 131 is parsed as data; 103 shows the re-login dialog; any
						// other code shows the server's stateMsg as is.
						case 131:
							JsonObject data = joall.get("data").getAsJsonObject();
							Gson gson = new Gson();

							// The shared list is created on first use and cleared otherwise, so
							// faults from an earlier inspection are not mixed in; if the key is
							// absent, the previous list stays as it was.
							if (data.has("carFaultInfoList")) {
								if (dataFactory.carFaultList == null) {
									dataFactory.carFaultList = new ArrayList<Data_CarFaultInfo>();
								} else {
									dataFactory.carFaultList.clear();
								}

								JsonArray jfaultlist = data.get(
										"carFaultInfoList").getAsJsonArray();
								for (int i = 0; i < jfaultlist.size(); i++) {
									JsonObject job = jfaultlist.get(i).getAsJsonObject();
									Data_CarFaultInfo dcfi = gson.fromJson(job, Data_CarFaultInfo.class);
									dataFactory.carFaultList.add(dcfi);
								}
							}

							// If routel or obdInfo is missing, the previous maps in dataFactory
							// are kept, and setAction checks those maps.
							if (data.has("routel")) {
								JsonObject  jroutel = data.get("routel").getAsJsonObject();
								
								dataFactory.dataRoutel = gson.fromJson(jroutel,new TypeToken<Map<String, Object>>(){}.getType());
							}

							if (data.has("obdInfo")) {
								JsonObject odb = data.get("obdInfo").getAsJsonObject();
								dataFactory.dataODB = gson.fromJson(odb,new TypeToken<Map<String, Object>>(){}.getType());

							}

							dataFactory.dataCar.setCarInspectTime_s(Tool.dateToStringFromat(Tool.getCurDate(),"yyyyMMddHHmmss"));
							
							setAction();
							break;
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectCarAction.this);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(act_DetectCarAction.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(act_DetectCarAction.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs on every 200 path, including after setAction, so the loading dialog never
				// stays over the animation or the prompt.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_DetectCarAction.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	
	public void setAction()
	{
		// With no route or OBD data, the scan is skipped: no animation or thread starts, and
		// confirming the prompt closes the screen.
		if(dataFactory.dataRoutel==null||dataFactory.dataODB==null||dataFactory.dataRoutel.size()<=0||dataFactory.dataODB.size()<=0 )
		{
			Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
			
			builder.setMessage("您暂无驾驶记录，车检数据可能不全面。建议驾驶后再次车检，获得更准确数据。谢谢支持！");
			
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							finish();
						}
					});
			
			builder.create(false).show();
			
			return ;
		}
		
		RotateAnimation animps = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,0.5f, 
				  RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animps.setRepeatCount(Animation.INFINITE);
		animps.setInterpolator(new DecelerateInterpolator());
		animps.setDuration(3000);
		action_point_small.startAnimation(animps);
		
		RotateAnimation animcb = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF,0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animcb.setRepeatCount(Animation.INFINITE);
		animcb.setInterpolator(new LinearInterpolator());
		animcb.setDuration(2000);
		action_circle_big.startAnimation(animcb);
		
		RotateAnimation animcs = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animcs.setRepeatCount(Animation.INFINITE);
		animcs.setInterpolator(new LinearInterpolator());
		animcs.setDuration(2000);
		action_circle_small.startAnimation(animcs);
		
		// Sweeps the big bar from 0 to screenW over 12 s; repeat count 1 plays it twice, 24 s in
		// all.
		Animation taniml = new TranslateAnimation(0,screenW, 0, 0);
		taniml.setDuration(12000);
		taniml.setRepeatCount(1);
		scam_barBig.startAnimation(taniml);
		 
		// Small bar slides across every 1.5 s and reverses on each repeat, so it bounces until the
		// screen closes.
		Animation tanimr = new TranslateAnimation(screenW,0, 0, 0);
		tanimr.setDuration(1500);
		tanimr.setRepeatCount(Animation.INFINITE);
		tanimr.setRepeatMode(Animation.REVERSE);
		scam_barsmall.startAnimation(tanimr);
		
		
		// Builds the 15 reusable rows and inserts them at indexes 0 to 14, ahead of any children
		// the layout already has.
		faultlistItem = new TextView[listNumber];
		for( int i =0 ; i<listNumber ;i++)
		{
			faultlistItem[i] = new TextView(this);
			faultlistItem[i].setTextColor(Color.WHITE);
			faultlistItem[i].setTextSize(12);
			detectfaultlist.addView(faultlistItem[i],i);
		}
		
		processPrecent.setText((int) processPrecentNumber+"%");
		
		curErrorCodeIndex = 0;
		// 总时长按可滚动的故障码条数均分，得到每次刷新的间隔
		sleepTime = alltime/(dataFactory.errorArray.size()-listNumber);
		codeMovehandler  = new act_DetectCarAction.CodeMoveHandler();
		lthreadstate = true ;
		lthread = new act_DetectCarAction.actionThread();
		// Reset before the thread starts, so the handler's first tick counts from zero.
		processPrecentNumber = 0.00;
		
		new Thread(lthread).start();
		
	}
	
	

	
	
	@Override
	public void onClick(View v) {
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				// Mirrors onBackPressed: during a scan it only clears the flag and lets
				// actionThread call finish(); otherwise it finishes at once.
				if(lthreadstate==true){
					lthreadstate = false ; 
				}else{
					finish();
				}
				break;
		
			

			default:
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		if(lthreadstate==true){
			lthreadstate = false ; 
		}else{
			finish();
		}
	}
	/**
	 * Created in setAction with the no-arg constructor, so it handles messages on that thread's
	 * looper; each message is one tick of progress and list scrolling.
	 */
	class CodeMoveHandler extends Handler{

		int time=0;
		public CodeMoveHandler(){
			super();
		}
		public CodeMoveHandler(Looper L)
		{
			super(L);
		}

		public	void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			// Each tick adds sleepTime/100 percent. With 100 ms ticks over 12000 ms, about 120
			// ticks would total 120%, so the value is capped at 100.
			processPrecentNumber+=sleepTime/singleTime; 
			if(processPrecentNumber>=100.00)
				processPrecentNumber = 100 ;
			
			processPrecent.setText((int) processPrecentNumber+"%");
			
			// Clamps the window start so reads stop at the last entry; once clamped, the list
			// keeps showing the final 15 codes.
			if(curErrorCodeIndex>=(dataFactory.errorArray.size()-listNumber)){
				curErrorCodeIndex = (dataFactory.errorArray.size()-listNumber); 
			}
			for( int i =0 ; i<listNumber ; i++)
			{
				// Reads errorArray[curErrorCodeIndex] through errorArray[curErrorCodeIndex+14]
				// into the fixed rows, writing the code followed directly by its description.
				Data_ErrorCode dec = dataFactory.errorArray.get(curErrorCodeIndex+i);
				faultlistItem[i].setText(dec.getFaultCode()+dec.getFaultCodeDesc());
			}
			curErrorCodeIndex+=1 ;
		}


	}
	
	/**
	 * Started through new Thread(lthread), so run() executes on that new thread, and sleep()
	 * pauses it between ticks.
	 */
	class actionThread extends Thread{

		public void   run () 
		{
			startTime =  System.currentTimeMillis();
			curTime = startTime; 
			// Ends when alltime ms have passed or when back handling clears lthreadstate,
			// whichever comes first; curTime is read before each post, so one more tick may follow
			// the deadline.
			while( Math.abs(curTime - startTime) < alltime && lthreadstate==true)
			{ 
				curTime = System.currentTimeMillis();
				Message msg = new Message();
				codeMovehandler.sendMessage(msg);
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A run that reached the deadline opens the inspection result screen in place of this
			// one; a cancelled run just closes this screen.
			if(lthreadstate==true){
				Tool.startActWithFinish(act_DetectCarAction.this, act_DetectCar.class);
			}else{
				finish();
			}
			
		}
	}
	
	
	
	
}
