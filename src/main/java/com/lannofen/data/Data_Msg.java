package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One message record. Times arrive as "yyyyMMddHHmmss" text and are reformatted on demand.
 */
public class Data_Msg implements state{
	String messageId = "";//消息对应的Id
	String msgContent = "";//消息正文内容
	String msgTime = "";//消息时间
	String isSend = "";// 是否消息已被发送
	String sendTime = "";// 消息被发送时间
	/**
	 * The type is kept as a numeric code in text form, as listed here.
	 */
	String msgType = "";// 消息类型 1.签到 2.提道路问题3.提设备问题 4.反馈问题 5.催办消息6.通知7.评论关注
	String buserid = "";// 业务数据Id 用于响应的具体业务数据
	Date msgTime_date;
	Date sendTime_date;
	String msgTime_s = "";
	String sendTime_s = "";
	
	public String getSendTime_s() {
		return sendTime_s;
	}
	public void setSendTime_s(String sendTime_s) {
		this.sendTime_s = sendTime_s;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgTime() {
		return msgTime;
	}
	/**
	 * Returns "" when msgTime_s is empty or not "yyyyMMddHHmmss". Otherwise it parses msgTime_s,
	 * stores the result in msgTime_date, and formats it with syboml.
	 */
	public String getMsgTime_s(String syboml) {
		if (msgTime_s.equals("")) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			msgTime_date = sdf.parse(msgTime_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		
		return df.format(msgTime_date);
	}
	/**
	 * Returns "" when sendTime_s is empty or not "yyyyMMddHHmmss". Otherwise it parses
	 * sendTime_s, stores the result in sendTime_date, and formats it with syboml.
	 */
	public String getSendTime_s(String syboml) {
		if (sendTime_s.equals("")) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			sendTime_date = sdf.parse(sendTime_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		
		return df.format(sendTime_date);
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getIsSend() {
		return isSend;
	}
	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getBuserid() {
		return buserid;
	}
	public void setBuserid(String buserid) {
		this.buserid = buserid;
	}
}
