/*
 * Shows service stores as rows with name, address and contact phone, reusing recycled rows through
 * a PostHolder kept in the view tag. Each bind attaches one StroeListener holding the row position
 * to the phone icon, the phone number and the select button. Tapping either phone view asks for
 * confirmation before dialing. The select button records the store in dataFactory and closes the
 * hosting screen.
 */
package com.lannofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.data.Data_ServerStore;
import com.lannofen.dataFactory;
import com.lannofen.state;

import java.util.List;

public class ServerStoreAdapter extends BaseAdapter implements state{

	private List<Data_ServerStore> lists;
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the row bound last.
	 */
	PostHolder ph = new PostHolder();
	public ServerStoreAdapter(Context mContext,List<Data_ServerStore> postList){
		this.mContext = mContext;
		lists = postList;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Data_ServerStore dp = lists.get(position);
		// Only a new row is inflated and has its child views looked up; recycled rows take their
		// holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopkeeper, null);
			ph = new PostHolder();
			ph.phone_icon = (ImageView)convertView.findViewById(R.id.store_phonecall);
			ph.phone_number = (TextView)convertView.findViewById(R.id.store_phoneNumber);
			ph.store_name = (TextView)convertView.findViewById(R.id.store_name);
			ph.store_address = (TextView)convertView.findViewById(R.id.store_address);
			ph.store_select = (Button)convertView.findViewById(R.id.select_store);
			convertView.setTag(ph);
		}
		else{
			ph = (PostHolder) convertView.getTag();
		}
		ph.store_name.setText(dp.getShopName());
		ph.store_address.setText(dp.getAddress());
		ph.phone_number.setText(dp.getContactPhone());
		// A fresh listener per bind keeps the position right for recycled rows.
		StroeListener sl = new StroeListener(mContext,position);
		ph.phone_icon.setOnClickListener(sl);
		ph.phone_number.setOnClickListener(sl);
		ph.store_select.setOnClickListener(sl);
		return convertView;
	}

	public class PostHolder{
		public TextView store_name,store_address,phone_number;
		public ImageView phone_icon;
		public Button store_select;
	}
	/*
	 *店面专用点击监听
	 */
	private class StroeListener implements View.OnClickListener{
		private int position;
		Context mContext;
		StroeListener(Context mCon,int pos){
			position = pos;
			this.mContext = mCon;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch(vid){
				// Both phone views fall through to the same confirmation dialog. The number is
				// read from the list at click time and is dialed only on the positive button.
				case R.id.store_phoneNumber:
				case R.id.store_phonecall:
					Dialog_Custom.Builder builder = new Dialog_Custom.Builder(mContext);
					builder.setTitle("确认");
					builder.setMessage(lists.get(position).getContactPhone()+"\n确认呼叫吗？");
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Tool.callPhoneNumber(mContext, lists.get(position).getContactPhone());
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create(true).show();
					break;
				case R.id.select_store:
					// Sets isSelectUpStore and selectServerStore on dataFactory, then finishes the
					// hosting screen; the cast requires mContext to be an Activity.
					dataFactory.isSelectUpStore = true;
					dataFactory.selectServerStore = lists.get(position);
					((Activity) mContext).finish();
					break;
				default:
					break;
			}
		}
		
	};

}
