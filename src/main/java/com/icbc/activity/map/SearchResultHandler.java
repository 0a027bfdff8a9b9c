/*
 * Turns the search reply into the map's poiMap and redraws the markers, or shows a "nothing found"
 * toast when no entries arrive.
 */
package com.icbc.activity.map;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索返回处理 
 */
final class SearchResultHandler extends Handler {

	final ICBCMapView view;
	
	SearchResultHandler(ICBCMapView view) {
		this.view = view;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
        // The reply must be a map whose "opdata" map holds a "MapInfo" list of entry maps.
        ArrayList responseArray = (ArrayList)((HashMap)((HashMap)msg.obj).get("opdata")).get("MapInfo");
        this.view.poiMap = new HashMap();
        try {
            for(int i=0; i<responseArray.size(); i++) {
            	HashMap item = (HashMap)responseArray.get(i);
            	// Entries are keyed by "ORGID", so a repeated id keeps the later entry; an
            	// exception stops the loop and keeps the entries already stored.
            	this.view.poiMap.put((String)item.get("ORGID"),item);
            }
        } catch(Exception e) {
            // 异常不处理
        }
		
		// With no entries, poiMap is now empty and the previous markers stay on the map.
		if(this.view.poiMap.size() != 0) {
        	// 清空原覆盖物重新标记
			this.view.showPoiMarkers();
        }
        // 没有查询到结果
        else {
        	Toast.makeText(this.view, "没有搜索到网点信息，请更换关键字再试，谢谢！", 2000).show();
        }
		
	}
}
