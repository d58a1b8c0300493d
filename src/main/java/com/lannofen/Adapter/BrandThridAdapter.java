package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_BrandThrid;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * 车型列表：按所属品牌分组，组名只在组的第一行显示
 */
public class BrandThridAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_BrandThrid> mNicks;

	public BrandThridAdapter(Context mContext) {
		this.mContext = mContext;
		this.mNicks = dataFactory.carBrandThrid;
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

	public String getActIDbyPosition(int position) {
		return mNicks.get(position).getSubId();
	}

	public String getNamebyActID(int position) {
		return mNicks.get(position).getSubName();
	}

	/** 新车指导价（万），"0" 表示没有 */
	public String getCarcostbyActID(int position) {
		return mNicks.get(position).getCarcost();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand, null);
			viewHolder = new ViewHolder();
			viewHolder.key = (TextView) convertView
					.findViewById(R.id.contactitem_catalog);
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.contactitem_nick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String catalog = mNicks.get(position).getBrandName();
		// 与上一条属于同一品牌时隐藏标题
		if (position > 0 && catalog.equals(mNicks.get(position - 1).getBrandName())) {
			viewHolder.key.setVisibility(View.GONE);
		} else {
			viewHolder.key.setVisibility(View.VISIBLE);
			viewHolder.key.setText(catalog);
		}
		viewHolder.value.setText(mNicks.get(position).getSubName());
		return convertView;
	}

}
