/*
 * Lists insurance companies fetched from the server and records the user's choice on the shared
 * dataFactory.dataCar. Each onResume sends a request to URL index 13 carrying only the user's
 * token. The response handler refills the static companyInsuranceInfo list in place, sorts it and
 * notifies the adapter, which onCreate built on that same list. Tapping a row copies the company's
 * name and id onto dataCar and finishes, returning to the screen that opened this one.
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

import com.lannofen.Adapter.InsuraceCompanyAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Sort;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Base;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class act_MineInsurance_Company extends BaseActivity implements View.OnClickListener,state{

	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;
	Dialog loadingDialog; 
	
	/**
	 * Static, so its contents outlive this activity. The adapter holds this exact list object,
	 * which is why the handler clears and refills it rather than assigning a new list.
	 */
	public static List<Data_Base> companyInsuranceInfo = new ArrayList<Data_Base>(); 
	private ListView listView_InsuranceCompany;
	InsuraceCompanyAdapter insuraceCompanyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_insurance_company);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
		
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");	
		
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("车险公司");
		
		listView_InsuranceCompany = (ListView)findViewById(R.id.listview_Insurance);
		listView_InsuranceCompany.setOnItemClickListener(onInsruanceItemListener());//添加监听
		
		// The list may still hold entries from an earlier visit, and those show until the new
		// response replaces them.
		insuraceCompanyAdapter=new InsuraceCompanyAdapter(this,companyInsuranceInfo);
		
		listView_InsuranceCompany.setAdapter(insuraceCompanyAdapter);
		
	}
	
	
	/**
	 * Builds a JSON object holding only the token and sends it as the "jdata" parameter of a GET
	 * request. It is called from onResume.
	 */
	private void sendCompanyInsurance(){
		 	
	        JsonObject param = new JsonObject();
	        try {
	        	
	            param.addProperty("token", dataFactory.dataUser.getToken());
	            	            
	        } catch (JsonIOException e) {
	            e.printStackTrace();
	        }
	        
	        RequestParams requestParams = new RequestParams();	       
	        requestParams.put("jdata", param.toString());
	        String url = ProtocalData.getUrl(13);	     
	        dataFactory.asyncHttpClient.get(this, url, requestParams, CompanyInsuranceResonseHandler());						   
			}
	       
	    
	    protected AsyncHttpHandler CompanyInsuranceResonseHandler() {
	        return new AsyncHttpHandler() {	            
	            @Override
	            public void onSuccess(int statusCode, byte[] responseBody) {
	                // Dismissed before the status is checked, so every status that reaches
	                // onSuccess closes the loading dialog.
	                loadingDialog.dismiss();
	    			switch (statusCode) {
	    			case 200:
	    				try {
	    					
	    				    String str = new String(responseBody);   					
	    					JsonElement jeall = new JsonParser().parse(str);
	    					JsonObject joall = jeall.getAsJsonObject();
	    				
	    					int stateResultReturn = joall.get("stateCode").getAsInt();
	    				    String msgResultReturn=joall.get("stateMsg").getAsString();
						    
	    					switch (stateResultReturn) {
	    						case 103:	
	    							loadingDialog .dismiss();	    						
	    							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_MineInsurance_Company.this);	    							
	    							break;
	    						case 119://车险公司信息获取成功
	    							// The body is parsed again to read "data". Without that key
	    							// the list and adapter stay as they were.
	    							JsonElement je = new JsonParser().parse(str);
		    						JsonObject jo = je.getAsJsonObject();
		    						if (jo.has("data")) {
		    							JsonArray arrayIC = jo.get("data").getAsJsonArray();
		    							
		    							if (companyInsuranceInfo == null) {
		    								companyInsuranceInfo = new ArrayList<Data_Base>();
		    							} else {
		    								// Clearing before the refill keeps repeated resumes
		    								// from appending the same companies twice.
		    								companyInsuranceInfo.clear();//数据清空	    							
		    							}

		    							// Every item must carry carInsuranceCompanyId, companyName
		    							// and phoneNum; a missing field throws into the catch below.
		    							for (int i = 0; i < arrayIC.size(); i++) {
		    								// If an element is not a JSON object, or lacks one of
		    								// the three fields, the exception lands in the catch.
		    								// The list is then left partly filled and the adapter
		    								// is not notified.
		    								JsonObject jb = (JsonObject) arrayIC.get(i);
		    								int compnayID=jb.get("carInsuranceCompanyId").getAsInt();
		    								String companyName=jb.get("companyName").getAsString();
		    								String phoneNum=jb.get("phoneNum").getAsString();
		    								Data_Base dbs = new Data_Base(compnayID,companyName,phoneNum);
		    								companyInsuranceInfo.add(dbs);
		    							}		    							
		    							//对data进行排序 
		    					        Sort sort = new Sort();	    							
		    					        // Runs only after every item is added; the adapter redraws
		    					        // after this.
		    					        sort.sortInsur(companyInsuranceInfo);
		    							
		    							
		    							insuraceCompanyAdapter.notifyDataSetChanged();
		    						}							
							        break;

	    						default:	
							        dialogManager.getDialogManager().createDialgMsg(act_MineInsurance_Company.this,msgResultReturn);
							        break;
	    					}

	    				} catch (Exception e) {
	    					e.printStackTrace();
	    					dialogManager.getDialogManager().createDialgMsg(act_MineInsurance_Company.this, "网络连接超时或网络错误，请检查您的网络后重试");
	    				}
	    				
	    				break;
	    			
	    			default:
	    				dialogManager.getDialogManager().createDialgMsg(act_MineInsurance_Company.this, "网络连接超时或网络错误，请检查您的网络后重试");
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
					dialogManager.getDialogManager().createDialgMsg(act_MineInsurance_Company.this,"网络连接超时或网络错误，请检查您的网络后重试");		
				}
	        };
		
	    }
	//车险公司列表的项被点击时触发的事件
	private AdapterView.OnItemClickListener onInsruanceItemListener(){
		return new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is read from the adapter by position. The name set here is what
				// act_MineInsurance checks before saving, and the id becomes the company id it
				// sends.
				dataFactory.dataCar.setCompanyName(((Data_Base)insuraceCompanyAdapter.getItem(position)).getBaseName());//获取被选中的保险公司名称
				dataFactory.dataCar.setCarTempInsuranceCompanyID(((Data_Base)insuraceCompanyAdapter.getItem(position)).getBaseID());//获取被选中的保险公司ID	
				
				// Finishing returns to act_MineInsurance, whose onResume redraws with the new
				// company.
				finish();
			}
			
		};
		
		
	}

	@Override
	public void onClick(View v) {
		if (Tool.isFastDoubleClick()) return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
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
	public void onResume() { 
		super.onResume(); 
	    
	    // The list is fetched again on every resume, not just once in onCreate.
	    sendCompanyInsurance(); 
	} 
}
