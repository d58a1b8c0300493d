/*
 * Binds a list of valuation records to rows of item_assess_history, building each row's three text
 * lines from one Data_AssessPrise. Each inflated row keeps an AssessHolder as its tag, so a
 * recycled row skips the three findViewById lookups and only has its texts reset.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.data.Data_AssessPrise;

import java.util.List;

/**
 * 估值记录列表：车型、购车时间与里程、估值时间与结果；列表为 null 时为空
 */
public class AssessHisstoryAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data_AssessPrise> lists;

	public AssessHisstoryAdapter(Context mContext, List<Data_AssessPrise> list) {
		this.mContext = mContext;
		this.lists = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing when the
		// caller has no records yet.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssessHolder ah;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assess_history, null);
			ah = new AssessHolder();
			ah.carBrandName = (TextView) convertView.findViewById(R.id.carBrandName);
			ah.carMilesAndBuyDate = (TextView) convertView.findViewById(R.id.carMilesAndBuyDate);
			ah.assess_time = (TextView) convertView.findViewById(R.id.assess_time);
			convertView.setTag(ah);
		} else {
			ah = (AssessHolder) convertView.getTag();
		}
		Data_AssessPrise dp = lists.get(position);
		// The five brand parts are joined with single spaces, and trim strips the spaces that
		// empty trailing parts leave behind; for example parts "A", "B", "", "", "" give "车型：A B".
		ah.carBrandName.setText(("车型：" + dp.getBrandName() + " " + dp.getBrandName1() + " "
				+ dp.getBrandName2() + " " + dp.getBrandName3() + " " + dp.getBrandName4()).trim());
		ah.carMilesAndBuyDate.setText("购车时间：" + dp.getBuyCarDate_s("yyyy年MM月dd日")
				+ "  行驶里程：" + dp.getHistoryMileage() + "公里");
		ah.assess_time.setText(dp.getInsertTime_s("yyyy-MM-dd HH:mm") + "  估值：" + dp.getEvaluate());
		return convertView;
	}

	/**
	 * Holds one row's three text views, so rebinding a recycled row needs no view lookups.
	 */
	class AssessHolder {
		TextView carBrandName, carMilesAndBuyDate, assess_time;
	}
}
