/*
 * Builds and styles AChartEngine objects for a chart with one series. buildDataset wraps one x/y
 * series in a dataset, and buildRenderer or buildYearMileRenderer create a renderer holding one
 * series renderer with shared text sizes. setChartSettings or setMilePostChartSettings then
 * restyle that renderer for display, reading series renderer 0, so a build or set renderer method
 * must run on the renderer first. Both settings methods hide the legend, Y axis and axis labels,
 * paint margins and background white, fix the axis ranges from the caller's bounds and turn zoom
 * off.
 */
package com.lannofen.Tools;

import android.graphics.Color;
import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AchartTool {
	
	//AChartEngine 
	public  static XYMultipleSeriesDataset buildDataset(String titles,double[] xValues,double[] yValues){
		// The series is added at scale 0, and the titles string becomes the series title.
		XYMultipleSeriesDataset dataset=new XYMultipleSeriesDataset();
		addXYSeries(dataset,titles,xValues,yValues,0);
		return dataset;
		
	}
	/**
	 * Pairs xValues[i] with yValues[i] for each index of xValues, so yValues must be at least as
	 * long or an ArrayIndexOutOfBoundsException is thrown, and extra y values are ignored. Empty
	 * arrays add an empty series, and scale picks which Y scale the series is tied to.
	 */
	public  static void addXYSeries(XYMultipleSeriesDataset dataset,String titles,double[] xValues,double[] yValues,int scale){
		XYSeries series=new XYSeries(titles,scale);
		int seriesLength=xValues.length;
		for(int i=0;i<seriesLength;i++){
			series.add(xValues[i], yValues[i]);
		}
		dataset.addSeries(series);
	}
	/**
	 * Returns a renderer holding exactly one series renderer, which the settings methods below
	 * expect to find at index 0.
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int colors,PointStyle styles){
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}
	/**
	 * Each call appends another series renderer, so calling it twice on one renderer leaves two
	 * entries while buildDataset makes only one series.
	 */
	public static void setRenderer(XYMultipleSeriesRenderer renderer,int colors,PointStyle styles){
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		XYSeriesRenderer r=new XYSeriesRenderer();
		r.setColor(colors);
		r.setPointStyle(styles);
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);
		

	}
	public static XYMultipleSeriesRenderer buildYearMileRenderer(int color1,int color2,PointStyle styles){
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setYearMileRenderer(renderer, color1,color2, styles);
		return renderer;
	}
	/**
	 * Same as setRenderer except that the series renderer also receives color2 as its second
	 * color.
	 */
	public static void setYearMileRenderer(XYMultipleSeriesRenderer renderer,int color1,int color2,PointStyle styles){
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		XYSeriesRenderer r=new XYSeriesRenderer();
		r.setColor(color1);
		r.setPointStyle(styles);
		r.setSecondColor(color2); //设置第二种颜色
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);
		

	}
	
	public static void setChartSettings(XYMultipleSeriesRenderer renderer, String title,double xMin,double xMax,double yMin,double yMax){  
		
		 // Casts the first series renderer, so the renderer must already hold one added by
		 // setRenderer or setYearMileRenderer.
		 XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);  
		 
		 r.setDisplayChartValues(true);
		 r.setDisplayChartSize(Tool.autoChartFontSize());//数值字体
		 r.setDisplayChartColor(Color.BLACK);
		
	    renderer.setChartTitle(title); 
	    // Replaces the title size of 20 set by setRenderer with the size from
	    // Tool.autoChartFontSize.
	    renderer.setChartTitleTextSize(Tool.autoChartFontSize());
	    renderer.setShowChartTitle(true);  
	    renderer.setLabelsColor(Color.BLACK);
	    renderer.setAxesColor(Color.BLACK);//底部轴颜色
	    renderer.setXLabelsColor(Color.BLACK);
	    renderer.setYLabelsColor(0, Color.WHITE);//左侧轴
	    renderer.setXLabelsAlign(Align.CENTER);
	    renderer.setYLabelsAlign(Align.RIGHT);//轴上数字
	    renderer.setXLabelsAlign(Align.RIGHT);
	    renderer.setYLabelsAlign(Align.RIGHT);//轴上数字
		renderer.setShowLegend(false);//图例
	    // 设置margin的颜色
	     renderer.setMarginsColor(Color.WHITE);
	     // 设置Background颜色
	     renderer.setBackgroundColor(Color.WHITE);//背景颜色
	     renderer.setShowYAxes(false);
	     // The visible range is fixed to the caller's bounds rather than fitted to the data.
	     renderer.setXAxisMin(xMin);
	     renderer.setXAxisMax(xMax);
	     renderer.setYAxisMin(yMin);
	     renderer.setYAxisMax(yMax);

	     renderer.setShowLabels(false);//x上显示文字
	     renderer.setShowGridX(true);//格子
	     renderer.setShowGridY(false);//格子
	     // AChartEngine reads margins as top, left, bottom, right, so the 40 here is the bottom
	     // margin.
	     renderer.setMargins(new int[] {5, 10, 40, 10});

	     renderer.setTextLabelColor(Color.BLACK);
	     // 是否显示放大缩小按钮 
	     renderer.setZoomEnabled(false,false);
	     
	     renderer.setInScroll(true);//父窗口消息触摸事件失效


	  }  
	/**
	 * Differs from setChartSettings by right-aligning the point value text and by never setting
	 * the Y label alignment or the Y grid. It also sets the X label alignment only once, to
	 * centre.
	 */
	public static void setMilePostChartSettings(XYMultipleSeriesRenderer renderer, String title,double xMin,double xMax,double yMin,double yMax){  
		 
		XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);   
		r.setDisplayChartValues(true);
		 r.setDisplayChartSize(Tool.autoChartFontSize());//数值字体
		 r.setChartValuesTextAlign(Align.RIGHT);
		 r.setDisplayChartColor(Color.BLACK);
		renderer.setChartTitle(title); 
		renderer.setChartTitleTextSize(Tool.autoChartFontSize());
		renderer.setShowChartTitle(true);  
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);//底部轴颜色
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.WHITE);//左侧轴
		 renderer.setXLabelsAlign(Align.CENTER);
		 renderer.setShowLegend(false);//图例
		
		// 设置margin的颜色
		 renderer.setMarginsColor(Color.WHITE);
		 // 设置Background颜色
		 renderer.setBackgroundColor(Color.WHITE);//背景颜色
		 renderer.setShowYAxes(false);//不显示Y轴
		 // 是否显示放大缩小按钮 
		 renderer.setZoomEnabled(false,false);
		 
		 renderer.setXAxisMin(xMin);
		 renderer.setXAxisMax(xMax);
		 renderer.setYAxisMin(yMin);
		 renderer.setYAxisMax(yMax);
		 
		 renderer.setShowLabels(false);//x上显示文字
		 renderer.setShowGridX(true);//格子
	     renderer.setMargins(new int[] {5, 10, 40, 10});

	     renderer.setTextLabelColor(Color.BLACK);
	     renderer.setInScroll(true);//父窗口消息触摸事件失效

	  }  
}
