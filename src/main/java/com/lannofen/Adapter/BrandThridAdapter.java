/*
 * Reuses BrandSecondAdapter's grouped rows over dataFactory.carBrandThrid and adds a lookup of
 * each model's price by row.
 */
package com.lannofen.Adapter;

import android.content.Context;

import com.lannofen.data.Data_BrandThrid;
import com.lannofen.dataFactory;

/**
 * 车型列表：按所属品牌分组，组名只在组的第一行显示
 */
public class BrandThridAdapter extends BrandSecondAdapter {

	public BrandThridAdapter(Context mContext) {
		super(mContext, dataFactory.carBrandThrid);
	}

	/** 新车指导价（万），"0" 表示没有 */
	public String getCarcostbyPosition(int position) {
		return ((Data_BrandThrid) getItem(position)).getCarcost();
	}
}
