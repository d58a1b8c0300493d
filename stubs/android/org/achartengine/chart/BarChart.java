// Stand-in for achartengine's BarChart: only its Type is used.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}
}
