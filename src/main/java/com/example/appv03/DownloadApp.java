/*
 * Shows a list of downloadable apps passed in by the starting intent, and deletes an app's
 * downloaded file once the system reports that its package was installed. onCreate derives each
 * entry's file name, binds the adapter, makes sure the download folder exists and registers
 * AppInstallReceiver, which onDestroy unregisters. The receiver matches the installed package to
 * an entry and has the adapter redraw that row.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.example.appv03.adapter.DownLoadAppAdapter;
import com.example.appv03.bean.DownloadAppInfo;
import com.example.appv03.constant.MyConstant;

import java.io.File;
import java.util.List;

public class DownloadApp extends Activity {

	private List<DownloadAppInfo> lists;
	private ListView listView;
	private DownLoadAppAdapter adapter;
	private AppInstallReceiver installedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadapp);

		lists = (List<DownloadAppInfo>) getIntent().getSerializableExtra(
				"downloadApp");

		for (DownloadAppInfo info : lists) {
			String downloadUrl = info.getDownloadUrl();
			// The substring keeps the slash: for a URL ending in /app.apk the value is /app.apk,
			// which is later appended directly to MyConstant.fileLocation.
			info.setInstallPak(downloadUrl.substring(downloadUrl
					.lastIndexOf('/')));
		}

		listView = (ListView) findViewById(R.id.listView);

		adapter = new DownLoadAppAdapter(this, lists, listView);
		listView.setAdapter(adapter);

		File file = new File(MyConstant.fileLocation);
		if (!file.exists()) {
			file.mkdirs();
		}

		installedReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry package: URIs, so the filter needs this scheme to receive them.
		filter.addDataScheme("package");
		registerReceiver(installedReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installedReceiver);
	}

	public class AppInstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 安装
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				Log.e("PACKAGE_ADDED", "PACKAGE_ADDED");
				String dataString = intent.getDataString();
				// Drops the 8-character package: prefix, leaving only the package name.
				String packageName = dataString.substring(8);
				int i = 0;
				Log.e("packageName", packageName);
				for (i = 0; i < lists.size(); i++) {
					if (lists.get(i).getAppPackage().equals(packageName)) {
						File file = new File(
								MyConstant.fileLocation
										+ lists.get(i).getInstallPak());
						Log.e("file", "file");
						if (file.exists()) {
							file.delete();
							Log.e("delete", "delete");
						}
						break;
					}
				}
				// Redraws the matched row in place by passing its current child view back to
				// getView.
				adapter.getView(i, listView.getChildAt(i), listView);
			}
		}
	}
}
