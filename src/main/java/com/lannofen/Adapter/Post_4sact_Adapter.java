/*
 * Shows brand activity posts as list rows with a title, an optional picture, the organizer, the
 * area and an icon telling whether the activity is still running. Pictures are fetched
 * asynchronously through dataFactory.asyncBitmapLoader from the post image base URL plus the first
 * file name. Each row's touch area gets a listener that passes the chosen Data_Posts to
 * act_Post4sAct_detail through its static setPostContent and then opens that activity.
 */
package com.lannofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.ImageCallBack;
import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Post4sAct_detail;
import com.lannofen.data.Data_Posts;
import com.lannofen.dataFactory;
import com.lannofen.state;

import java.util.List;

/**
 * @describe 品牌活动帖子适配器
 * 
 */
public class Post_4sact_Adapter extends BaseAdapter implements state {

	private Context mContext;
	/**
	 * The caller's list is kept by reference; the click listener reads it again at click time.
	 */
	private List<Data_Posts> postList;

	public Post_4sact_Adapter(Context mContext, List<Data_Posts> postList) {
		this.mContext = mContext;
		this.postList = postList;
	}

	@Override
	public int getCount() {
		return postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PostHolder ph;
		Data_Posts dp = postList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_post_4sact, null);
			ph = new PostHolder();
			ph.post_state = (ImageView) convertView
					.findViewById(R.id.post_state);
			ph.post_title = (TextView) convertView.findViewById(R.id.post_title);
			ph.post_image = (ImageView) convertView.findViewById(R.id.post_image);
			ph.act4s_organizers = (TextView) convertView
					.findViewById(R.id.act4s_organizers);
			ph.act4s_area = (TextView) convertView.findViewById(R.id.act4s_area);
			ph.post_toucharea = (RelativeLayout) convertView
					.findViewById(R.id.post_toucharea);
			convertView.setTag(ph);
		} else {
			ph = (PostHolder) convertView.getTag();
		}
		ph.post_title.setText(dp.getHeadline());
		String path = ProtocalData.getImagePostUrl();
		if (dp.getImageUrl() != null && !dp.getImageUrl().equals("")) {
			// getImageUrl holds comma-separated file names. For example, a.jpg,b.jpg splits into 2
			// entries and loads path plus a.jpg. Four or more entries hide the picture, and a
			// value made only of commas splits into 0 entries and hides it too.
			String[] imageurl = dp.getImageUrl().split(",");
			// 只有1到3张图片时显示第一张
			switch (imageurl.length) {
			case 1:
			case 2:
			case 3:
				ph.post_image.setVisibility(View.VISIBLE);
				// The loader calls back with the target ImageView and the fetched bitmap, and the
				// callback sets that bitmap on the view.
				dataFactory.asyncBitmapLoader.loadBitmap(ph.post_image,
						path + imageurl[0], new ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				break;

			default:
				ph.post_image.setVisibility(View.GONE);
				break;
			}
		} else {
			ph.post_image.setVisibility(View.GONE);
		}
		ph.act4s_organizers.setText("主办方：" + dp.getShopName());
		ph.act4s_area.setText("地区：" + dp.getAreaname());
		
		// An empty type leaves the state icon as it was. Otherwise 1 shows the running icon and
		// any other value shows the finished icon. getActivitingType must be non-null.
		if(!dp.getActivitingType().equals("")){
		if (dp.getActivitingType().equals("1")) {
			ph.post_state.setImageResource(R.drawable.post_going);
		} else
			ph.post_state.setImageResource(R.drawable.post_finish);
		}
		
		
		// A new listener is made on every bind with the current position, so a recycled row opens
		// the post it now shows.
		PostListener psl = new PostListener(mContext, position);
		ph.post_toucharea.setOnClickListener(psl);
		return convertView;
	}

	public class PostHolder {
		/** 进行中、已结束 */
		public ImageView post_state;
		/** 标题 */
		public TextView post_title;
		/** 主办方、地区 */
		public TextView act4s_organizers, act4s_area;
		/** 帖子图片 */
		public ImageView post_image;
		/** 标题、图片、内容区域 */
		public RelativeLayout post_toucharea;
	}

	/** 子项点击事件 */
	private class PostListener implements View.OnClickListener {

		private int position;
		Context mContext;

		PostListener(Context mCon, int pos) {
			this.position = pos;
			this.mContext = mCon;
		}

		@Override
		public void onClick(View v) {

			if (Tool.isFastDoubleClick()) { // 防止双击
				return;
			}

			int vid = v.getId();
			switch (vid) {
			case R.id.post_toucharea:
				// 进入帖子详情
				act_Post4sAct_detail.setPostContent(postList.get(position));
				// The cast requires an Activity as the adapter's context; the list screen is not
				// finished.
				Tool.startActWithoutFinish((Activity) mContext,
						act_Post4sAct_detail.class);
				break;
			}
		}

	}
}
