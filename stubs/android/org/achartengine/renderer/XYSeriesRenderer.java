// Stand-in for achartengine's XYSeriesRenderer (with the app's modified-build setters): no chart is drawn, so it keeps no style.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;

/**
 * Every setter ignores its argument, unlike achartengine, whose setColor and setPointStyle store
 * the value used when drawing.
 */
public class XYSeriesRenderer {

	public void setColor(int color) {
	}

	public void setSecondColor(int color) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setDisplayChartSize(float size) {
	}

	public void setDisplayChartColor(int color) {
	}

	public void setChartValuesTextAlign(Align align) {
	}
}
