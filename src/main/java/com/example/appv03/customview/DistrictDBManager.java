/*
 * Opens the bundled district database read-only, copying it from the raw resource into the app's
 * database path the first time. openDatabase must run before getDatabase, which otherwise returns
 * null, and closeDatabase is harmless if nothing was opened.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.appv03.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 省市区数据库：第一次使用时从 res/raw/city1 复制到应用的数据库目录
 */
public class DistrictDBManager {
	private static final String DB_NAME = "city1.db";
	private final Context context;
	private SQLiteDatabase database;

	public DistrictDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			// Only a missing file triggers the copy, so an existing file is kept even if the raw
			// resource changes.
			copy(file);
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	private void copy(File file) {
		// The database directory may not exist yet on a fresh install.
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.city1);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// Read errors surface from openDatabase as an unchecked exception.
			throw new IllegalStateException("copy " + DB_NAME, e);
		}
	}
}
