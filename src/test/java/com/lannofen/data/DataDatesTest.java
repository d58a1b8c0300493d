/*
 * Checks that the formatted-time getters of the data classes read only their compact
 * yyyyMMddHHmmss fields, and that they give an empty string when that field does not parse.
 */
package com.lannofen.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class DataDatesTest {

	/**
	 * BAD holds only a date, so it fails the full yyyyMMddHHmmss pattern.
	 */
	static final String GOOD = "20150302143005", BAD = "20150304";

	@Test
	public void alarmTimesComeFromTheirCompactFields() {
		// Gson fills only the display fields here. The getters ignore those fields and return
		// empty because no compact field was given.
		Data_Msg m = new Gson().fromJson("{'msgTime':'2015-03-02 14:30','sendTime':'2015-03-02 14:30'}", Data_Msg.class);
		assertEquals("", m.getMsgTime_s("HH:mm"));
		assertEquals("", m.getSendTime_s("HH:mm"));
		m = new Gson().fromJson("{'msgTime_s':'" + GOOD + "','sendTime_s':'" + BAD + "'}", Data_Msg.class);
		assertEquals("14:30", m.getMsgTime_s("HH:mm"));
		assertEquals("", m.getSendTime_s("HH:mm"));
	}

	@Test
	public void anUnparsableTimeShowsAsMissingNotAsTheLastOne() {
		Data_AssessPrise a = new Data_AssessPrise();
		a.setInsertTime_s(BAD);
		a.setBuyCarDate_s(BAD);
		assertEquals("", a.getInsertTime_s("yyyy-MM-dd"));
		assertEquals("", a.getBuyCarDate_s("yyyy-MM-dd"));
		a.setInsertTime_s(GOOD);
		assertEquals("2015-03-02", a.getInsertTime_s("yyyy-MM-dd"));
		// Parsing GOOD and then BAD shows that a failed parse gives empty, not the time that last
		// parsed.
		a.setInsertTime_s(BAD);
		assertEquals("", a.getInsertTime_s("yyyy-MM-dd"));

		Data_Reservation r = new Data_Reservation();
		r.setCommitTime_s(BAD);
		r.setReservationTime_s(BAD);
		assertEquals("", r.getCommitTime_s("HH:mm"));
		assertEquals("", r.getReservationTime_s("HH:mm"));

		Data_Routes t = new Data_Routes();
		t.setStarttime_s(GOOD);
		t.setEndtime_s(GOOD);
		assertEquals("14:30 14:30", t.getStart_time("HH:mm") + " " + t.getEndTime("HH:mm"));
		t.setStarttime_s(BAD);
		t.setEndtime_s(BAD);
		// Both getters give empty, so the joined text is a single space.
		assertEquals(" ", t.getStart_time("HH:mm") + " " + t.getEndTime("HH:mm"));

		Data_RoutesHistory h = new Data_RoutesHistory();
		h.setGPSdatetime(BAD);
		assertEquals("", h.getGPSdatetime("HH:mm"));

		DataCar c = new DataCar();
		c.setCarInspectTime_s(BAD);
		assertEquals("", c.getCarInspectTime_s("HH:mm"));
		Data_Posts p = new Data_Posts();
		p.setPostTime_s(BAD);
		assertEquals("", p.getPostTime_s("HH:mm"));
	}
}
