/*
 * Holds one reply to a post, built in one step by its seven-argument constructor and linked to the
 * reply it answers through parentReply.
 */
package com.lannofen.data;

public class Data_PostsReplys {
	/**
	 * Fields have no defaults, so replyTime, replyTime_s and quoteReplyIds, which the constructor
	 * does not set, stay null until their setters run.
	 */
	String replyID;//回复id
	String noteID;//帖子ID
	String replyContent;//回复正文内容
	String replyTime;//评论时间
	String replyTime_s;//评论时间
	String buserid;//被评论的用户id
	String quoteReplyIds;//引用评论的评论id
	String parentReplyId;//所引用评论的id
	String nickName;//缓存的回复所属的用户的昵称
	/**
	 * Holds the reference passed in rather than a copy, so later changes made through that object
	 * show up here; it may be null.
	 */
	Data_PostsSubReply parentReply;//上一条评论的用户信息（实体）
	
	public Data_PostsSubReply getParentReply() {
		return parentReply;
	}
	public void setParentReply(Data_PostsSubReply parentReply) {
		this.parentReply = parentReply;
	}
	public String getReplyTime_s() {
		return replyTime_s;
	}
	public void setReplyTime_s(String replyTime_s) {
		this.replyTime_s = replyTime_s;
	}
	public String getReplyID() {
		return replyID;
	}
	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}
	public String getNoteID() {
		return noteID;
	}
	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public String getBuserid() {
		return buserid;
	}
	public void setBuserid(String buserid) {
		this.buserid = buserid;
	}
	public String getQuoteReplyIds() {
		return quoteReplyIds;
	}
	public void setQuoteReplyIds(String quoteReplyIds) {
		this.quoteReplyIds = quoteReplyIds;
	}
	public String getParentReplyId() {
		return parentReplyId;
	}
	public void setParentReplyId(String parentReplyId) {
		this.parentReplyId = parentReplyId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * Declaring this constructor removes the default no-argument one, so every instance needs all
	 * seven values; the arguments run content first and parent reply last, not in field order.
	 */
	public Data_PostsReplys(String content, String reid, String ntid, String buid, String prid, String nname, Data_PostsSubReply prely) {
		super();
		replyContent = content;//回复正文内容
		replyID = reid;//回复id
		noteID = ntid;//帖子ID
		buserid = buid;//被评论的用户id
		parentReplyId = prid;//所引用评论的id
		nickName = nname;//缓存的回复所属的用户的昵称
		parentReply = prely;//上一条评论的用户信息（实体）
	}
	
}
