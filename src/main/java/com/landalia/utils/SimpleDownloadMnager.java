/*
 * Downloads one file at a time over HTTP into a directory on a background thread and reports
 * progress, completion and failure to a listener through a Handler. One shared instance holds the
 * isRunning flag and the active listener. dwonload checks the flag and starts a worker thread, the
 * worker posts message codes, and handleMessage turns them into listener calls and clears the
 * flag. The chained setters change the timeouts and buffer size used by downloads started
 * afterwards.
 */
package com.landalia.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SimpleDownloadMnager {

	/**
	 * Message codes the worker posts to mHandler; each failure code other than WHAT_TASK_RUNNING
	 * falls into the default branch.
	 */
	private static final int WHAT_DOWNLOAD_PROGRESS = 1001;
	private static final int WHAT_DOWNLOAD_FINISHED = 1002;
	private static final int WHAT_REQ_FAILED = 1003;
	private static final int WHAT_MALFORMED_URL_EXCEPTION = 1004;
	private static final int WHAT_IO_EXCEPTION = 1005;
	private static final int WHAT_TASK_RUNNING = 1006;

	private static SimpleDownloadMnager mSimpleDownloadMnager;

	/**
	 * Milliseconds: 20 * 60 * 1000 = 1,200,000 (20 minutes) per read, and 5,000 (5 seconds) for
	 * the connect.
	 */
	private int readTimeOut = 20 * 60 * 1000;
	private int connTimeOut = 5 * 1000;
	private int bufSize = 50 * 1024;

	private boolean isRunning = false;
	private OnFileDownloadListener downloadListener;
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that creates the
	 * instance, so listener callbacks other than onStart run there.
	 */
	private Handler mHandler = new Handler() {
		private long curSize;
		private long totalSize;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DOWNLOAD_PROGRESS:
				Bundle data = (Bundle) msg.obj;
				totalSize = data.getLong("contentLength");
				curSize = data.getLong("curProgress");
				downloadListener.onDownloading(totalSize, curSize);
				break;
			case WHAT_DOWNLOAD_FINISHED:
				downloadListener.onFinished();
				isRunning = false;
				break;
			// The task-running code reports onError to the rejected caller and leaves isRunning set.
			case WHAT_TASK_RUNNING:
				((OnFileDownloadListener) msg.obj).onError(new IOException("download failed"));
				break;
			// Every other code ends with onError and clears isRunning.
			default:
				isRunning = false;
				downloadListener.onError(new IOException("download failed"));
				break;
			}

		}
	};

	private SimpleDownloadMnager() {

	}

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls share one
	 * object.
	 */
	public static SimpleDownloadMnager getInstance() {
		synchronized (SimpleDownloadMnager.class) {
			if (mSimpleDownloadMnager == null) {
				mSimpleDownloadMnager = new SimpleDownloadMnager();
			}
		}
		return mSimpleDownloadMnager;
	}

	/**
	 * onStart runs on the caller's thread for every call, including ones rejected because a
	 * download is active.
	 */
	public synchronized void dwonload(final String downloadUrl,
			final String saveDir, final String fileName,
			final OnFileDownloadListener downloadListener) {
		// The listener is replaced only when a new download starts, so a rejected call leaves
		// callbacks of the active download with the original listener.
		downloadListener.onStart();
		if (isRunning) {
			mHandler.obtainMessage(WHAT_TASK_RUNNING, downloadListener).sendToTarget();
		} else {
			this.downloadListener = downloadListener;
			new Thread() {
				@Override
				public void run() {
					try {
						isRunning = true;
						URL url = new URL(downloadUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setReadTimeout(readTimeOut);
						conn.setConnectTimeout(connTimeOut);
						// Any status other than 200 ends with WHAT_REQ_FAILED and writes no file.
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							byte[] buff = new byte[bufSize];
							int len = 0;
							File dir = new File(saveDir);
							if (!dir.exists()) {
								// If mkdirs fails, opening the output stream throws and the error
								// reaches the listener as WHAT_IO_EXCEPTION.
								dir.mkdirs();
							}
							long curProgress = 0;
							// getContentLength returns -1 when the length is unknown, so listeners
							// can receive a total of -1.
							long contentLength = conn.getContentLength();
							FileOutputStream fos = new FileOutputStream(
									new File(dir, fileName));
							// Sends one progress message per read; with the default 51,200-byte
							// buffer, a 1,048,576-byte file needs at least 21 reads.
							while ((len = is.read(buff)) != -1) {
								fos.write(buff, 0, len);
								curProgress += len;
								Message msg = mHandler.obtainMessage();
								msg.what = WHAT_DOWNLOAD_PROGRESS;
								Bundle data = new Bundle();
								data.putLong("contentLength", contentLength);
								data.putLong("curProgress", curProgress);
								msg.obj = data;
								mHandler.sendMessage(msg);
							}
							is.close();
							fos.close();
							// Sent only after both streams close, so onFinished sees the complete
							// file.
							mHandler.sendEmptyMessage(WHAT_DOWNLOAD_FINISHED);
						} else {
							mHandler.sendEmptyMessage(WHAT_REQ_FAILED);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(WHAT_MALFORMED_URL_EXCEPTION);
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(WHAT_IO_EXCEPTION);
					}
				}
			}.start();
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public SimpleDownloadMnager setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	public SimpleDownloadMnager setConnTimeOut(int connTimeOut) {
		this.connTimeOut = connTimeOut;
		return this;
	}

	public SimpleDownloadMnager setBufSize(int bufSize) {
		this.bufSize = bufSize;
		return this;
	}

	public interface OnFileDownloadListener {

		public void onStart();

		public void onDownloading(long totalSize, long curSize);

		public void onFinished();

		public void onError(Throwable e);

	}
}
