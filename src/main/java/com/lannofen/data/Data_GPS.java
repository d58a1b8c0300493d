package com.lannofen.data;

import com.lannofen.state;

/**
 * One GPS point of a route, in degrees.
 */
public class Data_GPS implements state {
	//纬度(double)
	double latitude;
	//经度(double)
	double longitude;
	/**
	 * There are no setters; both fields are 0.0 until set within this package.
	 */
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
