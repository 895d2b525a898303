/*
 * Computes the external storage root once at class load, and fileLocation as that root plus
 * /apkLocation.
 */
package com.example.appv03.constant;

import android.os.Environment;

public class MyConstant {

	/** 获取sd卡路径 */
	public static final String sdLocation = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** apk更新下载路径 */
	public static final String fileLocation = sdLocation + "/apkLocation";

}
