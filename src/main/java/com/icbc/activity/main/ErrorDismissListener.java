/*
 * Acts as the positive-button listener for DownloadHandler's download-failure dialog and keeps the
 * LoadingView it was built with.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {

	final LoadingView owner;

	ErrorDismissListener(LoadingView loadingview) {
		owner = loadingview;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {	    
	}
}
