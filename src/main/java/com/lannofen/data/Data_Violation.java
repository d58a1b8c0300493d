/*
 * Holds one traffic violation record for a car as thirteen string fields, each defaulting to
 * empty, with a plain getter and setter for every field. Counts, fines and times stay as unparsed
 * text, so any arithmetic, sorting or date handling is left to callers.
 */
package com.lannofen.data;

public class Data_Violation {

	String illegalId="";//违法ID
	/**
	 * Stored as text, so comparing counts as strings orders them character by character, and "10"
	 * sorts before "9".
	 */
	String illegalCount="";//违法次数
	String illegalTime="";//	违法时间
	String illegalSite="";//	违法地点
	String illegalAct="";//	违法行为
	/**
	 * The amount stays text with no number format enforced; parse it before summing fines.
	 */
	String fines="";//	违法罚款
	String dataSource="";//	数据来源
	String handlerMark="";//	处理标记
	String authorityCode="";//	违法代码
	String authority="";//	处理机构
	String dataTime="";//	数据时间
	/**
	 * Text here, whereas Data_RoutesHistory stores its carID as int, so matching records from the
	 * two classes needs a conversion.
	 */
	String carID="";//	车辆ID
	String inspectionDate="";//	年检日期
	public String getIllegalId() {
		return illegalId;
	}
	public void setIllegalId(String illegalId) {
		this.illegalId = illegalId;
	}
	public String getIllegalCount() {
		return illegalCount;
	}
	public void setIllegalCount(String illegalCount) {
		this.illegalCount = illegalCount;
	}
	public String getIllegalTime() {
		return illegalTime;
	}
	public void setIllegalTime(String illegalTime) {
		this.illegalTime = illegalTime;
	}
	public String getIllegalSite() {
		return illegalSite;
	}
	public void setIllegalSite(String illegalSite) {
		this.illegalSite = illegalSite;
	}
	public String getIllegalAct() {
		return illegalAct;
	}
	public void setIllegalAct(String illegalAct) {
		this.illegalAct = illegalAct;
	}
	public String getFines() {
		return fines;
	}
	public void setFines(String fines) {
		this.fines = fines;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getHandlerMark() {
		return handlerMark;
	}
	public void setHandlerMark(String handlerMark) {
		this.handlerMark = handlerMark;
	}
	public String getAuthorityCode() {
		return authorityCode;
	}
	public void setAuthorityCode(String authorityCode) {
		this.authorityCode = authorityCode;
	}
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getDataTime() {
		return dataTime;
	}
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}
	public String getCarID() {
		return carID;
	}
	public void setCarID(String carID) {
		this.carID = carID;
	}
	public String getInspectionDate() {
		return inspectionDate;
	}
	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}
}
