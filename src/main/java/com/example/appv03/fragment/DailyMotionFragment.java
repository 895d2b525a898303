/*
 * Sports-and-health daily form: a rolling banner above a grid of sixteen images that the user
 * toggles, then a confirm button that submits the picks. It reuses the contact form layout and
 * changes the title. Selections live in isChoice, an array shared with GridAdapter. onClick turns
 * them into a list, URL-encodes it with a title, and sends it as type 9 for today. It then saves
 * the day_9 mark that DailyListFragment checks to show this tile as done.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;

import org.apache.http.HttpException;

/**
 * 运动健康
 * 
 */
public class DailyMotionFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_title;
	private LinearLayout iv_back_contact_list;
	private GridView gv;
	private Button btn;
	private boolean[] isChoice;
	private MyViewPager viewpager;
	private GridAdapter ga;
	/**
	 * Banner pages handed to the view pager; the last one is the news form's drawable.
	 */
	private int [] img_vpid={
			R.drawable.motion_vp1,
			R.drawable.motion_vp2,
			R.drawable.motion_vp3,
			R.drawable.daily_news_vp2,
	};
	/**
	 * One grid cell per entry. Its length fixes the size of isChoice and so the number of entries
	 * sent.
	 */
	private final int[] image ={ 
            R.drawable.daily_motion_1,
            R.drawable.daily_motion_2,
            R.drawable.daily_motion_3,
            R.drawable.daily_motion_4,
            R.drawable.daily_motion_5,
            R.drawable.daily_motion_6,
            R.drawable.daily_motion_7,
            R.drawable.daily_motion_8,
            R.drawable.daily_motion_9,
            R.drawable.daily_motion_10,
            R.drawable.daily_motion_11,
            R.drawable.daily_motion_12,
            R.drawable.daily_motion_13,
            R.drawable.daily_motion_14,
            R.drawable.daily_motion_15,
            R.drawable.daily_motion_16,
            };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_daily_contact, null);
		
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("运动健康");
		iv_back_contact_list = (LinearLayout) view
				.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);
		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		viewpager.setImages(img_vpid);
		viewpager.startRoll();
		// A new all-false array is made for each view, so each opening of the form starts with
		// nothing picked. The same array is given to the adapter and later read by onClick.
		isChoice = new boolean[image.length];
		for (int i = 0; i < isChoice.length; i++) {
			isChoice[i] = false;
		}
		
		ga = new GridAdapter(image, getActivity(), isChoice);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 将GridView中的selector 选中效果设置为透明。
		gv.setAdapter(ga);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which indexes image and isChoice alike.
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
		case R.id.btn_contact_define:
			// popBackStack is queued rather than run at once, so getActivity() is still usable
			// below. The form closes even when nothing is picked, and then only the toast is
			// shown.
			getActivity().getSupportFragmentManager().popBackStack();
			int flag = 0;
			for (int i = 0; i < isChoice.length; i++) {
				if(isChoice[i])
					++flag;
			}
			if(flag==0){
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
				return;
			}
			// Builds one entry for every image, picked or not. Example with only the second image
			// picked: [{name:'contact_bg_1',flag:0},{name:'contact_bg_2',flag:1},...] up to
			// contact_bg_16.
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < isChoice.length; i++) {
				// 元素之间用逗号分隔
				if(i>0)
					sb.append(",");
				if(isChoice[i]){
					sb.append("{name:'contact_bg_"+(i+1)+"',flag:1}");
				}else
					sb.append("{name:'contact_bg_"+(i+1)+"',flag:0}");	
			}
			sb.append("]");
			Log.e("TAG", "sb.append-----"+sb.toString());
			Log.e("TAG", "sb.length-----"+sb.length());
			
			//网络访问，返回数据
			String str;
			try {
				// The whole payload is URL-encoded as UTF-8 so its quotes, braces and Chinese
				// title travel as a single query value.
				str = URLEncoder.encode("{title:'运动健康',data:"+sb.toString()+"}","UTF-8");
				String url = PropUtil
						.getProperty("submitEveryDayTable")
						+ "?method=submitEveryDayTable&userId="+ SPUtil.getInstance(getActivity()).read("USERID", "000000")+"&day="+DateTimeUtils.GetSystemTime()+"&name=运动健康&type=9&topicItems="+str;
				Log.e("TAG", "url" + url);
				//提交至服务器
				getDataFromNet(url);
				//保存至Sp
				SPUtil.getInstance(getActivity()).save("day_9", "day_9"+DateTimeUtils.GetSystemTime());
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			break;
		case R.id.iv_back_contact_list:
			getActivity().getSupportFragmentManager().popBackStack();	
			break;

		default:
			break;
		}
	}
	/**
	 * Sends a POST with every parameter in the URL and no body. The outcome is only logged, so the
	 * form gets no result back.
	 */
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("TAG", "成功"+arg0.result);
			}

			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "msg"+msg);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
				Log.e("TAG", "msg"+arg1);
			}
			
		});
	}


	
}
