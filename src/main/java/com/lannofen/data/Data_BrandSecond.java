package com.lannofen.data;

/**
 * Car brand of the second level, with the id and name of the maker it is listed under.
 */
public class Data_BrandSecond {
	String subId;
	String subName;
	/**
	 * parentid and brandId have no getters; only this package reads them.
	 */
	String parentid;
	String brandId;
	String brandName;
	/**
	 * The arguments are stored as given, with no checks.
	 */
	public Data_BrandSecond(String subId, String subName, String parentid,
			String brandId, String brandName) {
		this.subId = subId;
		this.subName = subName;
		this.parentid = parentid;
		this.brandId = brandId;
		this.brandName = brandName;
	}
	public String getSubId() {
		return subId;
	}
	public String getSubName() {
		return subName;
	}
	public String getBrandName() {
		return brandName;
	}
}
