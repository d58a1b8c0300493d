/*
 * Shows a grouped list of Data_BrandSecond items. Each row shows the item's sub name, and the
 * parent brand name appears as a header only on the first row of each run of equal brand names.
 * The public constructor reads dataFactory.carBrandsecond, and the package constructor lets
 * BrandThridAdapter reuse the same row logic with its own list. Groups only display correctly when
 * the list keeps the members of a group next to each other.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_BrandSecond;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * 品牌列表：按所属车商分组，组名只在组的第一行显示（车型列表同样按所属品牌）
 */
public class BrandSecondAdapter extends BaseAdapter {

	private Context mContext;

	private List<? extends Data_BrandSecond> mNicks;

	public BrandSecondAdapter(Context mContext) {
		this(mContext, dataFactory.carBrandsecond);
	}

	/**
	 * The wildcard type lets a subclass pass a list of any Data_BrandSecond subtype, such as the
	 * model list.
	 */
	BrandSecondAdapter(Context mContext, List<? extends Data_BrandSecond> mNicks) {
		this.mContext = mContext;
		this.mNicks = mNicks;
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
	 * Returns the sub ID of a tapped row, which is what the caller stores as its selection.
	 */
	public String getActIDbyPosition(int position) {
		return mNicks.get(position).getSubId();
	}

	public String getNamebyPosition(int position) {
		return mNicks.get(position).getSubName();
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
		// 与上一条属于同一组时隐藏标题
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
