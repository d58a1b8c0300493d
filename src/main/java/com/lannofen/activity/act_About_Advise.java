/*
 * Feedback screen. The user types feedback and an optional email, and the right title button
 * validates them and sends them to the server. The draft lives in the static
 * dataFactory.advise_content, so it is reloaded when the screen opens again and is cleared only
 * after the server confirms receipt. sendAdvise builds the request and adviseHandler interprets
 * the response. onStart shows the loading dialog, and each outcome dismisses it and reports
 * through a dialog.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
*@意见反馈
*/
public class act_About_Advise extends BaseActivity implements OnClickListener,state{

	ImageButton	title_btn_left;
	ImageButton	title_btn_right;
	TextView title_text;
	EditText editText_advise;
	EditText editText_email;
	Dialog loadingDialog;
	/**
	 * Trimmed email from the last submit; an empty value means no email field is sent.
	 */
	String email="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_advise);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		MyApplication.getInstance().addActivity(this);//添加Activity到管理中
		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		title_btn_left=(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_finish);
		title_btn_right.setOnClickListener(this);
		
		title_text=(TextView)findViewById(R.id.title_title);
		title_text.setText("意见反馈");
		
		editText_advise=(EditText)findViewById(R.id.editText_advise);
		// Restores an unsent draft from the shared static field.
		if(!dataFactory.advise_content.equals("")){
			editText_advise.setText(dataFactory.advise_content);
		}
		editText_email=(EditText)findViewById(R.id.editText_email);
	}
	@Override
	public void onClick(View v) {
		if(Tool.isFastDoubleClick()){
			return ;
		}
		switch(v.getId()){
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			// Both values are trimmed before any checks, so input made only of spaces counts as
			// empty. The draft is stored even when validation then fails.
			dataFactory.advise_content = editText_advise.getEditableText().toString();
			dataFactory.advise_content = dataFactory.advise_content.trim();
			email = editText_email.getEditableText().toString();
			email = email.trim();
			if(dataFactory.advise_content.equals("")||Tool.isEmpty(dataFactory.advise_content)){//先判断是否为空
				dialogManager.getDialogManager().createDialgMsg(this,"请输入您要反馈的内容！");
			}else{
				// The email is optional: an empty one sends at once, otherwise Tool.isEmail must
				// accept it first.
				if(email.equals("")){
					sendAdvise();
				}else{//有邮箱地址的先判断格式 再发送
					boolean isemail = Tool.isEmail(email);
					if(isemail){
						sendAdvise();
					}else{
						dialogManager.getDialogManager().createDialgMsg(this,"无效的邮件地址");
					}
				}
				
			}
			break;
		}
	}
	/*
	 * 发送意见
	 */
	private void sendAdvise(){
		// The body is a JSON object with the user token and the feedback text, plus email only
		// when present. It is sent as a single jdata parameter in a GET to
		// ProtocalData.getUrl(39).
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("detail", dataFactory.advise_content);
			if(!email.equals("")){
				param.addProperty("email", email);
			}
		} catch (JsonIOException ex) {
			ex.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(39);
		dataFactory.asyncHttpClient.get(act_About_Advise.this, url, requestParams, adviseHandler());
	}
	/*
	 * 意见反馈请求回调
	 */
	protected AsyncHttpHandler adviseHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				int stateResultReturn;
				String msgResultReturn;
				JsonElement jeall;
				// Only HTTP 200 is parsed, and the app-level result is the JSON stateCode, with
				// stateMsg shown for codes not handled here. A body that is not such an object
				// throws; the trace is printed and the loading dialog is still dismissed below.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						stateResultReturn = joall.get("stateCode").getAsInt();
						msgResultReturn = joall.get("stateMsg").getAsString();

						switch (stateResultReturn) {
						case 103://需要重新登录
						loadingDialog.dismiss();
						dialogManager.getDialogManager().CreatReLoginDialgMsg(act_About_Advise.this);
						break;
					case 154://反馈提交成功
						Dialog_Custom.Builder builder=new Dialog_Custom.Builder(act_About_Advise.this);
						builder.setMessage("我们已经收到您的反馈，感谢您对e安星行车助手的支持，如有需要我们会通过电话、短信或您填写的Email与您联系。");
						builder.setTitle("提交成功");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The draft is cleared only when the success dialog is confirmed,
								// so the text stays available while the send is still unconfirmed.
								dataFactory.advise_content="";
								email = "";
								dialog.dismiss();
							}
						});
						builder.create(true).show();
							break;
						   default:
					       dialogManager.getDialogManager().createDialgMsg(act_About_Advise.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_About_Advise.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after each branch of the status switch, including a caught parse failure,
				// so the loading dialog is hidden once a response arrives.
				loadingDialog.dismiss();

			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// Transport failure: hide the loading dialog and show the generic network error.
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_About_Advise.this, "网络连接超时或网络错误，请检查您的网络后重试");

			}
		};
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
