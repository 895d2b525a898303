/*
 * Saves a bitmap as a full-quality JPEG named head.jpg in a fixed external-storage folder,
 * overwriting it on each call.
 */
package com.example.appv03.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtils {
		private static String path = "/sdcard/myHead/";

		public static void setPicToView(Bitmap mBitmap) {
			
			// Does nothing unless external storage is mounted.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				FileOutputStream fOut = null;
				File file = new File(path);
				// Creates the folder if it is missing; an existing folder is fine.
				file.mkdirs(); // 创建文件夹
				String fileName = path + "head.jpg";
				try {
					fOut = new FileOutputStream(fileName);
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					if (fOut != null) {
						try {
							fOut.flush();
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			
		}
	}
