/*
 * Shows a user's donation records, fetched over HTTP and filtered by a year and month picked from
 * two spinners. onCreate wires the views and presets the spinners to the current year and month.
 * If the network is up, it then sends a first request with no date filter; after that, each
 * spinner selection sends a date-filtered request. getCashDetail parses the JSON reply into
 * cashdataList, and fillData hands that list to a new MyAdapter. One shared progress dialog is
 * reopened by showProDlg before each request and dismissed on every reply path, while clicks
 * switch between the month header and the spinner panel.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowDonateActivity extends Activity implements View.OnClickListener {
	private SPUtil sp;
	private String userId;
	private LinearLayout iv_back;
	private TextView tv_title;
	private ListView mlist;
	private RelativeLayout rl_spinner;
	private MyAdapter adapter;
	private ProgressDialog proDlg;
	/**
	 * Replaced on each successful reply and read directly by MyAdapter, so it must be assigned
	 * before fillData installs an adapter; it stays null until the first reply arrives.
	 */
	private List<CashDetailBean> cashdataList;
	private RelativeLayout rl_select;
	private TextView tv_selecedmonth;
	private Spinner spinner_month;
	private Spinner spinner_year;
	private RelativeLayout rl_normal;
	private RelativeLayout rl_background;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_detail);

		sp = SPUtil.getInstance(this);
		typeface = TextType.getTypeface(this);
		userId = sp.read("USERID", "000000");
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("流金公益");
		mlist = (ListView) findViewById(R.id.lv_cashdetail_list);

		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_select.setOnClickListener(this);
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		rl_background.setOnClickListener(this);

		spinner_year = (Spinner) findViewById(R.id.spinner_year);
		spinner_month = (Spinner) findViewById(R.id.spinner_month);

		String[] year = getResources().getStringArray(R.array.year);
		String[] month = getResources().getStringArray(R.array.month);
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, year);
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, month);

		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_year.setAdapter(yearAdapter);
		spinner_month.setAdapter(monthAdapter);

		long times = System.currentTimeMillis();
		Date date = new Date(times);
		// The yyyyMM string is split at index 4, so for March currYear holds the four-digit year
		// and currMonth is "03", with its leading zero.
		String time = new SimpleDateFormat("yyyyMM").format(date);
		String currYear = time.substring(0, 4);
		String currMonth = time.substring(4);
		int yearPosition = getYearPosition(currYear, year);
		// The month only matches if R.array.month uses the same zero-padded form. Otherwise the
		// spinner falls back to index 0.
		int monthPosition = getMonthPosition(currMonth, month);

		spinner_year.setSelection(yearPosition, false);
		spinner_month.setSelection(monthPosition, false);

		spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Both spinner listeners build the same URL from the current pair of selections,
				// so changing either spinner refetches for both values; the spinner strings go
				// into the query unchanged.
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				String url = PropUtil.getProperty("getDonateByTime") + "?method=getDonateByTime"
						+ "&userId=" + SPUtil.getInstance(getApplicationContext()).read("USERID", "")
						+ "&yearParameter=" + selecedYear + "&monthParameter=" + spinnerMonth;
				getCashDetail(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				String url = PropUtil.getProperty("getDonateByTime") + "?method=getDonateByTime"
						+ "&userId=" + SPUtil.getInstance(getApplicationContext()).read("USERID", "")
						+ "&yearParameter=" + selecedYear + "&monthParameter=" + spinnerMonth;
				getCashDetail(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		tv_selecedmonth = (TextView) findViewById(R.id.tv_selecedmonth);

		// The first load uses the getFlowBenefit endpoint with only the user id, while the header
		// later shows the preset spinner month, so that label describes the selection rather than
		// this query.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showProDlg();
			String url = PropUtil.getProperty("getFlowBenefit") + "?method=getFlowBenefit"
					+ "&userId=" + SPUtil.getInstance(getApplicationContext()).read("USERID", "");
			getCashDetail(url);
		} else {
			Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Linear search that returns the first index equal to currYear, or 0 when nothing matches, so
	 * the spinner falls back to its first entry.
	 */
	public int getYearPosition(String currYear, String[] years) {
		for (int i = 0; i < years.length; i++) {
			if (currYear.equals(years[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same search as getYearPosition, applied to the month strings.
	 */
	public int getMonthPosition(String currMonth, String[] months) {
		for (int i = 0; i < months.length; i++) {
			if (currMonth.equals(months[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Dismissing the previous dialog first keeps overlapping requests from stacking dialogs; only
	 * the newest one is referenced, so whichever reply arrives dismisses that one.
	 */
	public void showProDlg() {
		if (proDlg != null) {
			proDlg.dismiss();// 上一个加载框
		}
		proDlg = new ProgressDialog(this);
		proDlg.setTitle("提醒");
		proDlg.setMessage("拼命加载中，请稍候...");
		proDlg.show();
	}

	/**
	 * Builds a new adapter over the current cashdataList, then calls showDonateDetail, which
	 * resets the header to the selected year and month and closes the spinner panel.
	 */
	public void fillData() {
		proDlg.dismiss();
		adapter = new MyAdapter();
		mlist.setAdapter(adapter);
		showDonateDetail();
	}

	@Override
	public void onClick(View v) {
		// iv_back closes the screen; rl_select opens the spinner panel, and the rl_background
		// overlay closes it again.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_select:
			tv_selecedmonth.setVisibility(View.GONE);
			rl_normal.setVisibility(View.GONE);
			rl_spinner.setVisibility(View.VISIBLE);
			rl_background.setVisibility(View.VISIBLE);
			// The list stops taking clicks while the panel is open; showDonateDetail makes it
			// clickable again.
			mlist.setClickable(false);
			break;
		case R.id.rl_background:
			showDonateDetail();
			break;
		}
	}

	/**
	 * Builds the header label from the two selections, for example a year string plus "03" gives
	 * year年03月, then restores the normal header and hides the panel and overlay.
	 */
	public void showDonateDetail() {
		String year = (String) spinner_year.getSelectedItem();
		String month = (String) spinner_month.getSelectedItem();
		tv_selecedmonth.setText(year + "年" + month + "月");
		tv_selecedmonth.setVisibility(View.VISIBLE);
		rl_normal.setVisibility(View.VISIBLE);
		rl_spinner.setVisibility(View.GONE);
		rl_background.setVisibility(View.GONE);
		mlist.setClickable(true);
	}

	/**
	 * 连接网络得到充值详情（公益）
	 */
	private void getCashDetail(String url) {
		// The 3000 passed to HttpUtils is its connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.e("INFO", responseInfo.result);
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					// The list is replaced before the code is checked, so any code other than "1"
					// shows an empty list with the "没有记录" toast.
					cashdataList = new ArrayList<CashDetailBean>();
					if (code.equals("1")) {
						JSONArray data = jsonObj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							CashDetailBean cashBean = new CashDetailBean();
							JSONObject dataItem = (JSONObject) data.get(i);
							String tab = dataItem.getString("describe");
							String cash = dataItem.getString("money");
							String dcash = NumUtils.string2Double(cash);
							// Records whose amount formats as "0.00" are skipped; the rest get a
							// "- " prefix, so "12.50" is shown as "- 12.50".
							if(dcash.equals("0.00")){
								continue;
							}
							cash = "- " + dcash;
							// createTime is an object whose "time" field holds epoch milliseconds
							// as a string; it is shown as MM-dd HH:mm in the device's default time
							// zone, without the year.
							JSONObject createTime = dataItem.getJSONObject("createTime");
							String millTime = createTime.getString("time");
							Date date = new Date(Long.parseLong(millTime));
							SimpleDateFormat dataforDateFormat = new SimpleDateFormat("MM-dd HH:mm");
							String time = dataforDateFormat.format(date);
							cashBean.setCash(cash);
							cashBean.setDate(time);
							cashBean.setTitle(tab);
							cashdataList.add(cashBean);
						}
						fillData();
					} else {
						fillData();
						Toast.makeText(FlowDonateActivity.this, "没有记录", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(FlowDonateActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
					proDlg.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request leaves the list and header as they were and only closes the
				// dialog.
				Toast.makeText(FlowDonateActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
				proDlg.dismiss();
			}
		});
	}

	/**
	 * getCount and getView read the activity's cashdataList field on every call, so the rows
	 * follow whatever that field holds at that moment.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashdataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// New rows are inflated once and their three TextViews cached in the tag; recycled
			// rows reuse the cached holder instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.list_cash_detail, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_cash = (TextView) convertView.findViewById(R.id.tv_cash);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Typeface and fake bold are set on every bind because a recycled row is handed back
			// as it was last drawn.
			viewHolder.tv_cash.setTypeface(typeface);
			viewHolder.tv_cash.getPaint().setFakeBoldText(true);
			viewHolder.tv_title.setText(cashdataList.get(position).getTitle());
			viewHolder.tv_cash.setText(cashdataList.get(position).getCash());
			viewHolder.tv_date.setText(cashdataList.get(position).getDate());

			return convertView;
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_cash;
			public TextView tv_date;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired, one call in each lifecycle
		// method.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
