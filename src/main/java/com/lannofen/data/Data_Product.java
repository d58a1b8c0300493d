/*
 * Holds one product's title, intro, link, price, detail id and main image link as plain strings,
 * filled and read through setters and getters.
 */
package com.lannofen.data;

public class Data_Product {
	
	String goodDetailTitle = "";//商品标题
	String goodIntro = "";//商品简介
	String goodLink = "";//商品链接
	/**
	 * The price is kept as text, "" by default, so no number parsing, rounding or currency
	 * handling happens in this class.
	 */
	String goodPrice = "";//商品价格
	String goodDetailId = "";//商品详情id
	String imageUrl = "";//商品主图链接
	
	public String getGoodDetailTitle() {
		return goodDetailTitle;
	}
	public void setGoodDetailTitle(String goodDetailTitle) {
		this.goodDetailTitle = goodDetailTitle;
	}
	public String getGoodIntro() {
		return goodIntro;
	}
	public void setGoodIntro(String goodIntro) {
		this.goodIntro = goodIntro;
	}
	public String getGoodLink() {
		return goodLink;
	}
	public void setGoodLink(String goodLink) {
		this.goodLink = goodLink;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public String getGoodDetailId() {
		return goodDetailId;
	}
	public void setGoodDetailId(String goodDetailId) {
		this.goodDetailId = goodDetailId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
}
