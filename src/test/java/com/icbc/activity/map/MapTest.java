/*
 * A single long map scenario. It sets a GPS location beside one branch, opens the map the way the
 * main menu opens a native item, and then runs keyword, ATM and range searches, each waited for
 * through awaitMarkers. After that it taps a marker, opens the branch detail and its dial action,
 * checks that location updates stop and restart with pause and resume, and shows a reply with no
 * placeable branch. awaitMarkers needs both the poiMap keys and the overlay size to match, because
 * results arrive asynchronously and poiMap is null until the first reply.
 */
package com.icbc.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.login.LoginView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 18: branch and ATM search on the map. */
public class MapTest extends AppTestCase {

	/** Waits until the markers on the map are exactly the given branches. */
	private static void awaitMarkers(ICBCMapView map, String... orgIds) {
		await(() -> map.poiMap != null && map.poiMap.keySet().equals(new HashSet(Arrays.asList(orgIds)))
				&& map.poiOverlay.size() == orgIds.length);
	}

	@Test
	public void searchMarksBranchesAndOpensDetail() throws Exception {
		// the phone stands beside branch B001
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location("gps");
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		shadowOf(locations).setProviderEnabled("gps", true);
		// The provider is enabled and given a last known position, so the map has a location as
		// soon as it opens.
		shadowOf(locations).setLastKnownLocation("gps", here);

		// opened as the main menu opens a native item; with a position it lists branches within 10 km
		LoginView login = startApp();
		// LoginView only serves as the context that builds the intent.
		Intent intent = new Intent(login, Class.forName("com.icbc.activity.map.ICBCMapView"));
		intent.putExtra("FromType", "native");
		ActivityController<ICBCMapView> controller = Robolectric.buildActivity(ICBCMapView.class, intent).setup().visible();
		ICBCMapView map = controller.get();
		awaitMarkers(map, "B001", "B002", "B003");
		// The location overlay comes before the marker overlay, so markers are drawn over it.
		assertEquals(Arrays.asList(map.myLocationOverlay, map.poiOverlay), map.mapView.getOverlays());

		// keyword search: an empty keyword is refused, a keyword finds one branch and centres on it
		map.findViewById(R.id.searchButton).performClick();
		// An empty keyword is refused with a toast, before any search runs.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		type(map, R.id.SearchText, "东单");
		map.findViewById(R.id.searchButton).performClick();
		awaitMarkers(map, "B002");
		GeoPoint b002 = map.poiOverlay.getItem(0).getPoint();
		assertEquals(b002, map.mapView.getMapCenter());
		// A single result centres the map on it at zoom level 15.
		assertEquals(15, map.mapView.getZoomLevel());

		// ATM switch searches the same keyword among ATMs
		map.atmRadio.performClick();
		awaitMarkers(map, "A001");
		// a new range clears the keyword and searches by distance: 5 km holds both ATMs, 1 km none
		map.rangeSpinner.setSelection(1);
		awaitMarkers(map, "A001", "A002");
		assertEquals("", map.searchText.getText().toString());
		int lat1 = map.poiOverlay.getItem(0).getPoint().getLatitudeE6();
		int lat2 = map.poiOverlay.getItem(1).getPoint().getLatitudeE6();
		// The centre is the integer mean of the two latitudes; for example, 39900000 and 39910000
		// give 39905000. The span must exceed their difference so that both markers fit.
		assertEquals((lat1 + lat2) / 2, map.mapView.getMapCenter().getLatitudeE6());
		assertTrue(map.mapView.getLatitudeSpan() > Math.abs(lat1 - lat2));
		// Range index 0 is 1 km, which holds no ATM, so only the toast appears and the markers are
		// not awaited.
		map.rangeSpinner.setSelection(0);
		await(() -> "没有搜索到网点信息，请更换关键字再试，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
		// Branches at 1 km leave only B001, the one beside the set location.
		map.netRadio.performClick();
		awaitMarkers(map, "B001");

		// tapping the marker shows the bubble with the branch name; the bubble opens the detail
		OverlayItem item = map.poiOverlay.getItem(0);
		// A tap exactly on the marker's point selects it and shows the bubble.
		map.poiOverlay.onTap(item.getPoint(), map.mapView);
		Button bubble = (Button) map.bubbleView.findViewById(R.id.map_bubble);
		assertEquals(View.VISIBLE, map.bubbleView.getVisibility());
		assertEquals("示例金融中心支行", bubble.getText().toString());
		bubble.performClick();
		ICBCMapDetailView detail = follow(map, ICBCMapDetailView.class);
		assertEquals("示例金融中心支行", text(detail, R.id.NetName));
		assertEquals("010-66100001", text(detail, R.id.NetPhone));
		assertEquals("西城区复兴门内大街1号", text(detail, R.id.NetAddress));
		// Tapping the phone row starts a dial intent for the branch number, not a direct call.
		detail.findViewById(R.id.NetPhoneLayout).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-66100001", dial.getDataString());
		detail.findViewById(R.id.returnButton).performClick();
		assertTrue(detail.isFinishing());

		// a tap beside the markers hides the bubble; the close button leaves the map
		map.poiOverlay.onTap(new GeoPoint(0, 0), map.mapView);
		assertEquals(View.GONE, map.bubbleView.getVisibility());

		// location updates stop while the map is away and start again when it is back
		controller.pause();
		// Pausing removes the location listener, and resuming registers exactly one again.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// a reply none of whose branches can be placed leaves the map where it was
		GeoPoint center = map.mapView.getMapCenter();
		// B009 has an empty map with no coordinates, so showPoiMarkers can place nothing and the
		// centre stays put.
		map.poiMap = new HashMap(Collections.singletonMap("B009", new HashMap()));
		map.showPoiMarkers();
		assertEquals(center, map.mapView.getMapCenter());
		close(map);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
