/*
 * Reads a stream to its end in memory and decodes it as UTF-8. The finally block closes the input
 * even when a read fails, and the exception still propagates.
 */
package com.example.appv03.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/** 把输入流读成UTF-8字符串，并关闭输入流 */
	public static String convertStream2Str(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
