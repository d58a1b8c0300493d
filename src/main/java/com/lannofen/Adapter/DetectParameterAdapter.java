/*
 * Lists detection parameters taken once from dataFactory.getDetectparameter() when the adapter is
 * built. Each Data_ItemKeyValue becomes one item_detect_parameter row showing its key, value and
 * consult text. Row views are recycled through a ViewHolder kept in the view tag, and all three
 * texts are rewritten on every bind.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_ItemKeyValue;
import com.lannofen.dataFactory;

import java.util.List;

/**
 * @describe 检测参数适配器
 * 
 */
public class DetectParameterAdapter extends BaseAdapter {
	private Context mContext;
	private List<Data_ItemKeyValue> mNicks;

	public DetectParameterAdapter(Context mContext) {
		this.mContext = mContext;
		// The list is fetched only here; later calls to the factory method are not reflected
		// unless a new adapter is created.
		this.mNicks = dataFactory.getDetectparameter();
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
		ViewHolder item;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_detect_parameter, null);
			item = new ViewHolder();
			item.key = (TextView) convertView
					.findViewById(R.id.contactitem_key);
			item.value = (TextView) convertView
					.findViewById(R.id.contactitem_value);
			item.consult = (TextView) convertView.findViewById(R.id.contactitem_consult);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		String keyName = mNicks.get(position).getKey();
		// toString is called on value and consult, so both must be non-null for every item.
		String value = mNicks.get(position).getValue().toString();
		String consult = mNicks.get(position).getConsult().toString();
		
		item.value.setText(value);
		item.key.setText(keyName);
		item.consult.setText(consult);

		return convertView;
	}

	class ViewHolder {
		public TextView key, value, consult;
	}

}
