// Stand-in for Baidu map v2's MyLocationOverlay: holds the position it marks.
package com.baidu.mapapi.map;

public class MyLocationOverlay {

	public LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
