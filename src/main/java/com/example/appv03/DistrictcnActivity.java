/*
 * Lets the user pick a place in three steps: province, then city, then district. Each level has
 * its own ListView in the same layout, and only the current one is visible. A chosen row's code
 * becomes the pcode filter for the next level's query against the district database. The static
 * dis records which level is showing, so the back button can step up one level or close the
 * screen. The final choice, or the overseas entry, is written straight into
 * CreditEduFragment.mTv_city before the activity finishes.
 */
package com.example.appv03;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.appv03.adapter.DistrictListAdapter;
import com.example.appv03.bean.DistrictListItem;
import com.example.appv03.customview.DistrictDBManager;
import com.example.appv03.fragment.CreditEduFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DistrictcnActivity extends Activity implements View.OnClickListener {
	/**
	 * Level currently shown: 0 is province, 1 is city, 2 is district. It is static, so it outlives
	 * the instance; initSpinner1 resets it to 0 on every create.
	 */
	private static int dis = 0;
	private ListView spinner1 = null;
	private ListView spinner2 = null;
	private ListView spinner3 = null;
	private SQLiteDatabase db;
	private DistrictDBManager dbm;
	DistrictListAdapter myAdapter;
	/**
	 * Codes of the chosen province and city, passed as the pcode filter of the next query; static
	 * like dis.
	 */
	private static String pcode1;
	private static String pcode2;
	private TextView mTv_bg, mTv_hai, mTv_guonei;
	private LinearLayout mBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.district_list);
		init();
		
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		mTv_hai = (TextView) findViewById(R.id.dis_tvhaiwai);
		mTv_hai.setOnClickListener(this);
		// One params object is shared by the overseas and domestic labels, so both get margins of
		// 50, 20, 10 and 20 pixels (left, top, right, bottom).
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(50, 20, 10, 20);
		mTv_hai.setLayoutParams(params);
		mTv_guonei = (TextView) findViewById(R.id.dis_tvguonei);
		mTv_guonei.setLayoutParams(params);
		mTv_bg = (TextView) findViewById(R.id.dis_tv1);
		mBack = (LinearLayout) findViewById(R.id.dis_back);
		mBack.setOnClickListener(this);
		spinner1 = (ListView) findViewById(R.id.spinner1);
		spinner2 = (ListView) findViewById(R.id.spinner2);
		spinner3 = (ListView) findViewById(R.id.spinner3);
		initSpinner1();
		
	}

	/**
	 * Names picked at each level, kept until setOnItemClickListener3 builds the final label from
	 * them.
	 */
	private String province = null;
	private String city = null;
	private String district = null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//---- 返回
		case R.id.dis_back:
			// Back steps up exactly one level. At 0 it closes; at 1 it restores the province list
			// and the two headers hidden by setOnItemClickListener1; at 2 it shows the city list
			// again. No list is reloaded, because hidden lists keep their adapters.
			if (dis == 0) {
				finish();
				
			} else if (dis == 1) {
				spinner1.setVisibility(View.VISIBLE);
				spinner2.setVisibility(View.GONE);
				mTv_hai.setVisibility(View.VISIBLE);
				mTv_bg.setVisibility(View.VISIBLE);
				dis = 0;
			} else if (dis == 2) {
				spinner2.setVisibility(View.VISIBLE);
				spinner3.setVisibility(View.GONE);
				dis = 1;
			}
			break;
			//---- 国外
		case R.id.dis_tvhaiwai:
			// The overseas label's own text becomes the selection.
			CreditEduFragment.mTv_city.setText(mTv_hai.getText());
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * 初始化省级列表
	 */
	public void initSpinner1() {
		// Each init method opens its own DistrictDBManager, queries, then closes both the manager
		// and the database before binding the list, so no connection stays open between levels.
		dis = 0;
		dbm = new DistrictDBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DistrictListItem> list = new ArrayList<DistrictListItem>();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);
			// The loop reads rows until the cursor is on the last row, and the last row is read
			// once more after the loop, so each row is added once. With no rows, the first read
			// throws, the empty catch swallows it, and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				// Column 2 holds the name as GBK-encoded bytes, so it is read as a blob and
				// decoded with that charset.
				byte[] name = cursor.getBlob(2);
				String regionName = new String(name, "gbk");
				DistrictListItem myListItem = new DistrictListItem();
				myListItem.setName(regionName);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String regionName = new String(name, "gbk");
			DistrictListItem myListItem = new DistrictListItem();
			myListItem.setName(regionName);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception ex) {

		}
		dbm.closeDatabase();
		db.close();
		DistrictListAdapter myAdapter = new DistrictListAdapter(this, list);
		spinner1.setAdapter(myAdapter);
		spinner1.setOnItemClickListener(new setOnItemClickListener1());
	}

	/**
	 * 初始化地级列表
	 */
	public void initSpinner2(String pcode) {
		// Same read pattern as initSpinner1, filtered by the chosen province's code; dis becomes
		// 1.
		dis = 1;
		dbm = new DistrictDBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DistrictListItem> list = new ArrayList<DistrictListItem>();
		try {
			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] name = cursor.getBlob(2);
				String regionName = new String(name, "gbk");
				DistrictListItem myListItem = new DistrictListItem();
				myListItem.setName(regionName);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String regionName = new String(name, "gbk");
			DistrictListItem myListItem = new DistrictListItem();
			myListItem.setName(regionName);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception ex) {

		}
		dbm.closeDatabase();
		db.close();
		DistrictListAdapter myAdapter = new DistrictListAdapter(this, list);
		spinner2.setAdapter(myAdapter);
		spinner2.setOnItemClickListener(new setOnItemClickListener2());
	}

	/**
	 * 初始化区级列表
	 */
	public void initSpinner3(String pcode) {
		// Same pattern again for the districts of the chosen city; dis becomes 2.
		dis = 2;
		dbm = new DistrictDBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DistrictListItem> list = new ArrayList<DistrictListItem>();
		try {
			String sql = "select * from district where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] name = cursor.getBlob(2);
				String regionName = new String(name, "gbk");
				DistrictListItem myListItem = new DistrictListItem();
				myListItem.setName(regionName);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String regionName = new String(name, "gbk");
			DistrictListItem myListItem = new DistrictListItem();
			myListItem.setName(regionName);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception ex) {

		}
		dbm.closeDatabase();
		db.close();
		DistrictListAdapter myAdapter = new DistrictListAdapter(this, list);
		spinner3.setAdapter(myAdapter);
		spinner3.setOnItemClickListener(new setOnItemClickListener3());
	}

	/**
	 * 省级监听器
	 */
	class setOnItemClickListener1 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			province = ((DistrictListItem) arg0.getItemAtPosition(arg2))
					.getName();
			// getPcode returns what the init method stored with setPcode, which is this row's own
			// code column, so it filters the city query by this province.
			pcode1 = ((DistrictListItem) arg0.getItemAtPosition(arg2))
					.getPcode();
			spinner1.setVisibility(View.GONE);
			spinner2.setVisibility(View.VISIBLE);
			// The overseas entry and header belong only to the province level, so they are hidden
			// here and shown again by back.
			mTv_hai.setVisibility(View.GONE);
			mTv_bg.setVisibility(View.GONE);
			initSpinner2(pcode1);
		}

	}

	/**
	 * 地级监听器
	 */
	class setOnItemClickListener2 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			city = ((DistrictListItem) arg0.getItemAtPosition(arg2)).getName();
			pcode2 = ((DistrictListItem) arg0.getItemAtPosition(arg2))
					.getPcode();
			spinner2.setVisibility(View.GONE);
			spinner3.setVisibility(View.VISIBLE);
			initSpinner3(pcode2);
		}

	}

	/**
	 * 区级监听器
	 */
	class setOnItemClickListener3 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			district = ((DistrictListItem) arg0.getItemAtPosition(arg2))
					.getName();
			// The names decide the label. If all three are equal, only the province is shown. If
			// province equals city, province and district are shown. Otherwise all three are
			// shown, separated by spaces. For example, A, A, B gives A B.
			if(province.equals(city) && city.equals(district)){
				CreditEduFragment.mTv_city.setText(province);
			}else if(province.equals(city) && !city.equals(district)){
				CreditEduFragment.mTv_city.setText(province+" "+district);
			}else{
				CreditEduFragment.mTv_city.setText(province+" "+city+" "+district);
			}
			finish();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume and pause to the Umeng analytics agent; this call and the one
		// in onPause go as a pair.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
