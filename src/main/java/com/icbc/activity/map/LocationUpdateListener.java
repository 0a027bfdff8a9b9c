/*
 * Keeps the map screen's lastLocation set to the newest non-null fix. The radio-group and
 * range-spinner searches run only once it is set. The status and provider callbacks do nothing.
 */
package com.icbc.activity.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * 位置更新事件 
 */
final class LocationUpdateListener implements LocationListener {

	final ICBCMapView view;
	
	LocationUpdateListener(ICBCMapView view) {
		this.view = view;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
    	// 保存当前的最佳位置
		if(location != null) {
			this.view.lastLocation = location;
			Log.i("map","地图信息刷新" + location.getLatitude()+";"+location.getLongitude());
		}
	}
	
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public final void onProviderEnabled(String provider) {
		
	}

	@Override
	public final void onProviderDisabled(String provider) {
		
	}

}
