/*
 * Holds the summary of one trip as mutable fields: distance and fuel as doubles, braking and
 * acceleration counts as ints, and most other readings and rankings as strings that default to
 * "0". The start and end times exist in three forms: free text in starttime and endtime, compact
 * yyyyMMddHHmmss text in starttime_s and endtime_s, and Date objects in start_time and end_time.
 * Only the compact text feeds getStart_time(String) and getEndTime(String), which parse it, store
 * the result in the matching Date field and return it in the caller's pattern. The free-text
 * fields are not connected to that path.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_Routes implements state{
	
	String routeID="0";//行程编号 string
	String carID="0";//车辆ID string
	double mileagenumber=0;//行程里程数 double
	double oily=0;//油量（L）
	//行程开始日期 string
	String starttime="0";
	//行程结束时间（string）
	String endtime="0";
	//最大速度（m/h）（double）
	double maxspeed=0;
	//超速时长（s）int
	int exceedtime=0;
	//急刹车次数 int
	int brakecount=0;
	//侧刹车次数 int
	int crashbrakecount=0;
	//急加速次数 int
	int quickencount=0;
	//侧急加速次数 int
	int crashquickencount=0;
	//平均速度m/h string
	String avgspeed="0";
	//最大水温(℃)(string)
	String maxhydrology="0";
	//最大转速(r/min)(string)
	String maxturn="0";
	//工作电压(v)(string)
	String voltage="0";
	//百公里平均油耗(L) double
	double avgoily=0;
	//疲劳时长(min)(string)
	String fatiguetime="0";
	//行程开始地址(string)
	String routeBeginAddr="";
	//行程结束地址(string)
	String routeEndAddr="";
	
	/**
	 * Float score with no range enforced; the setter stores any value and the default is 0.
	 */
	float apprScore = 0f;
	//行程耗时 string
	String routeConsumTime = "";
	//行程开始日期 string (yyyyMMddHHmmss)
	String starttime_s = "";
	//行程结束时间（string,yyyyMMddHHmmss）
	String endtime_s = "";
	//评分排名 string
	String gradeRank="0";
	//总油耗排名 string
	String totalOilRank="0";
	//百公里排名
	String avgOilRank="0";
	/**
	 * Text flag defaulting to "1"; no method in this class reads or interprets it.
	 */
	String isMonitor="1";
		
	/**
	 * Set either by setStart_time or as a side effect of getStart_time(String), whichever ran
	 * last; it stays null until one of them has run.
	 */
	Date start_time;
	
	/**
	 * Same rule as start_time, with setEnd_time and getEndTime(String) as its writers.
	 */
	Date end_time;
	
	public String getIsMonitor() {
		return isMonitor;
	}
	public void setIsMonitor(String isMonitor) {
		this.isMonitor = isMonitor;
	}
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
	public String getRouteID() {
		return routeID;
	}
	public void setRouteID(String routeID) {
		this.routeID = routeID;
	}
	public String getCarID() {
		return carID;
	}
	public void setCarID(String carID) {
		this.carID = carID;
	}
	public double getMileagenumber() {
		return mileagenumber;
	}
	public void setMileagenumber(double mileagenumber) {
		this.mileagenumber = mileagenumber;
	}
	public double getOily() {
		return oily;
	}
	public void setOily(double oily) {
		this.oily = oily;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public double getMaxspeed() {
		return maxspeed;
	}
	public void setMaxspeed(double maxspeed) {
		this.maxspeed = maxspeed;
	}
	public double getExceedtime() {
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
	public String getRouteBeginAddr() {
		return routeBeginAddr;
	}
	public void setRouteBeginAddr(String routeBeginAddr) {
		this.routeBeginAddr = routeBeginAddr;
	}
	public String getRouteEndAddr() {
		return routeEndAddr;
	}
	public void setRouteEndAddr(String routeEndAddr) {
		this.routeEndAddr = routeEndAddr;
	}
	public float getApprScore() {
		return apprScore;
	}
	public void setApprScore(float apprScore) {
		this.apprScore = apprScore;
	}
	public String getRouteConsumTime() {
		return routeConsumTime;
	}
	public void setRouteConsumTime(String routeConsumTime) {
		this.routeConsumTime = routeConsumTime;
	}
	public String getStarttime_s() {
		return starttime_s;
	}
	public void setStarttime_s(String starttime_s) {
		this.starttime_s = starttime_s;
	}
	public String getEndtime_s() {
		return endtime_s;
	}
	public void setEndtime_s(String endtime_s) {
		this.endtime_s = endtime_s;
	}
	public Date getStart_time() {
		return start_time;
	}
	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}
	public Date getEnd_time() {
		return end_time;
	}
	public void setEnd_time(Date end_time) {
		this.end_time = end_time;
	}
	/**
	 * All defaults come from the field initializers; the explicit super() adds nothing to the
	 * implicit call.
	 */
	public Data_Routes() {
		super();
	}
	/**
	 * Parses starttime_s (yyyyMMddHHmmss) into start_time on each call and formats it with syboml;
	 * an empty or unparsable starttime_s returns "". This replaces any Date set through
	 * setStart_time.
	 */
	public String getStart_time(String syboml) {
		// The empty check applies only to starttime_s, whose default is empty; the "0" default of
		// the free-text starttime never reaches this method.
		if (starttime_s.equals("")) {
			return "";
		}
		try {
			
			// The compact pattern reads four year digits followed by two each for month, day,
			// hour, minute and second; DateFormat.parse starts at the beginning of the text and
			// may leave trailing characters unread.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
			
			start_time=sdf.parse(starttime_s);
			
		} catch (ParseException e) {
			e.printStackTrace();
			// On failure start_time keeps its previous value, because the assignment above never
			// completes.
			return "";
		}
		// A fresh formatter per call avoids sharing the non-thread-safe SimpleDateFormat; an
		// invalid syboml throws IllegalArgumentException from the constructor.
		SimpleDateFormat df=new SimpleDateFormat(syboml);
		return df.format(start_time);
	}
	/**
	 * Mirrors getStart_time(String) for endtime_s and end_time: empty or unparsable text gives "",
	 * otherwise end_time is replaced by the parsed value and formatted with syboml.
	 */
	public String getEndTime(String syboml) {
		if (endtime_s.equals("")) {
			return "";
		}
		try {
			
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
			
			end_time=sdf.parse(endtime_s);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df=new SimpleDateFormat(syboml);
		return df.format(end_time);
		
	}
	
}
