/*
 * Opens the detail screen for a tapped bank-message row, passing the row's title1 and text1 values
 * as the title and content extras, but only for rows whose Arrow entry is the string ">".
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.icbc.R;

import java.util.HashMap;

//列表项：监听事件
final class BankMsgItemClickListener implements AdapterView.OnItemClickListener {
    
    final BankMsgListView bankMsgListView;

    BankMsgItemClickListener(BankMsgListView activity) {
    	this.bankMsgListView = activity;
	}
    
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
		// Rows without a ">" Arrow value, including rows with no Arrow key at all, ignore the tap;
		// calling equals on the literal means a null value simply fails the test.
		if (">".equals(map.get("Arrow"))) {
			Intent intent = new Intent();
			intent.setClass(bankMsgListView,BankMsgDetailView.class);
			intent.putExtra("title", map.get("title1"));
			intent.putExtra("content", map.get("text1"));
			bankMsgListView.startActivity(intent);
			// Slides the detail screen in from the right while the list slides out to the left.
			bankMsgListView.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
}
