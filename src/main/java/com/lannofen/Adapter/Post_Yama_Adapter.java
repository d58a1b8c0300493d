/*
 * Binds a list of Data_Posts into rows of the item_post_yama layout with a position badge, author
 * avatar and name, title, time, and follow and reply counts, and routes taps to the detail screen,
 * the replies screen or a follow toggle. getView caches child views in a PostHolder and attaches a
 * fresh PostListener holding the row's position. A follow tap stores the row in position_all and
 * the post id in noteID, then sendZan issues the request, and the handler from AddZanHandler
 * writes the returned attention type and count into the post captured at send time before
 * redrawing. isSendGuanzhu stops a second request until the first one succeeds or fails.
 */
package com.lannofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.lannofen.activity.act_PostYama_detail;
import com.lannofen.activity.act_Stras_replays;
import com.lannofen.custom.CircularImage;
import com.lannofen.data.Data_Posts;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class Post_Yama_Adapter extends BaseAdapter implements state{
	private Context mContext;
	private List<Data_Posts> yamaLists;
	/**
	 * False while a follow request is outstanding; onSuccess and onFailure both set it back to
	 * true.
	 */
	boolean isSendGuanzhu=true;
	/**
	 * Post id that sendZan sends; onClick sets it right before the call, and getView clears it
	 * after each bind.
	 */
	public static  String noteID="";
	/**
	 * Row index of the last click; a follow request takes its post from this row when it is sent.
	 */
	public static int position_all=0;
	/**
	 * Not read by this adapter; position_all is the index a request takes its post from.
	 */
	public static int postion_all=0;
	public Post_Yama_Adapter(Context mContext,List<Data_Posts> postList){
		this.mContext = mContext;
		this.yamaLists= postList;

	}
	@Override
	public int getCount() {

		return this.yamaLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.yamaLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Data_Posts dp=yamaLists.get(position);
		PostHolder ph=null;
		// Child views are looked up only for a new row; recycled rows reuse the holder stored as
		// the tag.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_post_yama, null);
			ph=new PostHolder();
			ph.post_state=(ImageView)convertView.findViewById(R.id.post_state);
			ph.post_userhead=(CircularImage)convertView.findViewById(R.id.post_userhead);
			ph.post_username=(TextView)convertView.findViewById(R.id.post_username);
			ph.post_title=(TextView)convertView.findViewById(R.id.post_title);
			ph.post_posttime=(TextView)convertView.findViewById(R.id.post_posttime);
			ph.post_guanzhu_number=(TextView)convertView.findViewById(R.id.post_guanzhu_number);
			ph.post_huifun_number=(TextView)convertView.findViewById(R.id.post_huifun_number);
			ph.post_toucharea=(RelativeLayout)convertView.findViewById(R.id.post_toucharea);
			ph.post_img_huifu=(ImageView)convertView.findViewById(R.id.post_img_huifu);
			ph.post_img_guanzhu=(ImageView)convertView.findViewById(R.id.post_img_guanzhu);
			convertView.setTag(ph);
		}
		else
		{
			ph=(PostHolder)convertView.getTag();

		}
		// An empty nickname falls back to the app name string.
		if(dp.getNickName().equals(""))
		{
			ph.post_username.setText(mContext.getResources().getString(R.string.app_name));
		}else{
			ph.post_username.setText(dp.getNickName());
		}
		// The badge depends only on list position, not on post data: rows 0 to 2 get the hot
		// image, rows 3 to 5 the new image, and row 6 onward a transparent color, which also
		// clears a badge left on a recycled row.
		if(position<3)
		{
			ph.post_state.setImageResource(R.drawable.post_hot);
			
		}else if(position>=3&&position<6)
		{
			ph.post_state.setImageResource(R.drawable.post_new);
		}else{
			ph.post_state.setImageResource(R.color.transparent);
		}
		ph.post_title.setText(dp.getHeadline());
		ph.post_posttime.setText(dp.getPostTime_s("yyyy年MM月dd日 HH:mm"));
		// When attentionType is GZLX001 the row shows the followed icon with an orange count and a
		// tap sends type 3; otherwise the plain icon shows and a tap sends type 1.
		if(dp.getAttentionType().equals("GZLX001"))
		{
			ph.post_img_guanzhu.setImageResource(R.drawable.gz_yea_out);
			ph.post_guanzhu_number.setTextColor(Color.rgb(247, 129, 33));
		}else{
			ph.post_img_guanzhu.setImageResource(R.drawable.gz_no_out);
			ph.post_guanzhu_number.setTextColor(Color.BLACK);
		}
		// The follow count comes from browseCount; zero or below shows the fixed label, so 0 shows
		// the label and 5 shows "5".
		if(dp.getBrowseCount()<=0)
		{
			ph.post_guanzhu_number.setText("关注");
		}else{
			ph.post_guanzhu_number.setText(""+dp.getBrowseCount());
		}
		if(dp.getReplyCount()<=0)
		{
			ph.post_huifun_number.setText("评论");
		}else{
			ph.post_huifun_number.setText(""+dp.getReplyCount());
		}

		// An empty avatar name shows the launcher icon; otherwise the image loads from the head
		// image base URL followed by the name.
		String imagestr=dp.getUserImageUrl();
		if(imagestr.equals(""))
		{
			ph.post_userhead.setImageResource(R.drawable.ic_launcher);
		}else{
			dataFactory.asyncBitmapLoader.loadBitmap(ph.post_userhead, ProtocalData.getImageHeadUrl()+imagestr, new ImageCallBack()
					{

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);	
				}

					});
		}
		// A fresh listener on every bind keeps a recycled row's taps tied to its current position.
		PostListener psl=new PostListener(mContext,position);
		ph.post_toucharea.setOnClickListener(psl);
		ph.post_huifun_number.setOnClickListener(psl);
		ph.post_img_huifu.setOnClickListener(psl);
		ph.post_img_guanzhu.setOnClickListener(psl);
		ph.post_guanzhu_number.setOnClickListener(psl);


		noteID="";
		return convertView;
	}


	public class PostHolder{
		public ImageView post_state;//图片
		public CircularImage post_userhead;//头像
		public TextView post_username;//用户名
		public TextView post_title;//标题
		public TextView post_posttime;//时间
		public TextView post_huifun_number;//回复数
		public TextView post_guanzhu_number;//关注数
		public RelativeLayout post_toucharea;
		public ImageView post_img_huifu;//回复
		public ImageView post_img_guanzhu;//关注
	}

	private class PostListener implements View.OnClickListener
	{
		private int position;
		Context mContext;

		PostListener(Context mCon,int position)
		{
			this.position=position;
			this.mContext=mCon;
		}

		@Override
		public void onClick(View v) {
			// Taps that Tool.isFastDoubleClick reports are ignored, and position_all changes only
			// for accepted taps.
			if(!Tool.isFastDoubleClick())
			{
				position_all=position;
				
				switch(v.getId())
				{
				case R.id.post_toucharea:
					// The post is passed through the detail screen's static setter before launch;
					// the cast requires mContext to be an Activity.
					act_PostYama_detail.setPostContent(yamaLists.get(position));
					Tool.startActWithoutFinish((Activity)mContext, act_PostYama_detail.class);
					break;

				case R.id.post_huifun_number:
				case R.id.post_img_huifu:
					if(dataFactory.isLogin)
					{
						// Opening replies passes 1 as the second argument, where the cream adapter
						// passes 0.
						act_Stras_replays.setPostContent(yamaLists.get(position),1);
						Tool.startActWithoutFinish(mContext, act_Stras_replays.class);
					}
					else{
						dialogManager.getDialogManager().CreatLoginDialgMsg(mContext);	
					}
					break;

				case R.id.post_img_guanzhu:
				case R.id.post_guanzhu_number:
					if(dataFactory.isLogin&&isSendGuanzhu)
					{
						// noteID must be set before sendZan reads it, and position_all already
						// points at this row so that AddZanHandler captures the same post.
						noteID=yamaLists.get(position).getNoteID();
						//先判断这个状态是关注还是取消赞
						String attentionType=yamaLists.get(position).getAttentionType();
						if(attentionType.equals("GZLX001"))
						{
							sendZan(3);
						}else{
							sendZan(1);
						}
						isSendGuanzhu=false;
					}else{
						dialogManager.getDialogManager().CreatLoginDialgMsg(mContext);	
					}

					break;
				}
			}
		}

	}
	
	//思路是成功处理后，就直接刷新
	private void sendZan(int zanType)
	{

		// Sends the token, the requested attention type and noteID as one JSON string in the jdata
		// parameter of a GET to ProtocalData.getUrl(48).
		JsonObject param = new JsonObject();  	
		try {
			param.addProperty("token",dataFactory.dataUser.getToken());
			param.addProperty("attentionType", zanType);
			param.addProperty("noteID", noteID);

		} catch (JsonIOException e1) {	
			e1.printStackTrace();
		}
		RequestParams requestParams=new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(48); 
		dataFactory.asyncHttpClient.get(url, requestParams,AddZanHandler());

	}


	protected AsyncHttpHandler AddZanHandler() 
	{
		// The post clicked for this request, so a later click elsewhere cannot redirect its response.
		final Data_Posts post=yamaLists.get(position_all);
		return new AsyncHttpHandler()
		{
			@Override
			public void onStart() 
			{
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) 
			{
				// The flag is reset before parsing, so an unreadable body still allows the next
				// tap.
				isSendGuanzhu=true;
				switch (statusCode) 
				{
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn=joall.get("stateCode").getAsInt();
						String msgResultReturn=joall.get("stateMsg").getAsString();
						// Code 164 copies attentionType and browseCount from data into the
						// captured post, using an empty string or 0 when a field is absent; 103
						// shows the re-login dialog; any other code shows stateMsg in a dialog.
						switch(stateResultReturn)
						{
						case 164:
							if(joall.has("data"))
							{
								JsonObject jo=joall.get("data").getAsJsonObject();
								String attentionType="";
								if(jo.has("attentionType"))
								{
									attentionType=jo.get("attentionType").getAsString();
								}
								int number=0;
								if(jo.has("browseCount"))
								{
									number=jo.get("browseCount").getAsInt();
								}
							
								post.setAttentionType(attentionType);
								post.setBrowseCount(number);
								// Redraws every row so the new icon and count appear on the
								// captured post.
								notifyDataSetChanged();
								
								
							}
							break;
						case 103:
							dialogManager.getDialogManager().CreatReLoginDialgMsg(mContext);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(mContext, msgResultReturn);
							break;

						}
					} catch (Exception e) {
						// Parse failures, such as a missing stateCode, are only logged and leave
						// the post unchanged.
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			}
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {

				isSendGuanzhu=true;	
			}
		};
	}
}
