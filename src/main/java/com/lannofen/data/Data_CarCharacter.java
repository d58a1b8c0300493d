/*
 * Carries one car series or model record as nineteen string fields, each with a plain getter and
 * setter. No field is initialized, so every getter returns null until its setter runs. Numeric
 * specs such as price, horsepower, speed and fuel use are stored as text, so any arithmetic or
 * ordering needs the caller to parse them first.
 */
package com.lannofen.data;

/**
 * Description: 该类为车型车系数据类<br/>
 */
public class Data_CarCharacter {
	String brandID; // 车型编码
	String brandName;// 车系名称
	/**
	 * The class does not interpret this marker; the caller's own rule decides whether a row is a
	 * series or a model.
	 */
	String parentid; // 标记是车系名称还是车型名称
	/**
	 * Held as text, so string ordering puts "9" after "10"; parse the value before comparing
	 * prices.
	 */
	String carcost;// 厂商指导价
	String vendor; // 车系所属厂家
	String level;// 车级
	String marketTime; // 上市时间
	String engine;// 发动机
	String airIntakeForm;// 进气方式
	String maxHorsepower;// 最大马力
	String maxTorque;// 最大扭矩
	String speedChangingBox;// 变速箱类型
	String bodyStructural;// 车身结构
	/**
	 * A single string holds all three dimensions; splitting it into length, width and height is
	 * left to whoever reads the value.
	 */
	String lenWidHig;// 长宽高
	String wheelBase;// 轴距
	/**
	 * Like the other performance specs, this is text, so a comparison such as maxSpeed > 180 needs
	 * a numeric parse first.
	 */
	String maxSpeed;// 最大车速
	String fastestAccSpeed;// 最快加速速度
	String combFuelCycle;// 综合工况油耗
	String carQualityAssu;// 整车质保

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getCarcost() {
		return carcost;
	}

	public void setCarcost(String carcost) {
		this.carcost = carcost;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMarketTime() {
		return marketTime;
	}

	public void setMarketTime(String marketTime) {
		this.marketTime = marketTime;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getAirIntakeForm() {
		return airIntakeForm;
	}

	public void setAirIntakeForm(String airIntakeForm) {
		this.airIntakeForm = airIntakeForm;
	}

	public String getMaxHorsepower() {
		return maxHorsepower;
	}

	public void setMaxHorsepower(String maxHorsepower) {
		this.maxHorsepower = maxHorsepower;
	}

	public String getMaxTorque() {
		return maxTorque;
	}

	public void setMaxTorque(String maxTorque) {
		this.maxTorque = maxTorque;
	}

	public String getSpeedChangingBox() {
		return speedChangingBox;
	}

	public void setSpeedChangingBox(String speedChangingBox) {
		this.speedChangingBox = speedChangingBox;
	}

	public String getBodyStructural() {
		return bodyStructural;
	}

	public void setBodyStructural(String bodyStructural) {
		this.bodyStructural = bodyStructural;
	}

	public String getLenWidHig() {
		return lenWidHig;
	}

	public void setLenWidHig(String lenWidHig) {
		this.lenWidHig = lenWidHig;
	}

	public String getWheelBase() {
		return wheelBase;
	}

	public void setWheelBase(String wheelBase) {
		this.wheelBase = wheelBase;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getFastestAccSpeed() {
		return fastestAccSpeed;
	}

	public void setFastestAccSpeed(String fastestAccSpeed) {
		this.fastestAccSpeed = fastestAccSpeed;
	}

	public String getCombFuelCycle() {
		return combFuelCycle;
	}

	public void setCombFuelCycle(String combFuelCycle) {
		this.combFuelCycle = combFuelCycle;
	}

	public String getCarQualityAssu() {
		return carQualityAssu;
	}

	public void setCarQualityAssu(String carQualityAssu) {
		this.carQualityAssu = carQualityAssu;
	}

}
