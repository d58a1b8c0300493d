/*
 * Holds one reservation record as mutable string fields, all defaulting to empty, and turns its
 * two compact yyyyMMddHHmmss timestamps into display text in any SimpleDateFormat pattern the
 * caller passes. The commit time is parsed once and cached in commitTime_data until
 * setCommitTime_s replaces the text, while the reservation time is parsed again on every
 * formatting call. Both formatting methods return an empty string when the stored text is empty or
 * fails to parse, so they never return null.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_Reservation implements state {
	//当前预约状态
	String reservationState="";
	//车主地址
	 String address="";
	//联系方式
	String contactPhone="";
	//商店名称
	String shopName="";
	//当前预约状态修改人id
	String reservationState_param="";
	//当前预约状态修改人备注
	String reservationStateRemark_param="";
	//当前预约状态提交时间(string)
	String commitTime="";
	//预约时间(string)
	String reservationTime="";
	/**
	 * Parsed form of commitTime_s, filled lazily by getCommitTime_s(String); null means nothing
	 * has been parsed since the last setCommitTime_s.
	 */
	Date commitTime_data;
	//当前预约状态提交时间(string)(yyyyMMddHHmmss)
	String commitTime_s="";
	//预约时间(string)(yyyyMMddHHmmss)
	String reservationTime_s="";	
	/**
	 * Parsed form of reservationTime_s; it is overwritten by each getReservationTime_s(String)
	 * call that parses successfully and is not read anywhere else in this class.
	 */
	Date reservationTime_data;
	
	public String getReservationState() {
		return reservationState;
	}
	public void setReservationState(String reservationState) {
		this.reservationState = reservationState;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getReservationState_param() {
		return reservationState_param;
	}
	public void setReservationState_param(String reservationState_param) {
		this.reservationState_param = reservationState_param;
	}
	public String getReservationStateRemark_param() {
		return reservationStateRemark_param;
	}
	public void setReservationStateRemark_param(String reservationStateRemark_param) {
		this.reservationStateRemark_param = reservationStateRemark_param;
	}
	public String getCommitTime() {
		return commitTime;
	}
	public void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}
	public String getReservationTime() {
		return reservationTime;
	}
	public void setReservationTime(String reservationTime) {
		this.reservationTime = reservationTime;
	}
	public String getCommitTime_s() {
		return commitTime_s;
	}
	public void setCommitTime_s(String commitTime_s) {
		this.commitTime_s = commitTime_s;		
		// Clearing the cached Date makes the next formatted read parse the new text instead of
		// returning the old time.
		this.commitTime_data = null;
	}
	/**
	 * Formats commitTime_s with the pattern syboml; an empty or unparsable commitTime_s returns "".
	 * The parsed Date is cached in commitTime_data, so later calls with any pattern reuse it
	 * without reparsing until setCommitTime_s clears it.
	 */
	public String getCommitTime_s(String syboml) {
		
		if (commitTime_s.equals("")) {
			return "";
		}
		if (commitTime_data==null) {
			
			try {
				// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from
				// being shared between calls; DateFormat parsing is lenient by default, so an
				// out-of-range field such as month 13 rolls over instead of failing.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");		
				commitTime_data=sdf.parse(commitTime_s);
				
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
			
		}
		
		// An invalid pattern in syboml makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat df=new SimpleDateFormat(syboml);
		return df.format(commitTime_data);
	}
	public String getReservationTime_s() {
		return reservationTime_s;
	}
	/**
	 * Unlike getCommitTime_s(String), this parses reservationTime_s again on each call, so it
	 * reflects the current text even though setReservationTime_s leaves reservationTime_data
	 * untouched.
	 */
	public String getReservationTime_s(String syboml) {
		if (reservationTime_s.equals("")) {
			return "";
		}
		// On a parse failure "" is returned, as for an empty string.
		try {
			
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
			
			reservationTime_data=sdf.parse(reservationTime_s);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat df=new SimpleDateFormat(syboml);
		return df.format(reservationTime_data);
	}
	public void setReservationTime_s(String reservationTime_s) {
		this.reservationTime_s = reservationTime_s;
	}
	
}
