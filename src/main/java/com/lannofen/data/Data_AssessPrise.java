/*
 * Holds one valuation record for a car: an ID, a brand ID with up to five name strings, the
 * purchase date, mileage, a user ID, an evaluation text and insertion times. Besides plain getters
 * and setters, two overloads reformat a compact yyyyMMddHHmmss timestamp string into any
 * SimpleDateFormat pattern. Each one parses the raw string, caches the result in a matching Date
 * field and then formats it. All string fields start as "", so the emptiness checks in those
 * overloads work on a fresh object.
 */
package com.lannofen.data;

import com.lannofen.state;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data_AssessPrise implements state
{
	String carApprId = "";
	String brandId = "";
	String brandName = "";
	String brandName1 = "";
	String brandName2 = "";
	String brandName3 = "";
	String brandName4 = "";
	
	/**
	 * buyCarDate and buyCarDate_s are separate fields; only buyCarDate_s is reformatted by the
	 * overload below.
	 */
	String buyCarDate = "";
	String historyMileage = "";
	String buserid = "";
	String evaluate = "";
	String insertTime = "";
	/**
	 * Filled only as a side effect of getInsertTime_s(String) and has no getter; after a failed
	 * parse it keeps whatever it held before.
	 */
	Date insertTime_date;
	String insertTime_s = "";
	/**
	 * Plays the same role for buyCarDate_s and is written only by getBuyCarDate_s(String).
	 */
	Date buyCar_date;
	String buyCarDate_s = "";

	public String getBrandName()
	{
		return brandName;
	}

	public void setBrandName(String brandName)
	{
		this.brandName = brandName;
	}

	public String getBrandName1()
	{
		return brandName1;
	}

	public void setBrandName1(String brandName1)
	{
		this.brandName1 = brandName1;
	}

	public String getBrandName2()
	{
		return brandName2;
	}

	public void setBrandName2(String brandName2)
	{
		this.brandName2 = brandName2;
	}

	public String getBrandName3()
	{
		return brandName3;
	}

	public void setBrandName3(String brandName3)
	{
		this.brandName3 = brandName3;
	}

	public String getBrandName4()
	{
		return brandName4;
	}

	public void setBrandName4(String brandName4)
	{
		this.brandName4 = brandName4;
	}

	public String getCarApprId()
	{
		return carApprId;
	}

	public void setCarApprId(String carApprId)
	{
		this.carApprId = carApprId;
	}

	public String getBrandId()
	{
		return brandId;
	}

	public void setBrandId(String brandId)
	{
		this.brandId = brandId;
	}

	public String getBuyCarDate()
	{
		return buyCarDate;
	}

	public void setBuyCarDate(String buyCarDate)
	{
		this.buyCarDate = buyCarDate;
	}

	public String getHistoryMileage()
	{
		return historyMileage;
	}

	public void setHistoryMileage(String historyMileage)
	{
		this.historyMileage = historyMileage;
	}

	public String getBuserid()
	{
		return buserid;
	}

	public void setBuserid(String buserid)
	{
		this.buserid = buserid;
	}

	public String getEvaluate()
	{
		return evaluate;
	}

	public void setEvaluate(String evaluate)
	{
		this.evaluate = evaluate;
	}

	public String getInsertTime()
	{
		return insertTime;
	}

	public void setInsertTime(String insertTime)
	{
		this.insertTime = insertTime;
	}

	public String getInsertTime_s()
	{
		return insertTime_s;
	}

	public void setInsertTime_s(String insertTime_s)
	{
		this.insertTime_s = insertTime_s;
	}

	/**
	 * Reformats insertTime_s from yyyyMMddHHmmss into the given pattern, e.g. "20150302143005"
	 * with "yyyy-MM-dd" gives "2015-03-02". An empty or unparsable source returns "".
	 */
	public String getInsertTime_s(String syboml)
	{
		String s = "";
		if (insertTime_s.equals(""))
		{
			s = "";
		} else
		{
			SimpleDateFormat sdf;
			try
			{
				// The source must follow this 14-digit layout; SimpleDateFormat is lenient by
				// default, so out-of-range parts such as month 13 roll over instead of failing.
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				insertTime_date = sdf.parse(insertTime_s);
			} catch (ParseException e)
			{
				e.printStackTrace();
				return "";
			}
			// A new formatter is built on every call; an invalid pattern makes this constructor
			// throw IllegalArgumentException, which is not caught here.
			SimpleDateFormat df = new SimpleDateFormat(syboml);
			s = df.format(insertTime_date);
		}

		return s;
	}

	public String getBuyCarDate_s()
	{
		return buyCarDate_s;
	}

	/**
	 * Follows the same flow as getInsertTime_s(String) and returns "" for an empty source or a
	 * parse failure; for example, "20140815000000" with "yyyy/MM" gives "2014/08".
	 */
	public String getBuyCarDate_s(String syboml)
	{
		String s ;
		if (buyCarDate_s.equals(""))
		{
			s = "";
		} else
		{
			SimpleDateFormat sdf;
			try
			{
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// On success the parsed Date replaces the cached buyCar_date; on failure the
				// method returns before touching it.
				buyCar_date = sdf.parse(buyCarDate_s);
			} catch (ParseException e)
			{
				e.printStackTrace();
				return "";
			}
			SimpleDateFormat df = new SimpleDateFormat(syboml);
			s = df.format(buyCar_date);

		}

		return s;
	}

	public void setBuyCarDate_s(String buyCarDate_s)
	{
		this.buyCarDate_s = buyCarDate_s;
	}

}
