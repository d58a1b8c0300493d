/*
 * Holds one user's profile and app settings as a plain mutable bean. It keeps contact details, a
 * token string, reminder switches and the thresholds those reminders use. Every field has a
 * matching getter and setter that stores or returns the value unchanged, with no validation or
 * range check, so callers decide what each number means. String fields start as "" rather than
 * null, so reads are non-null until a setter is given null. It implements the state interface and
 * has no logic of its own.
 */
package com.lannofen.data;

import com.lannofen.state;

/**
 * Description: 得到用户个人参数<br/>
 */
public class DataUser implements state {
	/**
	 * Strings start empty, so callers can call equals or length on them without a null check
	 * unless a setter has stored null.
	 */
	String phoneNum = "";
	String nickName = "";
	String imageUrl = "";
	/**
	 * Switch fields are plain ints that default to 1, and their setters store any integer as
	 * given.
	 */
	int gpsLocation = 1; // 是否允许同步位置，默认为1
	int carMonitor = 1;// 车辆监控设置，默认为1
	int maintainAlert = 1;// 保养提醒，默认为1
	/**
	 * This mileage threshold defaults to 1 like the switches around it, so a fresh object reports
	 * a threshold of 1.
	 */
	int warnMaintainMileage = 1;//保养提醒里程
	int fatigueDrivingWarn = 1;// 疲劳驾驶提醒，默认为1,
	/**
	 * This is the only float field, so fractional values such as 1.5 are kept; it defaults to 1.0.
	 */
	float fatigueDrivingWarnHour = 1.0f; //疲劳驾驶提醒时间
	int carInsuranceRenewWarn = 1;// 车险续保提醒，默认为1
	/**
	 * Kept as a raw string that nothing here parses, so its date layout is whatever the caller
	 * supplies.
	 */
	String carInsurExpireDate_s = "";
	int strategyInforWarn = 1;// 攻略信息提醒，默认为1
	int maintainOrderWarn = 1;// 维修工单提醒，默认为1
	int annualInspectionWarn = 1;// 年检提醒设置，默认为1
	int receivePushMessage = 1;// 是否接受消息推送，默认为1
	/**
	 * Starts empty; the class neither checks it nor refreshes it.
	 */
	String token = "";
	/**
	 * Starts at -1, which is neither of the two listed results, so a fresh object can be told
	 * apart from one holding a real result.
	 */
	int lastCarInspectResult = -1;// 上次车检结果 0为正常 ，1为异常
	/**
	 * Both day counts start at 0, while their matching reminder switches start at 1.
	 */
	int carInsuranceRemindDays = 0;//车险剩余多少天提醒
	int annualInspectionRemindDays = 0;//剩余多少天年检提醒
	/**
	 * Defaults to 10; the setter accepts zero or negative values without clamping.
	 */
	int safeAlarmDisplayCount = 10;//行车安全页面显示报警信息条数
	
	public int getCarInsuranceRemindDays() {
		return carInsuranceRemindDays;
	}

	public void setCarInsuranceRemindDays(int carInsuranceRemindDays) {
		this.carInsuranceRemindDays = carInsuranceRemindDays;
	}

	public int getAnnualInspectionRemindDays() {
		return annualInspectionRemindDays;
	}

	public void setAnnualInspectionRemindDays(int annualInspectionRemindDays) {
		this.annualInspectionRemindDays = annualInspectionRemindDays;
	}

	public int getSafeAlarmDisplayCount() {
		return safeAlarmDisplayCount;
	}

	public void setSafeAlarmDisplayCount(int safeAlarmDisplayCount) {
		this.safeAlarmDisplayCount = safeAlarmDisplayCount;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(int gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public int getCarMonitor() {
		return carMonitor;
	}

	public void setCarMonitor(int carMonitor) {
		this.carMonitor = carMonitor;
	}

	public int getMaintainAlert() {
		return maintainAlert;
	}

	public void setMaintainAlert(int maintainAlert) {
		this.maintainAlert = maintainAlert;
	}

	public int getWarnMaintainMileage() {
		return warnMaintainMileage;
	}

	public void setWarnMaintainMileage(int warnMaintainMileage) {
		this.warnMaintainMileage = warnMaintainMileage;
	}

	public int getFatigueDrivingWarn() {
		return fatigueDrivingWarn;
	}

	public void setFatigueDrivingWarn(int fatigueDrivingWarn) {
		this.fatigueDrivingWarn = fatigueDrivingWarn;
	}

	public float getFatigueDrivingWarnHour() {
		return fatigueDrivingWarnHour;
	}

	public void setFatigueDrivingWarnHour(float fatigueDrivingWarnHour) {
		this.fatigueDrivingWarnHour = fatigueDrivingWarnHour;
	}

	public int getCarInsuranceRenewWarn() {
		return carInsuranceRenewWarn;
	}

	public void setCarInsuranceRenewWarn(int carInsuranceRenewWarn) {
		this.carInsuranceRenewWarn = carInsuranceRenewWarn;
	}

	public String getCarInsurExpireDate_s() {
		return carInsurExpireDate_s;
	}

	public void setCarInsurExpireDate_s(String carInsurExpireDate_s) {
		this.carInsurExpireDate_s = carInsurExpireDate_s;
	}

	public int getStrategyInforWarn() {
		return strategyInforWarn;
	}

	public void setStrategyInforWarn(int strategyInforWarn) {
		this.strategyInforWarn = strategyInforWarn;
	}

	public int getMaintainOrderWarn() {
		return maintainOrderWarn;
	}

	public void setMaintainOrderWarn(int maintainOrderWarn) {
		this.maintainOrderWarn = maintainOrderWarn;
	}

	public int getAnnualInspectionWarn() {
		return annualInspectionWarn;
	}

	public void setAnnualInspectionWarn(int annualInspectionWarn) {
		this.annualInspectionWarn = annualInspectionWarn;
	}

	public int getReceivePushMessage() {
		return receivePushMessage;
	}

	public void setReceivePushMessage(int receivePushMessage) {
		this.receivePushMessage = receivePushMessage;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getLastCarInspectResult() {
		return lastCarInspectResult;
	}

	public void setLastCarInspectResult(int lastCarInspectResult) {
		this.lastCarInspectResult = lastCarInspectResult;
	}

}
