/*
 * A background service that only supports being started: onBind returns null, so clients cannot
 * bind to it.
 */
package com.example.appv03.xmlservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的后台服务
 */
public class InfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
