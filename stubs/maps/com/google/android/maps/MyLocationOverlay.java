/* Stand-in for the Google Maps add-on library's MyLocationOverlay: the own-position dot and compass, of which it draws neither. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/* Nothing is drawn, so there is no dot or compass to switch on or off. */

	public void enableMyLocation() {
	}

	public void enableCompass() {
	}

	public void disableMyLocation() {
	}

	public void disableCompass() {
	}
}
