package com.lannofen.data;

/**
 * One entry of the fault-code table read from res/xml/t_c_faultcode.xml.
 */
public class Data_ErrorCode {
	String faultCode;
	String faultCodeDesc;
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
