/* Stand-in for the Google Maps add-on library's Overlay: the base of what MapView.getOverlays() holds; draws nothing. */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/** No map is drawn, so an overlay has nothing to draw either. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at point p; true when this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
