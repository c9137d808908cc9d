/*
 * Shows a single update dialog and, when the user chooses to update now, downloads the APK on a
 * new thread while the handler below shows progress in a notification. When the handler gets the
 * finished message, it opens the installer only if the downloaded file's signatures equal the
 * installed app's. The listener and handler use the context saved by showUpdateDialog, so the
 * dialog must be shown before any download message arrives.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.landalia.global.MyApp;
import com.landalia.widget.UpdataDialog;
import com.cydara.entity.AppUpdateResult;
import com.liveeye.R;
import com.p2p.core.update.UpdateHelper;
import com.p2p.core.utils.VersionUtils;

import java.io.File;
import java.util.Arrays;

public class AppUpdateUtil {

	public static AppUpdateUtil utils;

	public static AppUpdateUtil getInstance() {
		if (utils == null) {
			utils = new AppUpdateUtil();
		}
		return utils;
	}

	UpdataDialog updataDialog;

	public void showUpdateDialog(Context mContext,
			final AppUpdateResult appUpdateResult) {
		this.context = mContext;
		// While the dialog is visible, repeat calls do nothing, so only one update prompt shows at
		// a time.
		if (updataDialog != null && updataDialog.isShowing()) {
			return;
		}

		String vNO = appUpdateResult.getVersionNO();

		String v = VersionUtils.formatVersion(vNO);
		if (updataDialog == null || !updataDialog.isShowing()) {
			updataDialog = UpdataDialog.getInstence(context);
			updataDialog.setVersionInfo(appUpdateResult.getVerionMsg());
			updataDialog.setNewVersion(v);
			updataDialog.setUpdateTitle(context
					.getResources().getString(R.string.new_app_version));
			updataDialog.setUpdate_type(1);
			updataDialog.setOnUpdateDialogListner(new UpdataDialog.onUpdateDialogListner() {
				@Override
				public void onNextTime(UpdataDialog dialog) {
				}

				@Override
				public void onUpdateSuccess(UpdataDialog dialog, int index) {

				}

				@Override
				public void onUpdateNow(UpdataDialog dialog) {
					// A tap while UpdateHelper reports a download in progress is ignored, so two
					// downloads never write the same file.
					if (UpdateHelper.getInstance().isDownloading()) {
						return;
					}
					// Shows the download notification at 0 before the download thread starts.
					MyApp.app.showDownNotification(17, 0);
					T.showShort(context,
							R.string.start_down);
					new Thread() {
						public void run() {
							UpdateHelper.getInstance().downloadApk(
									MyApp.app, handler,
									"prinodex/apk", "prinodex.apk",
									appUpdateResult.getURL());
						};
					}.start();
				}

				@Override
				public void onIGotIt(UpdataDialog dialog) {

				}

				@Override
				public void onCancel(UpdataDialog dialog) {
				}
			});
			updataDialog.showDetail();
		}

	}

	private Context context;

	/**
	 * Returns true only when the archive and the installed package each have at least one
	 * signature and the two arrays are equal in order. Missing signatures or any exception give
	 * false.
	 */
	private static boolean hasAppSignature(Context ctx, File apk) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] own = installed.signatures;
			return own != null && own.length > 0
					&& Arrays.equals(own, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Handles download messages: what 17 refreshes the notification with the value in arg1, what
	 * 18 finishes the download, and what 19 reports an error.
	 */
	Handler handler = new Handler() {
		long last_time;
		public void handleMessage(Message msg) {
			int dowm_num = msg.arg1;
			switch (msg.what) {
			case 17:
				// Refreshes the notification at most once per second. After a refresh at time t, a
				// message at t+400 ms is skipped and one at t+1200 ms refreshes. Because last_time
				// starts at 0, the first message always refreshes.
				if (System.currentTimeMillis() - last_time > 1000) {
					MyApp.app.showDownNotification(17, dowm_num);
					last_time = System.currentTimeMillis();
				}
				break;
			case 18:
				MyApp.app.hideDownNotification();
				Intent i = new Intent("android.intent.action.VIEW");
				// This path must match the "prinodex/apk" folder and "prinodex.apk" name passed to
				// downloadApk.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/prinodex/apk/prinodex.apk");
				// If the file is missing or its signatures don't match the running app, the
				// notification is still hidden but nothing is opened.
				if (file.exists() && hasAppSignature(context, file)) {
					i.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					context.startActivity(i);
				}
				break;
			case 19:
				MyApp.app.showDownNotification(19, dowm_num);
				T.showShort(context, R.string.operator_error);
				break;
			default:
				break;
			}
		};
	};
}
