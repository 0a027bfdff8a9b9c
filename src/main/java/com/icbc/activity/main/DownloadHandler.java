/*
 * Receives the result of the client download started by UpdateConfirmListener. A msg.arg1 of 1
 * opens the saved package in the system installer, and 0 shows a download-failure dialog.
 */
package com.icbc.activity.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {

	final LoadingView owner;

	DownloadHandler(LoadingView loadingview) {
		owner = loadingview;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.arg1 == 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Looked up in the activity's private files under the same name UpdateConfirmListener
			// passes to DownloadTask.
			File file = owner.getFileStreamPath("MobileAndroidBank.apk");
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			owner.startActivity(intent);
		}
		
		if (msg.arg1 == 0) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(owner);
			dialog.setTitle("软件更新");
			dialog.setMessage("网络错误，客户端版本下载失败。");
			dialog.setPositiveButton("确定", new ErrorDismissListener(owner));
			dialog.create().show();
		}

	}

}
