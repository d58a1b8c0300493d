package com.lannofen.data;

/**
 * Car model of the third level, with the id and name of the brand it is listed under and its new
 * price in 万 ("0" when none).
 */
public class Data_BrandThrid extends Data_BrandSecond {
	String carcost;
	public Data_BrandThrid(String subId, String subName, String topid,
			String brandId, String brandName, String carcost) {
		// topid is stored as the parent id.
		super(subId, subName, topid, brandId, brandName);
		this.carcost = carcost;
	}
	/**
	 * The price is a string in 万, and "0" when there is none.
	 */
	public String getCarcost() {
		return carcost;
	}
}
