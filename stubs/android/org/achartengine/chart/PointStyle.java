// Stand-in for achartengine's PointStyle: the shape of a series' points.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
