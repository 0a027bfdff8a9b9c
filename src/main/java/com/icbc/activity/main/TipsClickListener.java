/*
 * Opens the tips screen for one submenu entry. The entry's name and tips text, captured when the
 * row was bound, are passed to MainSubMenuTipsView as the "strTitle" and "strTips" extras.
 */
package com.icbc.activity.main;

import android.content.Intent;
import android.view.View;

import com.icbc.R;

/**
 * Tips点击事件
 */
final class TipsClickListener implements View.OnClickListener {
	final SubMenuAdapter adapter;
	
	private final String title;
    private final String tips;
    
    TipsClickListener(SubMenuAdapter adapter,String title,String tips) {
    	this.adapter = adapter;
    	
    	this.title = title;
        this.tips = tips;
    }
    
	@Override
	public final void onClick(View view) {
    	Intent intent = new Intent (adapter.subMenuView, MainSubMenuTipsView.class);
		intent.putExtra("strTitle", title);
		intent.putExtra("strTips", tips);
		
		adapter.subMenuView.startActivity(intent);
		// Called right after startActivity so the new screen slides in with the push-up animation.
		adapter.subMenuView.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
