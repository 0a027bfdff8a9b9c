/* Stand-in for the Google Maps add-on library's MapView: keeps overlays, centre, zoom and child views anchored to points; draws no map. */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint mapCenter;
	int zoomLevel;
	int latitudeSpan;
	int longitudeSpan;

	/**
	 * Any Context is accepted here, while the library's MapView can only be created by a
	 * MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return mapCenter;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * This gives the last span passed to zoomToSpan, or 0 before any call, while the library
	 * measures the span shown on screen.
	 */
	public int getLatitudeSpan() {
		return latitudeSpan;
	}

	public int getLongitudeSpan() {
		return longitudeSpan;
	}

	/* No tiles and no zoom buttons are drawn, so these modes change nothing. */

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * With no projection, every child is anchored at the middle of the view, which is the map
	 * centre; a view tied to the point the map was last moved to therefore sits on that point.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = cx;
			int top = cy;
			if (child.getLayoutParams() instanceof LayoutParams) {
				int alignment = ((LayoutParams)child.getLayoutParams()).alignment;
				int hGravity = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vGravity = alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (hGravity == Gravity.CENTER_HORIZONTAL) left -= w / 2;
				else if (hGravity == Gravity.RIGHT) left -= w;
				if (vGravity == Gravity.CENTER_VERTICAL) top -= h / 2;
				else if (vGravity == Gravity.BOTTOM) top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Layout params of a child view tied to a map point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
