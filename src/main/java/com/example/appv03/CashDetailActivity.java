/*
 * Lists the user's cash-flow records, first from an unfiltered request and then for any year and
 * month picked in two spinners. onCreate wires the views, presets the spinners to the current year
 * and month, and sends the first request if a network is available. Every spinner selection sends
 * a time-filtered request instead. getCashDetail fetches the records with xUtils, turns the JSON
 * into signed CashDetailBean rows in cashdataList, and calls fillData, which closes the progress
 * dialog, binds a new MyAdapter and restores the normal layout. Tapping rl_select swaps in the
 * picker panel, and tapping rl_background swaps it back out.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.CashDetailBean;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.NumUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.TextType;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashDetailActivity extends Activity implements OnClickListener {

	private ListView mlist;//现金明细列表
	private ProgressDialog proDlg;// 进度条
	private Typeface typeface;//自定义字体

	/**
	 * Rebuilt on every successful response and read by MyAdapter whenever rows are drawn, so it is
	 * always assigned before fillData attaches an adapter.
	 */
	private List<CashDetailBean> cashdataList;//现金明细集合

	private RelativeLayout rl_background;//旋转年月
	private RelativeLayout rl_normal;//现金明细
	private RelativeLayout rl_spinner;//旋转年月
	private TextView tv_selecedmonth;// 选择指定月份
	private RelativeLayout rl_select;//高亮显示选中月份
	/**
	 * This value is read once here. The request URLs read USERID from SPUtil again, with an empty
	 * default instead of "000000".
	 */
	private String userId;

	private TextView tv_title;
	private Spinner spinner_year;
	private Spinner spinner_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_detail);
		// sp must be assigned before userId is read from it two lines below.
		sp = SPUtil.getInstance(this);
		typeface = TextType.getTypeface(this);
		userId = sp.read("USERID", "000000");
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("现金");

		mlist = (ListView) findViewById(R.id.lv_cashdetail_list);

		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_select.setOnClickListener(this);

		// 现金明细
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);

		rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
		
		//旋转的背景
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		rl_background.setOnClickListener(this);
		spinner_year = (Spinner) findViewById(R.id.spinner_year);
		spinner_month = (Spinner) findViewById(R.id.spinner_month);
		// 建立数据源
		String[] year = getResources().getStringArray(R.array.year);
		// The spinner strings are sent as they are in yearParameter and monthParameter, and they
		// are also compared with the formatted current date below.
		String[] month = getResources().getStringArray(R.array.month);
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, year);
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		// 为适配器设置下拉列表下拉时的菜单样式。
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_year.setAdapter(yearAdapter);
		spinner_month.setAdapter(monthAdapter);
		//获取当前时间年月
		long times = System.currentTimeMillis();
		Date date = new Date(times);
		// "yyyyMM" yields six characters: four for the year and two for the month, zero-padded, so
		// the month strings must look like "05" to match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		String time = sdf.format(date);
		String currYear = time.substring(0, 4);
		String currMonth = time.substring(4);

		//旋转，保持首次加载数据
		int yearPosition = getYearPosition(currYear, year);
		int monthPosition = getMonthPosition(currMonth, month);
		// The presets make showCashDetail label the first, unfiltered load with the current month.
		// An unmatched year or month falls back to the first entry.
		spinner_year.setSelection(yearPosition, false);
		spinner_month.setSelection(monthPosition, false);
		//旋转监听
		spinner_year.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each selection sends the pair shown in both spinners at that moment, not only
				// the value that just changed.
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				String url = PropUtil.getProperty("getCashDetailsByTime")
						+ "?method=getCashDetailsByTime"
						+ "&userId="
						+ SPUtil.getInstance(getApplicationContext()).read(
								"USERID", "") + "&yearParameter="
						+ selecedYear + "&monthParameter=" + spinnerMonth;
				getCashDetail(url);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// The month listener repeats the year listener exactly, so a change in either spinner
		// sends the same kind of request.
		spinner_month.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				String url = PropUtil.getProperty("getCashDetailsByTime")
						+ "?method=getCashDetailsByTime"
						+ "&userId="
						+ SPUtil.getInstance(getApplicationContext()).read(
								"USERID", "") + "&yearParameter="
						+ selecedYear + "&monthParameter=" + spinnerMonth;
				getCashDetail(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		tv_selecedmonth = (TextView) findViewById(R.id.tv_selecedmonth);

		// Only this first load checks for a network, and it shows a hint instead of sending the
		// request when there is none.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showProDlg();
			String url = PropUtil.getProperty("getCashDetails")
					+ "?method=getCashDetails" + "&userId="
					+ SPUtil.getInstance(getApplicationContext()).read("USERID", "");
			getCashDetail(url);
		} else {
			Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
		}
	}
	//获取年月对应的下标
	public int getYearPosition(String currYear, String[] years) {
		// Returns the first index whose entry equals currYear, or 0 when the year is not in the
		// array, which selects the first entry.
		for (int i = 0; i < years.length; i++) {
			if (currYear.equals(years[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Uses the same search as getYearPosition. For example, "07" matches an entry "07" but not an
	 * entry "7", which would give 0.
	 */
	public int getMonthPosition(String currMonth, String[] months) {
		for (int i = 0; i < months.length; i++) {
			if (currMonth.equals(months[i])) {
				return i;
			}
		}
		return 0;
	}

	public void showProDlg() {
		// Closing the previous dialog keeps quick spinner changes from stacking dialogs, and only
		// the newest dialog is kept in proDlg.
		if (proDlg != null) {
			proDlg.dismiss();// 上一个加载框
		}
		proDlg = new ProgressDialog(this);// 实例化ProgressDialog对象
		proDlg.setTitle("提醒");// 标题内容
		proDlg.setMessage("拼命加载中，请稍候...");// 进度条内容
		proDlg.show();
	}

	public void fillData() {
		// 关闭进度条
		proDlg.dismiss();
		// A fresh adapter is bound each time, so the list shows the cashdataList that the latest
		// response just built.
		adapter = new MyAdapter();
		mlist.setAdapter(adapter);
		// Updates the month label from the spinners and hides the picker once new data is shown.
		showCashDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_select:
			// Swaps the list header for the picker panel and its background, and makes the list
			// unclickable while picking.
			tv_selecedmonth.setVisibility(View.GONE);
			rl_normal.setVisibility(View.GONE);
			rl_spinner.setVisibility(View.VISIBLE);
			rl_background.setVisibility(View.VISIBLE);
			mlist.setClickable(false);
			break;
		case R.id.rl_background:
			// Closing the picker sends no request. Data is fetched only when a spinner selection
			// changes.
			showCashDetail();
			break;
		}

	}

	// 展现现金明细
	public void showCashDetail() {
		//高亮选中
		String year = (String) spinner_year.getSelectedItem();
		String month = (String) spinner_month.getSelectedItem();
		tv_selecedmonth.setText(year + "年" + month + "月");
		tv_selecedmonth.setVisibility(View.VISIBLE);
		
		rl_normal.setVisibility(View.VISIBLE);
		
		rl_spinner.setVisibility(View.GONE);
		
		//背景结束掉
		rl_background.setVisibility(View.GONE);
		
		mlist.setClickable(true);

	}

	private SPUtil sp;
	private MyAdapter adapter;
	private LinearLayout iv_back;

	private void getCashDetail(String url) {

		// The 3000 passed to HttpUtils is its connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(3000);

		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.e("INFO", responseInfo.result);
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					// The list is replaced before the code is checked, so a code other than "1"
					// still renders an empty list through fillData.
					cashdataList = new ArrayList<CashDetailBean>();
					// 获取现金明细
					if (code.equals("1")) {
						JSONObject json = null;
						JSONArray data = jsonObj.getJSONArray("data");
						// 迭代现金记录
						String dcash;
						for (int i = 0; i < data.length(); i++) {
							CashDetailBean cashBean = new CashDetailBean();
							json = (JSONObject) data.get(i);
							// 现金流金额
							String cash = json.getString("cash");
							dcash = NumUtils.string2Double(cash);//保留两位
							
							// string2Double is expected to format to two decimals, and amounts
							// that round to "0.00" are left out of the list.
							if (dcash.equals("0.00")) {
								continue;
							}
							// 现金流标题
							String tab = json.getString("tab");
							// Sign rule: recharge and 回流流金宝 rows always get "+ ", as in "12.50"
							// becoming "+ 12.50". 发放记录 rows get "+ " only when positive, so
							// "-3.00" stays "-3.00". Every other tab becomes "- 12.50".
							if ("充值记录".equals(tab)
									|| "回流流金宝".equals(tab)) {
								cash =  "+ "+dcash;
							} else if ("发放记录".equals(tab)) {
								if (Double.parseDouble(dcash) > 0) {
									cash =  "+ "+dcash;
								} else {
									cash = dcash;
								}

							} else {
								cash = "- "+dcash;
							}
							// 现金流创建时间
							JSONObject time = json.getJSONObject("create_time");
							// create_time.time holds epoch milliseconds, which are formatted as
							// "MM-dd HH:mm" in the device's default time zone.
							String stime  = time.getString("time");
							Date date = new Date(Long.parseLong(stime));
							SimpleDateFormat sdf = new SimpleDateFormat();
							sdf.applyPattern("MM-dd HH:mm");
							String time1 = sdf.format(date);
							cashBean.setCash(cash);
							cashBean.setDate(time1);
							cashBean.setTitle(tab);
							cashdataList.add(cashBean);
						}

						fillData();
					} else {
						// The adapter is still bound first, so the old rows are cleared and the
						// dialog closed before the toast appears.
						fillData();
						Toast.makeText(CashDetailActivity.this, "没有记录", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure only closes the dialog. No adapter is bound from this
					// response, so the old rows stay on screen.
					proDlg.dismiss();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A connection failure also leaves the current list unchanged and only closes the
				// dialog.
				Toast.makeText(CashDetailActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
				proDlg.dismiss();
			}

		});

	}

	// 现金明细列表适配器
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// cashdataList is always set before fillData creates this adapter, so the count is
			// never read from a null list.
			return cashdataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read directly from cashdataList by position, so getItem and getItemId are
			// not used here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled rows reuse their inflated views through the ViewHolder stored as the tag,
			// which avoids repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_cash_detail, null);

				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_cash = (TextView) convertView
						.findViewById(R.id.tv_cash);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置自定义字体
			viewHolder.tv_cash.setTypeface(typeface);
			viewHolder.tv_cash.getPaint().setFakeBoldText(true);
			viewHolder.tv_title.setText(cashdataList.get(position).getTitle());
			viewHolder.tv_cash.setText(cashdataList.get(position).getCash());
			viewHolder.tv_date.setText(cashdataList.get(position).getDate());
			return convertView;
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_date;
			public TextView tv_cash;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
