/*
 * Lets the user write a comment (enterport 0) or an answer (enterport 1) on a post. One of the
 * static setPostContent overloads must be called before this activity starts, because onCreate
 * reads enterport and sendReplys reads dposts or NoteId. The text is kept in
 * dataFactory.replay_content, validated and confirmed, then sent as "jdata" JSON with the token,
 * content and noteID. isClickSendReplys blocks a second send until the handler's onSuccess or
 * onFailure resets it. On stateCode 165 the handler updates the post's reply count, shows a toast,
 * finishes and clears the stored text.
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
import com.lannofen.data.Data_Posts;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**添加回复或评论界面*/
public class act_Stras_replays extends BaseActivity implements
		View.OnClickListener, state {
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	EditText replays_content;
	/**
	 * The static fields are shared by every instance and must be set through setPostContent before
	 * launch.
	 */
	static Data_Posts dposts;
	/** 进入本Activity的端口选择 ，默认是评论，回复的端口为"1"*/
	static int enterport = 0;
	/** 直接创建的帖子需要的ID*/
	static String NoteId = "";
	/** 是否是直接创建的帖子*/
	static boolean isJustCreate = false;
	Dialog loadingDialog;
	
	/**为true时可以发送回复，进行网络操作的时候为false，网络操作结束后重新标记为true*/
	boolean isClickSendReplys = true;
	/**
	 * Clears isJustCreate, so sendReplys takes noteID from dp.getNoteID() and a success updates
	 * dp's reply count.
	 */
	public static void setPostContent(Data_Posts dp, int ep) {
		isJustCreate = false;
		dposts = dp;
		enterport = ep;
	}
	/**
	 * Sets isJustCreate, so noteID comes from notid as given and the reply count update on success
	 * is skipped.
	 */
	public static void setPostContent(String notid, int ep) {
		isJustCreate = true;
		NoteId = notid;
		enterport = ep;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_stras_replays);
		MyApplication.getInstance().addActivity(this);
		// Require this property be for def titlebar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		// 获得并设置左边按钮样式
		loadingDialog = dialogManager.getDialogManager().
				createLoadingDialog(this,"数据加载中,请稍候");
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		// 获得并设置右边按钮样式
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_finish);
		title_btn_right.setOnClickListener(this);
		// 获得并设置标题
		title_text = (TextView) findViewById(R.id.title_title);
		// For any enterport other than 0 or 1, the title keeps its layout text, and no hint or
		// empty-input message is set later.
		switch (enterport) {
		case 0:
			title_text.setText("评论");
			break;
		case 1:
			title_text.setText("回答");
			break;
		default:
			break;
		}
		replays_content = (EditText) findViewById(R.id.replays_content);
		// The hint is set only when there is no stored text, since otherwise the stored text fills
		// the field.
		if (!dataFactory.replay_content.equals("")) {
			replays_content.setText(dataFactory.replay_content);
		} else {
			switch (enterport) {
			case 0:
				replays_content
						.setHint("写评论....(" + "最多100字" + ")");
				break;
			case 1:
				replays_content
						.setHint("写回答....(" + "最多100字" + ")");
				break;
			default:
				break;
			}
		}
		replays_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
	}

	@Override
	public void onClick(View v) {
		if(!Tool.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				// Clears the direct-ID route so a later launch through the Data_Posts overload is
				// not mixed up with it. enterport, dposts and the stored text are left as they
				// are.
				isJustCreate = false;
				NoteId = "";
				finish();
				break;
			case R.id.title_btn_right:
				dataFactory.replay_content = replays_content.getEditableText()
						.toString();
				// An empty entry returns without sending; for an enterport outside 0 and 1 it
				// returns silently.
				if (dataFactory.replay_content.equals("")) {
					switch (enterport) {
						case 0:
							dialogManager.getDialogManager().createDialgMsg(this,
									"请输入评论");
							break;
						case 1:
							dialogManager.getDialogManager().createDialgMsg(this,
									"请输入回答");
							break;
						default:
							break;
					}
					return;
				}
				// Safe only because the empty case returned above. The message names a comment
				// even when enterport is 1.
				if (dataFactory.replay_content.substring(0, 1).equals(" ")) {
					dialogManager.getDialogManager().createDialgMsg(this,
							"评论内容首字不能为空格");
					return;
				}
				Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
				switch (enterport) {
					case 0:
						builder.setMessage("确定评论吗！");
						break;
					case 1:
						builder.setMessage("确定回答吗！");
						break;
					default:
						break;
				}
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//没有进行网络交互的时候或者出错了，可以再点击发送
								if(isClickSendReplys){
									isClickSendReplys= false;
									sendReplys();
									dialog.dismiss();
								}
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create(true).show();
			}
		}
	}

	private void sendReplys() {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("content", dataFactory.replay_content);
			// isJustCreate decides the noteID source: the NoteId string, or the note ID of the
			// Data_Posts object passed in.
			if (isJustCreate) {
				param.addProperty("noteID", NoteId);
			} else {
				param.addProperty("noteID", dposts.getNoteID());
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// The endpoint comes from ProtocalData.getUrl(49) and is requested with GET.
		String url = ProtocalData.getUrl(49);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				ReplysHandler());
	}

	protected AsyncHttpHandler ReplysHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement joe = new JsonParser().parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Stras_replays.this);
							break;
						case 165:
							// "data" must convert to an int; if it does not, the exception is
							// caught below and the network error dialog is shown instead of the
							// success toast.
							if (!isJustCreate) {
								if(joall.has("data"))
								dposts.setReplyCount(joall.get("data")
										.getAsInt());
							}
							switch (enterport) {
							case 0:
								Toast.makeText(act_Stras_replays.this, "评论成功！",
										Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(act_Stras_replays.this, "回答成功！", Toast.LENGTH_SHORT)
										.show();
								break;
							default:
								break;
							}
							// The stored text is cleared only on success, so a failed reply keeps
							// its text for another try.
							finish();
							dataFactory.replay_content = "";
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_Stras_replays.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(
								act_Stras_replays.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					dialogManager.getDialogManager()
							.createDialgMsg(act_Stras_replays.this,
									"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				loadingDialog.dismiss();
				// Reset after every onSuccess path, including non-200 statuses and parse errors,
				// so the user can send again.
				isClickSendReplys=true;
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				isClickSendReplys=true;
				dialogManager.getDialogManager().createDialgMsg(
						act_Stras_replays.this,
						"网络连接超时或网络错误，请检查您的网络后重试");
				loadingDialog.dismiss();
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		// Same cleanup as the left title button, so the system back key behaves the same way.
		isJustCreate = false;
		NoteId = "";
		finish();
	}
}
