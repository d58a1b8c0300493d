package com.lannofen.data;

/**
 * Car model of the third level, with the id and name of the brand it is listed under and its new
 * price in 万 ("0" when none).
 */
public class Data_BrandThrid {
	String subId;
	String subName;
	String topid;
	String brandId;
	String brandName;
	String carcost;
	public Data_BrandThrid(String subId, String subName, String topid,
			String brandId, String brandName, String carcost) {
		this.subId = subId;
		this.subName = subName;
		this.topid = topid;
		this.brandId = brandId;
		this.brandName = brandName;
		this.carcost = carcost;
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
	public String getCarcost() {
		return carcost;
	}
}
