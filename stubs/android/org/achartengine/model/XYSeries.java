// Stand-in for achartengine's XYSeries: a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	public final String title;
	public final int scale;
	public final List<Double> x = new ArrayList<Double>();
	public final List<Double> y = new ArrayList<Double>();

	public XYSeries(String title, int scale) {
		this.title = title;
		this.scale = scale;
	}

	public void add(double x, double y) {
		this.x.add(x);
		this.y.add(y);
	}
}
