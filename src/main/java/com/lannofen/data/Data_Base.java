/*
 * Pairs a repair shop's numeric ID and name with an optional phone number in a mutable bean. Three
 * constructors fill none, two or all three of the fields; any field left unset stays 0 or null.
 */
package com.lannofen.data;

public class Data_Base {
	/**
	 * 修理厂编号
	 */
	int baseID;
	String phoneNum;
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * 修理厂名称
	 */
	String baseName;

	public Data_Base() {
		super();

	}

	/**
	 * Leaves phoneNum null, so getPhoneNum needs a null check for objects built this way.
	 */
	public Data_Base(int sid, String sname) {
		baseID = sid;
		baseName = sname;
	}
	public Data_Base(int sid, String sname,String pNum) {
		baseID = sid;
		baseName = sname;
		phoneNum=pNum;
	}

	/**
	 * 修理厂名称
	 */
	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * 修理厂编号
	 */
	public int getBaseID() {
		return baseID;
	}

	public void setBaseID(int baseID) {
		this.baseID = baseID;
	}

}
