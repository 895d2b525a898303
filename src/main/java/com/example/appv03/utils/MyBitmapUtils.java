/*
 * Decodes a drawable resource at a power-of-two sample size chosen so the bitmap stays no smaller
 * than the requested size.
 */
package com.example.appv03.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 按需要的尺寸缩小采样加载图片，避免内存溢出 */
public class MyBitmapUtils {

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		// 取仍不小于所需尺寸的最大的2的幂
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			// For a 2000x1500 image and a 400x300 request, 2 and 4 pass (1000x750, 500x375), but 8
			// gives 250x187, so 4 is used.
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
