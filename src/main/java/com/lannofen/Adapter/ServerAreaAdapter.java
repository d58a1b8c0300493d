/*
 * Lists service areas from dataFactory.dataServerArea, one area name per row, using the shared
 * item_brand_main layout. Rows are recycled through the ViewHolder tag, so only the text is reset
 * on reuse.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_ServerArea;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * 服务区域列表，行序即 dataFactory.dataServerArea 的顺序
 */
public class ServerAreaAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_ServerArea> mNicks;

	public ServerAreaAdapter(Context mContext) {
		this.mContext = mContext;
		// This is the shared list itself, not a copy, so the row count and order follow that list
		// at each call.
		this.mNicks = dataFactory.dataServerArea;
	}

	@Override
	public int getCount() {
		return mNicks.size();
	}

	@Override
	public Object getItem(int position) {
		return mNicks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand_main, null);
			viewHolder = new ViewHolder();
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.contactitem_nick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.value.setText(mNicks.get(position).getAreaName());
		return convertView;
	}

}
