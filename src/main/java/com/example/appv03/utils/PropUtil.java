/*
 * Loads appconfig.properties once, when the class is first used, and serves its values; an unknown
 * key returns null.
 */
package com.example.appv03.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取服务器地址配置 appconfig.properties（类路径根目录下，源文件在 src/main/resources）。
 */
public class PropUtil {
	private static final Properties props = new Properties();

	static {
		try {
			InputStream in = PropUtil.class.getResourceAsStream("/appconfig.properties");
			props.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure aborts class initialisation, so every later use of the class fails
			// too.
			throw new IllegalStateException("appconfig.properties", e);
		}
	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}
}
