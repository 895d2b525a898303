/*
 * Shows a daily online-shopping picker: a rolling banner, a grid of sixteen shop pictures and a
 * confirm button. initView builds the views and gives the isChoice array to GridAdapter; grid taps
 * go through the adapter, and the confirm handler reads the same array back. On confirm, onClick
 * turns every grid position into a name with a 0/1 flag and wraps the list with the title. It
 * sends that, the user id and today's date string to the submitEveryDayTable endpoint, then pops
 * the back stack and saves a shopping marker in SPUtil. The date comes from the class's own
 * GetSystemTime helper.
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
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyShoppingFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout iv_back_contact_list;
	private TextView tv_title;
	private GridView gv;
	private GridAdapter ga;
	private Button btn;
	private MyViewPager  viewpager;
	/**
	 * One selection flag per grid position, shared with GridAdapter. This class only ever writes
	 * false into it.
	 */
	private boolean[] isChoice;
	/**
	 * 制作图片
	 */
	private final int[] imageIds = new int[]{
        	R.drawable.shopping_viewpager_0,
        	R.drawable.shopping_viewpager_1,
        	R.drawable.shopping_viewpager_2,
        	R.drawable.shopping_viewpager_3,
    };

	
	/**
	 * The grid drawables skip some numbers (there is no shops_bg_3, 9 or 18). The payload names
	 * built in onClick come from position plus one, not from the drawable, so position 2 shows
	 * shops_bg_4 but is sent as shops_bg_3.
	 */
	private final int[] image = new int[] { 
			R.drawable.shops_bg_1, R.drawable.shops_bg_2, R.drawable.shops_bg_4, R.drawable.shops_bg_5, 
			R.drawable.shops_bg_6, R.drawable.shops_bg_7, R.drawable.shops_bg_8, R.drawable.shops_bg_10, 
			R.drawable.shops_bg_11, R.drawable.shops_bg_12, R.drawable.shops_bg_13, R.drawable.shops_bg_14,
			R.drawable.shops_bg_15, R.drawable.shops_bg_16, R.drawable.shops_bg_17, R.drawable.shops_bg_19,
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_daily_contact, null);

		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("今日网购");

		iv_back_contact_list = (LinearLayout) view.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);

		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		
		// The banner rolls from view creation until onDestroy calls stopRoll.
		viewpager.setImages(imageIds);
    	viewpager.startRoll();

		isChoice = new boolean[image.length];
		for (int i = 0; i < image.length; i++) {
			isChoice[i] = false;
		}
		
		// The click listener uses this local adapter; the ga field is not assigned.
		GridAdapter ga = new GridAdapter(image, getActivity(),isChoice);
		// A transparent selector hides the grid's default press highlight.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setAdapter(ga);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Hands the tapped position (arg2) to the adapter's choiceState.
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
		// Both back ids pop this fragment off the back stack.
		case R.id.iv_back_daily_list://返回键
			getActivity().getSupportFragmentManager().popBackStack();			
			break;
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
			// If no flag is set, a toast is shown and nothing is sent; the fragment stays open.
			if(flag == 0){
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
				break;
			}else{//累加选择的图片在 图片数组中对应的
					StringBuffer sb = new StringBuffer();
					sb.append("[");
					// Writes all sixteen entries with commas between them. For example, if only
					// position 0 is chosen:
					// [{name:'shops_bg_1',flag:1},{name:'shops_bg_2',flag:0},... ending with
					// shops_bg_16 and flag 0.
					for(int i = 0 ; i < isChoice.length ; i ++){
						// 各项之间以逗号分隔
						if (i > 0) {
							sb.append(",");
						}
						if(isChoice[i] == true){
							sb.append("{name:'shops_bg_"+(i+1)+"',flag:1}");
						}else{
							sb.append("{name:'shops_bg_"+(i+1)+"',flag:0}");
						}
					}
					sb.append("]");
					Log.e("TAG", "sb.append-----"+sb.toString());
					Log.e("TAG", "sb.length-----"+sb.length());
					try {
						// The title-wrapped payload contains quotes, braces and Chinese text, so
						// only this part is URL-encoded. The checked exception from the UTF-8
						// encoder is why the block sits in try.
						String topicItems = "{title:'今日网购',data:"+sb.toString()+"}";
						String encode = URLEncoder.encode(topicItems, "UTF-8");
						// All values go in the query string. If no USERID was saved, 000000 is
						// used. This fragment sends type=1 and takes the day from GetSystemTime.
						String url = PropUtil.getProperty("submitEveryDayTable")
								+"?method=submitEveryDayTable"
								+ "&userId="+SPUtil.getInstance(getActivity()).read("USERID", "000000")
								+ "&day="+GetSystemTime()
								+ "&name=今日网购"
								+ "&type=1"
								+ "&topicItems="+encode;
					
							Log.e("TAG", "shopping"+GetSystemTime());
							Log.e("TAG", "url---"+url);
							// The request runs asynchronously and the fragment leaves without
							// waiting for the reply.
							getDataFromNet(url);
							
							// The pop is only queued, so getActivity() still works for the save
							// below. The saved value is the word shopping followed by the current
							// day. Any exception above skips the pop and the save.
							getActivity().getSupportFragmentManager().popBackStack();
							SPUtil.getInstance(getActivity()).save("shopping", "shopping"+GetSystemTime());
							Log.e("TAG", "今日网购" + "shopping"+GetSystemTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			}
			break;
		default:
			break;
		}
		
	}
	// 获取系统当前时间
			private String GetSystemTime() {
				// Formats the current moment as year-month-day with zero padding, in the device's
				// default time zone. It is called separately for the url, the logs and the saved
				// marker.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
				Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间     
				String   str    =   formatter.format(curDate);  
				return str;
			}
	
	/**
	 * Posts with xUtils HttpUtils. Everything is already in the url, and the reply or failure
	 * message is only logged.
	 */
	private void getDataFromNet(final String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "成功" + responseInfo.result);
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "msg"+msg);
			}
		});
	}

}
