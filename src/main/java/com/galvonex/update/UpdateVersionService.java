package com.galvonex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app from url and hands it to the package installer.
 */
public class UpdateVersionService {

	private String url;
	private Context context;

	public UpdateVersionService(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * With ask, first asks the user whether to update; without it, downloads at once.
	 */
	public void checkUpdate(boolean ask) {
		if (!ask) {
			download();
			return;
		}
		// The "以后再说" button has no listener: the dialog just closes and nothing is downloaded.
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("发现新版本，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download() {
		Toast.makeText(context, "正在下载新版本…", Toast.LENGTH_SHORT).show();
		// Bound to the main looper, so the install intent and the failure toast run on the main
		// thread, not on the worker.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final File apk = UpdateFileProvider.updateFile(context);
					// Any failure in this block, such as a bad URL, an HTTP error raised by
					// getInputStream, or a write error, goes to the catch and shows the failure
					// toast.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					// Overwrites any update.apk left from an earlier download.
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					main.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// a content:// address of UpdateFileProvider: a file:// one is refused on Android 7+
							intent.setDataAndType(UpdateFileProvider.UPDATE,
									"application/vnd.android.package-archive");
							// NEW_TASK lets a non-activity context start the installer. The read
							// grant lets the installer open the provider address.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
}
