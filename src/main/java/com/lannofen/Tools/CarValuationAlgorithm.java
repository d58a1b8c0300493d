/*
 * Estimates a used car's value range from its cost, odometer reading and purchase date.
 * kmAlgorithm depreciates the cost in bands by distance in units of 10,000 km, and
 * shopDateAlgorithm does so by calendar months since purchase. valuationFinalRange blends the two,
 * weighting the lower estimate 0.8 and the higher 0.2, then widens the blend by 5% each way into a
 * text range. The three-argument constructor stores that range in valuationString, while
 * getInstance's shared object leaves it null until setValuationString.
 */
package com.lannofen.Tools;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 估值范围 里程数修正系数算法
 */
public class CarValuationAlgorithm {
	/**
	 * Created lazily by getInstance with the no-argument constructor and reused on later calls.
	 */
	static CarValuationAlgorithm  instance;
	String valuationString;
	public static CarValuationAlgorithm  getInstance(){
		if (instance == null) {
			instance= new CarValuationAlgorithm();
		}
	
		return instance;
	}
	public String getValuationString() {
		return valuationString;
	}
	/**
	 * @param valuationString the valuationString to set
	 */
	public void setValuationString(String valuationString) {
		this.valuationString = valuationString;
	}
	CarValuationAlgorithm(){}
	/*
	 * 初始化里程设置
	 */
	CarValuationAlgorithm(String carcost,String historyMileage,String shopDate) {  
		setValuationString(valuationFinalRange(carcost, historyMileage,shopDate));
	}
	
	/*
	 * 将里程表里所有的数字化成万公里
	 */
	private double  millionKMChange(String  history){
		// Throws NumberFormatException for non-numeric text; 60000 becomes 6.0.
		return Double.parseDouble(history)/10000;
	}
	
	
	/*
	 * 按照里程计算贬值 0-30万公里
	 */
	private double kmAlgorithm (String carcosts,String historyMileage){
		// A null or empty cost or mileage yields 0 instead of an estimate.
		if (carcosts==null||carcosts.equals("")) {  
			return 0;
		}
		if (historyMileage==null||historyMileage.equals("")) {
			return 0;
		}
	double wankm=millionKMChange(historyMileage);
	 // Each band subtracts the cost times a band rate times the reading's share of the band's
	 // upper limit. For example, cost 10 at 90000 km gives 9, in the 6 to 12 band: 10 -
	 // 10*0.6*(9/12) = 5.5. The value reaches 0 at exactly 30, and readings above 30 also return
	 // 0.
	 if (wankm <= 0) {
		return Double.parseDouble(carcosts);//贬值率为0
	}else if (0 < wankm && wankm <= 6) {
		return  Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * 0.3333333333333333 * (wankm/6);
	}else if (6 < wankm && wankm <= 12) {
		return  Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * 0.6 * (wankm/12);
	}else if (12 < wankm && wankm <= 18) {
		return  Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * 0.8 * (wankm/18);
	}else if (18 < wankm && wankm <= 24) {
		return  Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * 0.9333333333333333 * (wankm/24);
	}else if (24 < wankm && wankm <= 30) {
		return  Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * 1.0 * (wankm/30);
	}
	 return 0;
	}
	
	/*
	 * 获取当前日期跟初始化时间相差的月份
	 */
	private int  countMonth(Date shopdate){
		// Compares year and month only, ignoring the day, so a purchase in November counted in
		// February of the next year gives 12 + 1 - 10 = 3.
		Calendar cal = Calendar.getInstance();
		cal.setTime(shopdate);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
	
		Date newDate=new Date(); 
		Calendar newcal = Calendar.getInstance();  
		cal.setTime(newDate);
		int newyear = newcal.get(Calendar.YEAR);
		int newmonth = newcal.get(Calendar.MONTH);
		return (newyear-year)*12+newmonth-month;
	}
	/*
	 * 按时间计算贬值率  0-180个月
	 */
	private double  shopDateAlgorithm(String carcosts,String  shopdate){
		if (carcosts==null||carcosts.equals("")) {  
			return 0;
		}
		if (shopdate==null||shopdate.equals("")) {
			return 0;
		}
		// Purchase dates must be yyyyMMdd text; an unparseable one has its stack trace printed and
		// yields 0.
		DateFormat    fmt = new SimpleDateFormat("yyyyMMdd");  
		try {
			int newMonth=countMonth(fmt.parse(shopdate));
			// A purchase in the current month or a later one keeps the full cost.
			if (newMonth <= 0) { 
				return Double.parseDouble( carcosts);
			}else if (0< newMonth && newMonth <= 12){//1年内贬值率
				// Within a band the rate is weighted by the month's position inside its year, and
				// at 12 months 12%12 is 0, so the weight drops to 0.75.
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.3333333333333333*(0.75+0.5*(newMonth%12/(double)12)));
			}else if (12 < newMonth && newMonth <= 36){//1到3年贬值率
				// For example, cost 10 at 30 months gives 30%12 = 6 and weight 0.75 + 0.25*0.5 =
				// 0.875, so depreciation is 10*0.3333*0.875 ≈ 2.92 and the value ≈ 7.08. Past 180
				// months no band matches and 0 is returned.
				return Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.3333333333333333*(0.75+0.25*(newMonth%12/(double)12)));
			}else if (36 < newMonth && newMonth <= 48){//第四年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.6*(0.75+0.5*(newMonth%12/(double)12)));
			}else if (36 < newMonth && newMonth <= 72){//第五到第六年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.6*(0.75+0.25*(newMonth%12/(double)12)));
			}else if (72 < newMonth && newMonth <= 84){//第七年贬值率
				return Double.parseDouble( carcosts)-Double.parseDouble( carcosts) *(0.8*(0.75+0.5*(newMonth%12/(double)12)));
			}else if (84 < newMonth && newMonth <= 108){//第八到第九年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.8*(0.75+0.25*(newMonth%12/(double)12)));
			}else if (108 < newMonth && newMonth <= 120){//第十年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.9333333333333333*(0.75+0.5*(newMonth%12/(double)12)));
			}else if (120 < newMonth && newMonth <= 144){//第十一到第十二年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (0.9333333333333333*(0.75+0.25*(newMonth%12/(double)12)));
			}else if (144 < newMonth && newMonth <= 156){//第十三年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (1*(0.75+0.5*(newMonth%12/(double)12)));
			}else if (156 < newMonth && newMonth <= 180){//第十四到第十五年贬值率
				return   Double.parseDouble( carcosts)-Double.parseDouble( carcosts) * (1*(0.75+0.25*(newMonth%12/(double)12)));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/*
	 * 里程和时间的估值区间
	 */

	public String valuationFinalRange(String carcost,String historyMileage,String shopDate){
		// Mileage that fails the Tool.isNumeric check returns a zero range before either algorithm
		// runs.
		if (!Tool.isNumeric(historyMileage)) {
			return "0万~0万";
		}
		//较低的估值占0.8，较高的占0.2
		double historyMil=kmAlgorithm(carcost, historyMileage);
		double datevaluation =shopDateAlgorithm( carcost,  shopDate) ;
		// For example, cost 20 at 120000 km and 24 months gives 20 - 12 = 8 by mileage and 20 - 5
		// = 15 by date. Since 8 is lower, the blend is 8*0.8 + 15*0.2 = 9.4.
		if (historyMil >datevaluation) {
			historyMil = historyMil*0.2;
			datevaluation =datevaluation*0.8;
		}else {
			historyMil = historyMil*0.8;
			datevaluation =datevaluation*0.2;
		}
		double  finalDou=historyMil + datevaluation;
		
		// A blend of 9.4 becomes "8.93万~9.87万", and the #.00 pattern drops a leading zero, so 0.5
		// prints as .50. A blend of 0 or below returns "0万" with no range.
		if (finalDou > 0) {
				double cutDouble=finalDou*0.95;
				double raiseDouble=finalDou*1.05;
				StringBuffer finalString=new StringBuffer();
				
				DecimalFormat df = new DecimalFormat ("#.00");    
				finalString.append(df.format(cutDouble));
				finalString.append("万~");
				finalString.append(df.format(raiseDouble));
				finalString.append("万");
				
				return  finalString.toString();   
		}
		return  "0万";
	}
	
	
}
