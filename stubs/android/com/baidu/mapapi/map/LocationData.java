// Stand-in for Baidu map v2's LocationData: a position in degrees and a direction.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float direction;
}
