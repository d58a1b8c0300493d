package com.lannofen.data;

import com.lannofen.state;

/**
 * Service store (shopkeeper) offered for an upkeep reservation.
 */
public class Data_ServerStore implements state {
	//商家ID
	String shopkeeperID="";
	//商店名称
	String shopName="";
	//地址
	String address="";
	//联系方式
	String contactPhone="";
	/**
	 * All four fields start as empty strings, not null.
	 */
	public String getShopkeeperID() {
		return shopkeeperID;
	}
	public String getShopName() {
		return shopName;
	}
	public String getAddress() {
		return address;
	}
	public String getContactPhone() {
		return contactPhone;
	}
}
