/*
 * Backs an expandable list of safety alerts. Group titles come from the groups array, and childs
 * holds one alert list per group at the same index. The two must have the same length and order,
 * because the group count comes from groups while child lookups index childs. Child rows are
 * recycled through ViewHolder, while group rows are inflated anew on every call.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_Msg;

import java.util.List;

/**
 * 安全警报列表：组名为发送时间，childs.get(i) 为第 i 组的警报
 */
public class SafeWarmExAdapter extends BaseExpandableListAdapter {

	String[] groups;
	List<List<Data_Msg>> childs;
	private Context context;

	public SafeWarmExAdapter(Context context, String[] groups, List<List<Data_Msg>> childs) {
		this.groups = groups;
		this.childs = childs;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The alert is read before the recycle check, so a bad index fails before any view work is
		// done.
		Data_Msg dm = childs.get(groupPosition).get(childPosition);
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_safewarm_child, null);
			vh = new ViewHolder();
			vh.key = (TextView) convertView.findViewById(R.id.safewarm_time);
			vh.value = (TextView) convertView.findViewById(R.id.safewarm_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The key view shows the alert time formatted to the minute, and the value view shows the
		// alert text.
		vh.key.setText("警报时间：" + dm.getMsgTime_s("yyyy-MM-dd HH:mm"));
		vh.value.setText(dm.getMsgContent());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh group row is inflated on every call, so the arrow
		// always matches the isExpanded state passed in.
		View view = LayoutInflater.from(context).inflate(R.layout.item_safewarm_group, null);
		((TextView) view.findViewById(R.id.group_name)).setText(groups[groupPosition]);
		((ImageView) view.findViewById(R.id.safewarm_arrow))
				.setBackgroundResource(isExpanded ? R.drawable.arrowup : R.drawable.arrowdown);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Positions serve as IDs, and they shift when the data changes, so the IDs are reported as
		// not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Alert rows cannot be selected, so tapping one only displays it.
		return false;
	}
}
