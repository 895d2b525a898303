/*
 * Shows a user's purchase and redemption records in two stacked lists, switched by two tab headers
 * that each send a GET request for their own list. Each reply is parsed with Gson into
 * CampbellRecordedBean. Its list and a kind flag are stored in the shared data and flag fields,
 * and then a new MyAdapter is built. The adapter copies both fields when it is created, so later
 * replies do not change rows already shown. Purchases load once in onCreate before any tab is
 * tapped, and the purchase list is the one shown first.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appv03.bean.CampbellRecordedBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 流金索明细界面
 */
public class FlowCampbellDetailsActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout iv_flow_back;
	private RelativeLayout rl_flow_gm;
	private RelativeLayout rl_flow_sh;
	private ListView lv_flow_gm;
	private ListView lv_flow_sh;
	private View view_1;
	private View view_2;
	/**
	 * Latest parsed record list; each successful reply replaces it before an adapter is created
	 * from it.
	 */
	private List<CampbellRecordedBean.CampbellRecorded> data;
	/**
	 * False after a purchase reply and true after a redemption reply; MyAdapter reads it to pick
	 * the column captions.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_flow_campbell_details);

		// 初始化界面
		iv_flow_back = (LinearLayout) findViewById(R.id.iv_flow_back);// 返回键
		rl_flow_gm = (RelativeLayout) findViewById(R.id.rl_flow_gm);// 购买
		rl_flow_sh = (RelativeLayout) findViewById(R.id.rl_flow_sh);// 赎回
		
		lv_flow_gm = (ListView) findViewById(R.id.lv_flow_gm);// 显示购买的列表
		lv_flow_sh = (ListView) findViewById(R.id.lv_flow_sh);// 显示赎回的列表
		
		view_1 = findViewById(R.id.view_1);// 购买底下的线
		view_2 = findViewById(R.id.view_2);// 赎回底下的线
		
		rl_flow_gm.setOnClickListener(this);
		rl_flow_sh.setOnClickListener(this);
		iv_flow_back.setOnClickListener(this);
		
		// 第一次显示的时候默认请求一次购买数据
		String url = PropUtil.getProperty("getGoldBabyRecharge") + "?method=liujinsuo.getGoldBabyRecharge" +
				"&userId=" + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
		Log.e("TAG", "rl_flow_gm url" + url);
		// Only the request is sent here; the list fills when the reply arrives, so the screen
		// stays empty until then.
		getDataFromNetSu(url);
	}

	/**
	 * 处理点击事件逻辑
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_flow_back:
			finish();
			break;

		case R.id.rl_flow_gm:
			String url = PropUtil.getProperty("getGoldBabyRecharge") + "?method=liujinsuo.getGoldBabyRecharge" +
					"&userId=" + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
			Log.e("TAG", "rl_flow_gm url" + url);
			// The request runs in the background while the visibility changes below apply at once,
			// so the list keeps its current adapter until the new reply arrives.
			getDataFromNetSu(url);// 请求网络数据
			
			lv_flow_gm.setVisibility(View.VISIBLE);
			lv_flow_sh.setVisibility(View.GONE);
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.GONE);
			
			break;
			
		case R.id.rl_flow_sh:
			// Unlike the purchase URL, a missing stored user id falls back to an empty value here.
			String url1 = PropUtil.getProperty("getGoldBabyRedemptionRecord") + "?method=liujinsuo.getGoldBabyRedemptionRecord&userId=" +
					SPUtil.getInstance(getApplicationContext()).read("USERID", "");
			Log.e("TAG", "rl_flow_sh url" + url1);
			getDataFromNet(url1);// 请求网络数据
			
			lv_flow_gm.setVisibility(View.GONE);
			lv_flow_sh.setVisibility(View.VISIBLE);
			
			view_2.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.GONE);
			
			break;

		}
	}

	/**
	 * 请求网络购买数据
	 */
	private void getDataFromNetSu(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "请求成功" + responseInfo.result);
				
				Gson gson = new Gson();
				CampbellRecordedBean bean = gson.fromJson(responseInfo.result,CampbellRecordedBean.class);
				
				// Set before flag and before the adapter is built, because MyAdapter copies both
				// fields in its constructor.
				data = bean.data;
				flag = false;
				
				// A null or empty list leaves the current adapter in place, so the list keeps
				// showing what the previous reply gave.
				if (data != null && data.size() > 0) {
					lv_flow_gm.setAdapter(new MyAdapter());
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				// A failed request only logs; data, flag and the list stay unchanged.
				Log.e("TAG", "请求失败" + msg);

			}
		});
	}
	
	/**
	 * 请求网络赎回数据
	 */
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "请求成功" + responseInfo.result);
				Gson gson = new Gson();
				CampbellRecordedBean bean = gson.fromJson(responseInfo.result,CampbellRecordedBean.class);
				
				data = bean.data;
				// True makes the adapter write the redemption captions into each row.
				flag = true;
				
				if (data != null && data.size() > 0) {
					lv_flow_sh.setAdapter(new MyAdapter());
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				Log.e("TAG", "请求失败" + msg);

			}
		});
	}
	
	/**
	 * Formats epoch milliseconds as a day in the device's default time zone, e.g. 86400000 gives
	 * 1970-01-02 in UTC.
	 */
	private static String formatDate(long num){
		Date date = new Date(num);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String format = sdf.format(date);
		return format;
	}
	
	/**
	 * Caches one row's text views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private TextView tv_date;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
		private TextView tv5;
	}
	
	/**
	 * Rows come from the list and tab of the reply that made the adapter, and getCount treats a null
	 * list as empty.
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * Copied when the adapter is built, so a later reply that rewrites the activity fields
		 * does not alter the rows this adapter serves.
		 */
		private final List<CampbellRecordedBean.CampbellRecorded> data = FlowCampbellDetailsActivity.this.data;
		private final boolean flag = FlowCampbellDetailsActivity.this.flag;

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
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

			ViewHolder holder;
			
			// A null convertView means there is no row to reuse, so one is inflated and its views
			// are remembered; otherwise the holder stored in its tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				
				convertView =  View.inflate(getApplicationContext(), R.layout.list_campbellrecorded, null);
				
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_list_date);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv_list_1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_list_2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv_list_3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv_list_4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tv_list_5);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			//获取日期
			String date = formatDate(data.get(position).createTime.time);
			// createTime.time is treated as epoch milliseconds by formatDate.
			holder.tv_date.setText(date);
			//获取金额
			holder.tv1.setText(data.get(position).money + "");
			// The per-unit value is money divided by portion; with money 100 and portion 80 the
			// second column shows 1.2500 and the third 80.00.
			Double dou = data.get(position).money/data.get(position).portion;
			holder.tv2.setText(String.format("%.4f", dou));
			holder.tv3.setText(String.format("%.2f", Double.valueOf(data.get(position).portion)));
			// Only redemption rows get new captions; purchase rows keep the texts from the row
			// layout.
			if(flag){
				holder.tv4.setText("赎回金额(元)");
				holder.tv5.setText("赎回份数(份)");
			}
			
			return convertView;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics library can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
