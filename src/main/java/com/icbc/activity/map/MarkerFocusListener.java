/*
 * Moves and fills the marker bubble whenever focus changes on the POI overlay. The bubble is
 * always hidden first, so clearing focus (a null item) leaves it hidden. A focused marker sets the
 * bubble's geo point, text and tag, pans the map there and shows the bubble.
 */
package com.icbc.activity.map;

import android.view.View;
import android.widget.Button;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.icbc.R;

/**
 * 选点泡泡覆盖物焦点监听事件 
 */
final class MarkerFocusListener implements ItemizedOverlay.OnFocusChangeListener {

	final ICBCMapView view;
	
	MarkerFocusListener(ICBCMapView view) {
		this.view = view;
	}
	
	public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
        
		// 隐藏泡泡
		if(this.view.bubbleView != null) {
			this.view.bubbleView.setVisibility(View.GONE);
		}
        
		// 如果选中覆盖物，则修改泡泡内容并显示
		if(item != null) {
			
			// 获取layoutParams
			MapView.LayoutParams geoLP = (MapView.LayoutParams)this.view.bubbleView.getLayoutParams();
			
			// 设定坐标
			geoLP.point = item.getPoint();
			
			// 修改显示内容
			Button bubbleButton = (Button)this.view.bubbleView.findViewById(R.id.map_bubble);
			bubbleButton.setOnClickListener(this.view.bubbleClickListener);
			// The snippet is the branch "Name" set in showPoiMarkers; without one the button is
			// hidden, though the bubble itself is still shown.
			if(item.getSnippet() != null && item.getSnippet().length() != 0) {
				bubbleButton.setVisibility(View.VISIBLE);
				bubbleButton.setText(item.getSnippet());
				// 按钮由于被点击，需要设定唯一标识，目前使用的是OrgID
				bubbleButton.setTag(item.getTitle());
			}
			else {
				bubbleButton.setVisibility(View.GONE);
			}
			
			// 地图移动到此覆盖物
			this.view.mapController.animateTo(item.getPoint());
			
			// 更新泡泡信息，并显示
			this.view.mapView.updateViewLayout(this.view.bubbleView, geoLP);
			// The new layout params are applied just before this, so the bubble appears at the new
			// marker rather than at the old point.
			this.view.bubbleView.setVisibility(View.VISIBLE);
		}
	}
}
