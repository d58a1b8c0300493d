/*
 * Lists the service stores that act_SelectStore_BrandAndCity loaded into
 * dataFactory.dataServerStore, showing them through ServerStoreAdapter. Leaving through the
 * title's left button or the back key goes to the selection screen via Tool.startActWithFinish
 * rather than a plain finish.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Adapter.ServerStoreAdapter;
import com.lannofen.Tools.Tool;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

public class act_ServerStore  extends BaseActivity implements View.OnClickListener,
state{
	
	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	Dialog loadingDialog;
	ServerStoreAdapter storeAdapter;
	
	ListView store_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		
		setContentView(R.layout.act_stroe_list);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
		title_btn_left = (ImageButton) this.findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) this.findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)this.findViewById(R.id.title_title);
		title_text.setText("选择预约店面");
		
		store_listview = (ListView)findViewById(R.id.store_listview);
		// The adapter receives the shared list itself, which the selection screen fills before
		// starting this activity.
		storeAdapter = new ServerStoreAdapter(this, dataFactory.dataServerStore);	
		store_listview.setAdapter(storeAdapter);

	}
	@Override
	public void onClick(View v) {
		// Taps that Tool.isFastDoubleClick reports as too quick are ignored.
		if(!Tool.isFastDoubleClick())
			switch (v.getId()) {
			case  R.id.title_btn_left:
				// This takes the same path as onBackPressed, so both exits return to the selection
				// screen.
				Tool.startActWithFinish(this,act_SelectStore_BrandAndCity.class);
				break;
			}
	}
	@Override
	public void onBackPressed() {
		Tool.startActWithFinish(this,act_SelectStore_BrandAndCity.class);
	}
}
