/*
 * Holds one day's driving summary for a car and breaks its compact date into numeric parts.
 * Besides plain getters and setters, getYearMonthDay(String) parses yearMonthDay as yyyyMMdd,
 * caches the Date in yearMonthDay_date and returns the chosen pattern as an int. The no-arg
 * constructor is the only place defaults are set. Counts and totals go to zero, and the ID,
 * average speed and rank strings go to "". yearMonthDay, carID and the remaining strings stay
 * null, so yearMonthDay must be set before calling getYearMonthDay(String).
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单日行车数据：里程、油耗、车速、急刹车/急加速次数、排名等。
 */
public class Data_DayInfo implements state {

    String dayDrivingTestId;// 该条行车数据主键ID
    /**
     * Expected as yyyyMMdd, for example "20150302"; only getYearMonthDay(String) reads it that
     * way, while the plain getter returns the raw text.
     */
    String yearMonthDay;
    /**
     * Average speed is text while maximum speed is an int, so comparing the two needs a parse
     * first.
     */
    String avgspeed;// 平均车速
    double mileagenumber;// 总里程

    double oily;// 总油耗
    /**
     * Not set in the constructor, so it starts at Java's default of 0.
     */
    int routeCount;

    int maxspeed;// 最高车速
    int exceedtime;// 超速时长

    int brakecount;// 急刹车次数
    int crashbrakecount;// 恶性急刹车次数

    int quickencount;// 急加速次数
    int crashquickencount;// 恶性急加速次数
    /**
     * The three rank fields are strings that the constructor sets to "", so a missing rank reads
     * as empty rather than null.
     */
    String gradeRank;//级别排名
    String totalOilRank;//总油费排名
    String avgOilRank; //平均油费排名
    /**
     * oilBill, avgoily and apprScore are doubles that the constructor does not set, so they start
     * at 0.0.
     */
    double oilBill;

    public String getGradeRank() {
        return gradeRank;
    }

    public void setGradeRank(String gradeRank) {
        this.gradeRank = gradeRank;
    }

    public String getTotalOilRank() {
        return totalOilRank;
    }

    public void setTotalOilRank(String totalOilRank) {
        this.totalOilRank = totalOilRank;
    }

    public String getAvgOilRank() {
        return avgOilRank;
    }

    public void setAvgOilRank(String avgOilRank) {
        this.avgOilRank = avgOilRank;
    }
    /**
     * The constructor leaves this null, along with maxturn, voltage and fatiguetime.
     */
    String maxhydrology;
    String maxturn;
    /**
     * 汽车电压
     */
    String voltage;
    double avgoily;
    /**
     * 驾驶疲劳时间
     */
    String fatiguetime;
    /**
     * 行车评分
     */
    double apprScore;

    public String getMaxhydrology() {
        return maxhydrology;
    }

    public void setMaxhydrology(String maxhydrology) {
        this.maxhydrology = maxhydrology;
    }

    public String getMaxturn() {
        return maxturn;
    }

    public void setMaxturn(String maxturn) {
        this.maxturn = maxturn;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public double getAvgoily() {
        return avgoily;
    }

    public void setAvgoily(double avgoily) {
        this.avgoily = avgoily;
    }

    public String getFatiguetime() {
        return fatiguetime;
    }

    public void setFatiguetime(String fatiguetime) {
        this.fatiguetime = fatiguetime;
    }

    public double getApprScore() {
        return apprScore;
    }

    public void setApprScore(double apprScore) {
        this.apprScore = apprScore;
    }

    public double getOilBill() {
        return oilBill;
    }

    public void setOilBill(double oilBill) {
        this.oilBill = oilBill;
    }
    /**
     * Written only by getYearMonthDay(String) after a successful parse; a failed parse leaves the
     * previous Date in place, and no getter exposes it.
     */
    Date yearMonthDay_date;

    /**
     * Several assignments here repeat Java's own zero defaults; the string assignments are what
     * keep the getters for the ID, average speed and ranks from returning null.
     */
    public Data_DayInfo() {
        dayDrivingTestId = "";
        mileagenumber = 0.0d;
        oily = 0.0d;
        maxspeed = 0;
        exceedtime = 0;
        brakecount = 0;
        crashbrakecount = 0;
        quickencount = 0;
        crashquickencount = 0;
        avgspeed = "";
        gradeRank ="";
        totalOilRank = "";
        avgOilRank = "";
    }

    public String getDayDrivingTestId() {
        return dayDrivingTestId;
    }

    public void setDayDrivingTestId(String dayDrivingTestId) {
        this.dayDrivingTestId = dayDrivingTestId;
    }

    public double getMileagenumber() {
        return mileagenumber;
    }

    public void setMileagenumber(double mileagenumber) {
        this.mileagenumber = mileagenumber;
    }

    public double getOily() {
        return oily;
    }

    public void setOily(double oily) {
        this.oily = oily;
    }

    public int getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(int maxspeed) {
        this.maxspeed = maxspeed;
    }

    public int getExceedtime() {
        return exceedtime;
    }

    public void setExceedtime(int exceedtime) {
        this.exceedtime = exceedtime;
    }

    public int getBrakecount() {
        return brakecount;
    }

    public void setBrakecount(int brakecount) {
        this.brakecount = brakecount;
    }

    public int getCrashbrakecount() {
        return crashbrakecount;
    }

    public void setCrashbrakecount(int crashbrakecount) {
        this.crashbrakecount = crashbrakecount;
    }

    public int getQuickencount() {
        return quickencount;
    }

    public void setQuickencount(int quickencount) {
        this.quickencount = quickencount;
    }

    public int getCrashquickencount() {
        return crashquickencount;
    }

    public void setCrashquickencount(int crashquickencount) {
        this.crashquickencount = crashquickencount;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getYearMonthDay() {
        return yearMonthDay;
    }

    /**
     * Formats the date with the given pattern and parses the result as an int, e.g. "20150302"
     * with "MM" gives 3 and with "yyyy" gives 2015. An empty or unparsable date gives 0.
     */
    public int getYearMonthDay(String symbol) {

        int i = 0;
        if (yearMonthDay.equals("")) {
            i = 0;
        } else {
            SimpleDateFormat sdf;
            try {
                // Parsing is lenient by default, so "20150230" rolls over to March 2 instead of
                // failing.
                sdf = new SimpleDateFormat("yyyyMMdd");
                yearMonthDay_date = sdf.parse(yearMonthDay);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            // The pattern must format to digits only, such as "yyyy", "MM" or "dd". A pattern like
            // "yyyy-MM" yields "2015-03", which Integer.parseInt rejects with an uncaught
            // NumberFormatException, and an invalid pattern throws IllegalArgumentException.
            SimpleDateFormat df = new SimpleDateFormat(symbol);
            i = Integer.parseInt(df.format(yearMonthDay_date));
        }
        return i;
    }

    public void setYearMonthDay(String yearMonthDay) {
        this.yearMonthDay = yearMonthDay;
    }

	public  int getRouteCount() {
		return routeCount;
	}

	public void setRouteCount(int routeCount) {
		this.routeCount = routeCount;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	/**
	 * Declared last but is an ordinary instance field; the constructor leaves it null.
	 */
	String carID;
}
