/*
 * Tests dataFactory's static state: each test assigns the static lists or maps directly, calls a
 * getter and compares the result. Some tests set the shared fields back afterwards so they do not
 * leak into later tests. Robolectric supplies the application whose resources readErrorCode loads
 * the fault-code table from.
 */
package com.lannofen;

import static org.junit.Assert.*;


import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_ItemKeyValue;
import com.lannofen.data.Data_MonthInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class dataFactoryTest {

	static Data_MonthInfo month(String yearMonth, double mileage) {
		Data_MonthInfo m = new Data_MonthInfo();
		m.setYearMonth(yearMonth);
		m.setMileagenumber(mileage);
		return m;
	}

	/**
	 * Flattens a list into "key=value consult;" entries, leaving out the consult part when it is
	 * null, so that one string compares a whole list.
	 */
	static String pairs(List<Data_ItemKeyValue> list) {
		StringBuilder sb = new StringBuilder();
		for (Data_ItemKeyValue kv : list) {
			sb.append(kv.getKey()).append('=').append(kv.getValue())
					.append(kv.getConsult() == null ? "" : " " + kv.getConsult()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void monthlyTestsPickCurrentMonthAndFillTheYear() {
		String cur = Tool.dateToStringFromat(Tool.getCurDate(), "yyyyMM");
		String year = cur.substring(0, 4);
		// A month of this year other than the current one, "02" in January and "01" otherwise,
		// used to check a month that had no data.
		String other = cur.endsWith("01") ? "02" : "01";
		Data_MonthInfo now = month(cur, 12);
		// The list holds the same month of last year and then this month. The current-month getter
		// must match on the full year and month, and it returns the stored object itself.
		dataFactory.dataYearDriverTests = new ArrayList<Data_MonthInfo>(Arrays.asList(
				month((Integer.parseInt(year) - 1) + cur.substring(4), 5), now));
		assertSame(now, dataFactory.getCurMonthDriverTests());
		List<Data_MonthInfo> all = dataFactory.getYearDriverTests();
		// The year list has one entry per month of the current year, at index month minus 1, even
		// for months missing from the data.
		assertEquals(12, all.size());
		assertEquals(year + other, all.get(Integer.parseInt(other) - 1).getYearMonth());
		dataFactory.dataYearDriverTests = new ArrayList<Data_MonthInfo>();
		// With no data the getter returns a placeholder whose yearMonth is empty, not null.
		assertEquals("", dataFactory.getCurMonthDriverTests().getYearMonth());
	}

	@Test
	public void chartCeilingAddsTwentyPercent() {
		dataFactory.dataMilePostInMonth = null;
		// With no daily data the ceiling is a fixed 50.
		assertEquals(50, dataFactory.getMaxMileagenumber(), 0);
		Data_DayInfo a = new Data_DayInfo(), b = new Data_DayInfo();
		a.setMileagenumber(30);
		b.setMileagenumber(50);
		dataFactory.dataMilePostInMonth = Arrays.asList(a, b);
		// The highest daily mileage is 50, and 50 * 1.2 = 60. The yearly list below gives 100 *
		// 1.2 = 120.
		assertEquals(60, dataFactory.getMaxMileagenumber(), 1e-9);
		dataFactory.dataYearRouters = Arrays.asList(month("201501", 100));
		assertEquals(120, dataFactory.getMaxYearRouters(), 1e-9);
		dataFactory.dataMilePostInMonth = null;
		dataFactory.dataYearRouters = null;
	}

	@Test
	public void carCharacterAndObdListsSkipHiddenKeysAndEmptyValues() {
		Map<String, String> car = new LinkedHashMap<String, String>();
		car.put("brandID", "7");
		car.put("brandName", "速腾");
		car.put("vendor", "一汽大众");
		car.put("level", "紧凑型车");
		car.put("engine", "1.4T");
		car.put("maxSpeed", "");
		dataFactory.dataCarCharacter = car;
		// brandID is not shown, maxSpeed is empty and skipped, and the brand fields go to the
		// other list, so only the engine entry remains.
		dataFactory.getCarCharacter();
		assertEquals("发动机=1.4T;", pairs(dataFactory.dataLastCarCharacter));
		dataFactory.getCarCharacterPreSecond();
		// The brand name entry joins vendor and brand name with a space, vendor first.
		assertEquals("品牌名称=一汽大众 速腾;级别=紧凑型车;", pairs(dataFactory.dataCarCharacterPreSecond));

		Map<String, String> obd = new LinkedHashMap<String, String>();
		obd.put("OBDinfoID", "1");
		obd.put("voltage", "12.6");
		obd.put("temperature", "0");
		obd.put("newKey", "5");
		dataFactory.dataODB = obd;
		// OBDinfoID is not shown, and the temperature entry with value 0 does not appear. Voltage
		// carries its reference range as consult. An unknown key gets an empty label and an empty
		// consult, which gives "=5 ;".
		assertEquals("电池电压=12.6 参11.5~15;=5 ;", pairs(dataFactory.getDetectparameter()));
	}

	@Test
	public void datesAndFaultCodeTable() {
		dataFactory.buyCarDate = "";
		assertEquals("", dataFactory.getBuyCarDate("yyyy年MM月dd日"));
		dataFactory.buyCarDate = "20200315000000";
		assertEquals("2020年03月15日", dataFactory.getBuyCarDate("yyyy年MM月dd日"));
		// An empty upkeep date falls back to today.
		dataFactory.setDateAddUpkeep_s("");
		assertEquals(Tool.dateToStringFromat(Tool.getCurDate(), "yyyyMMdd"),
				dataFactory.getDateAddUpkeep_s("yyyyMMdd"));
		dataFactory.setTimeAddUpkeep_s("20240305213000");
		assertEquals("2130", dataFactory.getTimeAddUpkeep_s("HHmm"));

		// The table is read from the app's resources in file order, so the first two codes are
		// P0100 and P0101.
		dataFactory.readErrorCode(RuntimeEnvironment.getApplication());
		assertTrue(dataFactory.errorArray.size() > 1);
		assertEquals("P0100", dataFactory.errorArray.get(0).getFaultCode());
		assertEquals("空气流量计电路故障", dataFactory.errorArray.get(0).getFaultCodeDesc());
		assertEquals("P0101", dataFactory.errorArray.get(1).getFaultCode());
	}
}
