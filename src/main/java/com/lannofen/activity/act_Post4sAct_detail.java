/*
 * Shows one post, handed in beforehand through the static setter, as a web page with a bottom bar
 * for signing up and calling. onCreate wires the title buttons and the bar, sets the bar icons
 * from the post through updatebar, and loads the post URL, which onResume loads again on every
 * resume. A touch listener on the web view slides the bar out on upward drags and back on downward
 * drags, using animations built once the bar's height is known. A sign-up tap sends at most one
 * request at a time, guarded by isClickSingnup, and the response handler stores the returned
 * attention type in the shared post and redraws the bar.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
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

public class act_Post4sAct_detail extends BaseActivity implements
		OnClickListener, state {
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	WebView postDetail;
	/**
	 * Records whether the bar was last slid in (true) or out, so a drag starts its animation only
	 * when the direction changes, not on every move event.
	 */
	public boolean isInscreen = true;
	/**
	 * Built in the layout listener from the bar's measured height, so both stay null until the
	 * first layout pass.
	 */
	Animation hideBar, showBar;
	LinearLayout signupAndcall;
	Dialog loadingDialog;
	ImageView act4s_signup_state, act4s_call_state;
	/**
	 * Static, so it outlives the instance and is shared by every copy of this screen; onCreate
	 * closes the screen when it is null.
	 */
	static Data_Posts dposts;
	/**
	 * Cleared when a sign-up request is sent and set again by both response callbacks, so further
	 * taps send nothing while a request is pending.
	 */
	boolean isClickSingnup = true;

	/**
	 * Must be called before starting the activity, otherwise onCreate closes it again.
	 */
	public static void setPostContent(Data_Posts dp) {
		dposts = dp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was killed, the static post is gone.
		if (dposts == null) {
			finish();
			return;
		}
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				act_Post4sAct_detail.this, "数据加载中,请稍候");
		this.setContentView(R.layout.act_post_4sact_detail);
		MyApplication.getInstance().addActivity(act_Post4sAct_detail.this);
		// It only takes effect if the theme or an earlier request enabled a custom title.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.t_share);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		postDetail = (WebView) findViewById(R.id.post_webView);
		signupAndcall = (LinearLayout) findViewById(R.id.signupAndcall);
		ViewTreeObserver vto = signupAndcall.getViewTreeObserver();
		// Runs after every layout pass and rebuilds both animations from the current height; for a
		// 120 px bar, hideBar moves it from 0 to 120 px down and showBar from 120 px back to 0.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				int height = signupAndcall.getHeight();
				hideBar = new TranslateAnimation(0, 0, 0, height);
				hideBar.setDuration(50);
				// fillAfter keeps the bar at its end position; without it the bar would jump back
				// once the 50 ms animation ends.
				hideBar.setFillAfter(true);
				showBar = new TranslateAnimation(0, 0, height, 0);
				showBar.setDuration(50);
				showBar.setFillAfter(true);
			}
		});

		act4s_signup_state = (ImageView) findViewById(R.id.act4s_signup_state);
		act4s_signup_state.setOnClickListener(this);
		act4s_call_state = (ImageView) findViewById(R.id.act4s_call_state);
		act4s_call_state.setOnClickListener(this);

		WebSettings settings = postDetail.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Needs both ImageViews found above, so it must run after they are looked up.
		updatebar();
		postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		postDetail.setOnTouchListener(webOnTouchListener());
		postDetail.setOnTouchListener(webOnTouchListener());
	}

	/**
	 * For activity type "1", attention type GZLX002 or GZLX003 shows the signup_al icon and
	 * disables taps, while any other value offers sign-up; type "2" shows the ended icon; any
	 * other activity type leaves the icon unchanged. The call icon depends only on whether the
	 * phone string is empty.
	 */
	void updatebar() {

		if (dposts.getActivitingType().equals("1")) {
			if (dposts.getAttentionType().equals("GZLX002")
					|| dposts.getAttentionType().equals("GZLX003")) {
				act4s_signup_state.setImageResource(R.drawable.signup_al);
				act4s_signup_state.setClickable(false);
			} else {
				act4s_signup_state.setImageResource(R.drawable.singup_go);
				act4s_signup_state.setClickable(true);
			}
		} else if (dposts.getActivitingType().equals("2")) {
			act4s_signup_state.setImageResource(R.drawable.act_over);
			act4s_signup_state.setClickable(false);
		}

		if (!dposts.getPhone().equals("")) {
			act4s_call_state.setImageResource(R.drawable.tel_ok);
			act4s_call_state.setClickable(true);
		} else {
			act4s_call_state.setImageResource(R.drawable.tel_no);
			act4s_call_state.setClickable(true);
		}
	}

	/**
	 * Each call returns a new listener with its own oldY, newY and disY, measured against the Y of
	 * the last press: pressing at 400 and moving to 380 gives disY -20 and hides the bar if it is
	 * shown.
	 */
	View.OnTouchListener webOnTouchListener() {
		return new View.OnTouchListener() {
			float oldY = 0, newY = 0, disY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldY = ev.getY();
					break;
				case MotionEvent.ACTION_UP:
					oldY = 0;
					newY = 0;
					disY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					newY = ev.getY();
					disY = newY - oldY;
					if (disY > 0) {// 下滑
						if (isInscreen == false) {
							signupAndcall.startAnimation(showBar);
							isInscreen = true;
						}
					} else if (disY < 0) {// 上滑
						if (isInscreen == true) {
							signupAndcall.startAnimation(hideBar);
							isInscreen = false;
						}
					}
					break;
				}
				// Returning false leaves every event to the web view, so it still scrolls while
				// the bar moves.
				return false;
			}
		};
	}

	/**
	 * Builds a JSON body with the user's token, attentionType 2 and the post's note id, and sends
	 * it as the single "jdata" parameter of a GET to ProtocalData.getUrl(48); the answer goes to
	 * AddSIGNUPHandler.
	 */
	private void sendAddSIGNUP() {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("attentionType", 2);
			param.addProperty("noteID", dposts.getNoteID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(48);
		dataFactory.asyncHttpClient.get(url, requestParams, AddSIGNUPHandler());
	}

	protected AsyncHttpHandler AddSIGNUPHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only status 200 is parsed; any other code goes straight to re-enabling the
				// sign-up button.
				switch (statusCode) {
				case 200:
					String str;
					try {
						str = new String(responseBody);
						// A body that is not a JSON object, or lacks stateCode or stateMsg, throws
						// into the catch below, which shows the network error message.
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						// On 164 the post's attention type is replaced by the one in "data" when
						// present, and the bar is then redrawn from it.
						case 164:
							dialogManager
									.getDialogManager()
									.createDialgMsg(act_Post4sAct_detail.this,
											"报名成功");
							if (joall.has("data")) {
								JsonObject jo = joall.get("data")
										.getAsJsonObject();
								if (jo.has("attentionType")) {
									dposts.setAttentionType(jo.get(
											"attentionType").getAsString());
								}
							}
							if (dposts.getActivitingType().equals("1")) {
								if (dposts.getAttentionType().equals("GZLX002")
										|| dposts.getAttentionType().equals(
												"GZLX003")) {
									act4s_signup_state
											.setImageResource(R.drawable.signup_al);
									act4s_signup_state.setClickable(false);
								} else {
									act4s_signup_state
											.setImageResource(R.drawable.singup_go);
									act4s_signup_state.setClickable(true);
								}
							} else if (dposts.getActivitingType().equals("2")) {
								act4s_signup_state
										.setImageResource(R.drawable.act_over);
								act4s_signup_state.setClickable(false);
							}
							updatebar();// 更新底部栏图标
							break;
						case 103:
							// The loading dialog is dismissed before the re-login dialog is shown.
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_Post4sAct_detail.this);
							break;
						default:
							dialogManager
									.getDialogManager()
									.createDialgMsg(act_Post4sAct_detail.this,
											msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialogManager
								.getDialogManager()
								.createDialgMsg(act_Post4sAct_detail.this,
										"网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				}
				// Re-enabled after every status, including codes other than 200, so a later tap
				// can send again.
				isClickSingnup = true;
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager
						.getDialogManager()
						.createDialgMsg(act_Post4sAct_detail.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
				isClickSingnup = true;
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are filtered out before any case runs.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
				showShare();
				break;
			case R.id.act4s_signup_state:
				// Sign-up needs login; logged out, the login dialog is shown instead. For activity
				// type "1" a request is sent only when the attention type is not GZLX002 and none
				// is pending.
				if (dataFactory.isLogin) {
					if (dposts.getActivitingType().equals("1")) {
						if (!dposts.getAttentionType().equals("GZLX002")) {
							if (isClickSingnup) {
								isClickSingnup = false;
								sendAddSIGNUP();
							}
						}
					} else if (dposts.getActivitingType().equals("2")) {// 已结束
						act4s_signup_state.setImageResource(R.drawable.act_over);
						act4s_signup_state.setClickable(false);
					}
				} else {
					dialogManager.getDialogManager().CreatLoginDialgMsg(
							act_Post4sAct_detail.this);
				}
				break;
			case R.id.act4s_call_state:
				// With an empty phone string the tap does nothing, even though the icon stays
				// clickable.
				if (!dposts.getPhone().equals("")) {
					Tool.callPhoneNumber(act_Post4sAct_detail.this,
							dposts.getPhone());
				}
				break;
			}
		}
	}

	/**
	 * An empty headline makes the title fall back to the app name, and the text, which joins
	 * headline and post URL, is then just the URL. The image URL is ProtocalData's image base plus
	 * the post's image path.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				act_Post4sAct_detail.this.getString(R.string.app_name));
		if (dposts.getHeadline().equals("")) {
			oks.setTitle(act_Post4sAct_detail.this
					.getString(R.string.app_name));
		} else {
			oks.setTitle(dposts.getHeadline());
		}
		oks.setImageUrl(ProtocalData.getImagePostUrl()+dposts.getImageUrl());
		oks.setText(dposts.getHeadline() + ProtocalData.getPostUrl(dposts.getNoteID()));
		oks.setUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		oks.setSilent(false);
		oks.show(act_Post4sAct_detail.this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the page when the user comes back from another screen.
		postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
	}
}
