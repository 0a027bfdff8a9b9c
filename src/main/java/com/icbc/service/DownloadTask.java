/*
 * Downloads a file over HTTP into the app's private files area while a horizontal progress dialog
 * shows percent done. execute takes the URL, a file name and a Handler. The background step writes
 * the file and returns 1 or 0. onPostExecute sends that value to the Handler as arg1 of a message
 * and closes the dialog.
 */
package com.icbc.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.net.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载异步线程
 * 
 */
public final class DownloadTask extends AsyncTask {
	private ProgressDialog progressDialog;
	/**
	 * Set from the third execute argument in the background step and read later on the UI thread
	 * in onPostExecute.
	 */
	private Handler progressHandler;

	@Override
	protected final Object doInBackground(Object... params) {
		return Integer.valueOf(runDownload(params));
	}

	@Override
	protected final void onPostExecute(Object result) {
		switch (((Integer) result).intValue()) {
		case 0:
			// 下载失败
			Message io_msg = Message.obtain();
			io_msg.arg1 = 0;
			progressHandler.sendMessage(io_msg);
			break;
		case 1:
			// 下载成功
			Message msg = Message.obtain();
			msg.arg1 = 1;
			progressHandler.sendMessage(msg);
			break;
		}

		this.progressDialog.dismiss();

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog.show();

		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// Progress values arrive as a one-element String array holding the percent.
		String[] progress = (String[]) values;
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * 下载线程对象
	 * 
	 * @param context
	 */
	public DownloadTask(Context context) {
		super();
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setTitle("");
		this.progressDialog.setMessage("客户端程序下载中，请稍候...");
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMax(100);
		this.progressDialog.setIcon(R.drawable.dialogicon);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	private int downloadFile(String url, String fileToken) {
		int result = 0;

		DefaultHttpClient httpClient = HttpRequester.createClient();
		HttpGet httpGet = new HttpGet(url);

		HttpEntity entity;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		long contentLength = 0;
		long progress = 0;
		int bytesRead = 0;
		byte[] buffer = new byte[1024];
		// 存入程序私有目录：其他程序只能读取，不能替换
		Context context = progressDialog.getContext();
		// An earlier copy of this file is deleted before writing, and a failed download deletes
		// the partial file.
		File sourceFile = context.getFileStreamPath(fileToken);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			// A non-200 status is turned into an IOException so it takes the same cleanup path as
			// other failures.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(response.getStatusLine().toString());
			}
			entity = response.getEntity();
			contentLength = entity.getContentLength();
			inputStream = entity.getContent();
			if (inputStream != null) {
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
				outputStream = context.openFileOutput(fileToken, Context.MODE_WORLD_READABLE);

				while ((bytesRead = inputStream.read(buffer)) > 0) {
					progress += bytesRead;
					// Percent is only published when the server sent a length. For example, 512 of
					// 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing, in long
					// arithmetic, keeps small fractions from rounding to zero.
					if (contentLength > 0) {
						this.publishProgress(new String[] { String
								.valueOf((int) (progress * 100 / contentLength)) });
					}
					outputStream.write(buffer, 0, bytesRead);
				}
			}

			outputStream.flush();

			if (outputStream != null) {
				outputStream.close();
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			sourceFile.delete();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}
		}

		return result;
	}

	/**
	 * Arguments are read by position: URL, file name, then Handler. A wrong type or count is
	 * caught and gives 0.
	 */
	private Integer runDownload(Object... arg) {
		Integer result = Integer.valueOf(0);

		try {
			String url = (String) arg[0];
			String token = (String) arg[1];
			progressHandler = (Handler) arg[2];
			result = Integer.valueOf(downloadFile(url, token));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
