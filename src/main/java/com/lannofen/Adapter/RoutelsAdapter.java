/*
 * Binds Data_Routes trips to list rows showing times, addresses, mileage, average speed, duration
 * and a score ring, reusing recycled rows through a ViewHolder kept in the view tag. Each bind
 * attaches a RoutelListener holding the row position to the map icon and the score ring. Clicks
 * pass the chosen trip to the next screen through static fields on dataFactory, act_map_baidu or
 * act_DetectEvaluateSection, which are set just before that screen is started.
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
import com.lannofen.activity.act_DetectEvaluateSection;
import com.lannofen.activity.act_map_baidu;
import com.lannofen.custom.RoundProgressBar;
import com.lannofen.data.Data_Routes;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

import java.util.List;

public class RoutelsAdapter extends BaseAdapter implements state{
	private List<Data_Routes> dataDayRoutes;
	private Context mContext;

	public RoutelsAdapter(Context mContext,List<Data_Routes> ddr){
		this.mContext = mContext;
		dataDayRoutes = ddr;
	}

	@Override
	public int getCount() {
		return dataDayRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return dataDayRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data_Routes dr = dataDayRoutes.get(position);
		ViewHolder vh;
		// With no recycled row, inflate one and cache its child views in the tag so rebinds skip
		// findViewById.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_routels, null);
			
			vh.start_time = (TextView) convertView.findViewById(R.id.start_time);
			vh.end_time = (TextView) convertView.findViewById(R.id.end_time);
			vh.start_address = (TextView) convertView.findViewById(R.id.start_address);
			vh.end_address = (TextView) convertView.findViewById(R.id.end_address);
			vh.routels = (TextView) convertView.findViewById(R.id.routels);
			vh.avg_speed = (TextView) convertView.findViewById(R.id.avg_speed);
			vh.spell_time = (TextView) convertView.findViewById(R.id.spell_time);
			vh.rpbar = (RoundProgressBar) convertView.findViewById(R.id.score_routelsitem);
			vh.go_routesre_view = (ImageView) convertView.findViewById(R.id.go_routesre_view);
			convertView.setTag(vh);
		}
		else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.start_time.setText(dr.getStart_time("HH:mm"));
		vh.end_time.setText(dr.getEndTime("HH:mm"));
		vh.start_address.setText(dr.getRouteBeginAddr());
		vh.end_address.setText(dr.getRouteEndAddr());
		// Mileage at or below 1 is shown as 1 km, so 0.4 shows as 1km while 3 shows as 3km.
		if(dr.getMileagenumber() <= 1){
			vh.routels.setText("里程"+1+"km");
		}else{
			vh.routels.setText("里程"+dr.getMileagenumber()+"km");
		}
		
		vh.avg_speed.setText("平均速度 "+dr.getAvgspeed()+"km/h");
		vh.spell_time.setText("耗时 "+dr.getRouteConsumTime()+"min");
		vh.rpbar.setProgress(dr.getApprScore());
		// A new listener is made on every bind so a recycled row reports its current position, not
		// the one it was first inflated for.
		RoutelListener rtl = new RoutelListener(mContext,position);
		vh.go_routesre_view.setOnClickListener(rtl);
		vh.rpbar.setOnClickListener(rtl);
		return convertView;
	}

	private class RoutelListener implements View.OnClickListener{
		private int position;
		Context mContext;
		RoutelListener(Context mCon,int pos){
			position = pos;
			this.mContext = mCon;
		}
		@Override
		public void onClick(View v) {
			// Clicks are acted on only when Tool.isFastDoubleClick() returns false.
			if(!Tool.isFastDoubleClick()){
			int vid = v.getId();
			switch(vid){
				case R.id.go_routesre_view:
					// A monitor flag of "0" means there is no track for this trip, so only a
					// message dialog is shown.
					if(dataDayRoutes.get(position).getIsMonitor().equals("0")){
						dialogManager.getDialogManager().createDialgMsg(mContext, "该路段车辆定位处于关闭状态，无行程记录！");
					}else{
						// Times go to the map screen in yyyyMMddHHmmss form through dataFactory
						// statics, and map type 1 is set before the start. The cast requires
						// mContext to be an Activity.
						dataFactory.routeStartTime = dataDayRoutes.get(position).getStart_time("yyyyMMddHHmmss");
						dataFactory.routeEndTime = dataDayRoutes.get(position).getEndTime("yyyyMMddHHmmss");
						act_map_baidu.setMapType(1);
						Tool.startActWithoutFinish((Activity) mContext, act_map_baidu.class);
					}
					break;
				case R.id.score_routelsitem:
					// The flag is cleared before launching, so further taps do nothing until it is
					// set true again.
					if(dataFactory.isClickGotoEvaluateSection){
						dataFactory.isClickGotoEvaluateSection = false;
						act_DetectEvaluateSection.setdate(dataDayRoutes.get(position), 0);
						Tool.startActWithoutFinish(mContext, act_DetectEvaluateSection.class);
					}
				default:
					break;
			}
			}
		}
	}
	class ViewHolder{
		TextView start_time,end_time,start_address,end_address;
		TextView routels,avg_speed,spell_time;
		RoundProgressBar rpbar;
		ImageView go_routesre_view;
	}

}
