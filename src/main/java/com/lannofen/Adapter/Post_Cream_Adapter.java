/*
 * Binds a list of Data_Posts into rows of the item_post_cream layout and routes taps on a row to
 * the detail screen, the replies screen or a like toggle. getView caches child views in a
 * PostHolder and gives each bound row a fresh PostListener holding its position. A like tap stores
 * the row in position_all and the post id in noteID, then sendZan builds the request and
 * AddZanHandler captures that row's post. The response writes the new attention type and count
 * back into that post and redraws the list. isSendZan blocks a second like request until the first
 * one succeeds or fails.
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
import com.lannofen.activity.act_PostCream_detail;
import com.lannofen.activity.act_Stras_replays;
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

public class Post_Cream_Adapter extends BaseAdapter implements state
{
	private Context mContext;
	private List<Data_Posts> creamLists;
	/**
	 * False while a like request is outstanding: set false right after sending, and true again in
	 * both onSuccess and onFailure.
	 */
	boolean isSendZan=true;
	/**
	 * Post id that sendZan puts into the request body; the like branch of onClick sets it just
	 * before calling sendZan, and getView clears it after each bind.
	 */
	public static  String noteID="";
	/**
	 * Row index of the last click; a like request takes its post from this row when it is sent.
	 */
	public static int position_all=0;
	public Post_Cream_Adapter(Context mContext,List<Data_Posts> postList){
		this.mContext = mContext;
		this.creamLists= postList;

	}
	@Override
	public int getCount() {

		return this.creamLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.creamLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Data_Posts dp=creamLists.get(position);
		PostHolder ph=null;
		// Child views are looked up only for a new row; a recycled convertView already carries its
		// PostHolder as the tag.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_post_cream, null);
			ph=new PostHolder();
			ph.post_title=(TextView)convertView.findViewById(R.id.post_title);
			ph.post_image=(ImageView)convertView.findViewById(R.id.post_image);
			ph.post_posttime=(TextView)convertView.findViewById(R.id.post_posttime);
			ph.post_huifun_number=(TextView)convertView.findViewById(R.id.post_huifun_number);
			ph.post_img_huifu=(ImageView)convertView.findViewById(R.id.post_img_huifu);
			ph.post_img_zan=(ImageView)convertView.findViewById(R.id.post_img_zan);
			ph.post_zan_number=(TextView)convertView.findViewById(R.id.post_zan_number);
			ph.post_toucharea=(RelativeLayout)convertView.findViewById(R.id.post_toucharea);
			convertView.setTag(ph);
		}
		else
		{
			ph=(PostHolder)convertView.getTag();
		}
		ph.post_title.setText(dp.getHeadline());
		ph.post_posttime.setText(dp.getPostTime_s("yyyy.MM.dd HH:mm"));
		// A new listener on every bind, so a recycled row's taps refer to the position it shows
		// now, not the one it was created for.
		PostListener psl=new PostListener(mContext,position);
		ph.post_huifun_number.setOnClickListener(psl);
		ph.post_img_huifu.setOnClickListener(psl);
		ph.post_img_zan.setOnClickListener(psl);
		ph.post_zan_number.setOnClickListener(psl);
		ph.post_toucharea.setOnClickListener(psl);

		// When attentionType is GZLX001 the row shows the active icon and an orange count, and a
		// tap sends type 3; any other value shows the inactive icon and sends type 1.
		if(dp.getAttentionType().equals("GZLX001"))
		{
			ph.post_img_zan.setImageResource(R.drawable.zan_yes_out);
			ph.post_zan_number.setTextColor(Color.rgb(247, 129, 33));
		}else{
			ph.post_img_zan.setImageResource(R.drawable.zan_no_out);
			ph.post_zan_number.setTextColor(Color.BLACK);
		}
		// The like count comes from browseCount; zero or below shows the fixed label instead, so 0
		// shows the label and 12 shows "12".
		if(dp.getBrowseCount()<=0)
		{
			ph.post_zan_number.setText("赞");
		}else{
			ph.post_zan_number.setText(""+dp.getBrowseCount());
		}
		if(dp.getReplyCount()<=0)
		{
			ph.post_huifun_number.setText("评论");
		}else{
			ph.post_huifun_number.setText(""+dp.getReplyCount());
		}
		// An empty image name hides the picture; both visibility branches are set because a
		// recycled row may carry the other state. Otherwise the URL is the post image base
		// followed by the name.
		String path=ProtocalData.getImagePostUrl();
		String imagename=dp.getImageUrl();
		if(!imagename.equals(""))
		{
			ph.post_image.setVisibility(View.VISIBLE);
			dataFactory.asyncBitmapLoader.loadBitmap(ph.post_image, path+imagename, new ImageCallBack(){

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}});
		}else{
			ph.post_image.setVisibility(View.GONE);
		}
		noteID="";
		return convertView;
	}

	public class PostHolder{
		public TextView post_title;//标题
		public ImageView post_image;//图片
		public TextView post_posttime;//时间
		public TextView post_huifun_number;//回复数
		public ImageView post_img_huifu;//回复
		public ImageView post_img_zan;//赞
		public TextView post_zan_number;//赞数量
		public RelativeLayout post_toucharea;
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
					
					// The post is handed over through the detail screen's static setter before
					// launch; the cast requires mContext to be an Activity.
					act_PostCream_detail.setPostContent(creamLists.get(position));
					Tool.startActWithoutFinish((Activity)mContext, act_PostCream_detail.class);
					
					break;
				case R.id.post_huifun_number:
				case R.id.post_img_huifu:
					if(dataFactory.isLogin)
					{
						act_Stras_replays.setPostContent(creamLists.get(position),0);
						Tool.startActWithoutFinish(mContext, act_Stras_replays.class);		
					}else{
						dialogManager.getDialogManager().CreatLoginDialgMsg(mContext);	
					}
					break;
				case R.id.post_img_zan:
				case R.id.post_zan_number:
					if(dataFactory.isLogin&&isSendZan)
					{
						// noteID must be set before sendZan reads it, and position_all was set
						// above so that AddZanHandler picks the same row.
						noteID=creamLists.get(position).getNoteID();
						//先判断这个状态是关注还是取消 赞
						String attentionType=creamLists.get(position).getAttentionType();
						if(attentionType.equals("GZLX001")){
							sendZan(3);
						}else{
							sendZan(1);
						}
						isSendZan=false;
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
		// parameter of a GET to ProtocalData.getUrl(48), answered by the handler from
		// AddZanHandler.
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
		final Data_Posts post=creamLists.get(position_all);
		return new AsyncHttpHandler()
		{
			@Override
			public void onStart() 
			{
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) 
			{
				// The flag is reset before any parsing, so a malformed body still allows the next
				// like tap.
				isSendZan=true;
				switch (statusCode) 
				{
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall=new JsonParser().parse(str);
						JsonObject joall=jeall.getAsJsonObject();
						int stateResultReturn=joall.get("stateCode").getAsInt();
						String msgResultReturn=joall.get("stateMsg").getAsString();
						// Code 164 applies the returned data to the captured post, 103 shows the
						// re-login dialog, and any other code shows stateMsg in a dialog. A
						// missing attentionType or browseCount becomes an empty string or 0.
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
						// Any parse failure, such as a missing stateCode or a body that is not an
						// object, is only logged and the post keeps its old state.
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			}
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {

				isSendZan=true;	
			}
		};
	}
}
