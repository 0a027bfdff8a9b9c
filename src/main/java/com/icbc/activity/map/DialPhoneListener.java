/*
 * Opens the phone dialer with the branch number from the detail screen's phone field filled in;
 * ACTION_DIAL shows the number without placing the call.
 */
package com.icbc.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.icbc.R;

/**
 * 拨打电话
 */
final class DialPhoneListener implements View.OnClickListener {

	final ICBCMapDetailView view;
	
    DialPhoneListener(ICBCMapDetailView view) {
    	this.view = view;
    }
    
	@Override
	public final void onClick(View v) {
		
		Uri uri = Uri.parse("tel:" + view.phone);
	    Intent it = new Intent(Intent.ACTION_DIAL, uri);
	    view.startActivity(it); 
        view.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
