/*
 * Shows a daily-news picker: a rolling image banner above a grid of sixteen pictures, plus a
 * confirm button. initView wires the views and hands the isChoice array to GridAdapter, and grid
 * taps go through that adapter, so the fragment and adapter share selection state through the
 * array. On confirm, onClick reads the array and builds a list of every picture with a 0/1 flag.
 * It posts that list, the user id and the current day to the submitEveryDayTable endpoint through
 * getDataFromNet, pops the back stack and records the day in SPUtil under day_7.
 */
package com.example.appv03.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.adapter.GridAdapter;
import com.example.appv03.customview.MyViewPager;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;

public class DailyNewsFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout iv_back_contact_list;
	private TextView tv_title;
	private GridView gv;
	private GridAdapter ga;
	private Button btn;
	private MyViewPager viewpager;
	/**
	 * Banner pictures for MyViewPager; they are separate from the selectable grid below.
	 */
	private int [] img_vpid = {R.drawable.daily_news_vp1,R.drawable.daily_news_vp2,R.drawable.daily_news_vp3,R.drawable.daily_news_vp4};
	/**
	 * One flag per entry of image, at the same index. The fragment itself only writes false here;
	 * any true value must come from the GridAdapter that receives this same array.
	 */
	private boolean[] isChoice;

	/**
	 * 制作图片
	 */
	private final int[] image = new int[] { 
			R.drawable.daily_news_1, R.drawable.daily_news_2, R.drawable.daily_news_3, R.drawable.daily_news_4, 
			R.drawable.daily_news_5, R.drawable.daily_news_6, R.drawable.daily_news_7, R.drawable.daily_news_8, 
			R.drawable.daily_news_9, R.drawable.daily_news_10, R.drawable.daily_news_11, R.drawable.daily_news_12, 
			R.drawable.daily_news_13, R.drawable.daily_news_14, R.drawable.daily_news_15, R.drawable.daily_news_16,
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_daily_contact, null);

		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("今日新闻");

		iv_back_contact_list = (LinearLayout) view.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);

		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		
		// The banner starts rolling as soon as the view is built, and onDestroy stops it.
		viewpager.setImages(img_vpid);
    	viewpager.startRoll();

		// Sized from image, so the position of a grid tap indexes both arrays.
		isChoice = new boolean[image.length];
		for (int i = 0; i < image.length; i++) {
			isChoice[i] = false;
		}
		
		// The listener below captures this local adapter; the field of the same name is not
		// assigned here.
		GridAdapter ga = new GridAdapter(image, getActivity(),isChoice);
		// A transparent selector hides the grid's default press highlight.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setAdapter(ga);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Passes the tapped position (arg2) to the adapter's choiceState.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 刷新
				ga.choiceState(arg2);

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewpager.stopRoll();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back ids do the same thing: pop this fragment off the back stack.
		case R.id.iv_back_daily_list://返回键
			getActivity().getSupportFragmentManager().popBackStack();			
			break;
		case R.id.iv_back_contact_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_contact_define://确定键
			// Counts the selected entries; only zero versus non-zero is used.
			int flag = 0;
			for(int i = 0 ; i < isChoice.length ; i ++){
				if(isChoice[i] == true){
					flag ++;
				}
			}
			// With nothing selected, a toast is shown and the fragment stays open without sending
			// anything.
			if(flag == 0){
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
				break;
			}else{//累加选择的图片在 图片数组中对应的
			        StringBuffer sb = new StringBuffer();
					sb.append("[");
					// Emits every entry, not just the chosen ones, each named by its position plus
					// one. For example, with positions 0 and 2 chosen, the list starts
					// [{name:'news_bg_1',flag:1},{name:'news_bg_2',flag:0},{name:'news_bg_3',flag:1},
					// and runs to news_bg_16.
					for(int i = 0 ; i < isChoice.length ; i ++){
						// 各项之间以逗号分隔
						if (i > 0) {
							sb.append(",");
						}
						if(isChoice[i] == true){
							sb.append("{name:'news_bg_"+(i+1)+"',flag:1}");
						}else{
							sb.append("{name:'news_bg_"+(i+1)+"',flag:0}");
						}
					}
					sb.append("]");
					Log.e("TAG", "sb.append-----"+sb.toString());
					Log.e("TAG", "sb.length-----"+sb.length());
					try {
						// The payload holds braces, quotes, commas and Chinese text, so it is
						// URL-encoded before it goes into the query string. The UTF-8 encode call
						// declares a checked exception, which the catch below handles.
						String topicItems = "{title:'今日新闻',data:"+sb.toString()+"}";
						String encode = URLEncoder.encode(topicItems, "UTF-8");
						// Every parameter goes in the query string. If no USERID is stored, 000000
						// is sent. This fragment sends type=7; the sibling fragments send other
						// type values.
						String url = PropUtil.getProperty("submitEveryDayTable")
								+"?method=submitEveryDayTable"
								+ "&userId="+SPUtil.getInstance(getActivity()).read("USERID", "000000")
								+ "&day="+DateTimeUtils.GetSystemTime()
								+ "&name=今日新闻" 
								+ "&type=7"
								+ "&topicItems="+encode;
					
						Log.e("TAG", "url"+url);
						// The request is asynchronous, so the pop below does not wait for the
						// reply; the callbacks only log.
						getDataFromNet(url);
						
						// popBackStack queues the pop instead of running it at once, so
						// getActivity() still returns the activity for the save that follows. An
						// exception anywhere above skips both the pop and the save.
						getActivity().getSupportFragmentManager().popBackStack();
						//存入本地
						SPUtil.getInstance(getActivity()).save("day_7", "day_7"+DateTimeUtils.GetSystemTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Sends a POST with xUtils HttpUtils. The url already carries all parameters, so no body is
	 * added, and success or failure is only logged.
	 */
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "成功" + responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败");
			}
		});
	}

}
