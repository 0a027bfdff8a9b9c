/* Stand-in for the Google Maps add-on library's MapActivity: a plain Activity that asks its subclass isRouteDisplayed(). */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
