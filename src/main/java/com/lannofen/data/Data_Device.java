/*
 * Holds one device's ID, business number and nickname as strings that start empty, with plain
 * getters and setters, so a fresh object never returns null for these three values.
 */
package com.lannofen.data;

/**
 * Description: 该类作为设备的数据类<br/>
 */
public class Data_Device {
	String deviceID = "";// 设备ID
	String businessDeviceNum = "";// 设备编号
	String deviceNickName = "";// 设备昵称
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getBusinessDeviceNum() {
		return businessDeviceNum;
	}
	public void setBusinessDeviceNum(String businessDeviceNum) {
		this.businessDeviceNum = businessDeviceNum;
	}
	public String getDeviceNickName() {
		return deviceNickName;
	}
	public void setDeviceNickName(String deviceNickName) {
		this.deviceNickName = deviceNickName;
	}

}
