/* Stand-in for the Google Maps add-on library's ItemizedOverlay: holds the items a subclass populates and focuses the one tapped; draws no markers. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay extends Overlay {

	/** Told when the focused item changes; item is null when nothing is focused. */
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem item);
	}

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private OverlayItem focus;
	private OnFocusChangeListener focusListener;

	/** The marker would be drawn at every item; this stand-in draws none. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the marker's bounds so that its bottom centre lies on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/** Reads size() and createItem() again; called by the subclass after each change. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final OverlayItem getItem(int i) {
		return items.get(i);
	}

	/** The point of the first item, or null when there is none. */
	public GeoPoint getCenter() {
		return items.isEmpty() ? null : items.get(0).getPoint();
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setFocus(OverlayItem item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	/** Called with the index of the tapped item; true when the tap is handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * With no projection a tap hits the item standing on exactly that point. The hit item is
	 * focused and then passed to onTap(int); a tap on no item clears the focus.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint q = items.get(i).getPoint();
			if (q.getLatitudeE6() == p.getLatitudeE6() && q.getLongitudeE6() == p.getLongitudeE6()) {
				setFocus(items.get(i));
				return onTap(i);
			}
		}
		setFocus(null);
		return false;
	}
}
