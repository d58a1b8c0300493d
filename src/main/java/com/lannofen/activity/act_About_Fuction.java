/*
 * Feature-introduction screen: after the standard custom title setup it shows a fixed web page in
 * a WebView, and only the left title button or Back closes the screen.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

/**
*@关于功能介绍
*/
public class act_About_Fuction extends BaseActivity implements OnClickListener,state{

	ImageButton	title_btn_left;
	ImageButton	title_btn_right;
	TextView title_text;
	WebView webView_function;
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_about_function);
		MyApplication.getInstance().addActivity(this);//添加Activity到管理中
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		title_btn_left=(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text=(TextView)findViewById(R.id.title_title);
		title_text.setText("功能介绍");
		
		webView_function=(WebView)findViewById(R.id.webView_function);
		// Tool.initWebView prepares the view first; the single-column layout set afterwards
		// reflows page content to the view's width.
		Tool.initWebView(webView_function);
		WebSettings settings=webView_function.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A fixed absolute page address is loaded directly when the screen is created.
		webView_function.loadUrl("http://www.app-vendor.example/web/cms/showinfo-8.html");
	}
	@Override
	public void onClick(View v) {
		// Fast repeated clicks are ignored. The right title button is registered but has no case,
		// so taps on it do nothing.
		if(Tool.isFastDoubleClick()){
			return ;
		}
		switch(v.getId()){
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
