/*
 * Turns a list of traffic violation records into list rows, one row for each Data_Violation in the
 * list given to the constructor. getView inflates item_break_rlue only when no recycled view is
 * offered. It caches the five TextViews in a ViewHodler stored as the view's tag. It refills every
 * field on each call, so a recycled row always shows the record at its current position.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_Violation;
import com.lannofen.state;

import java.util.List;

/**
 * 
 * @describe 违章查询记录适配器
 * 
 */
public class BreakRluesAdapter extends BaseAdapter implements state {

	private Context mContext;

	/**
	 * This is the caller's list object itself, so items added or removed later show up once the
	 * list view is refreshed.
	 */
	private List<Data_Violation> mNicks;

	public BreakRluesAdapter(Context mContext, List<Data_Violation> dv) {
		this.mContext = mContext;
		this.mNicks = dv;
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
		ViewHodler vh;
		Data_Violation dr = mNicks.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_break_rlue, null);
			vh = new ViewHodler();
			vh.break_time = (TextView) convertView
					.findViewById(R.id.break_time);
			vh.break_location = (TextView) convertView
					.findViewById(R.id.break_location);
			vh.break_reason = (TextView) convertView
					.findViewById(R.id.break_reason);
			vh.break_police = (TextView) convertView
					.findViewById(R.id.break_police);
			vh.break_score_money = (TextView) convertView
					.findViewById(R.id.break_score_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		vh.break_time.setText(dr.getIllegalTime());
		vh.break_location.setText(dr.getIllegalSite());
		vh.break_reason.setText(dr.getIllegalAct());
		vh.break_police.setText(dr.getAuthority());
		// Joins points and fine into one line; for example, code 3 and fines 200 give 扣分:3
		// 罚款:￥200.
		vh.break_score_money.setText("扣分:" + dr.getAuthorityCode() + "  罚款:￥"
				+ dr.getFines());

		return convertView;
	}

	class ViewHodler {
		TextView break_time, break_location, break_reason, break_police,
				break_score_money;
	}
}
