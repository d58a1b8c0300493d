package com.lannofen.data;

import com.lannofen.state;

/**
 * Service area of the upkeep store selection.
 */
public class Data_ServerArea implements state {
	//区域ID
	String areaID="";
	//区域名称
	String areaName="";
	/**
	 * Both fields start as empty strings, not null.
	 */
	public String getAreaID() {
		return areaID;
	}
	public String getAreaName() {
		return areaName;
	}
}
