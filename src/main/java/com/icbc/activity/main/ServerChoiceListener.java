/*
 * Records the test server the user checks in LoadingView's list; whichButton is the checked row,
 * an index into the same array the dialog shows.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

final class ServerChoiceListener implements DialogInterface.OnClickListener {

	private final String[] serverList;
	final LoadingView owner;

	ServerChoiceListener(LoadingView loadingview, String[] servers) {
		owner = loadingview;
		serverList = servers;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		owner.selectedServer = serverList[whichButton];
	}
}
