// Stand-in for Baidu map v2's MapView: draws no map; holds the overlays, zoom and centre it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends View {

	private final List<Object> overlays = new ArrayList<Object>();
	private final Controller controller = new Controller();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Object> getOverlays() {
		return overlays;
	}

	public Controller getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public static class Controller {

		public float zoom;
		public GeoPoint center;

		public void setZoom(float zoom) {
			this.zoom = zoom;
		}

		/**
		 * Only records the point; in the Baidu SDK the controller moves the map there.
		 */
		public void animateTo(GeoPoint center) {
			this.center = center;
		}
	}
}
