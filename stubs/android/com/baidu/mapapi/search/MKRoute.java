// Stand-in for Baidu map v2's MKRoute: holds a route's ends and its points in groups.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

	public GeoPoint start;
	public GeoPoint end;
	public GeoPoint[][] groups;

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
		customizeRoute(start, end, new GeoPoint[][] { points });
	}

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] groups) {
		this.start = start;
		this.end = end;
		this.groups = groups;
	}
}
