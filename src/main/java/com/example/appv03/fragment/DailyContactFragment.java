/*
 * Shows a daily social check screen: an auto-rolling image pager above a grid of 16 images the
 * user can mark. The marks live in the isChoice array, which is shared with the grid adapter and
 * read when the confirm button is pressed. Confirm turns every item and its mark into a
 * single-quoted list and URL-encodes it into a submitEveryDayTable request with type 8. It then
 * records the day under day_8 in SPUtil and pops the fragment off the back stack; the back control
 * only pops.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.R;
import com.example.appv03.adapter.GridAdapter;
import com.example.appv03.customview.MyViewPager;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;

import java.net.URLEncoder;

/**
 * 今日社交
 * 
 */
public class DailyContactFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_title;
	private LinearLayout iv_back_contact_list;
	private MyViewPager viewpager;
	private GridView gv;
	private GridAdapter ga;

	// viewpager所需资源
	private int[] image = { R.drawable.motion_vp1,
			R.drawable.motion_vp2, R.drawable.motion_vp3,
			R.drawable.daily_news_vp2 };
	private Button btn;

	// 存放GridView所需图片的资源
	private final int[] grideImage = { R.drawable.daily_contact_1,
			R.drawable.daily_contact_2, R.drawable.daily_contact_3,
			R.drawable.daily_contact_4, R.drawable.daily_contact_5,
			R.drawable.daily_contact_6, R.drawable.daily_contact_7,
			R.drawable.daily_contact_8, R.drawable.daily_contact_9,
			R.drawable.daily_contact_10, R.drawable.daily_contact_11,
			R.drawable.daily_contact_12, R.drawable.daily_contact_13,
			R.drawable.daily_contact_14, R.drawable.daily_contact_15,
			R.drawable.daily_contact_16 };

	/**
	 * One flag per grid image, in the same order as grideImage. The same array is passed to
	 * GridAdapter, and onClick counts and serialises it, so marks must be kept in this array.
	 */
	private boolean isChoice[];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局转换为view对象
		view = inflater.inflate(R.layout.fragment_daily_contact, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("今日社交");
		iv_back_contact_list = (LinearLayout) view.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);

		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		//viewpager
		viewpager.setImages(image);
		// Rolling starts here and is stopped in onDestroy.
		viewpager.startRoll();
		
		isChoice = new boolean[grideImage.length];
		//如果为当前选择的则为true ，GV适配器控制显示CheckBox的情况
		for (int x = 0; x < grideImage.length; x++) {
			isChoice[x] = false;
		}
		// Declared final so the item listener below can call choiceState on it.
		final GridAdapter ga = new GridAdapter(grideImage, getActivity(),isChoice);
		// 取消背景选择器
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setAdapter(ga);

		//设置Grid监听
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ga.choiceState(position);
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
		case R.id.iv_back_contact_list:
			break;
		case R.id.btn_contact_define:
			// With no item marked, a toast is shown and the method returns before the back-stack
			// pop, so the screen stays open.
			int flag=0;
			for(int i=0;i<isChoice.length;i++){
				if(isChoice[i]){
					flag++;
				}
			}
			if(flag==0){
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Every item is written, marked or not, under a 1-based name. E.g. with only the first
			// and third marked:
			// [{name:'contact_bg_1',flag:1},{name:'contact_bg_2',flag:0},{name:'contact_bg_3',flag:1},...]
			// up to contact_bg_16.
			StringBuffer sb=new StringBuffer();
			sb.append("[");
			for(int i=0;i<isChoice.length;i++){
				// 各项之间以逗号分隔
				if(i>0){
					sb.append(",");
				}
				if(isChoice[i]){
					sb.append("{name:'contact_bg_"+(i+1)+"',flag:1}");
				}else{
					sb.append("{name:'contact_bg_"+(i+1)+"',flag:0}");
				}
			}
			sb.append("]");
			
			Log.e("TAG", "sb.append-----"+ sb.toString());
			Log.e("TAG", "sb.length-----"+sb.length());
			//url编码
			try {
				// Only the topicItems value is encoded, as UTF-8, after being wrapped with the
				// title; the other parameters go into the URL exactly as built.
				String encode = URLEncoder.encode("{title:'今日社交',data:"+sb.toString()+"}", "UTF-8");

				// The user id falls back to "000000" here, and day is the date from
				// DateTimeUtils.GetSystemTime.
				String url=PropUtil.getProperty("submitEveryDayTable")+"?method=submitEveryDayTable"+
						"&userId="+SPUtil.getInstance(getActivity()).read("USERID", "000000")+
						"&day="+DateTimeUtils.GetSystemTime()+
						"&name=今日社交"+
						"&type=8"+
						"&topicItems="+encode;
				Log.e("TAG", "url"+url);
				getDataFromNet(url);
				
				// The day marker is saved as soon as the request is queued, whether or not the
				// server later accepts it.
				SPUtil.getInstance(getActivity()).save("day_8", "day_8"+DateTimeUtils.GetSystemTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Clicks on any other view return here, so only the two handled buttons close the
			// screen.
			return;
			
		}
		// Reached by the back control and by a confirm that got past the empty-selection check.
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	private void getDataFromNet(String url){
		// A fresh queue is built for each submission; the server reply and any error are only
		// logged.
		RequestQueue requestQueue=Volley.newRequestQueue(getActivity());
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("TAG", "成功 -> " + arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e("TAG", "失败 ->" + arg0.getMessage());
			}
		});
		requestQueue.add(stringRequest);
	}
}
