package com.lannofen.data;

/**
 * Car maker of the first brand level.
 */
public class Data_BrandMain {
	//车商ID
	String brandID="";
	//车商名称
	String brandName="";
	/**
	 * Both fields start as empty strings, not null.
	 */
	public String getBrandID() {
		return brandID;
	}
	public String getBrandName() {
		return brandName;
	}
}
