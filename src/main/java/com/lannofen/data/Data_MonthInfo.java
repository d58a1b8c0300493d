/*
 * Holds one car's trip statistics for a single month and can copy them from another instance or
 * turn its yearMonth string into one number. Fields start as empty strings, zeros or "0", and only
 * yearMonth_date starts null. getSingleYearOfMonth parses yearMonth and caches the result in
 * yearMonth_date, so that date follows yearMonth as it was at the last successful call.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_MonthInfo implements state{
	/**
	 * Null until setYearMonth_date runs or getSingleYearOfMonth parses a non-empty yearMonth; that
	 * parse overwrites any value set earlier.
	 */
	Date yearMonth_date;//统计月份日期 
	
	String monthDrivingTestId = "";//行程报表ID 
	double mileagenumber = 0.0;//指定时间段行程的公里数
	double oily = 0.0;//指定时间段行程的耗油数
	int maxspeed = 0;//指定时间段行程的最大车速
	int exceedtime = 0;//指定时间段行程的超速次数
	int brakecount = 0;//指定时间段行程的刹车次数
	int crashbrakecount = 0;//指定时间段行程的急刹车次数
	int quickencount = 0;//指定时间段行程的加速次数
	int crashquickencount = 0;//指定时间段行程的急加速次数
	String avgspeed = "";//指定时间段行程的平均车速
	String maxhydrology = "";//指定时间段行程的最大换挡次数
	String maxturn = "";//指定时间段行程的最大转速
	String voltage = "";//指定时间段行程的电压
	double avgoily = 0.0;//指定时间段行程的百公里油耗
	String fatiguetime = "";//指定时间段行程的疲劳驾驶次数
	/**
	 * A float keeps about seven significant digits, and callers holding a double must narrow it to
	 * call setApprScore.
	 */
	float apprScore = 0;//指定时间段行程的评分
	/**
	 * Expected as "yyyyMM", for example "201703", because getSingleYearOfMonth parses it with that
	 * pattern.
	 */
	String yearMonth = "";//指定时间段行程的年月
	double oilBill = 0.0;//指定时间段行程的油费 
	int routeCount = 0;//指定时间段行程的行程数量
	String carID = "";//汽车信息主键Id
	
	/**
	 * The three ranks are only stored and returned here, never computed.
	 */
	String gradeRank = "0";//评分排名
	String totalOilRank = "0";//总油耗排名
	String avgOilRank = "0";//百公里油耗排名
	
	public String getGradeRank() {
		return gradeRank;
	}
	public void setGradeRank(String gradeRank) {
		this.gradeRank = gradeRank;
	}
	public String getTotalOilRank() {
		return totalOilRank;
	}
	public void setTotalOilRank(String totalOilRank) {
		this.totalOilRank = totalOilRank;
	}
	public String getAvgOilRank() {
		return avgOilRank;
	}
	public void setAvgOilRank(String avgOilRank) {
		this.avgOilRank = avgOilRank;
	}
	/**
	 * Overwrites every field with the matching field of dm except yearMonth_date, which is
	 * refreshed only when a later getSingleYearOfMonth call parses the copied yearMonth. A null dm
	 * throws NullPointerException before anything changes.
	 */
	public void updateData(Data_MonthInfo dm){
		monthDrivingTestId = dm.monthDrivingTestId;//行程报表ID 
		mileagenumber = dm.mileagenumber;//指定时间段行程的公里数
		oily = dm.oily;//指定时间段行程的耗油数
		maxspeed = dm.maxspeed;//指定时间段行程的最大车速
		exceedtime = dm.exceedtime;//指定时间段行程的超速次数
		brakecount = dm.brakecount;//指定时间段行程的刹车次数
		crashbrakecount = dm.crashbrakecount;//指定时间段行程的急刹车次数
		quickencount = dm.quickencount;//指定时间段行程的加速次数
		crashquickencount = dm.crashquickencount;//指定时间段行程的急加速次数
		avgspeed = dm.avgspeed;//指定时间段行程的平均车速
		maxhydrology = dm.maxhydrology;//指定时间段行程的最大换挡次数
		maxturn = dm.maxturn;//指定时间段行程的最大转速
		voltage = dm.voltage;//指定时间段行程的电压
		avgoily = dm.avgoily;//指定时间段行程的百公里油耗
		fatiguetime = dm.fatiguetime;//指定时间段行程的疲劳驾驶次数
		apprScore = dm.apprScore;//指定时间段行程的评分
		yearMonth = dm.yearMonth;//指定时间段行程的年月
		oilBill = dm.oilBill;//指定时间段行程的油费 
		routeCount = dm.routeCount;//指定时间段行程的行程数量
		carID = dm.carID;//汽车信息主键Id
		gradeRank = dm.gradeRank;
		totalOilRank = dm.totalOilRank;
		avgOilRank = dm.avgOilRank;
	}
	public double getMileagenumber() {
		return mileagenumber;
	}
	public void setMileagenumber(double mileagenumber) {
		this.mileagenumber = mileagenumber;
	}
	public String getMaxhydrology() {
		return maxhydrology;
	}
	public void setMaxhydrology(String maxhydrology) {
		this.maxhydrology = maxhydrology;
	}
	public String getMaxturn() {
		return maxturn;
	}
	public void setMaxturn(String maxturn) {
		this.maxturn = maxturn;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public double getAvgoily() {
		return avgoily;
	}
	public void setAvgoily(double avgoily) {
		this.avgoily = avgoily;
	}
	public String getFatiguetime() {
		return fatiguetime;
	}
	public void setFatiguetime(String fatiguetime) {
		this.fatiguetime = fatiguetime;
	}
	public float getApprScore() {
		return apprScore;
	}
	public void setApprScore(float apprScore) {
		this.apprScore = apprScore;
	}
	public double getOilBill() {
		return oilBill;
	}
	public void setOilBill(double oilBill) {
		this.oilBill = oilBill;
	}
	public Date getYearMonth_date() {
		return yearMonth_date;
	}
	public void setYearMonth_date(Date yearMonth_date) {
		this.yearMonth_date = yearMonth_date;
	}
	public String getMonthDrivingTestId() {
		return monthDrivingTestId;
	}
	public void setMonthDrivingTestId(String monthDrivingTestId) {
		this.monthDrivingTestId = monthDrivingTestId;
	}
	public double getOily() {
		return oily;
	}
	public void setOily(double oily) {
		this.oily = oily;
	}
	public int getMaxspeed() {
		return maxspeed;
	}
	public void setMaxspeed(int maxspeed) {
		this.maxspeed = maxspeed;
	}
	public int getExceedtime() {
		return exceedtime;
	}
	public void setExceedtime(int exceedtime) {
		this.exceedtime = exceedtime;
	}
	public int getBrakecount() {
		return brakecount;
	}
	public void setBrakecount(int brakecount) {
		this.brakecount = brakecount;
	}
	public int getCrashbrakecount() {
		return crashbrakecount;
	}
	public void setCrashbrakecount(int crashbrakecount) {
		this.crashbrakecount = crashbrakecount;
	}
	public int getQuickencount() {
		return quickencount;
	}
	public void setQuickencount(int quickencount) {
		this.quickencount = quickencount;
	}
	public int getCrashquickencount() {
		return crashquickencount;
	}
	public void setCrashquickencount(int crashquickencount) {
		this.crashquickencount = crashquickencount;
	}
	public String getAvgspeed() {
		return avgspeed;
	}
	public void setAvgspeed(String avgspeed) {
		this.avgspeed = avgspeed;
	}
	//获取具体某个年度月份 ,传入要取出的规则
	public int getSingleYearOfMonth(String sybmol){
		// Parses yearMonth as "yyyyMM", formats the date with the caller's pattern and reads the
		// text as an int: for "201703", "yyyy" gives 2017 and "MM" gives "03", hence 3.
		int i;
		// An empty yearMonth yields 0 without touching yearMonth_date; a null one throws
		// NullPointerException here.
		if (yearMonth.equals("")) {
			i = 0;
		}else {
			try {
				// SimpleDateFormat is lenient by default, so "201713" parses as January 2018 and
				// "yyyy" then gives 2018.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
				yearMonth_date = sdf.parse(yearMonth);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			// The pattern must produce digits only; any letters or separators make
			// Integer.parseInt throw NumberFormatException.
			SimpleDateFormat df = new SimpleDateFormat(sybmol);
			i = Integer.parseInt(df.format(yearMonth_date));
		}
		return i;
	}
	public String getYearMonth() {
		return yearMonth;
	}
	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}
	public int getRouteCount() {
		return routeCount;
	}
	public void setRouteCount(int routeCount) {
		this.routeCount = routeCount;
	}
	public String getCarID() {
		return carID;
	}
	public void setCarID(String carID) {
		this.carID = carID;
	}
	
}
