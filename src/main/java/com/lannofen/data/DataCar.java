/*
 * Holds one car's details as mostly string fields, with empty strings as the unset default. Dates
 * are kept as yyyyMMddHHmmss strings; each getter that takes a pattern argument parses its stored
 * string, caches the result in a matching Date field, and returns it reformatted, or "" when the
 * source is empty or unparsable. The getters for tempCarNum, tempHistoryMileage, tempSellArea and
 * the temp insurance company ID fall back to the matching main value when theirs is unset, then
 * keep that copy.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCar implements state {
	
	/**
	 * Unset values are empty strings, which the formatting getters test with equals so they can
	 * return "" early.
	 */
	String carID = "", cartype = "", engineSerialNumber = "", carFrameNum = "", sellArea = "", carNum = "",
	historyMileage = "";
	
	// 车险公司ID
	int carInsuranceCompanyId = 1;
	/**
	 * carcost and illegalCount start as "0" rather than ""; the fields ending in _s hold date text
	 * in yyyyMMddHHmmss form.
	 */
	String typedetailName1 = "", typedetailName2 = "", typeName1 = "", typeName2 = "", brandName = "",
	deviceID = "", businessDeviceNum="", factoryDate_s = "", firstJourneyDate_s = "", qualityGuaranteeCloseDate_s = "",
	buyCarDate_s = "",carInsuranceEffectiveDate_s = "", carcost = "0", illegalCount = "0", companyName = "", carInspectTime_s = "";
	String lastAnnualIinspectionDate_s = "",annualInspectionCycle = "";
	/**
	 * Stays -1 until setLastCarInspectResult stores a result.
	 */
	int lastCarInspectResult = -1;
	/**
	 * Parsed copies of the date strings, rewritten by the getters on each call, so they follow the
	 * last parse rather than the last setter call; setBuyCarDate_s also fills buyCar_Dates at set
	 * time.
	 */
	Date Date_carInspect, factory_Date,
	firstJourney_Date, Date_qualityGuaranteeClose, buyCar_Dates,
	carInsuranceEffective_Date,carInspect_Time;
	/*临时车辆信息*/
	private String tempCarNum,tempHistoryMileage;
	/**
	 * Filled by both temp setters and by getTempLastAnnualIinspectionDate_s; no getter returns
	 * this Date itself.
	 */
	private Date tempLastAnnualIinspection_Date;
	private String tempEngineSerialNumber="";
	/**
	 * Empty means unset for getTempSellArea.
	 */
	private String tempSellArea="";
	/**
	 * -1 marks unset; getCarTempInsuranceCompanyID then copies carInsuranceCompanyId.
	 */
	private int carTempInsuranceCompanyID=-1;
	
	
	public int getLastCarInspectResult() {
		return lastCarInspectResult;
	}
	public void setLastCarInspectResult(int lastCarInspectResult) {
		this.lastCarInspectResult = lastCarInspectResult;
	}
	
	public String getBusinessDeviceNum() {
		return businessDeviceNum;
	}
	public void setBusinessDeviceNum(String businessDeviceNum) {
		this.businessDeviceNum = businessDeviceNum;
	}
	public String getAnnualInspectionCycle() {
		return annualInspectionCycle;
	}

	public void setAnnualInspectionCycle(String annualInspectionCycle) {
		this.annualInspectionCycle = annualInspectionCycle;
	}

	public String getLastAnnualIinspectionDate_s() {
		return lastAnnualIinspectionDate_s;
	}

	public void setLastAnnualIinspectionDate_s(String lastAnnualIinspectionDate_s) {
		this.lastAnnualIinspectionDate_s = lastAnnualIinspectionDate_s;
	}

	public void setTempLastAnnualIinspection_Date(String tempLastAnnualIinspection_Date) {
		// Parses into the Date field only, leaving lastAnnualIinspectionDate_s untouched; a parse
		// failure prints the trace and keeps the previous Date.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			this.tempLastAnnualIinspection_Date = sdf.parse(tempLastAnnualIinspection_Date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the stored string each call and reformats with syboml, e.g. "20230105000000" with
	 * "yyyy-MM-dd" gives "2023-01-05"; an empty or unparsable string gives "".
	 */
	public String getTempLastAnnualIinspectionDate_s(String syboml) {
		if(lastAnnualIinspectionDate_s.equals(""))
			return "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Reads lastAnnualIinspectionDate_s, not any temp string, and replaces whatever Date
			// setTempLastAnnualIinspection_Date stored.
			tempLastAnnualIinspection_Date = sdf.parse(lastAnnualIinspectionDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		return df.format(tempLastAnnualIinspection_Date);
	}
	
	public void setTempLastAnnualIinspectionDate_s(String lastAnnualIinspectionDate_s) {
		try {
			// The string is stored before parsing, so it is kept even when the parse fails and the
			// Date keeps its old value.
			this.lastAnnualIinspectionDate_s=lastAnnualIinspectionDate_s;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			tempLastAnnualIinspection_Date = sdf.parse(lastAnnualIinspectionDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getIllegalCount() {
		return illegalCount;
	}

	public void setIllegalCount(String illegalCount) {
		this.illegalCount = illegalCount;
	}

	/**
	 * Stored as text; the default is the string "0", not a number.
	 */
	public void setCarcost(String carcost) {
		this.carcost = carcost;
	}

	public String getCarcost() {
		return this.carcost;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getCarFrameNum() {
		return carFrameNum;
	}

	public void setCarFrameNum(String carFrameNum) {
		this.carFrameNum = carFrameNum;
	}

	public String getEngineSerialNumber() {
		return engineSerialNumber;
	}

	public void setEngineSerialNumber(String engineSerialNumber) {
		this.engineSerialNumber = engineSerialNumber;
	}

	public String getSellArea() {
		return sellArea;
	}

	public void setSellArea(String sellArea) {
		this.sellArea = sellArea;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getHistoryMileage() {
		return historyMileage;
	}

	public void setHistoryMileage(String historyMileage) {
		this.historyMileage = historyMileage;
	}

	public int getCarInsuranceCompanyId() {
		return carInsuranceCompanyId;
	}

	public void setCarInsuranceCompanyId(int carInsuranceCompanyId) {
		this.carInsuranceCompanyId = carInsuranceCompanyId;
	}

	public String getTypedetailName1() {
		return typedetailName1;
	}

	public void setTypedetailName1(String typedetailName1) {
		this.typedetailName1 = typedetailName1;
	}

	public String getTypedetailName2() {
		return typedetailName2;
	}

	public void setTypedetailName2(String typedetailName2) {
		this.typedetailName2 = typedetailName2;
	}

	public String getTypeName1() {
		return typeName1;
	}

	public void setTypeName1(String typeName1) {
		this.typeName1 = typeName1;
	}

	public String getTypeName2() {
		return typeName2;
	}

	public void setTypeName2(String typeName2) {
		this.typeName2 = typeName2;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getFactoryDate_s() {
		return factoryDate_s;
	}

	/**
	 * Empty or unparsable gives ""; other values are parsed then reformatted with the syboml
	 * pattern.
	 */
	public String getFactoryDate_s(String syboml) {
		if (factoryDate_s.equals(""))
			return "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			factory_Date = sdf.parse(factoryDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// The output pattern is built only after a successful parse; a malformed pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		return df.format(factory_Date);
	}

	public void setFactoryDate_s(String factoryDate_s) {
		this.factoryDate_s = factoryDate_s;
	}

	public String getFirstJourneyDate_s() {
		return firstJourneyDate_s;
	}

	/**
	 * Same steps as getFactoryDate_s: "" for an empty or unparsable string, otherwise the parsed
	 * date cached in firstJourney_Date and reformatted with syboml.
	 */
	public String getFirstJourneyDate_s(String syboml) {
		if (firstJourneyDate_s.equals(""))
			return "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			firstJourney_Date = sdf.parse(firstJourneyDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		return df.format(firstJourney_Date);
	}

	public void setFirstJourneyDate_s(String firstJourneyDate_s) {
		this.firstJourneyDate_s = firstJourneyDate_s;
	}

	public String getQualityGuaranteeCloseDate_s() {
		return qualityGuaranteeCloseDate_s;
	}

	public String getQualityGuaranteeCloseDate_s(String syboml) {
		if (qualityGuaranteeCloseDate_s.equals(""))
			return "";
		// df stays null on the failure path, since the method returns before building it.
		SimpleDateFormat df = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date_qualityGuaranteeClose = sdf.parse(qualityGuaranteeCloseDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		df = new SimpleDateFormat(syboml);
		return df.format(Date_qualityGuaranteeClose);
	}

	public void setQualityGuaranteeCloseDate_s(
			String qualityGuaranteeCloseDate_s) {
		this.qualityGuaranteeCloseDate_s = qualityGuaranteeCloseDate_s;
	}

	public String getBuyCarDate_s() {
		return buyCarDate_s;
	}

	public String getBuyCarDate_s(String syboml) {
		if (buyCarDate_s.equals(""))
			return "";
		// Built before parsing, so a malformed pattern throws even when the stored string would
		// not parse.
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			buyCar_Dates = sdf.parse(buyCarDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return df.format(buyCar_Dates);
	}

	public void setBuyCarDate_s(String buyCarDate_s) {
		// Stores the string then parses it at once, so buyCar_Dates is current without a getter
		// call; a bad string leaves the previous Date.
		this.buyCarDate_s = buyCarDate_s;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			buyCar_Dates = sdf.parse(buyCarDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getCarInsuranceEffectiveDate_s() {
		return carInsuranceEffectiveDate_s;
	}
	/*
	 * 获取车检日期
	 */
	public Date getCarInspectDate() {
		// Cleared first so that a failed parse returns null rather than a Date from an earlier
		// call or from setDate_carInspect.
		Date_carInspect=null;
		if(carInspectTime_s.equals(""))
			return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date_carInspect = sdf.parse(carInspectTime_s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Date_carInspect;
	}
	
	public void setDate_carInspect(Date date_carInspect) {
		// getCarInspectDate clears and reparses this field, so a Date set here is never what that
		// getter returns.
		Date_carInspect = date_carInspect;
	}
	public Date getCarInsuranceEffective_Date() {
		// Same reset as getCarInspectDate: null when the string is empty or fails to parse.
		carInsuranceEffective_Date=null;
		if(carInsuranceEffectiveDate_s.equals(""))
			return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			carInsuranceEffective_Date = sdf.parse(carInsuranceEffectiveDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return carInsuranceEffective_Date;
	}
	public void setCarInsuranceEffective_Date(Date carInsuranceEffective_Date) {
		// Overwritten by both getters of the effective date, so it holds only until the next such
		// call.
		this.carInsuranceEffective_Date = carInsuranceEffective_Date;
	}
	public String getCarInsuranceEffectiveDate_s(String syboml) {
		// Unlike getCarInsuranceEffective_Date, a failed parse here returns "" and leaves the
		// cached Date as it was.
		if (carInsuranceEffectiveDate_s.equals(""))
			return "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			carInsuranceEffective_Date = sdf.parse(carInsuranceEffectiveDate_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		return df.format(carInsuranceEffective_Date);
	}

	public void setCarInsuranceEffectiveDate_s(String carInsuranceEffectiveDate_s) {
		this.carInsuranceEffectiveDate_s = carInsuranceEffectiveDate_s;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * The raw string has no plain getter; it is read through getCarInspectTime_s(pattern) or
	 * getCarInspectDate.
	 */
	public void setCarInspectTime_s(String carInspectTime_s) {
		this.carInspectTime_s = carInspectTime_s;
	}
	
	/**
	 * No fallback: returns "" until set, whatever engineSerialNumber holds.
	 */
	public String getTempEngineSerialNumber() {
		return tempEngineSerialNumber;
	}
	public void setTempEngineSerialNumber(String tempEngineSerialNumber) {
		this.tempEngineSerialNumber = tempEngineSerialNumber;
	}
	public String getTempCarNum() {
		// tempCarNum starts null; the first read copies carNum and keeps it, so later setCarNum
		// calls stop showing here until setTempCarNum(null) clears it.
		if(tempCarNum==null){
			return this.tempCarNum=carNum;
		}
		return tempCarNum;
	}
	public void setTempCarNum(String tempCarNum) {
		this.tempCarNum = tempCarNum;
	}
	public String getTempHistoryMileage() {
		// Same lazy copy as getTempCarNum, taken from historyMileage.
		if(tempHistoryMileage==null){
			return this.tempHistoryMileage=historyMileage;
		}
		return tempHistoryMileage;
	}
	public void setTempHistoryMileage(String tempHistoryMileage) {
		this.tempHistoryMileage = tempHistoryMileage;
	}
	
	/**
	 * Reparses carInspectTime_s each call; a bad string gives "", as an empty one does.
	 */
	public String getCarInspectTime_s(String syboml) {
		if (carInspectTime_s.equals(""))
			return "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			carInspect_Time = sdf.parse(carInspectTime_s);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(syboml);
		return df.format(carInspect_Time);
	}
	
	public String getTempSellArea() {
		// If sellArea is also "", the copy keeps tempSellArea empty, so the fallback runs again on
		// the next call and picks up a later setSellArea.
		if(tempSellArea.equals(""))
			return this.tempSellArea=sellArea;
		return tempSellArea;
	}
	public void setTempSellArea(String tempAellArea) {
		this.tempSellArea = tempAellArea;
	}
	
	public int getCarTempInsuranceCompanyID() {
		// With the default carInsuranceCompanyId of 1, a first call caches and returns 1; setting
		// -1 makes the next call copy the current company ID again.
		if(this.carTempInsuranceCompanyID==-1)
			return this.carTempInsuranceCompanyID=carInsuranceCompanyId;
		return carTempInsuranceCompanyID;
	}
	public void setCarTempInsuranceCompanyID(int carTempInsuranceCompanyID) {
		this.carTempInsuranceCompanyID = carTempInsuranceCompanyID;
	}
	

}
