/*
 * Holds one stored fault-code entry for a car: its ID, read flag, storage time, car ID, state,
 * code and description. All seven fields are strings that start as "", so getters return non-null
 * text until a setter is handed null. isRead and faultState are kept as text, so callers compare
 * them as strings, not as numbers or booleans.
 */
package com.lannofen.data;

/**
 * Description: 车辆故障码信息数据类。<br/>
 */
public class Data_CarFaultInfo {
	String carFaultId = "";
	String isRead = "";
	String storageTime = "";
	String carID = "";
	String faultState = "";
	String faultCode = "";
	String faultCodeDesc = "";

	public String getCarFaultId() {
		return carFaultId;
	}

	public void setCarFaultId(String carFaultId) {
		this.carFaultId = carFaultId;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getStorageTime() {
		return storageTime;
	}

	public void setStorageTime(String storageTime) {
		this.storageTime = storageTime;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getFaultState() {
		return faultState;
	}

	public void setFaultState(String faultState) {
		this.faultState = faultState;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultCodeDesc() {
		return faultCodeDesc;
	}

	public void setFaultCodeDesc(String faultCodeDesc) {
		this.faultCodeDesc = faultCodeDesc;
	}
}
