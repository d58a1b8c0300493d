/*
 * Binds a list of Data_Product into rows of the item_product layout showing a picture, title,
 * price and intro text, reusing child views through a ShopHolder kept as the row tag. Unlike the
 * post adapters, it attaches no click handlers and keeps no shared state.
 */
package com.lannofen.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannofen.Tools.ImageCallBack;
import com.lannofen.activity.R;
import com.lannofen.data.Data_Product;
import com.lannofen.dataFactory;
import com.lannofen.state;

import java.util.List;

public class Product_Adapter extends BaseAdapter implements state
{
	private Context mContext;
	private List<Data_Product> product_list;

	public Product_Adapter(Context mContext,List<Data_Product> list){
		this.mContext = mContext;
		this.product_list= list;

	}

	@Override
	public int getCount() {

		return this.product_list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.product_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Data_Product dsm=product_list.get(position);
		ShopHolder ph=null;
		// Child views are looked up only for a new row; recycled rows reuse the tagged holder.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_product, null);
			ph=new ShopHolder();
			
			ph.img_product=(ImageView)convertView.findViewById(R.id.img_product);
			ph.product_name=(TextView)convertView.findViewById(R.id.product_name);
			ph.product_prise=(TextView)convertView.findViewById(R.id.product_prise);
			ph.product_des=(TextView)convertView.findViewById(R.id.product_des);
			
		
			convertView.setTag(ph);
		}
		
		else
		{
			ph=(ShopHolder)convertView.getTag();
		}

		// The image URL is used as given, with no base prefix; a null bitmap paints the view
		// white, so a recycled row does not keep the previous product's picture.
		dataFactory.asyncBitmapLoader.loadBitmap(ph.img_product, dsm.getImageUrl(), new ImageCallBack(){

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if(bitmap!=null)
		        {
					imageView.setImageBitmap(bitmap);
		        }else{
		        	imageView.setImageResource(R.color.WHITE);
		        }
			}});
		ph.product_name.setText(dsm.getGoodDetailTitle());
		// The price is shown after a yuan sign, so a price of 99 appears as ￥99.
		ph.product_prise.setText("￥"+dsm.getGoodPrice());
		ph.product_des.setText(dsm.getGoodIntro());
		return convertView;
	}
	public class ShopHolder{
		public TextView product_name;//名字
		public ImageView img_product;//图片
		public TextView product_prise;//商品价格
		public TextView product_des;//宣传语
	}

}
