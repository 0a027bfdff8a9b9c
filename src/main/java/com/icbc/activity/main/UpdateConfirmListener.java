/*
 * Starts the client download when the user accepts the update. DownloadTask is given the name
 * "MobileAndroidBank.apk" that DownloadHandler later opens. The handler then installs the file or
 * shows an error.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

import com.icbc.service.AppConfig;
import com.icbc.service.DownloadTask;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final LoadingView owner;

	UpdateConfirmListener(LoadingView loadingview) {
		owner = loadingview;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		DownloadHandler downloadHandler = new DownloadHandler(owner);
		DownloadTask downloadTask = new DownloadTask(owner);
		downloadTask.execute(AppConfig.getInstance().getEmptyKeyValue(), "MobileAndroidBank.apk",
				downloadHandler);
	}

}
