/*
 * Lists the user's ticket transactions and lets the user filter them by year and month. onCreate
 * fills the two spinners, preselects the current year and month, and, when a network is available,
 * requests every record for USERID. Afterwards, a change in either spinner requests that month's
 * records through getTicketDetails. Each response is parsed into cashdataList, and fillData then
 * attaches a new MyAdapter and resets the header through showTicketDetail. Tapping rl_select or
 * rl_background switches the header between the month label and the spinners. showProDlg keeps a
 * single progress dialog in proDlg, and each response path dismisses it.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowTicketActivity extends Activity implements OnClickListener {

	private LinearLayout iv_back;
	private TextView tv_title;
	private TextView tv_selecedmonth;
	private ListView mlist;
	private List<CashDetailBean> cashdataList;
	private SPUtil sp;
	private String userId;
	private ProgressDialog proDlg;
	private MyAdapter adapter;
	private Typeface typeface;
	private RelativeLayout rl_select;
	private RelativeLayout rl_spinner;
	private Spinner spinner_year;
	private Spinner spinner_month;
	private RelativeLayout rl_background;
	private RelativeLayout rl_normal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_detail);

		sp = SPUtil.getInstance(this);
		typeface = TextType.getTypeface(this);
		userId = sp.read("USERID", "000000");
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("流金劵");
		mlist = (ListView) findViewById(R.id.lv_cashdetail_list);
		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_select.setOnClickListener(this);
		// 初始状态的相对布局
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		// 布局中是两个下拉列表
		rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);

		// 从点击这个相对布局到点击年月相对布局的一瞬间，会在整个布局最上端有一个布局来监听点击事件，不管点击哪里都处理下面的代码
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		rl_background.setOnClickListener(this);
		// 得到俩列表
		spinner_year = (Spinner) findViewById(R.id.spinner_year);
		spinner_month = (Spinner) findViewById(R.id.spinner_month);
		// 得到年列表和月列表
		final String[] year = this.getResources().getStringArray(R.array.year);
		final String[] month = this.getResources().getStringArray(R.array.month);
		// 得到适配器
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, year);
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		// 设置下拉列表风格
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将适配器放进去
		spinner_year.setAdapter(yearAdapter);
		spinner_month.setAdapter(monthAdapter);
		// 设置当前日期
		// System.currentTimeMillis()：返回当前的计算机时间，时间的格式为当前计算机时间和GMT时间(格林尼治时间)1970年1月1号0时0分0秒所差的毫秒数。
		long times = System.currentTimeMillis();
		Date date = new Date(times);
		// The yyyyMM pattern gives six characters: the first four are the year and the last two
		// the zero-padded month, which the two substrings split apart.
		SimpleDateFormat dataforDateFormat = new SimpleDateFormat("yyyyMM");
		String time = dataforDateFormat.format(date);
		String currYear = time.substring(0, 4);
		String currMonth = time.substring(4);

		// If the current year or month is not in the resource arrays, the position falls back to
		// 0, the first entry.
		int yearPosition = getYearPosition(currYear, year);
		int monthPosition = getMonthPosition(currMonth, month);
		// 选中当前年月
		spinner_year.setSelection(yearPosition, false);
		spinner_month.setSelection(monthPosition, false);
		// 添加条目选中的监听器
		spinner_year.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				// Builds the month query from both spinners' current items, so a change to either
				// one sends the full year and month pair. Here USERID falls back to an empty
				// string, while the initial request uses "000000".
				String url = PropUtil.getProperty("getTicketDetailsByTime")
						+ "?method=getTicketDetailsByTime" + "&userId="
						+ SPUtil.getInstance(getApplicationContext()).read("USERID", "") + "&yearParameter="
						+ selecedYear + "&monthParameter="
						+ spinnerMonth;
				getTicketDetails(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 添加条目选中的监听器
		spinner_month.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showProDlg();
				String selecedYear = (String) spinner_year.getSelectedItem();
				String spinnerMonth = (String) spinner_month.getSelectedItem();
				String url = PropUtil.getProperty("getTicketDetailsByTime")
						+ "?method=getTicketDetailsByTime" + "&userId="
						+ SPUtil.getInstance(getApplicationContext()).read("USERID", "") + "&yearParameter="
						+ selecedYear + "&monthParameter="
						+ spinnerMonth;
				getTicketDetails(url);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		tv_selecedmonth = (TextView) findViewById(R.id.tv_selecedmonth);

		// The first load has no time filter (method getTicketDetails). Without a network no
		// request is sent and no adapter is attached.
		if (NetWorkUtils.isNetworkAvailable(FlowTicketActivity.this)) {
			showProDlg();
			String url = PropUtil.getProperty("getTicketDetails")
					+ "?method=getTicketDetails" + "&userId=" + SPUtil.getInstance(getApplicationContext()).read(
					"USERID", "000000");
			getTicketDetails(url);
		} else {
			Toast.makeText(FlowTicketActivity.this, "请开启网络", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Linear search by exact string equality that returns the first matching index, or 0 when
	 * there is no match.
	 */
	public int getYearPosition(String currYear, String[] year) {

		for (int i = 0; i < year.length; i++) {

			if (currYear.equals(year[i])) {

				return i;

			}

		}

		return 0;
	}

	public int getMonthPosition(String currMonth, String[] month) {
		// Matching is literal: "03" in {"01","02","03"} gives 2, but "3" gives 0, because the
		// yyyyMM month keeps its leading zero.
		for (int i = 0; i < month.length; i++) {

			if (currMonth.equals(month[i])) {

				return i;

			}

		}

		return 0;
	}

	// 加载进度条
	public void showProDlg() {
		// Any dialog left from an earlier request is dismissed first, so fast spinner changes
		// leave only one dialog on screen.
		if (proDlg != null) {
			proDlg.dismiss();// 上一个加载框
		}
		proDlg = new ProgressDialog(FlowTicketActivity.this);
		proDlg.setTitle("提醒");
		proDlg.setMessage("拼命加载中，请稍候...");
		proDlg.show();

	}

	/**
	 * Called only after cashdataList has been replaced. It relies on proDlg being non-null, which
	 * holds because showProDlg runs before every request. It builds a new adapter instead of
	 * notifying the old one.
	 */
	public void fillData() {
		proDlg.dismiss();
		adapter = new MyAdapter();
		mlist.setAdapter(adapter);
		showTicketDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_select:
			// Enters picking mode: the label and normal row are hidden, the spinners and the
			// full-screen rl_background overlay are shown, and the list stops accepting clicks.
			tv_selecedmonth.setVisibility(View.GONE);
			rl_normal.setVisibility(View.GONE);
			rl_spinner.setVisibility(View.VISIBLE);
			rl_background.setVisibility(View.VISIBLE);
			mlist.setClickable(false);
			break;
		case R.id.rl_background:
			// A tap anywhere on the overlay leaves picking mode without sending a request; only a
			// spinner selection sends one.
			showTicketDetail();
			break;

		default:
			break;
		}

	}

	public void showTicketDetail() {
		String year = (String) spinner_year.getSelectedItem();
		String month = (String) spinner_month.getSelectedItem();
		// The label joins the two spinner items with the 年 and 月 suffixes, then the normal header
		// is restored.
		tv_selecedmonth.setText(year + "年" + month + "月");
		tv_selecedmonth.setVisibility(View.VISIBLE);
		rl_normal.setVisibility(View.VISIBLE);
		rl_spinner.setVisibility(View.GONE);
		rl_background.setVisibility(View.GONE);
		mlist.setClickable(true);
	}

	private void getTicketDetails(String url) {

		// The value 3000 is the connection timeout in milliseconds for this HttpUtils instance.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.e("INFO", responseInfo.result);
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// 请求是否成功
							String code = jsonObj.getString("code");
							// The list is replaced on every parsed response, before the code
							// check, so any code other than "1" leaves an empty list for fillData
							// to show.
							cashdataList = new ArrayList<CashDetailBean>();
							if (code.equals("1")) {
								JSONArray jsonArray = jsonObj.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									CashDetailBean cashBean = new CashDetailBean();
									JSONObject record = (JSONObject) jsonArray
											.get(i);
									String tab = record.getString("tab");
									String flowTicket = record.getString("flowTicket");//传回来的的金额
									// Records whose formatted amount equals "0.00" are skipped and
									// never appear in the list.
									String dcash = NumUtils
											.string2Double(flowTicket);
									if (dcash.equals("0.00")) {
										continue;
									}
									String cash = "";
									System.out.println(dcash);
									// The sign follows the tab. 投资流金溢财 is shown as outgoing with
									// "- ". 发放记录 gets "+ " only when it is positive; otherwise it
									// is shown as formatted, so "-5.00" stays "-5.00". Every other
									// tab gets "+ ".
									if (tab.equals("投资流金溢财")){
										cash = "- " + dcash;
									} else if ("发放记录".equals(tab)){
										if (Double.parseDouble(dcash) > 0){
											cash = "+ " + dcash;
										} else {
											cash = dcash;
										}
									} else {
										cash = "+ " + dcash;
									}
									JSONObject time = record.getJSONObject(
											"create_time");// 交易时间
									// create_time is an object whose time field holds epoch
									// milliseconds as a string. It is reformatted as month-day
									// hour:minute in the device's default time zone.
									String millTime = time.getString("time");
									Date date = new Date(
											Long.parseLong(millTime));
									SimpleDateFormat dataforDateFormat = new SimpleDateFormat(
											"MM-dd HH:mm");
									String date2 = dataforDateFormat
											.format(date);
									cashBean.setCash(cash);
									cashBean.setDate(date2);
									cashBean.setTitle(tab);
									cashdataList.add(cashBean);
								}
								fillData();
							} else {
								fillData();
								Toast.makeText(FlowTicketActivity.this, "没有记录",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On a parse error the dialog is dismissed and a toast shown, but
							// fillData is not called, so the header and adapter stay as they were.
							proDlg.dismiss();
							Toast.makeText(FlowTicketActivity.this, "解析错误",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also leaves the list and header untouched; only the
						// dialog is closed.
						Toast.makeText(FlowTicketActivity.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						proDlg.dismiss();
					}
				});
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

	/**
	 * Reads the activity's cashdataList field each time it is called, so replacing that field
	 * changes what it reports. getItem and getItemId return null and 0 for every position.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			View view = null;
			// A row is inflated only when no recycled view is passed in. Recycled rows reuse the
			// ViewHolder stored in their tag, which avoids repeated findViewById calls.
			if (convertView == null) {

				mViewHolder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.list_cash_detail, null);
				mViewHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				mViewHolder.tv_date = (TextView) view
						.findViewById(R.id.tv_date);
				mViewHolder.tv_cash = (TextView) view
						.findViewById(R.id.tv_cash);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			// The typeface and fake bold are applied on every bind, so recycled rows keep the same
			// look.
			mViewHolder.tv_cash.setTypeface(typeface);
			mViewHolder.tv_cash.getPaint().setFakeBoldText(true);
			mViewHolder.tv_title
					.setText(cashdataList.get(position).getTitle());
			mViewHolder.tv_cash.setText(cashdataList.get(position).getCash());
			mViewHolder.tv_date.setText(cashdataList.get(position).getDate());

			return view;
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_date;
			public TextView tv_cash;
		}
	}
}
