// Stand-in for Baidu map v2's GeoPoint: a point in microdegrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

	public final int latE6;
	public final int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}
}
