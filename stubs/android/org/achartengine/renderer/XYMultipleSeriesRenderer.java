// Stand-in for achartengine's XYMultipleSeriesRenderer (with the app's modified-build setters): keeps titles, axis ranges, x labels and series renderers; style setters keep nothing.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer {

	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	public String chartTitle;
	public String yTitle;
	/**
	 * Unset ranges stay 0 here, whereas in achartengine an unset range lets the chart fit its axis
	 * to the data.
	 */
	public double xAxisMin, xAxisMax, yAxisMin, yAxisMax;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		seriesRenderers.add(r);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	// Style: nothing is drawn.

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setShowChartTitle(boolean show) {
	}

	public void setLabelsColor(int color) {
	}

	public void setAxesColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabelsAlign(Align align) {
	}

	public void setYLabelsAlign(Align align) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setMarginsColor(int color) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setShowYAxes(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setMargins(int[] margins) {
	}

	public void setTextLabelColor(int color) {
	}

	public void setTextLabelAlign(Align align) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setXLabels(int n) {
	}

	public void setYLabels(int n) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setBarSpacing(double spacing) {
	}
}
