/*
 * Holds one forum post for display: identifiers, title, author details, counts and, for an
 * activity post, begin and end times and shop contact details. Most String getters replace a null
 * field with "" and store it, so once read those fields stay non-null until a setter passes null
 * again; shopName, areaname, the two *_s activity times and postTime_s have no such guard. The
 * pattern overload of getPostTime_s parses the raw post time and caches the Date in Date_PostTime.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_Posts implements state{
	/**
	 * Null until getPostTime_s(String) parses a non-empty postTime_s; an empty or unparsable time
	 * leaves the previous Date in place.
	 */
	Date Date_PostTime;//贴子时间的Date表现形式
	
	String noteID = "";//帖子ID
	String headline = "";//帖子标题
	String imageUrl = "";//帖子图片Url链接
	String nickName = "";//缓存的帖子所属的用户的昵称
	/**
	 * Expected as "yyyyMMddHHmmss", for example "20170301093000", since the pattern overload of
	 * getPostTime_s parses it that way.
	 */
	String postTime_s = "";//帖子发表时间
	int browseCount = 0;//浏览次数
	int replyCount = 0;//回复次数
	
	String activityBeginTime = "";//活动开始日期
	String activityEndTime = "";//活动结束日期
	/**
	 * Stored and returned as given, with no parsing and no null guard.
	 */
	String activityBeginTime_s = "";
	String activityEndTime_s = "";
	String userImageUrl = "";//用户头像url
	String activitingType = "";//帖子的数据类别 1.文章 2.活动
	String attentionType = "";//关注类型 0.未关注 1.已关注 2.取消全部关注
	String shopName = "";//商家名称
	String areaname = "";//地址
	String phone = "";//商家主要联系方式
	
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getActivityBeginTime_s() {
		return activityBeginTime_s;
	}
	public void setActivityBeginTime_s(String activityBeginTime_s) {
		this.activityBeginTime_s = activityBeginTime_s;
	}
	public String getActivityEndTime_s() {
		return activityEndTime_s;
	}
	public void setActivityEndTime_s(String activityEndTime_s) {
		this.activityEndTime_s = activityEndTime_s;
	}
	//获取帖子时间
	public String getPostTime_s() {
		return postTime_s;
	}
	/**
	 * Reformats postTime_s from "yyyyMMddHHmmss" using the given pattern. For example, a time part
	 * "093000" with "HH:mm" gives "09:30". An empty postTime_s returns "" without parsing, and an
	 * unparsable one returns "" too.
	 */
	public String getPostTime_s(String syboml) {
		if (postTime_s.equals("")) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date_PostTime = sdf.parse(postTime_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// The pattern must be a valid SimpleDateFormat pattern or the constructor throws
		// IllegalArgumentException; with "yyyy-MM-dd", "20170301093000" becomes "2017-03-01".
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		
		return df.format(Date_PostTime);
	}
	public void setPostTime_s(String postTime_s) {
		this.postTime_s = postTime_s;
	}
	public String getNoteID() {
		// Repairs a null left by setNoteID(null) by storing "", so this and later reads return an
		// empty string; the other guarded getters below work the same way.
		if (noteID == null) {
			noteID = "";
		}
		return noteID;
	}
	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}
	public String getImageUrl() {
		if (imageUrl == null) {
			imageUrl = "";
		}
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Counts default to 0 and are stored as given, with no check for negatives.
	 */
	public int getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public String getPhone() {
		if (phone == null) {
			phone = "";
		}
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getActivityBeginTime() {
		if (activityBeginTime == null) {
			activityBeginTime = "";
		}
		return activityBeginTime;
	}
	public void setActivityBeginTime(String activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}
	public String getActivityEndTime() {
		if (activityEndTime == null) {
			activityEndTime = "";
		}
		return activityEndTime;
	}
	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}
	public String getHeadline() {
		if (headline == null) {
			headline = "";
		}
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String getNickName() {
		if (nickName == null) {
			nickName = "";
		}
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserImageUrl() {
		if (userImageUrl == null) {
			userImageUrl = "";
		}
		return userImageUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public String getActivitingType() {
		if (activitingType == null) {
			activitingType = "";
		}
		return activitingType;
	}
	public void setActivitingType(String activitingType) {
		this.activitingType = activitingType;
	}
	public String getAttentionType() {
		if (attentionType == null) {
			attentionType = "";
		}
		return attentionType;
	}
	public void setAttentionType(String attentionType) {
		this.attentionType = attentionType;
	}
	
}
