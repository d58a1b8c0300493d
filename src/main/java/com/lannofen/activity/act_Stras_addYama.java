/*
 * Collects a question title and body and keeps both in dataFactory.newPostTitle and
 * dataFactory.newPostContent, so the text reappears the next time this screen opens. The right
 * title button validates the text and asks for confirmation, and then sendAddPostYaMa sends the
 * text with the user's token as one JSON "jdata" parameter through dataFactory.asyncHttpClient.
 * The handler shows loadingDialog while the request runs. On stateCode 147 it clears the stored
 * text and, if the response has "data", hands it to act_PostYama_detail and switches to that
 * screen. Any other result shows stateMsg or a network error dialog.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

/**添加问我答界面*/
public class act_Stras_addYama extends BaseActivity implements View.OnClickListener ,state{
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	EditText addpost_title, addpost_content;
	/**
	 * Built once in onCreate. The handler's onStart shows it, and the ends of onSuccess and
	 * onFailure dismiss it.
	 */
	Dialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_stra_yama_add);
		MyApplication.getInstance().addActivity(this);
		// Require this property be for def titlebar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
				// 获得并设置左边按钮样式
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this,"数据加载中,请稍候");
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		// 获得并设置右边按钮样式
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_finish);
		title_btn_right.setOnClickListener(this);

		// 获得并设置标题
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("添加你问我答");
		
		addpost_title = (EditText) findViewById(R.id.addpost_title);
		// Restores the earlier text from the shared dataFactory field, so a title typed before
		// leaving the screen comes back here.
		if (!dataFactory.newPostTitle.equals("")) {
			addpost_title.setText(dataFactory.newPostTitle);
		} else {
			addpost_title.setText("");
		}
		// The 20-character cap matches the length check in onClick.
		addpost_title.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		addpost_content = (EditText) findViewById(R.id.addpost_content);
		if (!dataFactory.newPostContent.equals("")) {
			addpost_content.setText(dataFactory.newPostContent);
		} else {
			addpost_content.setText("");
		}
		addpost_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		
	}

	@Override
	public void onClick(View v) {
		// Ignores a tap that follows the previous one too quickly, so one touch cannot open two
		// confirmation dialogs.
		if(!Tool.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			// The text is copied into dataFactory before validation. It is kept even when a check
			// fails, and sendAddPostYaMa reads these fields rather than the views.
			dataFactory.newPostTitle = addpost_title.getEditableText()
					.toString();
			dataFactory.newPostContent = addpost_content.getEditableText()
					.toString();
			if (dataFactory.newPostTitle.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入提问标题");
				return;
			}
			// substring(0, 1) would throw on an empty string, so the empty check above must come
			// first. Only a leading space is rejected: " abc" fails, but "abc " passes.
			if (dataFactory.newPostTitle.substring(0, 1).equals(" ")) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"提问标题首字不能为空格");
				return;
			}
			if (dataFactory.newPostTitle.length() > 20) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"标题内容最多为20个字");
				return;
			}
			if (dataFactory.newPostContent.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入提问内容");
				return;
			}
			if (dataFactory.newPostContent.substring(0, 1).equals(" ")) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"提问内容首字不能为空格");
				return;
			}
			if (dataFactory.newPostContent.length() > 200) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"提问内容最多为200字");
				return;
			}
			// Only the positive button starts the request; the negative button just closes the
			// dialog.
			Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
			builder.setMessage("提问后不能进行修改,确认提问吗？");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							sendAddPostYaMa();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create(true).show();
		}
		}
	}

	private void sendAddPostYaMa() {
		// The JSON object is serialized whole into the single "jdata" request parameter.
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("content", dataFactory.newPostContent);
			param.addProperty("headline", dataFactory.newPostTitle);
			
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// The endpoint comes from ProtocalData.getUrl(32) and is requested with GET.
		String url = ProtocalData.getUrl(32);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				AddPostYaMaHandler());
	}

	protected AsyncHttpHandler AddPostYaMaHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// The body is parsed only for HTTP 200; any other status that reaches onSuccess
				// shows the network error message.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement joe = new JsonParser().parse(str);
						JsonObject joall = joe.getAsJsonObject();
						// If "stateCode" or "stateMsg" is missing, get returns null and the call
						// throws; the catch below turns this into the network error dialog.
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Stras_addYama.this);
							break;
						case 147:
							// The stored text is cleared only here, so a rejected or failed
							// request keeps it for another try.
							dataFactory.newPostTitle = "";
							dataFactory.newPostContent = "";
							Toast.makeText(act_Stras_addYama.this, "提问成功", Toast.LENGTH_SHORT).show();
							// Without "data" the toast still shows, but this screen stays open.
							if (joall.has("data")) {
								act_PostYama_detail.setPostContent(joall
										.get("data").getAsString());
								Tool.startActWithFinish(act_Stras_addYama.this,
										act_PostYama_detail.class);
							}
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_Stras_addYama.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(
								act_Stras_addYama.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_Stras_addYama.this,
							"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every branch, including 103, where the dialog was already dismissed.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(
						act_Stras_addYama.this,
						"网络连接超时或网络错误，请检查您的网络后重试");
				loadingDialog.dismiss();
			}
		};
	}
	@Override
	public void onBackPressed() {
		// Leaving this way keeps the stored title and content in dataFactory.
		finish();
	}

}
