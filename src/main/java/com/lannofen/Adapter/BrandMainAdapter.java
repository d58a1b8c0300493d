/*
 * Shows the dealer list from dataFactory.carBrandMain, one name per row, and maps a row to a
 * dealer ID and an ID back to a name. The adapter holds that shared list object itself, so the row
 * count and order follow whatever the list contains when the view asks.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_BrandMain;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * 车商列表，行序即 dataFactory.carBrandMain 的顺序
 */
public class BrandMainAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_BrandMain> mNicks;

	public BrandMainAdapter(Context mContext) {
		this.mContext = mContext;
		// This is a reference to the shared list, not a copy, so sorting it elsewhere (for example
		// with Sort.sortBrand) changes the row order here.
		this.mNicks = dataFactory.carBrandMain;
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

	/**
	 * Lets a click handler turn a tapped row into the dealer ID it stands for.
	 */
	public String getActIDbyPosition(int position) {
		return mNicks.get(position).getBrandID();
	}

	/** 按车商ID查名称，找不到时为空串 */
	public String getNamebyActID(String id) {
		// Linear scan: with duplicate IDs the first match wins, and a null id matches nothing, so
		// it returns "".
		for (Data_BrandMain brand : mNicks) {
			if (brand.getBrandID().equals(id))
				return brand.getBrandName();
		}
		return "";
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
		viewHolder.value.setText(mNicks.get(position).getBrandName());
		return convertView;
	}

}
