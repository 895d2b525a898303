/*
 * Wraps one SharedPreferences file in a process-wide instance with typed read and save overloads.
 * Each save commits synchronously on the calling thread.
 */
package com.example.appv03.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.appv03.application.MyApplication;

/**
 * 保存用户数据的SharedPreferences。
 * 整个应用共用一个实例；传入的Context为null时（例如在字段初始化时）使用Application。
 */
public class SPUtil {
	private static final String NAME = "config";
	private static SPUtil instance;
	private final Context context;
	private final SharedPreferences sp;

	private SPUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SPUtil getInstance(Context context) {
		Context app = context != null ? context.getApplicationContext() : MyApplication.getInstance();
		// The old instance is replaced when the resolved context differs from the one it was built
		// with, while a null resolved context keeps the existing instance.
		if (instance == null || (app != null && instance.context != app)) {
			instance = new SPUtil(app);
		}
		return instance;
	}

	public String read(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * Reading a key that was stored as another type throws ClassCastException, so each key must
	 * always be saved and read with the same type.
	 */
	public boolean read(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int read(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void save(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void save(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
