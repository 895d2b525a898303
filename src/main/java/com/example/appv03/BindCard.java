/*
 * Loads the user's bound bank cards from the server each time the screen starts, lists them, and
 * opens bindCardInfo with the card whose row is tapped. onStart shows a progress dialog and sends
 * a Volley GET. On success, Gson fills bankdata, initData copies each entry into a CardInfoBean
 * list and builds the adapter, and initView closes the dialog and attaches that adapter.
 * onItemClick indexes datas by row position, so it depends on a finished load.
 */
package com.example.appv03;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.adapter.BindCardAdapter;
import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BindCard extends FragmentActivity implements OnClickListener,
		OnItemClickListener {
	private LinearLayout iv_back_choice_card;
	private ArrayList<CardInfoBean> datas;
	private ListView lvCard;
	private BaseAdapter adapter;
	private ProgressDialog prodlg;// 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_choice_card);
		iv_back_choice_card = (LinearLayout) findViewById(R.id.iv_back_choice_card);
		iv_back_choice_card.setOnClickListener(this);
		lvCard = (ListView) findViewById(R.id.lv_choice_card);
		lvCard.setOnItemClickListener(this);
	}

	/**
	 * 每次重新显示这个Activity的时候，重新请求数据
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The user id falls back to "000000" when no USERID is stored, so a request is still sent
		// without a saved id.
		showProDlg();
		// 获取银行卡信息
		String url = PropUtil.getProperty("getBankCardList")
				+ "?method=liujinsuo.getBankCardList&userId="
				+ SPUtil.getInstance(this).read("USERID", "000000");
		Log.e("TAG", "url" + url);
		getDataFromNet(url);
	}

	public void showProDlg() {

		// Each call builds a new dialog and keeps only the newest in prodlg, which initView and
		// the error listener later dismiss.
		prodlg = new ProgressDialog(this);// 实例化ProgressDialog对象
		prodlg.setTitle("添加银行卡");// 标题内容
		prodlg.setMessage("正在加载银行卡数据,请稍候...");// 进度条内容
		prodlg.show();

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// A new list replaces the old one, so every load shows only the entries from the latest
		// response.
		datas = new ArrayList<CardInfoBean>();
		Log.e("TAG", "bankdata" + bankdata);
		for (int i = 0; i < bankdata.size(); i++) {
			String bankCardNo = bankdata.get(i).bankCardNo;
			// The card number is copied into both cardNum and bankCardNo, and openBank below feeds
			// both bankName and openBank.
			String cardNum = bankdata.get(i).bankCardNo;
			String openBank = bankdata.get(i).openBank;
			String boundId = bankdata.get(i).boundId;
			String ownerName = bankdata.get(i).ownerName;
			String branchBank = bankdata.get(i).branchBank;
			String subBank = bankdata.get(i).subBank;
			String openBankProvince = bankdata.get(i).openBankProvince;
			String openBankCity = bankdata.get(i).openBankCity;

			CardInfoBean item = new CardInfoBean();
			item.setCardNum(cardNum);
			item.setBankName(openBank);
			item.setBankCardNo(bankCardNo);
			item.setBoundId(boundId);
			item.setBranchBank(branchBank);
			item.setOpenBank(openBank);
			item.setOpenBankCity(openBankCity);
			item.setOpenBankProvince(openBankProvince);
			item.setOwnerName(ownerName);
			item.setSubBank(subBank);
			Log.e("TAG", "item" + item);
			datas.add(item);
		}
		// The adapter is only created here. initView must run afterwards to attach it to the list.
		adapter = new BindCardAdapter(this, datas);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 关闭进度条
		prodlg.dismiss();
		lvCard.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_choice_card:
			finish();
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getDataFromNet(String path) {

		// 创建请求队列
		RequestQueue requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		// 创建请求对象
		StringRequest stringRequest = new StringRequest(path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", "成功 -> " + response);
						Gson gson = new Gson();
						// bean.data becomes bankdata, and initData calls size() on it, so the
						// response must carry a data array.
						BankCardListBean bean = gson.fromJson(response,
								BankCardListBean.class);
						bankdata = bean.data;
						Log.e("bean", bean.toString());
						// The order matters: initData builds the adapter that initView then
						// attaches and shows.
						initData();
						initView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败 ->" + error.getMessage());
						// On failure the dialog is closed and the list keeps whatever it showed
						// before.
						prodlg.dismiss();
						Toast.makeText(BindCard.this, "网络出现问题,请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		// 加入到请求队列中
		requestQueue.add(stringRequest);

	}

	/**
	 * Assigned only in onResponse and read only by initData, which runs right after the
	 * assignment.
	 */
	private List<BankCardListBean.BankCardList> bankdata;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position. It matches the index in datas because the adapter was
		// built from that same list.
		CardInfoBean cardBean = datas.get(arg2);
		Log.e("CardInfoBean", "cardBean" + cardBean.getBankBranch());
		Intent intent = new Intent(BindCard.this, bindCardInfo.class);
		// The whole bean travels as an intent extra, so the next screen gets a copy of every field
		// set in initData.
		intent.putExtra("cardBean", cardBean);
		startActivity(intent);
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
