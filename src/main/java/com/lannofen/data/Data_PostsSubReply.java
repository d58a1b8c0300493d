/*
 * Holds one reply with the same fields as a top-level reply but no parentReply link, so a chain of
 * quoted replies stops one level down.
 */
package com.lannofen.data;

public class Data_PostsSubReply {
	/**
	 * Every field starts as "", so getters return an empty string rather than null unless a setter
	 * was given null; instances come from the default no-argument constructor and are filled
	 * through setters.
	 */
	String replyID = "";//回复id
	String noteID = "";//帖子ID
	String replyContent = "";//回复正文内容
	String replyTime = "";//评论时间
	String replyTime_s ="";//评论时间
	String buserid = "";//被评论的用户id
	String quoteReplyIds = "";//引用评论的评论id
	String parentReplyId = "";//所引用评论的id
	String nickName = "";//缓存的回复所属的用户的昵称
	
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
}
