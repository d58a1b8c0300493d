/*
 * Lists trip segments from dataFactory.dataMilePostDayRoutes. Each row shows the date, start and
 * end time, addresses, distance, average speed and duration, plus a button to view the route.
 * Clicking the button either warns that positioning was off for that segment or opens
 * act_map_baidu. Before opening the map, it writes the segment's start and end times into
 * dataFactory and sets the map type. A null list is treated as empty.
 */
package com.lannofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.activity.act_map_baidu;
import com.lannofen.data.Data_Routes;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

import java.util.List;

/**
 * 
 * @describe 里程适配器类
 * 
 */
public class MilePostAdapter extends BaseAdapter implements state {

	private Context mContext;

	private List<Data_Routes> mNicks;

	public MilePostAdapter(Context mContext) {
		this.mContext = mContext;
		// Read from the static field once; a null value is allowed and yields no rows.
		this.mNicks = dataFactory.dataMilePostDayRoutes;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list means no rows are requested, and getView still checks mNicks
		// for null before binding.
		return mNicks == null ? 0 : mNicks.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_milepost, null);
			vh = new ViewHolder();
			vh.start_date = (TextView) convertView.findViewById(R.id.start_date);
			vh.start_time = (TextView) convertView.findViewById(R.id.start_time);
			vh.end_time = (TextView) convertView.findViewById(R.id.end_time);
			vh.start_address = (TextView) convertView.findViewById(R.id.start_address);
			vh.end_address = (TextView) convertView.findViewById(R.id.end_address);
			vh.routels = (TextView) convertView.findViewById(R.id.routels);
			vh.avg_speed = (TextView) convertView.findViewById(R.id.avg_speed);
			vh.spell_time = (TextView) convertView.findViewById(R.id.spell_time);
			
			vh.go_routesre_view = (ImageView) convertView.findViewById(R.id.go_routesre_view);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 复用的行也要绑定当前位置
		vh.go_routesre_view.setOnClickListener(new MilePostRoutelListener(mContext, position));

		if (mNicks != null) {
			Data_Routes dr = mNicks.get(position);

			vh.start_date.setText(dr.getStart_time("MM-dd"));
			vh.start_time.setText(dr.getStart_time("HH:mm"));
			vh.end_time.setText(dr.getEndTime("HH:mm"));
			vh.start_address.setText(dr.getRouteBeginAddr());
			vh.end_address.setText(dr.getRouteEndAddr());
			// Values are joined with fixed labels; for example, mileage 12 gives 里程12km and
			// consume time 25 gives 耗时 25min.
			vh.routels.setText("里程" + dr.getMileagenumber() + "km");
			vh.avg_speed.setText("平均速度 " + dr.getAvgspeed() + "km/h");
			vh.spell_time.setText("耗时 " + dr.getRouteConsumTime() + "min");
		}

		return convertView;
	}

	class ViewHolder {
		/** 路段日期、开始时间、结束时间 */
		TextView start_date, start_time, end_time;
		/** 行程、平均速度、耗时 */
		TextView routels, avg_speed, spell_time;
		
		/** 起始地、终止地*/
		TextView start_address, end_address;
		
		/** 查看路由 */
		ImageView go_routesre_view;
		
	}
	
	/**
	 * Holds the position captured at bind time and looks the route up in mNicks only on click, so
	 * it uses the list the adapter holds at that moment.
	 */
	private class MilePostRoutelListener implements View.OnClickListener{
		
		private int position;
		Context mContext;
		
		MilePostRoutelListener(Context mCon, int pos){
			
			this.position = pos;
			this.mContext = mCon;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.go_routesre_view:
				// getIsMonitor must be non-null; the string 0 shows the warning dialog, and any
				// other value opens the map.
				if ( mNicks.get(position).getIsMonitor().equals("0")) {
					dialogManager.getDialogManager().createDialgMsg(mContext,
							"该路段车辆定位处于关闭状态，无行程记录！");
				} else {
					// Both times are stored as yyyyMMddHHmmss strings in shared dataFactory
					// fields, and they are set before the map activity starts so it reads this
					// segment's times.
					dataFactory.routeStartTime = mNicks.get(position).getStart_time("yyyyMMddHHmmss");
					dataFactory.routeEndTime = mNicks.get(position).getEndTime("yyyyMMddHHmmss");
					act_map_baidu.setMapType(1);
					// The cast requires the adapter to have been built with an Activity as its
					// context; the current screen stays open underneath.
					Tool.startActWithoutFinish((Activity) mContext, act_map_baidu.class);
				}
				break;
			}
			
		}
	}
}
