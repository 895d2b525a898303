/*
 * Lists the signed-in user's bank cards fetched from the server and, when one is tapped, opens
 * validateIdentity with that card's owner name and number. onCreate builds a GET URL from the
 * stored user id, and getDataFromNet sends it with xUtils HttpUtils and parses the reply with Gson
 * into BankCardListBean. On success it calls initData before initView, because initView hands the
 * list the adapter that initData creates. bankdata keeps the raw server entries and datas holds
 * display beans in the same order, so one list position indexes both.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.fragment.validateIdentity;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份认证---选择银行卡
 */
public class AuthenticationActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Declared as a LinearLayout because the back control in the layout is a layout container, not
	 * an ImageView.
	 */
	private LinearLayout ivBack;
	private ListView lvCard;
	private Activity context;
	private ArrayList<CardInfoBean> datas;
	/**
	 * Raw server entries; onItemClick reads the owner name and card number from here by row
	 * position, so its order must stay the same as datas.
	 */
	private List<BankCardListBean.BankCardList> bankdata;
	private BaseAdapter adapter;
	private TextView tv_notify_info;
	private SPUtil sp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		// Android requires window features to be requested before setContentView adds content, so
		// these two calls cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_authenticationbank);
		tv_notify_info = (TextView) findViewById(R.id.notify_info);
		sp = SPUtil.getInstance(this);
		// The id is stored under the key "USERID"; "000000" is sent when nothing has been stored.
		String userId = sp.read("USERID", "000000");
		String url = PropUtil.getProperty("getBankCardList") + "?method=liujinsuo.getBankCardList" + "&userId=" + userId;
		getDataFromNet(url);
	}

	// 联网请求---银行卡列表
	private void getDataFromNet(String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				BankCardListBean bean = gson.fromJson(responseInfo.result, BankCardListBean.class);

				// The whole list is replaced on each successful reply; nothing from an earlier
				// load is kept.
				bankdata = bean.data;
				// initData must run first: it builds the adapter that initView passes to the
				// ListView.
				initData();
				initView();

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}

	public void initData() {
		datas = new ArrayList<CardInfoBean>();
			// An empty list creates no adapter and shows a red notice instead, so initView then
			// sets a null adapter and the list shows no rows.
			if (bankdata.size()>0) {
				// Copies only the bank name and card number into each CardInfoBean; the owner name
				// stays in bankdata for onItemClick.
				for (int i = 0; i < bankdata.size(); i++) {
					String bankCardNo = bankdata.get(i).bankCardNo;
					String openBank = bankdata.get(i).openBank;
					CardInfoBean item = new CardInfoBean();
					item.setBankName(openBank);
					item.setCardNum(bankCardNo);
					Log.e("TAG",  "item"+ item);
					datas.add(item);
				}

			   // The adapter holds the same datas list object, so later changes to datas would
			   // show after a data-set change.
			   adapter = new myAdapter(context, datas);
			}else{
			    tv_notify_info.setText("对不起您尚未添加银行卡");
			    tv_notify_info.setTextColor(Color.RED);
			}

		}

	private void initView() {
		ivBack = (LinearLayout) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		lvCard = (ListView) findViewById(R.id.lv_choice_card);
		lvCard.setOnItemClickListener(this);
		lvCard.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is valid for bankdata because datas was filled from bankdata one-to-one
		// in the same order.
		String name = bankdata.get(position).ownerName;
		String card = bankdata.get(position).bankCardNo;
		// 跳至指定页面

		Intent intent = new Intent(context, validateIdentity.class);
		intent.putExtra("name", name);
		intent.putExtra("card", card);
		startActivity(intent);
		// Finishing here means going back from the next screen skips this card list.
		finish();
	}

	/**
	 * Supplies one row per CardInfoBean, with the row id equal to its position.
	 */
	public class myAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CardInfoBean> datas;

		public myAdapter(Context context, ArrayList<CardInfoBean> arrayList) {
			super();
			this.context = context;
			this.datas = arrayList;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a layout is inflated and its ViewHolder stored in the tag only
			// the first time, and reused views get their holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_choice_card, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(datas.get(position).getBankName());
			// The second text shows whatever CardInfoBean.getLastNum returns for the stored card
			// number.
			holder.tvLastNum.setText(datas.get(position).getLastNum());
			// The logo is picked by exact string match on the bank name; a name not in this chain,
			// or one with extra spaces, falls through to the app logo.
			if (datas.get(position).getBankName().equals("招商银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_zs);
			} else if (datas.get(position).getBankName().equals("交通银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_jt);
			} else if (datas.get(position).getBankName().equals("农业银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_ny);
			} else if (datas.get(position).getBankName().equals("光大银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_gd);
			} else if (datas.get(position).getBankName().equals("广发银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_gf);
			} else if (datas.get(position).getBankName().equals("工商银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_gs);
			} else if (datas.get(position).getBankName().equals("华夏银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_hx);
			} else if (datas.get(position).getBankName().equals("建设银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_js);
			} else if (datas.get(position).getBankName().equals("民生银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_ms);
			} else if (datas.get(position).getBankName().equals("浦发银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_pf);
			} else if (datas.get(position).getBankName().equals("兴业银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_xy);
			} else if (datas.get(position).getBankName().equals("邮储银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_yc);
			} else if (datas.get(position).getBankName().equals("中国银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_zg);
			} else if (datas.get(position).getBankName().equals("中信银行")) {
				holder.ivBank.setImageResource(R.drawable.bank_zx);
			} else {
				holder.ivBank.setImageResource(R.drawable.icon_mylogo);
			}
			return convertView;
		}

		/**
		 * Caches the three child views so getView does not repeat findViewById for recycled rows.
		 */
		private class ViewHolder {
			private ImageView ivBank;
			private TextView tvName;
			private TextView tvLastNum;

			public ViewHolder(View v) {
				ivBank = (ImageView) v.findViewById(R.id.iv_choice_bank);
				tvName = (TextView) v.findViewById(R.id.tv_bank_name);
				tvLastNum = (TextView) v.findViewById(R.id.tv_bank_last_num);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back control registers this listener, so every other id is ignored.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	public void onResume() {
		super.onResume();
		// MobclickAgent session tracking needs onResume and onPause paired in every visible
		// activity.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
