/*
 * About screen. onCreate inflates the layout, registers the activity with the application's list,
 * and fills a custom title bar, four rows and the installed version label. onClick sends the rows
 * to the feature-introduction screen, the feedback screen, a phone call to dataFactory.hotline, or
 * the share sheet. showShare builds one-click share content from the shared dataFactory.dataShare
 * list.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.config;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.data.Data_ShareInfo;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

/**
* 关于页面
*/
public class act_About extends BaseActivity implements OnClickListener,state,config{
	ImageButton	title_btn_left;
	ImageButton	title_btn_right;
	TextView title_text;
	
	Dialog loadingDialog;
	myFrameBtn about_function,about_advise,about_share,about_call;
	TextView text_app_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		
		setContentView(R.layout.act_about);
		MyApplication.getInstance().addActivity(this);//添加Activity到管理中
		// This works only because BaseActivity.onCreate already requested FEATURE_CUSTOM_TITLE,
		// and it has to come after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		title_btn_left=(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text=(TextView)findViewById(R.id.title_title);
		title_text.setText("关于e安星");
		
		about_function=(myFrameBtn)findViewById(R.id.about_function);
		about_function.setOnClickListener(this);
		about_function.setSybomlVisable(View.VISIBLE);
		about_function.setText("功能介绍", "");
		
		about_advise=(myFrameBtn)findViewById(R.id.about_advise);
		about_advise.setOnClickListener(this);
		about_advise.setSybomlVisable(View.VISIBLE);
		about_advise.setText("意见反馈", "");
		
		about_share=(myFrameBtn)findViewById(R.id.about_share);
		about_share.setOnClickListener(this);
		about_share.setSybomlVisable(View.VISIBLE);
		about_share.setText("分享给朋友", "");
		
		about_call=(myFrameBtn)findViewById(R.id.about_call);
		about_call.setOnClickListener(this);
		about_call.setSybomlVisable(View.VISIBLE);
		about_call.setText("呼叫中心电话", "     "+dataFactory.hotline);
		
		text_app_version=(TextView)findViewById(R.id.text_app_version);
		text_app_version.setText("e安星 行车助手"+getVersion());
	}
	/**
	 * Reads versionName for this package from PackageManager; if the lookup throws, the trace is
	 * printed and "" is returned.
	 */
	public String getVersion() 
	{
			String version ="";
			try {
			//获取包管理器
			PackageManager manager = this.getPackageManager();
			//获取包对象
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			//返回版本号
		    version = info.versionName;
			return version;
			} catch (Exception e) 
			{
			  e.printStackTrace();
			}
			return  version;
	} 
	@Override
	public void onClick(View v) {
		// Clicks that Tool.isFastDoubleClick() flags are ignored before any dispatch.
		if(Tool.isFastDoubleClick()){
			return ;
		}
		
		// The right title button is registered but has no case, so it falls to default and does
		// nothing.
		switch(v.getId()){
		case R.id.about_function:
			Tool.startActWithoutFinish(this, act_About_Fuction.class);
			break;
		case R.id.about_advise:
			Tool.startActWithoutFinish(this, act_About_Advise.class);
			break;
		case R.id.about_call:
			Tool.callPhoneNumber(act_About.this, dataFactory.hotline);
			break;
		case R.id.about_share://分享
			showShare();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Picks the share entry whose ORDERNO parses to 1. If several match, the last one wins; if
	 * none does, a fresh Data_ShareInfo is used. Integer.parseInt throws NumberFormatException on
	 * a non-numeric ORDERNO, and nothing here catches it.
	 */
	public void showShare() {
		// 取ORDERNO为1的分享信息
		Data_ShareInfo dateShareMine=new Data_ShareInfo();
		for (int i = 0; i < dataFactory.dataShare.size(); i++) {
			if(Integer.parseInt(dataFactory.dataShare.get(i).getORDERNO())==1){
				dateShareMine=dataFactory.dataShare.get(i);
			}
		}
		
		// The share text is PARAMNAME followed directly by PARENTID, and PARENTID is also used as
		// the shared link.
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// text是分享文本
		oks.setText(dateShareMine.getPARAMNAME()+dateShareMine.getPARENTID());
		
		//分享网络图片
		String imageURL=dateShareMine.getImageUrl();
		// The image address is the image prefix from ProtocalData joined with the entry's relative
		// image path.
		oks.setImageUrl(ProtocalData.getImageHeadUrl()+imageURL);
		
		// 分享的链接
		oks.setUrl(dateShareMine.getPARENTID());
		oks.setSilent(false);
		oks.show(this);
	}

	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, ShareParams params) {
			if (platform.getName().equals("")) {
				
			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
