/*
 * Holds one shop item or category entry for display: a detail id and link, a category id and
 * title, an image address and an integer display type. The strings default to empty and the type
 * to 0, and every accessor reads or writes its field directly with no checks.
 */
package com.lannofen.data;

public class Data_Shop_Style {

	//App商城商品详情Id
	String goodDetailId="";
	//App商城商品详情Link
	String goodLink="";
	//App商城商品分类Id
	String goodClassifyId="";
	//App商城商品分类标题
	String goodClassifyTitle="";
	//图片地址
	String imageUrl="";
	//App商城商品分类显示类型
	int goodClassifyType=0;
	public String getGoodDetailId() {
		return goodDetailId;
	}
	public void setGoodDetailId(String goodDetailId) {
		this.goodDetailId = goodDetailId;
	}
	public String getGoodLink() {
		return goodLink;
	}
	public void setGoodLink(String goodLink) {
		this.goodLink = goodLink;
	}
	public String getGoodClassifyId() {
		return goodClassifyId;
	}
	public void setGoodClassifyId(String goodClassifyId) {
		this.goodClassifyId = goodClassifyId;
	}
	public String getGoodClassifyTitle() {
		return goodClassifyTitle;
	}
	public void setGoodClassifyTitle(String goodClassifyTitle) {
		this.goodClassifyTitle = goodClassifyTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Returns the display type as stored: 0 until a setter changes it, with no range enforced.
	 */
	public int getGoodClassifyType() {
		return goodClassifyType;
	}
	public void setGoodClassifyType(int goodClassifyType) {
		this.goodClassifyType = goodClassifyType;
	}
}
