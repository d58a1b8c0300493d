/*
 * Drives an expandable list of reservation history: group headers come from a String array, and
 * each group's children are Data_Reservation entries from the matching inner list. Child rows show
 * reservation feedback, submit and reservation times and the serving store, reusing views through
 * a HistoryView kept in the tag. A tap on a row's call area dials the store. Group headers are
 * inflated fresh on each call, with an up or down arrow by expansion state.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.custom.myFrameText;
import com.lannofen.custom.myUpkeep_content;
import com.lannofen.data.Data_Reservation;
import com.lannofen.state;

import java.util.List;

public class UnkeepHistoryExAdapter extends BaseExpandableListAdapter implements state{

	String[] groups;
	/**
	 * Indexed in step with groups: childs.get(i) must exist for every group index i, or
	 * getChildrenCount and getChildView fail with an index error.
	 */
	List<List<Data_Reservation>> childs;
	private Context context;
	
	public UnkeepHistoryExAdapter(Context context,String[] groups,List<List<Data_Reservation>> childs){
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
		
		Data_Reservation dr = childs.get(groupPosition).get(childPosition);
		HistoryView hv;
		
		// Only new rows inflate and look up their views; the store fields are found inside the
		// store sub-layout.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_unkeephistory_child,null);
			hv = new HistoryView();
			
			hv.expitem_unkeep_state = (myUpkeep_content) convertView.findViewById(R.id.expitem_unkeep_state);
			hv.expitem_unkeep_submittime = (myFrameText)convertView.findViewById(R.id.expitem_unkeep_submittime);
			hv.expitem_unkeep_time = (myFrameText)convertView.findViewById(R.id.expitem_unkeep_time);
			
			hv.sublinearLayout = (LinearLayout) convertView.findViewById(R.id.layout_expitem_serverstroe);
			hv.expitem_store = (TextView) hv.sublinearLayout.findViewById(R.id.expitem_store);
			hv.expitem_storename = (TextView) hv.sublinearLayout.findViewById(R.id.expitem_storename);
			hv.expitem_storeaddress = (TextView) hv.sublinearLayout.findViewById(R.id.expitem_storeaddress);
			hv.expitem_storephonenaumber = (TextView) hv.sublinearLayout.findViewById(R.id.expitem_storephonenaumber);
			hv.expitem__callarea = (RelativeLayout)hv.sublinearLayout.findViewById(R.id.expitem__callarea);
			
			convertView.setTag(hv);
		}else{
			hv = (HistoryView) convertView.getTag();
		}
		
		// Both times are formatted as yyyy-MM-dd HH:mm, and the state view gets its label, prefix,
		// state and remark in one call.
		hv.expitem_unkeep_state.setText("预约反馈","状态：",dr.getReservationState_param(),dr.getReservationStateRemark_param());
		hv.expitem_unkeep_submittime.setText("提交时间", dr.getCommitTime_s("yyyy-MM-dd HH:mm"));
		hv.expitem_unkeep_time.setText("预约时间", dr.getReservationTime_s("yyyy-MM-dd HH:mm"));
		hv.expitem_store.setText("服务店面");
		hv.expitem_storename.setText(dr.getShopName());
		hv.expitem_storeaddress.setText(dr.getAddress());
		hv.expitem_storephonenaumber.setText(dr.getContactPhone());
		// A new listener per bind captures this entry's phone number, so a recycled row dials the
		// number of the entry it now shows.
		hv.expitem__callarea.setOnClickListener(new callListener(dr.getContactPhone()));
		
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
		
		String text = groups[groupPosition];
		// convertView is not reused here; each call inflates a new header through the system
		// inflater service.
		LinearLayout linearLayout = (LinearLayout)
				((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.item_unkeephistory_group,null);
				
		TextView textView = (TextView) linearLayout.findViewById(R.id.group_name);
		textView.setText(text);
		ImageView parentImageViw = (ImageView) linearLayout.findViewById(R.id.upkeep_arrow);
		
		// The arrow follows expansion state: up when open, down when closed.
		if(isExpanded){
			parentImageViw.setBackgroundResource(R.drawable.arrowup);
		}else{
			parentImageViw.setBackgroundResource(R.drawable.arrowdown);
		}
		return linearLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable, but the call area still reacts through its own click
		// listener.
		return false;
	}

	
	
	
	/**
	 * Caches a child row's views and is stored as the row tag in getChildView.
	 */
	class HistoryView{
		myUpkeep_content expitem_unkeep_state;
		myFrameText expitem_unkeep_submittime,expitem_unkeep_time;
		LinearLayout sublinearLayout;
		TextView expitem_store,expitem_storename,expitem_storeaddress,expitem_storephonenaumber;
		RelativeLayout expitem__callarea;
	}
	
	
	private class callListener implements View.OnClickListener{
		public String phoneNumber = "";
		callListener(String pn){
			phoneNumber = pn;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
				switch(vid){
					// This listener is attached only to the call area, so only that id is handled.
					case R.id.expitem__callarea:
						Tool.callPhoneNumber(context, phoneNumber);
						break;
					default:
						break;
				}
		}
	};
}
