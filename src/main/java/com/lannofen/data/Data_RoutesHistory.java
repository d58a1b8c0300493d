/*
 * Holds one timestamped position sample for a car: coordinates, GPS and ODB speeds, engine water
 * temperature, a set of boolean status flags and a table id. No field has an initializer, so the
 * strings and the Date start as null, the numbers as zero and the flags as false until set.
 * getGPSdatetime(String) turns the compact GPSdatetime text into GPSdate_time and returns it in
 * the caller's pattern, replacing any Date given earlier through setGPSdate_time.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_RoutesHistory implements state{
	//车辆状态-gps时间（string, yyyyMMddHHmmss）
	String GPSdatetime;
	/**
	 * Written by setGPSdate_time or by each getGPSdatetime(String) call that parses successfully,
	 * whichever ran last; null before either.
	 */
	Date GPSdate_time;
	//经度(double)
	double longitude;
	//纬度(double)
	double latitude;
	//GPS速度(double)
	double GPSspeed;
	//ODB速度(double)
	double ODBspeed;
	//发动机水温(double)
	double motorhydrology;
	//是否有线ACC打开(boolean)
	boolean ACCisopen;
	//是否GPS定位(boolean)
	boolean GPSislocate;
	//是否北纬(boolean)
	boolean isnorthlatitude;
	//是否拜占庭(boolean)
	boolean byzantine;
	//是否疲劳驾驶(boolean)
	boolean isfatigue;
	//是否OBD故障(boolean)
	boolean OBDisglitch;
	//是否实时(boolean)
	boolean isrealtime;
	//是否中断(boolean)
	boolean isinterrupt;
	//车辆id(int)
	int carID;
	/**
	 * Free-text position description with no default, so its getter returns null until it is set.
	 */
	String positionDetails;
	//表id
	int siteinfoID;
	public int getSiteinfoID() {
		return siteinfoID;
	}
	public void setSiteinfoID(int siteinfoID) {
		this.siteinfoID = siteinfoID;
	}
	public String getGPSdatetime() {
		return GPSdatetime;
	}
	/**
	 * The lowered first letter of the parameter keeps it distinct from the capitalized field,
	 * which is why no this is needed; renaming the parameter to match the field would make the
	 * assignment write the parameter to itself, and the same holds for the other capitalized
	 * fields.
	 */
	public void setGPSdatetime(String gPSdatetime) {
		GPSdatetime = gPSdatetime;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getGPSspeed() {
		return GPSspeed;
	}
	public void setGPSspeed(double gPSspeed) {
		GPSspeed = gPSspeed;
	}
	public double getODBspeed() {
		return ODBspeed;
	}
	public void setODBspeed(double oDBspeed) {
		ODBspeed = oDBspeed;
	}
	public double getMotorhydrology() {
		return motorhydrology;
	}
	public void setMotorhydrology(double motorhydrology) {
		this.motorhydrology = motorhydrology;
	}
	public boolean isACCisopen() {
		return ACCisopen;
	}
	public void setACCisopen(boolean aCCisopen) {
		ACCisopen = aCCisopen;
	}
	public boolean isGPSislocate() {
		return GPSislocate;
	}
	public void setGPSislocate(boolean gPSislocate) {
		GPSislocate = gPSislocate;
	}
	public boolean isIsnorthlatitude() {
		return isnorthlatitude;
	}
	public void setIsnorthlatitude(boolean isnorthlatitude) {
		this.isnorthlatitude = isnorthlatitude;
	}
	public boolean isByzantine() {
		return byzantine;
	}
	public void setByzantine(boolean byzantine) {
		this.byzantine = byzantine;
	}
	public boolean isIsfatigue() {
		return isfatigue;
	}
	public void setIsfatigue(boolean isfatigue) {
		this.isfatigue = isfatigue;
	}
	public boolean isOBDisglitch() {
		return OBDisglitch;
	}
	public void setOBDisglitch(boolean oBDisglitch) {
		OBDisglitch = oBDisglitch;
	}
	public boolean isIsrealtime() {
		return isrealtime;
	}
	public void setIsrealtime(boolean isrealtime) {
		this.isrealtime = isrealtime;
	}
	public boolean isIsinterrupt() {
		return isinterrupt;
	}
	public void setIsinterrupt(boolean isinterrupt) {
		this.isinterrupt = isinterrupt;
	}
	public int getCarID() {
		return carID;
	}
	public void setCarID(int carID) {
		this.carID = carID;
	}
	public String getPositionDetails() {
		return positionDetails;
	}
	public void setPositionDetails(String positionDetails) {
		this.positionDetails = positionDetails;
	}
	public Date getGPSdate_time() {
		return GPSdate_time;
	}
	public void setGPSdate_time(Date gPSdate_time) {
		GPSdate_time = gPSdate_time;
	}
	/**
	 * Parses GPSdatetime (yyyyMMddHHmmss) into GPSdate_time on every call and formats it with
	 * syboml; an unparsable GPSdatetime returns "". GPSdatetime has no default, so calling this
	 * before setGPSdatetime throws a NullPointerException at the equals check.
	 */
	public String getGPSdatetime(String syboml) {
		if (GPSdatetime.equals("")) {
			return "";
		}
		try {
			
			// A fresh formatter per call avoids sharing the non-thread-safe SimpleDateFormat; if
			// parsing fails, GPSdate_time keeps its previous value because the assignment never
			// completes.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");			
			
			GPSdate_time=sdf.parse(GPSdatetime);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// An invalid pattern in syboml throws IllegalArgumentException from this constructor,
		// which is not caught.
		SimpleDateFormat df=new SimpleDateFormat(syboml);
		return df.format(GPSdate_time);
		
		
	}
}
