/*
 * Replaces the WebView's JavaScript alert and confirm boxes with native dialogs on the given
 * activity. Each method returns true, telling WebView the dialog is handled here, so the page
 * waits until a button calls result.confirm or result.cancel.
 */
package com.icbc.activity.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.icbc.R;

public class ICBCWebChromeClient extends WebChromeClient {
	
	private Activity activity;
	
	public ICBCWebChromeClient(Activity context){
		activity = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// The alert cannot be cancelled, so its single OK button is the only way out and it always
		// confirms.
		new AlertDialog.Builder(activity).setTitle("示例金融").setIcon(R.drawable.dialogicon)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false)
				.create().show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("示例金融").setMessage(message).setIcon(R.drawable.dialogicon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		
		// The cancel listener answers cancel as well, covering a dialog cancel that does not come
		// from either button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});

		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}
}
