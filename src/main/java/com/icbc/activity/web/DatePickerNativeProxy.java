/*
 * Shows a native date picker for a web page and reports back by calling the page's
 * setDatePickerDate JavaScript function. showDatePickerDialog stores the picker id and opens the
 * dialog on the main thread. Choosing a date sends the id with the year followed by a two-digit
 * month and day; closing without a date sends only the id. The isPositiveBtnClicked flag tells
 * these two apart, and all dialog and WebView work is posted to a main-looper Handler.
 */
package com.icbc.activity.web;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.icbc.activity.common.ICBCProcessActivity;

import java.util.Calendar;

public class DatePickerNativeProxy {
	DatePickerDialog.OnDateSetListener dateSetListener;
	DialogInterface.OnDismissListener dismissListener;
	ICBCProcessActivity activity;
	Handler handler;
	WebView webView;
	String datePickerId;
	/**
	 * Set in onDateSet and cleared on every dismiss, so each dialog starts false; this relies on
	 * onDateSet running before onDismiss for the same dialog.
	 */
	boolean isPositiveBtnClicked;

	public DatePickerNativeProxy(ICBCProcessActivity activity) {
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year,
								  final int monthOfYear, final int dayOfMonth) {
				isPositiveBtnClicked = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// DatePicker months start at 0, so one is added and both parts are
						// zero-padded, e.g. monthOfYear 2 and dayOfMonth 5 become 03 and 05 after
						// the year.
						String month = String.valueOf(monthOfYear+1);
						if (month.length() < 2)
							month = "0" + month;

						String day = String.valueOf(dayOfMonth);
						if (day.length() < 2)
							day = "0" + day;

						String date = String.valueOf(year) + month + day;
						webView.loadUrl("javascript: setDatePickerDate({" + "id: '"
								+ escapeJsString(datePickerId) + "', " + "date: '" + date + "'})");
					}
				});
			}
		};

		dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isPositiveBtnClicked) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript: setDatePickerDate({"
									+ "id: '" + escapeJsString(datePickerId) + "'" + "})");
						}
					});
				}

				isPositiveBtnClicked = false;
			}
		};

		this.activity = activity;
		this.handler = new Handler(activity.getMainLooper());
		this.webView = activity.getWebView();
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public void showDatePickerDialog(String datePickerId, final String curDate) {
		this.datePickerId = datePickerId;

		handler.post(new Runnable() {
			@Override
			public void run() {
				// curDate holds four year digits and two month digits, with the day after them.
				// The month is turned back into DatePicker's 0-based index. Any part that is
				// missing or not a number is taken from today's date.
				Calendar today = Calendar.getInstance();
				int year = today.get(Calendar.YEAR);
				int month = today.get(Calendar.MONTH);
				int day = today.get(Calendar.DAY_OF_MONTH);
				// Parsing stops at the first failure and keeps the parts already read, so
				// non-digit month characters keep the parsed year but today's month and day; a
				// null curDate leaves all three at today.
				try {
					year = Integer.parseInt(curDate.substring(0, 4));
					month = Integer.parseInt(curDate.substring(4, 6)) - 1;
					day = Integer.parseInt(curDate.substring(6));
				} catch (Exception e) {
				}

				Dialog dialog = new DatePickerDialog(activity,
						dateSetListener, year, month, day);
				dialog.setOnDismissListener(dismissListener);
				dialog.show();
			}
		});
	}
}
