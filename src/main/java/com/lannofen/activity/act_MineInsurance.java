/*
 * Shows the car's insurance company and effective date, lets the user pick each one, and saves
 * both to the server. The company is chosen in act_MineInsurance_Company, which writes into the
 * shared dataFactory.dataCar record. onResume calls setView, which rereads that record, so a
 * company picked there appears when this screen returns. The date comes from a date-picker dialog
 * and is kept in two forms: a string on dataCar and the CarInsuranceEffective_Date field. Saving
 * needs a company name and a non-null date; the save request's handler shows the server's message
 * and, on success, writes the date back to dataCar.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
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

public class act_MineInsurance extends BaseActivity implements View.OnClickListener,state{
	
	myFrameBtn insurance_company;
	myFrameBtn insurance_startdate;
	/**
	 * Parsed effective date. It stays null until setView finds a stored date string or the picker
	 * sets one, and the save button refuses to send while it is null.
	 */
	private Date CarInsuranceEffective_Date;
	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;
	/**
	 * Shown by the response handler's onStart and dismissed when a response or failure arrives.
	 */
	Dialog loadingDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_insurance);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
			
	    loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
	    
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);	
		
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_save);
		title_btn_right.setOnClickListener(this);
		
		
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("车险信息");
		
		insurance_company = (myFrameBtn)findViewById(R.id.insurance_company);
		insurance_company.setSybomlVisable(View.VISIBLE);
		insurance_company.setOnClickListener(this);

		insurance_startdate=(myFrameBtn)findViewById(R.id.insurance_startdate);
		insurance_startdate.setOnClickListener(this);

		setView();

    }
    /**
     * An empty string on dataCar means "not set", and that row shows the prompt text instead of a
     * value.
     */
    void setView(){
    	
		if (dataFactory.dataCar.getCompanyName().equals("")) {
			insurance_company.setText(getString(R.string.insurance_company), "请选择");//设置公司名称
		} else {
			insurance_company.setText(getString(R.string.insurance_company), dataFactory.dataCar.getCompanyName());//设置公司名称
		}
		
		
		if (dataFactory.dataCar.getCarInsuranceEffectiveDate_s().equals("")) {
			insurance_startdate.setText(getString(R.string.insurance_startdate), "请选择");//设置生效日期
		} else {
			// The stored string is parsed with the full yyyyMMddHHmmss pattern but shown only to
			// the day as yyyy-MM-dd. When the string is empty this branch is skipped, so the Date
			// field keeps whatever value it already had.
			CarInsuranceEffective_Date = Tool.StringToDate(dataFactory.dataCar.getCarInsuranceEffectiveDate_s(), "yyyyMMddHHmmss");	
			insurance_startdate.setText(getString(R.string.insurance_startdate), Tool.dateToStringFromat(CarInsuranceEffective_Date, "yyyy-MM-dd"));//设置生效日期
		}
    }
    
    
	/**
	 * Puts token, car id, company id and date into one JSON object and sends it as a single
	 * "jdata" parameter in a GET to URL index 12. It runs only from the save button, after the
	 * company name and date have both been checked.
	 */
	private void sendInusranceInfo(){
		
	 	
	        JsonObject param = new JsonObject();
	        try {
	        	
	            param.addProperty("token", dataFactory.dataUser.getToken());
	            param.addProperty("carId", dataFactory.dataCar.getCarID());
	            param.addProperty("carInsuranceCompanyId", Integer.valueOf(dataFactory.dataCar.getCarTempInsuranceCompanyID()));
	            // Only the day is sent (yyyyMMdd); any time part of the Date is dropped.
	            param.addProperty("carInsuranceEffectiveDate", Tool.dateToStringFromat(CarInsuranceEffective_Date, "yyyyMMdd"));
	            
	        } catch (JsonIOException e) {
	            e.printStackTrace();
	        }
	        
	        RequestParams requestParams = new RequestParams();	       
	        requestParams.put("jdata", param.toString());
	        String url = ProtocalData.getUrl(12);	     
	        dataFactory.asyncHttpClient.get(this, url, requestParams, InsuranceInfoResonseHandler());						   
			}
	       
	    
	    /**
	     * On HTTP 200 the body is read as a JSON object with stateCode and stateMsg. Code 103
	     * opens the re-login dialog, 117 stores the saved date, and any other code shows the
	     * server's message. Any status other than 200 shows the network-error text instead.
	     */
	    protected AsyncHttpHandler InsuranceInfoResonseHandler() {
	        return new AsyncHttpHandler() {	            
	            @Override
	            public void onSuccess(int statusCode, byte[] responseBody) {
	                
	    			switch (statusCode) {
	    			case 200:
	    				try {
	    					
	    				    String str = new String(responseBody);   					
	    					JsonElement jeall = new JsonParser().parse(str);
	    					JsonObject joall = jeall.getAsJsonObject();
	    				
	    					// If stateCode or stateMsg is absent, get returns null and the call
	    					// throws into the empty catch, so no message is shown.
	    					int stateResultReturn = joall.get("stateCode").getAsInt();
	    				    String msgResultReturn=joall.get("stateMsg").getAsString();
						    
	    					switch (stateResultReturn) {
	    						case 103:	
	    							loadingDialog .dismiss();	    						
	    							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_MineInsurance.this);	    							
	    							break;
	    						case 117://设置车险成功	    							
	    							// The date is written back as yyyyMMddHHmmss so the shared
	    							// record keeps the format that setView parses.
	    							dataFactory.dataCar.setCarInsuranceEffectiveDate_s(Tool.dateToStringFromat(CarInsuranceEffective_Date, "yyyyMMddHHmmss"));									
							        dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this,msgResultReturn);								        
							        break;

	    						default:	
							        dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this,msgResultReturn);
							        break;
	    					}

	    				} catch (Exception e) {

	    				}
	    				// Runs after both the switch and the catch, so every 200 response closes
	    				// the loading dialog, including ones that failed to parse. In the 103 case
	    				// it is dismissed a second time.
	    				loadingDialog .dismiss();
	    				break;
	    			
	    			default:
	    				dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this, "网络连接超时或网络错误，请检查您的网络后重试");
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
					dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this,"网络连接超时或网络错误，请检查您的网络后重试");
				}
	        };
		
	    }

		@Override
		public void onClick(View v) {
			// Drops clicks that Tool.isFastDoubleClick reports as too close to the previous one.
			if (Tool.isFastDoubleClick()) return;
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right://点击保存发送至服务器
				
				// The company name is checked first, then the date; the request goes out only when
				// both are set.
				if (dataFactory.dataCar.getCompanyName().equals("")) {
					dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this,"请设置车险公司信息");
				} else if (CarInsuranceEffective_Date==null){
					dialogManager.getDialogManager().createDialgMsg(act_MineInsurance.this,"请设置车险生效日期");
				} else {
					sendInusranceInfo();
				}

				break;
			case R.id.insurance_company:
				// This screen is not finished, so going back from the company list returns here
				// and onResume redraws the company row.
				Tool.startActWithoutFinish(act_MineInsurance.this,
						act_MineInsurance_Company.class);
				break;
			case R.id.insurance_startdate:           //生效日期
			
				Dialog_Picker_Date.Builder builder_startdate = new Dialog_Picker_Date.Builder(
						this);

				builder_startdate.setTitle("车险生效日期").setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The raw picker string is stored on dataCar and also parsed into
								// the Date field, so setView and the save check both see the new
								// value.
								dataFactory.dataCar.setCarInsuranceEffectiveDate_s(builder_startdate.getSelectDate());	
								CarInsuranceEffective_Date = Tool.StringToDate(builder_startdate.getSelectDate(), "yyyyMMddHHmmss");
								setView();
								dialog.dismiss();
							}
						});
				builder_startdate.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// With no purchase date, the picker bounds are computed from today with year
				// offsets -10 and 100. With a purchase date, the range starts at that date and
				// ends 100 years after it.
				if (dataFactory.dataCar.getBuyCarDate_s().equals("")) {//如果没有购车日期
					builder_startdate.create(Tool.computationYear(Tool.getCurDate(), -10),
							Tool.computationYear(Tool.getCurDate(), 100), false).show();
				} else {
					// The purchase date is requested in yyyyMMddHHmmss and parsed with the same
					// pattern, so the string and the pattern agree.
					Date date = Tool.StringToDate(dataFactory.dataCar.getBuyCarDate_s("yyyyMMddHHmmss"), "yyyyMMddHHmmss");
					builder_startdate.create(date,
							Tool.computationYear(date, 100), false).show();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onBackPressed() {
			finish();
		}

		@Override 
		protected void onResume() { 
			super.onResume(); 
		    
		    // Runs on every resume, including the first one after onCreate and the return from the
		    // company list.
		    setView(); 
		} 
}
