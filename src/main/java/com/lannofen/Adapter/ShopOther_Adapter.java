/*
 * Shows a list of shop style images, one ImageView per row, with rows reused through a ShopHolder
 * kept in the view tag. Each bind asks dataFactory.asyncBitmapLoader to fill the row's image from
 * the item's URL, and hands it a callback that sets the result on the view.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannofen.Tools.ImageCallBack;
import com.lannofen.activity.R;
import com.lannofen.data.Data_Shop_Style;
import com.lannofen.dataFactory;
import com.lannofen.state;

import java.util.List;

public class ShopOther_Adapter extends BaseAdapter implements state{

	private List<Data_Shop_Style> shopotherlist;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it points at the holder of the most recently bound row.
	 */
	ShopHolder ph = new ShopHolder();
	public ShopOther_Adapter(Context mContext,List<Data_Shop_Style> shopotherlist){
		this.mContext = mContext;
		this.shopotherlist = shopotherlist;
	}

	@Override
	public int getCount() {
		return shopotherlist.size();
	}

	@Override
	public Object getItem(int position) {
		return shopotherlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Data_Shop_Style dsm = shopotherlist.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_other, null);
			ph = new ShopHolder();
			ph.img_shop_other = (ImageView)convertView.findViewById(R.id.img_shop_other);
			convertView.setTag(ph);
		}
		else{
			ph = (ShopHolder) convertView.getTag();
		}
		// The load is requested on every bind, recycled rows included, so the view gets the
		// current item's image. A null bitmap shows the white color resource instead.
		dataFactory.asyncBitmapLoader.loadBitmap(ph.img_shop_other, dsm.getImageUrl(), new ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}else{
					imageView.setImageResource(R.color.WHITE);
				}
			}
		});

		return convertView;
	}

	public class ShopHolder{
		public ImageView img_shop_other;
	}
}
