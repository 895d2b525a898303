/*
 * Shows a daily wealth checklist: a rolling banner of four images above a grid of sixteen
 * pictures, with each picture's chosen state kept in the shared isChoice array. initView finds the
 * views, starts the banner and gives that same array to GridAdapter, which is told of each grid
 * tap. When the confirm button is pressed, onClick turns isChoice into a list with one entry per
 * picture, posts it through getDataFromNet, pops the fragment and records the submission day in
 * SPUtil. onDestroy stops the banner roll.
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

public class DailyWealthFragment extends Fragment implements View.OnClickListener {
	private LinearLayout iv_back_contact_list;
	private TextView tv_title;
	private View view;
	private GridView gv;
	private MyViewPager viewpager;
	private Button btn;
	/**
	 * One flag per entry of image, where index i matches grid position i; it is created in
	 * initView, so onClick depends on onCreateView having run first.
	 */
	private boolean[] isChoice;
	private GridAdapter ga;
	private int[] img_vpid = { R.drawable.daily_wealth_vp1,
			R.drawable.daily_wealth_vp2, R.drawable.daily_wealth_vp3,
			R.drawable.daily_wealth_vp4 };
	/**
	 * Grid pictures; this array's length of 16 sets the size of isChoice and the number of entries
	 * in the submitted list.
	 */
	private final int image[] = { R.drawable.daily_mywealth_1,
			R.drawable.daily_mywealth_2, R.drawable.daily_mywealth_3,
			R.drawable.daily_mywealth_4, R.drawable.daily_mywealth_5,
			R.drawable.daily_mywealth_6, R.drawable.daily_mywealth_7,
			R.drawable.daily_mywealth_8, R.drawable.daily_mywealth_9,
			R.drawable.daily_mywealth_10, R.drawable.daily_mywealth_11,
			R.drawable.daily_mywealth_12, R.drawable.daily_mywealth_13,
			R.drawable.daily_mywealth_14, R.drawable.daily_mywealth_15,
			R.drawable.daily_wealth_16 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_daily_contact, null);
		initView(view);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner roll that initView started.
		viewpager.stopRoll();
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("今日理财");
		iv_back_contact_list = (LinearLayout) view
				.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);
		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);

		viewpager.setImages(img_vpid);
		viewpager.startRoll();
		isChoice = new boolean[image.length];
		for (int i = 0; i < image.length; i++) {
			isChoice[i] = false;
		}

		// The adapter receives the same isChoice array that onClick later reads, so grid
		// selections affect the submission only through that shared array.
		GridAdapter ga = new GridAdapter(image, getActivity(), isChoice);

		// 去除GridView默认背景
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setAdapter(ga);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes both image and isChoice, since the grid has one cell per image.
				ga.choiceState(position);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_daily_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.btn_contact_define:
			// Counts the chosen pictures; if the count is zero, a short toast appears and nothing
			// is sent or saved.
			int flag = 0;
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i] == true)
					flag++;
			}
			if (flag == 0) {
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				// Every picture gets an entry with a 1-based name and flag 1 if chosen, else 0,
				// and commas go between entries. With only position 1 chosen out of 16:
				// [{name:'wealth_bg_1',flag:0},{name:'wealth_bg_2',flag:1},...,{name:'wealth_bg_16',flag:0}].
				for (int i = 0; i < isChoice.length; i++) {
					if (isChoice[i] == true) {
						sb.append("{name:'wealth_bg_" + (i + 1)
								+ "',flag:1}");
					} else
						sb.append("{name:'wealth_bg_" + (i + 1)
								+ "',flag:0}");
					if (i < isChoice.length - 1)
						sb.append(",");
				}
				sb.append("]");
				Log.e("TAG", "sb.append-----" + sb.toString());
				Log.e("TAG", "sb.length-----" + sb.length());
				try {
					// Only this wrapped payload is URL-encoded as UTF-8; the other query values
					// are joined in unencoded.
					String title = URLEncoder
							.encode("{title:'今日理财',data:"
									+ sb.toString() + "}",
									"UTF-8");

					// The base address is the PropUtil value for submitEveryDayTable. userId is
					// read from SPUtil under USERID, with 000000 as the second argument, and
					// type=3 marks this list.
					String url = PropUtil.getProperty("submitEveryDayTable")
							+ "?method=submitEveryDayTable&userId="
							+ SPUtil.getInstance(getActivity()).read(
									"USERID", "000000") + "&day="
							+ DateTimeUtils.GetSystemTime()
							+ "&name=今日理财&type=3&topicItems=" + title;

					Log.e("TAG", "url" + url);
					// The POST is asynchronous and its callbacks only log, so popping the fragment
					// and saving the day do not depend on the server's reply.
					getDataFromNet(url);
					getActivity().getSupportFragmentManager().popBackStack();
					// Stores key day_3 with the value day_3 followed by the current system time,
					// after the request has been started.
					SPUtil.getInstance(getActivity()).save(
							"day_" + "3",
							"day_" + "3" + DateTimeUtils.GetSystemTime());
				} catch (Exception e) {
					// An exception in any step above is printed and cancels the steps after it, so
					// the fragment stays open and no day is recorded.
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_back_contact_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	private void getDataFromNet(String url) {
		// A fresh HttpUtils is made per submission; the query string carries all data, and send
		// gets no request parameters.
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
