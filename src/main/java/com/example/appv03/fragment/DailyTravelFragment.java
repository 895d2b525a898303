/*
 * Shows a travel picker: a rolling banner, a grid of sixteen travel pictures and a confirm button.
 * The isChoice array is handed to GridAdapter in initView, grid taps go through the adapter, and
 * onClick reads the array back on confirm. If at least one entry is set, onClick builds a list of
 * all positions with 0/1 flags under contact_bg_ names. It posts the list, user id and day as type
 * 10 through a Volley request and saves a day_10 marker in SPUtil. After that attempt it always
 * pops the back stack.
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

public class DailyTravelFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout iv_back_contact_list;
	private TextView tv_title;
	private GridView gv;
	private GridAdapter ga;
	private Button btn;
	private MyViewPager viewpager;
	/**
	 * The fourth banner picture is reused from the news drawables.
	 */
	private int [] img_vpid = {R.drawable.travel_vp1,R.drawable.travel_vp2,R.drawable.travel_vp3,R.drawable.daily_news_vp2};
	/**
	 * Selection flag per grid position, at the same index as image. The array is shared with
	 * GridAdapter, and this class only writes false into it.
	 */
	private boolean[] isChoice;

	/**
	 * 制作图片
	 */
	private final int[] image = new int[] { 
			R.drawable.daily_travel_1, R.drawable.daily_travel_2, R.drawable.daily_travel_3, R.drawable.daily_travel_4, 
			R.drawable.daily_travel_5, R.drawable.daily_travel_6, R.drawable.daily_travel_7, R.drawable.daily_travel_8, 
			R.drawable.daily_travel_9, R.drawable.daily_travel_10, R.drawable.daily_travel_11, R.drawable.daily_travel_12, 
			R.drawable.daily_travel_13, R.drawable.daily_travel_14, R.drawable.daily_travel_15, R.drawable.daily_travel_16,
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_daily_contact, null);

		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("出行旅游");

		iv_back_contact_list = (LinearLayout) view.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);

		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		
		viewpager.setImages(img_vpid);
    	// The banner rolls until onDestroy calls stopRoll.
    	viewpager.startRoll();

		isChoice = new boolean[image.length];
		for (int i = 0; i < image.length; i++) {
			isChoice[i] = false;
		}
		
		// The tap listener uses this local adapter; the ga field stays unassigned.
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
		// Only one back id is handled here; any other id falls to default and does nothing.
		case R.id.iv_back_contact_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_contact_define://确定键
			int flag = 0;
			for(int i = 0 ; i < isChoice.length ; i ++){
				if(isChoice[i] == true){
					flag ++;
				}
			}
			if(flag == 0){
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
				// This uses return, not break, so the empty case also skips the pop at the end of
				// the case and the fragment stays open.
				return;
			}else{//累加选择的图片在 图片数组中对应的
					StringBuffer sb = new StringBuffer();
					sb.append("[");
					// Lists every position, with comma separators, named contact_bg_ plus position
					// plus one. For example, with only position 1 chosen:
					// [{name:'contact_bg_1',flag:0},{name:'contact_bg_2',flag:1},... up to
					// contact_bg_16.
					for(int i = 0 ; i < isChoice.length ; i ++){
						// 各项之间以逗号分隔
						if (i > 0) {
							sb.append(",");
						}
						if(isChoice[i] == true){
							sb.append("{name:'contact_bg_"+(i+1)+"',flag:1}");
						}else{
							sb.append("{name:'contact_bg_"+(i+1)+"',flag:0}");
						}
					}
					sb.append("]");
					Log.e("TAG", "sb.append-----"+sb.toString());
					Log.e("TAG", "sb.length-----"+sb.length());
					try {
						// The payload is URL-encoded because of its quotes, braces and Chinese
						// title. The encoder's checked exception is why this block is in try.
						String topicItems = "{title:'出行旅游',data:"+sb.toString()+"}";
						String encode = URLEncoder.encode(topicItems, "UTF-8");
						// Every value is put in the query string. If USERID is not stored, 000000
						// is sent. This fragment's type is 10.
						String url = PropUtil.getProperty("submitEveryDayTable")
								+"?method=submitEveryDayTable"
								+ "&userId="+SPUtil.getInstance(getActivity()).read("USERID", "000000")
								+ "&day="+DateTimeUtils.GetSystemTime()
								+ "&name=出行旅游" 
								+ "&type=10"
								+ "&topicItems="+encode;
					
							Log.e("TAG", "url"+url);
							// Asynchronous: the code below runs without waiting for the server.
							getDataFromNet(url);
							
							
							// This runs only if nothing above threw.
							SPUtil.getInstance(getActivity()).save("day_10", "day_10"+DateTimeUtils.GetSystemTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			}
			// The pop sits outside the try, so the fragment closes even if building or sending the
			// request threw.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a new Volley RequestQueue for each submission. The POST carries everything in the
	 * url, and Volley delivers the response or error to these listeners on the main thread, where
	 * they are only logged.
	 */
	private void getDataFromNet(final String url) {
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, 
				url, 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
							Log.e("TAG", "成功 -> "+response);
					}
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
							Log.e("TAG", "失败 ->"+error.getMessage());
					}
				}
		);
			requestQueue.add(stringRequest);	
	}

}
