/*
 * Holds one dictionary-style entry: ids for the entry, its type and its parent, display text, an
 * order number, a remark, a modify flag and an image address. All fields are strings defaulting to
 * empty, so the getters do not return null unless a setter stored null.
 */
package com.lannofen.data;

public class Data_ShareInfo{
	String DICTID="";//数据编号
	String DICTTYPEID="";//类型编号
	String PARAMNAME="";//数据文字信息
	/**
	 * Kept as text; this class attaches no meaning to its values.
	 */
	String CANMODIFY="";
	/**
	 * Order number is text, so sorting by it compares characters, and "10" sorts before "9".
	 */
	String ORDERNO="";//排序编号
	String PARAMREMARK="";//说明
	String PARENTID="";
	String imageUrl="";//图片地址

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getDICTID() {
		return DICTID;
	}
	/**
	 * Lower-first parameter names keep the setters from shadowing the upper-case fields, which is
	 * why these assignments have no this.
	 */
	public void setDICTID(String dICTID) {
		DICTID = dICTID;
	}
	public String getDICTTYPEID() {
		return DICTTYPEID;
	}
	public void setDICTTYPEID(String dICTTYPEID) {
		DICTTYPEID = dICTTYPEID;
	}
	public String getPARAMNAME() {
		return PARAMNAME;
	}
	public void setPARAMNAME(String pARAMNAME) {
		PARAMNAME = pARAMNAME;
	}
	public String getCANMODIFY() {
		return CANMODIFY;
	}
	public void setCANMODIFY(String cANMODIFY) {
		CANMODIFY = cANMODIFY;
	}
	public String getORDERNO() {
		return ORDERNO;
	}
	public void setORDERNO(String oRDERNO) {
		ORDERNO = oRDERNO;
	}
	public String getPARAMREMARK() {
		return PARAMREMARK;
	}
	public void setPARAMREMARK(String pARAMREMARK) {
		PARAMREMARK = pARAMREMARK;
	}
	public String getPARENTID() {
		return PARENTID;
	}
	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}
}
