/*
 * Lists insurers from a caller-supplied list, one base name per row, in the item_brand_main layout
 * that the dealer and area lists also use. The list is held by reference, so sorting it with
 * Sort.sortInsur and then notifying the adapter reorders the rows.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_Base;

import java.util.List;

/**
 * 车险公司列表，每行显示公司名称
 */
public class InsuraceCompanyAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_Base> mNicks;

	public InsuraceCompanyAdapter(Context mContext, List<Data_Base> list) {
		this.mContext = mContext;
		this.mNicks = list;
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
		// Only the value field is filled, because this one-line layout is read for
		// contactitem_nick alone.
		viewHolder.value.setText(mNicks.get(position).getBaseName());
		return convertView;
	}

}
