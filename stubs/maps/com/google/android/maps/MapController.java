/* Stand-in for the Google Maps add-on library's MapController: sets the centre, zoom and span its MapView gives back; moves no map. */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		// The level is stored as given, while the library's MapController clamps it to 1 to 21.
		mapView.zoomLevel = zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		mapView.mapCenter = point;
	}

	/** Keeps the asked-for span as it is; with no map drawn there is no zoom level to derive it from. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
	}
}
