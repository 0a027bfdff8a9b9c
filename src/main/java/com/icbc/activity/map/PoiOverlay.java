/*
 * Holds the branch markers for the map. addItem appends to its own list and calls populate, after
 * which the base ItemizedOverlay reads size and createItem to build its items. All markers share
 * one drawable.
 */
package com.icbc.activity.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * POI定点覆盖物
 */
public final class PoiOverlay extends ItemizedOverlay {
    
    private ArrayList items = new ArrayList();      
 
    public PoiOverlay(Drawable defaultMarker) {
        // boundCenterBottom places the pin's bottom centre on the marker's point.
        super(boundCenterBottom(defaultMarker));
    }

    public final void addItem(OverlayItem item) {        
        items.add(item);
        populate();
    }

    @Override
    protected final OverlayItem createItem(int i) {
        return (OverlayItem)items.get(i);           
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {       
        super.draw(canvas, mapView, shadow);                   
    }

    @Override
    protected final boolean onTap(int i) {
    	// Returning true reports every tap on a marker as handled.
    	return true;
    }
    
    public final int size() {
        return items.size();
    }       
}
