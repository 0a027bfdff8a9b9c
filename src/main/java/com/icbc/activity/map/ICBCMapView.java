/*
 * Map screen that searches bank branches or ATMs and marks them on a Google map. Location updates
 * keep lastLocation current. A search builds request parameters from the query type, keyword,
 * range and that location, then runs a RequestTask; SearchResultHandler stores the reply in poiMap
 * and calls showPoiMarkers. The markers sit in a PoiOverlay beside the device's own location
 * overlay; focusing one shows a bubble, and tapping the bubble opens the detail screen. The
 * listener objects in this package share this activity's package-visible fields as common state.
 */
package com.icbc.activity.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.service.RequestTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 地图服务界面 
 */
public class ICBCMapView extends MapActivity {
    
	/**
	 * MapActivity requires this method; returning false reports that no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/** 地图容器 */
	MapView mapView;
	
	/** 地图控制器 */
    MapController mapController;
    
    /** 位置管理 */
    private LocationManager locationManager;
    
    /** 地图信息提供者 */
    private String provider;
    
    /** 最新位置 */
    Location lastLocation;
    
    /** 覆盖物列表 */
    List overlays;
    
    /** 自身位置覆盖物 */
    MyLocationOverlay myLocationOverlay;
    
    /** POI覆盖物 */
    PoiOverlay poiOverlay;
    
    /** 泡泡view */
    View bubbleView;
    
    /** 网点信息列表 */
    HashMap poiMap;
    
    /** 查询任务 */
    RequestTask requestTask;
    
	/** 退出 */
	private Button returnButton;
	
	/** 搜索 */
    private Button searchButton;
	
	/** 地点输入 */
	EditText searchText;
	
	/** 类型组 */
	private RadioGroup queryTypeGroup;
	
	/** 网点 */
	RadioButton netRadio;
	
	/** ATM */
	RadioButton atmRadio;
	
    /**范围下拉**/
    Spinner rangeSpinner;
	
    /**查询类型**/
    int queryType = 0;	// 缺省0为网点查询
    
	private View.OnClickListener searchListener= new SearchClickListener(this);
    
    ItemizedOverlay.OnFocusChangeListener focusListener = new MarkerFocusListener(this); 

    /**
     * 位置更新事件 
     */
	private LocationListener locationListener = new LocationUpdateListener(this);
    
    /**泡泡点击事件**/
    View.OnClickListener bubbleClickListener = new MarkerBubbleClickListener(this);
    
	private View.OnClickListener closeListener= new MapCloseListener(this);

	/** 查询类型切换事件 */
	private RadioGroup.OnCheckedChangeListener checkListener = new QueryTypeChangeListener(this);

	/** 查询范围选择事件 */
	private AdapterView.OnItemSelectedListener rangeListener = new RangeSelectedListener(this);

    /**
     * 使得所有POI点全部显示 
     */
    final void fitAllMarkers() {
    	// 找到四周的边界
        int maxLat = -90000000;
        // Bounds start at the opposite extremes of the microdegree range (latitude ±90000000,
        // longitude ±180000000), so the first marker replaces every one of them.
        int minLat = 90000000;
        int maxLon = -180000000;
        int minLon = 180000000;
        // poiOverlay must hold at least one item; showPoiMarkers calls this only when it has more
        // than one.
        for (int i = 0; i < poiOverlay.size(); i++) {
        	OverlayItem poi = poiOverlay.getItem(i);
        	maxLat = Math.max(maxLat, poi.getPoint().getLatitudeE6());
            minLon = Math.min(minLon, poi.getPoint().getLongitudeE6());
            minLat = Math.min(minLat, poi.getPoint().getLatitudeE6());
            maxLon = Math.max(maxLon, poi.getPoint().getLongitudeE6());
        }
        
        // 设定地图中心点以及显示范围
        int centerLat = (maxLat + minLat) / 2;
        int centerLon = (minLon + maxLon) / 2;
        // Each span is enlarged by 10% so edge markers stay inside the view. Example: latitudes
        // 39900000 and 40100000 give centre 40000000 and span 200000*1.1 = 220000.
        int latSpan = (int)(Math.abs(maxLat - minLat)*1.1);
        int lonSpan = (int)(Math.abs(maxLon - minLon)*1.1);

        GeoPoint center = new GeoPoint(centerLat, centerLon);
        mapController.animateTo(center);
        mapController.zoomToSpan(latSpan, lonSpan);
    }

    /**
     * 查询网点或ATM
     * @param orgType 0为网点查询，其他为ATM查询
     * @param searchType 1代表按距离；2代表按关键字
     * @param searchName 查询关键字
     * @param queryRange 查询范围
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	final void searchNetwork(int orgType, String searchType, String searchName, String queryRange) {
		HashMap paramsMap = new HashMap();
		// Type 0 (branches) sends the code "2,3"; any other type sends "4".
		String orgTypeCode = orgType == 0 ? "2,3" : "4";
		// 只有关键字搜索才带上关键字
		if (!"2".equals(searchType)) {
			searchName = "";
		}
		
		//本地经纬度
		String localLongitude;
		String localLatitude;
		if (lastLocation != null) {
			localLongitude = String.valueOf(lastLocation.getLongitude());
			localLatitude = String.valueOf(lastLocation.getLatitude());
		} else {
			localLatitude = "0";
			localLongitude = "0";
		}

		paramsMap.put("in_ORGType", orgTypeCode);
		paramsMap.put("in_QueryType", searchType);	//1、距离查询 2、搜索
		paramsMap.put("in_Name", searchName);		//名称
		paramsMap.put("in_Longitude", localLongitude);	//经度
		paramsMap.put("in_Latitude", localLatitude);		//纬度
		paramsMap.put("in_QueryRange", queryRange);	//范围
		paramsMap.put("in_RECID", "");
		paramsMap.put("netType", "38");
        Log.i("map",paramsMap.toString());
    	// The handler rebuilds the markers from the reply; the new task replaces the previous one
    	// in requestTask.
    	SearchResultHandler handler = new SearchResultHandler(this);
    	requestTask = new RequestTask(this);
    	requestTask.execute(1,"",paramsMap,handler);
    }

    /**
     * 取下拉框中选择的查询范围
     */
    final String getQueryRange() {
		// Defaults to "1" when the selected label matches none of the three. For example "5公里"
		// gives "5", and any other label gives "1".
		String queryRange = "1";
		String rangeString = rangeSpinner.getSelectedItem().toString();
		if ("1公里".equals(rangeString)) {
			queryRange = "1";
		} 
		else if("5公里".equals(rangeString)){
			queryRange = "5";
		}
		else if("10公里".equals(rangeString)){
			queryRange = "10";
		}
		return queryRange;
    }

    /**
     * 根据网点信息列表重新标记覆盖物
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	final void showPoiMarkers() {
    	// 清空原覆盖物，并添加自身位置覆盖物
		bubbleView.setVisibility(View.GONE);
        overlays.remove(poiOverlay);
        // Clearing removes every overlay, so the location overlay is added back first and the new
        // PoiOverlay last, which keeps the markers drawn above it.
        overlays.clear();
        overlays.add(myLocationOverlay);
        // A new overlay is built on each call, so markers from the previous search are gone, and
        // its focus listener must be attached again every time.
        poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.positionpin));
        poiOverlay.setOnFocusChangeListener(focusListener);
        
        // 由于所有的POI点都有同样的图片，因此直接使用同一个图标即可
        // 这里出错可以不处理
        Set keySet = poiMap.keySet();
        Iterator it = keySet.iterator();
        while(it.hasNext()) {
        	try {
                String key = (String)it.next();
                HashMap item = (HashMap)poiMap.get(key);
                // Coordinates arrive as decimal-degree strings and are scaled to microdegrees, so
                // "116.5" becomes 116500000. An entry whose value is missing or not a number
                // throws here and the catch skips it.
                int latitude = (int)(Double.valueOf((String)item.get("Latitude")) * 1000000);
                int longitude = (int)(Double.valueOf((String)item.get("Longitude")) * 1000000);
    			GeoPoint newPoint = new GeoPoint(latitude, longitude);
    			// The poiMap key becomes the item title and "Name" its snippet;
    			// MarkerFocusListener later uses them as the bubble's tag and text.
    			OverlayItem marker = new OverlayItem(newPoint, key, (String)item.get("Name"));
    			poiOverlay.addItem(marker);
        	}
            catch(Exception e) {
            	// 异常不处理
            }
		}

    	// 选用一种显示覆盖物的方式
        if(poiOverlay.size() > 1) {
        	fitAllMarkers();
        }
        else if(poiOverlay.size() == 1) {
			// A single marker has no span to fit, so the map centres on it at zoom 15. With no
			// marker the map stays where it is.
			mapController.animateTo(poiOverlay.getCenter());
            mapController.setZoom(15);
        }
    	overlays.add(poiOverlay);
    }
	
    /**
     * 创建地图界面 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);
        
        // 关闭
        returnButton = (Button)findViewById(R.id.returnButton);
        returnButton.setOnClickListener(closeListener);
        // 搜索
        searchButton = (Button)findViewById(R.id.searchButton);
        searchButton.setOnClickListener(searchListener);
        // 地点输入框
        searchText = (EditText)findViewById(R.id.SearchText);

        // 类别组
        queryTypeGroup = (RadioGroup)findViewById(R.id.QueryTypeGroup);
        queryTypeGroup.setOnCheckedChangeListener(checkListener);
        netRadio = (RadioButton) findViewById(R.id.QueryTypeNet);
        atmRadio = (RadioButton) findViewById(R.id.QueryTypeATM);
        
        //加入查询范围
        rangeSpinner = (Spinner) findViewById(R.id.QueryRange);
		String[] range = getResources().getStringArray(R.array.distance);
		ArrayAdapter<String> rangeAdapter = new ArrayAdapter<String>(this, R.layout.map_spinner, range);
		rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(rangeAdapter);
		rangeSpinner.setPrompt("请选择搜索范围 :");
		rangeSpinner.setOnItemSelectedListener(rangeListener);
		// Index 2 is the third range entry. RangeSelectedListener maps position 2 to "10" and runs
		// a distance search once a location is known.
		rangeSpinner.setSelection(2);
        
        // MapView配置
        mapView = (com.google.android.maps.MapView) findViewById(R.id.MapView);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
        bubbleView  =layoutInflater.inflate(R.layout.pop_view,null);
        // The bubble is added to the map once, hidden and anchored at its bottom centre;
        // MarkerFocusListener later moves its geo point and shows it.
        mapView.addView(bubbleView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,null, MapView.LayoutParams.BOTTOM_CENTER));
        bubbleView.setVisibility(View.GONE);
        mapController = mapView.getController();
        mapController.setZoom(15);
        overlays = mapView.getOverlays();
        mapView.setBuiltInZoomControls(true);		//缩放用自带的就好
        mapView.setSatellite(false);
        mapView.setStreetView(true);

        // 加入地图定位点
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
  
        // 检查是否有有效的位置服务提供者
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 
        	// The dialog is only shown; setup carries on below and falls back to the network
        	// provider.
        	DialogUtils.showMessageDialog(this, "地图功能需要开启定位功能才能进行，系统即将退出地图功能。").show();
        }
    	
    	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    		provider = LocationManager.GPS_PROVIDER;
    	} 
    	else {
    		provider = LocationManager.NETWORK_PROVIDER;
    	}
        
        // 获取最新位置
        lastLocation = locationManager.getLastKnownLocation(provider);
        // 设置位置变化监听
        locationManager.requestLocationUpdates(provider,1000,100,locationListener);

        // 自身位置覆盖物
        myLocationOverlay = new MyLocationOverlay(this, mapView);  
        // The location overlay shows the device's own position and a compass; onPause switches
        // both off and onResume switches them on again.
        myLocationOverlay.enableMyLocation();
        myLocationOverlay.enableCompass();
        overlays.add(myLocationOverlay);
        
    }
	
    @Override
	protected void onPause() { 
    	// Updates stop while the screen is paused; onResume registers the listener again with the
    	// same limits of 1000 ms and 100 m.
    	locationManager.removeUpdates(locationListener);
    	myLocationOverlay.disableMyLocation();
    	myLocationOverlay.disableCompass();
    	super.onPause();
	}

    @Override
	protected void onResume() {
    	super.onResume();
    	// Starts again what onPause stopped.
    	locationManager.requestLocationUpdates(provider,1000,100,locationListener);
    	myLocationOverlay.enableMyLocation();
    	myLocationOverlay.enableCompass();
	}
}
