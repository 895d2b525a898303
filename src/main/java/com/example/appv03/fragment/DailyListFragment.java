/*
 * Shows today's grid of ten daily-form tiles and marks each one as done or opens it. onCreateView
 * inflates the layout and starts a task that asks the server which forms the saved user has
 * already filed today. The Volley reply fills isDayListType and calls initView. initView checks
 * each tile against a per-day mark saved through SPUtil and against that list: done tiles get
 * their checked image and the rest get this click listener. onClick then swaps the chosen form
 * fragment into fl_replace_daily_list on the back stack.
 */
package com.example.appv03.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.R;
import com.example.appv03.bean.DayListBean;
import com.example.appv03.utils.ConvertionUtils;
import com.example.appv03.utils.MyBitmapUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WindowInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyListFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView iv_daily_1;
	private ImageView iv_daily_2;
	private ImageView iv_daily_3;
	private ImageView iv_daily_4;
	private ImageView iv_daily_7;
	private ImageView iv_daily_5;
	private ImageView iv_daily_6;
	private ImageView iv_daily_9;
	private ImageView iv_daily_10;
	private ImageView iv_daily_8;
	private LinearLayout iv_back_daily_list;
	private ProgressDialog progressDialog;
	private LinearLayout llGame;
	private LinearLayout llWealth;
	private LinearLayout llVideo;
	private LinearLayout llShopping;
	private LinearLayout llNews;
	private LinearLayout llContact;
	private LinearLayout llMotion;
	private LinearLayout llTravel;
	private LinearLayout llIncome;
	private LinearLayout llExpanditure;

	/**
	 * Screen-size helper; initView assigns it before the first setBitmap call because getReqWidth
	 * reads it.
	 */
	private WindowInfo winInfo;
	private String userId;
	/**
	 * Types the server reports as already filed today. It is null until a reply or an error
	 * arrives, and both Volley listeners set it before calling initView, which reads it.
	 */
	private List<Integer> isDayListType;
	/**
	 * Checked images indexed by type minus one: index 0 is type 1 (shopping) and index 9 is type
	 * 10, in the same order as the blocks in initView.
	 */
	private int[] checkids = { R.drawable.shopping_checked,    //购物
			R.drawable.game_checked,          //消遣
			R.drawable.wealth_checked,
			R.drawable.video_checked, 
			R.drawable.income_checked,
			R.drawable.expanditure_checked, 
			R.drawable.news_checked, 
			R.drawable.contact_checked,
			R.drawable.motion_checked, 
			R.drawable.travel_checked };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userId = SPUtil.getInstance(getActivity()).read("USERID", "");
		//获取网络	列表数据
		new AsyncTask<Void, Void, Void>() {

			// Runs on the main thread before the query, so the loading dialog is up before the
			// request is queued.
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("正在加载中。。。");
				progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				// The day parameter is today's date as yyyy-MM-dd in the device time zone, the
				// same form GetSystemTime gives for the saved marks.
				String url = PropUtil.getProperty("queryTableEveryday")
						+ "?method=devuser.queryTableEveryday&userId="+SPUtil.getInstance(getActivity()).read("USERID", "000000")+"&day="
						+ formatter.format(curDate);
				Log.e("TAG", "url"+url);
				Log.e("TAG", "formatter.formatcurDate"+formatter.format(curDate));
				// This only queues the Volley request and returns. The reply is handled later by
				// the listeners in getDataFromNetList, so onPostExecute runs once the request is
				// queued, not once the data arrives.
				getDataFromNetList(url);
				return null;
			}

			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
			}

		}.execute();
		
		// Inflated after the task starts, yet still ready before initView can run: Volley delivers
		// replies on the main thread, which stays busy in this method until view is assigned.
		view = inflater.inflate(R.layout.fragment_daily_list, null);
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Creates a queue for this one request. Each listener stops the queue and, if the fragment is
	 * still attached, builds the tiles.
	 */
	private void getDataFromNetList(String url) {
		// 实例化
		final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		// 定义请求方法
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// One request per queue: its threads end once the reply is here.
						requestQueue.stop();
						// The fragment may be detached while the request is in flight;
						// getActivity() would then be null and initView, which needs it for
						// resources, would fail.
						if (getActivity() == null) {
							return;
						}
						Log.e("TAG", "getDataFromNetList成功 -> " + response);
						Gson gson = new Gson();
						// Parses the reply into DayListBean. Its data list holds one entry per
						// form filed today, and only each entry's type is kept.
						DayListBean bean = gson.fromJson(response,
								DayListBean.class);
						// 获取dayList中的数据
						List<DayListBean.DayList> datas = bean.data;
						isDayListType=new ArrayList<>();
						for(int i=0;i<datas.size();i++){
						   int type = datas.get(i).type;
						   // Types outside 1 to 10 are never looked up in initView.
						   isDayListType.add(type);
						}
						initView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						// On failure only the marks saved on this device show; every other tile
						// opens its form.
						Log.e("TAG", "失败 ->" + error.getMessage());
						if (getActivity() != null) {
							isDayListType = new ArrayList<>();
							initView();
						}
					}
				});
		// 添加到请求队列中
		requestQueue.add(stringRequest);
	}
	   
	

	/**
	 * 获取这个图片的窗宽
	 */
	private int getReqWidth(int sumBorderDp) {
		// Example: a 1080 px wide window and a 30 dp border that dip2px turns into 90 px give
		// (1080 - 90) / 2 = 495 px, half the width left after the border.
		int borderPx = ConvertionUtils.dip2px(getActivity(), sumBorderDp);
		int width = (winInfo.getWindowWidth() - borderPx) / 2;

		return width;
	}

	
	/**
	 * 设置位图
	 */
	private void setBitmap(ImageView iv, Resources res, int drawable,
			int sumBorderDp) {
		// Passes reqWidth as both bounds, since the tiles are square.
		int reqWidth = getReqWidth(sumBorderDp);
		Bitmap bm = MyBitmapUtils.decodeSampledBitmapFromResource(res,
				drawable, reqWidth, reqWidth);
		iv.setImageBitmap(bm);
	}
	
	
	private void initView() {
		iv_daily_1 = (ImageView) view.findViewById(R.id.iv_daily_1);
		iv_daily_2 = (ImageView) view.findViewById(R.id.iv_daily_2);
		iv_daily_3 = (ImageView) view.findViewById(R.id.iv_daily_3);
		iv_daily_4 = (ImageView) view.findViewById(R.id.iv_daily_4);
		iv_daily_5 = (ImageView) view.findViewById(R.id.iv_daily_5);
		iv_daily_6 = (ImageView) view.findViewById(R.id.iv_daily_6);
		iv_daily_7 = (ImageView) view.findViewById(R.id.iv_daily_7);
		iv_daily_8 = (ImageView) view.findViewById(R.id.iv_daily_8);
		iv_daily_9 = (ImageView) view.findViewById(R.id.iv_daily_9);
		iv_daily_10 = (ImageView) view.findViewById(R.id.iv_daily_10);
		
		iv_back_daily_list = (LinearLayout) view
				.findViewById(R.id.iv_back_daily_list);
		// The back bar is wired whatever the server returned.
		iv_back_daily_list.setOnClickListener(this);

		llGame = (LinearLayout) view.findViewById(R.id.ll_daily_game);
		llWealth = (LinearLayout) view.findViewById(R.id.ll_daily_wealth);
		llVideo = (LinearLayout) view.findViewById(R.id.ll_daily_video);
		llIncome = (LinearLayout) view.findViewById(R.id.ll_daily_income);
		llExpanditure = (LinearLayout) view.findViewById(R.id.ll_daily_expanditure);
		llNews = (LinearLayout) view.findViewById(R.id.ll_daily_news);
		llContact = (LinearLayout) view.findViewById(R.id.ll_daily_contact);
		llMotion = (LinearLayout) view.findViewById(R.id.ll_daily_motion);
		llTravel = (LinearLayout) view.findViewById(R.id.ll_daily_travel);
		llShopping = (LinearLayout) view
				.findViewById(R.id.ll_daily_shopping);
		
		//进入List判断时间，如果sp中存在当天的day，证明已经填过，显示打勾的图片
		Log.e("TAG", "列表day_2"+GetSystemTime());
		Log.e("TAG", "sp保存的值"+SPUtil.getInstance(getActivity()).read("day_2",""));
		// Must be set before the first setBitmap below, because getReqWidth reads winInfo.
		winInfo = WindowInfo.getInstance(getActivity());
		//购物
		if(SPUtil.getInstance(getActivity()).read("shopping","").equals("shopping"+GetSystemTime())){
			setBitmap(iv_daily_1, getActivity().getResources(), checkids[0], 30);
		}else if(isDayListType.contains(1)){
			setBitmap(iv_daily_1, getActivity().getResources(), checkids[0], 30);
		}else{
			// Only unfinished tiles get a listener, so a tile that is already done ignores taps.
			llShopping.setOnClickListener(this);
		}
		//游戏
		if(SPUtil.getInstance(getActivity()).read("day_2","").equals("day_2"+GetSystemTime())){
			setBitmap(iv_daily_2, getActivity().getResources(), checkids[1], 30);
		}else if(isDayListType.contains(2)){
			setBitmap(iv_daily_2, getActivity().getResources(), checkids[1], 30);
		}else{
			llGame.setOnClickListener(this);
		}
		//财富
		if(SPUtil.getInstance(getActivity()).read("day_3","").equals("day_3"+GetSystemTime())){
			setBitmap(iv_daily_3, getActivity().getResources(), checkids[2], 30);
		}else if(isDayListType.contains(3)){
			setBitmap(iv_daily_3, getActivity().getResources(), checkids[2], 30);
		}else{
			llWealth.setOnClickListener(this);
		}
		//视频
		if(SPUtil.getInstance(getActivity()).read("day_4","").equals("day_4"+GetSystemTime())){
			setBitmap(iv_daily_4, getActivity().getResources(), checkids[3], 30);
		}else if(isDayListType.contains(4)){
			setBitmap(iv_daily_4, getActivity().getResources(), checkids[3], 30);
		}else{
		  llVideo.setOnClickListener(this);
		}
		//收入
		if(SPUtil.getInstance(getActivity()).read("day_5","").equals("day_5"+GetSystemTime())){
			// Types 5 to 8 land on iv_daily_7, iv_daily_8, iv_daily_5 and iv_daily_6 in that
			// order, not on the view with the matching number.
			setBitmap(iv_daily_7, getActivity().getResources(), checkids[4], 30);
		}else if(isDayListType.contains(5)){
			setBitmap(iv_daily_7, getActivity().getResources(), checkids[4], 30);
		}else{
		  llIncome.setOnClickListener(this);
		}
		//支出
		if(SPUtil.getInstance(getActivity()).read("day_6","").equals("day_6"+GetSystemTime())){
			setBitmap(iv_daily_8, getActivity().getResources(), checkids[5], 30);
		}else if(isDayListType.contains(6)){
			setBitmap(iv_daily_8, getActivity().getResources(), checkids[5], 30);
		}else{
		  llExpanditure.setOnClickListener(this);
		}
		//新闻
		if(SPUtil.getInstance(getActivity()).read("day_7","").equals("day_7"+GetSystemTime())){
			setBitmap(iv_daily_5, getActivity().getResources(), checkids[6], 30);
		}else if(isDayListType.contains(7)){
			setBitmap(iv_daily_5, getActivity().getResources(), checkids[6], 30);
		}else{
		  llNews.setOnClickListener(this);
		}
		//联系方式
		if(SPUtil.getInstance(getActivity()).read("day_8","").equals("day_8"+GetSystemTime())){
			setBitmap(iv_daily_6, getActivity().getResources(), checkids[7], 30);
		}else if(isDayListType.contains(8)){
			setBitmap(iv_daily_6, getActivity().getResources(), checkids[7], 30);
		}else{
		  llContact.setOnClickListener(this);
		}
		//运动	
		if(SPUtil.getInstance(getActivity()).read("day_9","").equals("day_9"+GetSystemTime())){
			setBitmap(iv_daily_9, getActivity().getResources(), checkids[8], 30);
		}else if(isDayListType.contains(9)){
			setBitmap(iv_daily_9, getActivity().getResources(), checkids[8], 30);
		}else{
		  llMotion.setOnClickListener(this);
		}
		//假期
		if(SPUtil.getInstance(getActivity()).read("day_10","").equals("day_10"+GetSystemTime())){
			setBitmap(iv_daily_10, getActivity().getResources(), checkids[9], 30);
		}else if(isDayListType.contains(10)){
			setBitmap(iv_daily_10, getActivity().getResources(), checkids[9], 30);
		}else{
		  llTravel.setOnClickListener(this);
		}
	
	}
	
	/**
	 * Today's date as yyyy-MM-dd in the default time zone. The marks compared in initView match
	 * only if the forms save theirs in this same form.
	 */
	public String GetSystemTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}
	

	/**
	 * Each form replaces this fragment in fl_replace_daily_list and is pushed on the back stack.
	 * Popping it brings the list back with a fresh view: onCreateView runs again, re-queries the
	 * server, and the newly saved mark shows as checked.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back_daily_list:
			// Back finishes the whole host activity rather than popping a fragment.
			getActivity().finish();
			break;
		case R.id.ll_daily_shopping:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyShoppingFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_game:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyGameFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_wealth:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyWealthFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_video:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyVideoFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_motion:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyMotionFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_travel:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyTravelFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_news:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyNewsFragment()).addToBackStack(null).commit();
			break;
		case R.id.ll_daily_contact:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyContactFragment()).addToBackStack(null).commit();
			break;
		
		case R.id.ll_daily_income:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyInComeFragment()).addToBackStack(null).commit();
			break;	
		case R.id.ll_daily_expanditure:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyExpanditureFragment()).addToBackStack(null).commit();
			break;	
		default:
			break;
		}
	}

	//用来接收是否填写的list
	public class IsDayList{
		Boolean isbool;
		int type;
	}
	
}
