/*
 * Shows the car's fault list from dataFactory.carFaultList as a list split into sections. Each row
 * shows a fault description. A header reading 故障码 plus the fault code appears only above the first
 * row of each run of equal codes.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_CarFaultInfo;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * 
 * @describe 故障码适配器
 * 
 */
public class DetectFaultAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_CarFaultInfo> mNicks;

	public DetectFaultAdapter(Context mContext) {
		this.mContext = mContext;
		// Keeps the list object the static field holds at construction; a new list assigned to the
		// field later is not seen by this adapter.
		this.mNicks = dataFactory.carFaultList;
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
		String nickName = mNicks.get(position).getFaultCodeDesc();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fault, null);
			viewHolder = new ViewHolder();
			viewHolder.key = (TextView) convertView
					.findViewById(R.id.contactitem_catalog);
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.contactitem_nick);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String catalog = "故障码" + mNicks.get(position).getFaultCode();
		// Header visibility is set in every branch because a recycled row may still carry GONE or
		// VISIBLE from the row it showed before.
		if (position == 0) {
			// 如果是第一个数据，显示标题

			viewHolder.key.setVisibility(View.VISIBLE);
			viewHolder.key.setText(catalog);
		} else {
			// 与上一条数据比较
			String lastCatalog = "故障码" + mNicks.get(position - 1).getFaultCode();
			// Rows are grouped only when equal codes sit next to each other; codes A, A, B give
			// headers on rows 0 and 2 and none on row 1.
			if (catalog.equals(lastCatalog)) {
				// 两条数据同属一个标题 隐藏标题
				viewHolder.key.setVisibility(View.GONE);
			} else {
				// 两条数据属于不同标题 显示标题
				viewHolder.key.setVisibility(View.VISIBLE);
				viewHolder.key.setText(catalog);
			}
		}

		viewHolder.value.setText(nickName);
		return convertView;
	}

}
