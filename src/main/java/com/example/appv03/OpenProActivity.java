/*
 * Shows a two-step picker: a list of provinces read from the local district database, then the
 * cities of the chosen province. The chosen names go back to the caller as the "province" and
 * "city" extras of an OK result, after which the screen closes. The back icon uses the static coun
 * counter to either restore the province list or finish. Each list fill opens and then closes its
 * own database connection.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.appv03.adapter.DistrictListAdapter;
import com.example.appv03.bean.DistrictListItem;
import com.example.appv03.customview.DistrictDBManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OpenProActivity extends Activity implements View.OnClickListener {
	private String city;
	private ImageView dis_back;
	private SQLiteDatabase db;
	private DistrictDBManager dbm1;
	/**
	 * Static, so these values are shared by all instances of this activity.
	 */
	private static String pcode1;
	private static String pcode2;
	private ListView lv_open_list, lv_open_list1;
	/**
	 * 0 makes the back icon finish the screen; 1 makes it show the province list again.
	 * initSpinner1 and initSpinner2 both set it to 1.
	 */
	private static int coun = 0;
	private String province;

	private String str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_province);
		initView();
	}

	private void initView() {
		dis_back = (ImageView) findViewById(R.id.dis_back);
		dis_back.setOnClickListener(this);

		lv_open_list = (ListView) findViewById(R.id.lv_open_list);
		lv_open_list1 = (ListView) findViewById(R.id.lv_open_list1);

		initSpinner1();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_back:
			// After onCreate coun is 1, so from the province list the first back press only resets
			// the lists and sets 0, and the second one finishes.
			if (coun == 0) {
				finish();
			} else if (coun == 1) {
				lv_open_list.setVisibility(View.VISIBLE);
				lv_open_list1.setVisibility(View.GONE);
				coun = 0;
			} else if (coun == 2) {
				lv_open_list1.setVisibility(View.VISIBLE);
				coun = 1;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads every row of the province table into items with a GBK-decoded name and a code, then
	 * closes the database and binds the items to lv_open_list.
	 */
	public void initSpinner1() {
		coun = 1;
		this.dbm1 = new DistrictDBManager(OpenProActivity.this);
		this.dbm1.openDatabase();
		this.db = this.dbm1.getDatabase();
		final List<DistrictListItem> list = new ArrayList<DistrictListItem>();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			// With n rows the loop runs n-1 times and the block after it reads the last row,
			// giving n items; an empty cursor makes the first read throw, which the catch drops.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				// Column index 2 holds the name as GBK-encoded bytes.
				byte[] blob = cursor.getBlob(2);
				String str = new String(blob, "gbk");

				DistrictListItem myListItem = new DistrictListItem();
				myListItem.setName(str);
				myListItem.setPcode(code);
				list.add(myListItem);

				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] blob = cursor.getBlob(2);
			String str = new String(blob, "gbk");

			DistrictListItem myListItem = new DistrictListItem();
			myListItem.setName(str);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception e) {
		}

		// Exceptions are dropped silently, so a partial list is bound if a row fails partway.
		this.dbm1.closeDatabase();
		db.close();

		DistrictListAdapter myAdapter = new DistrictListAdapter(this, list);
		lv_open_list.setAdapter(myAdapter);
		lv_open_list.setOnItemClickListener(new setOnItemClickListener1());

	}

	class setOnItemClickListener1 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Stores the province name for the result and passes its code on as the city filter.
			province = ((DistrictListItem) arg0.getItemAtPosition(arg2))
					.getName();
			pcode1 = ((DistrictListItem) arg0.getItemAtPosition(arg2)).getPcode();
			lv_open_list.setVisibility(View.GONE);
			lv_open_list1.setVisibility(View.VISIBLE);
			initSpinner2(pcode1);
		}
	}

	/**
	 * Queries city rows with pcode equal to the argument, using the same loop-plus-last-row read,
	 * and binds them to lv_open_list1 with the listener that ends the screen.
	 */
	public void initSpinner2(String pcode) {
		coun = 1;
		this.dbm1 = new DistrictDBManager(OpenProActivity.this);
		this.dbm1.openDatabase();
		this.db = this.dbm1.getDatabase();
		final List<DistrictListItem> list = new ArrayList<DistrictListItem>();
		try {

			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });

			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] blob = cursor.getBlob(2);
				String str = new String(blob, "gbk");

				DistrictListItem myListItem = new DistrictListItem();
				myListItem.setName(str);
				myListItem.setPcode(code);
				list.add(myListItem);

				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] blob = cursor.getBlob(2);
			String str = new String(blob, "gbk");

			DistrictListItem myListItem = new DistrictListItem();
			myListItem.setName(str);
			myListItem.setPcode(code);
			list.add(myListItem);

		} catch (Exception e) {
		}

		this.dbm1.closeDatabase();
		db.close();

		DistrictListAdapter myAdapter = new DistrictListAdapter(
				OpenProActivity.this, list);
		lv_open_list1.setAdapter(myAdapter);
		lv_open_list1.setOnItemClickListener(new setOnItemClickListener2());

	}

	class setOnItemClickListener2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The picked province and city go back to the screen that asked for them.
			city = ((DistrictListItem) arg0.getItemAtPosition(arg2)).getName();
			// province is the name saved when a province was last tapped.
			setResult(RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city));
			finish();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Umeng analytics session start; onPause ends it.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
