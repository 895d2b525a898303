/*
 * Shows a grid of sixteen game images under a rolling banner and sends which tiles the user picked
 * to a server. initView builds the isChoice array, hands it to GridAdapter together with the image
 * IDs, and forwards each tile tap to the adapter's choiceState. On confirm, onClick reads that
 * same array, refuses an empty selection, and builds a title-plus-data string with one flagged
 * entry per tile. It sends the string as a URL-encoded POST query, closes the screen and records a
 * per-day marker in preferences.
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

public class DailyGameFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_title;
	private LinearLayout iv_back_contact_list;
	private GridView gv;
	private MyViewPager viewpager;
	private Button btn;
	/**
	 * The banner images; they are passed to the banner before it starts rolling.
	 */
	private int[] img_vpid = new int[] {R.drawable.game_vp1,R.drawable.game_vp2,R.drawable.game_vp3,R.drawable.game_vp4};//定义ViewPager中的图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_daily_contact, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.title);
		iv_back_contact_list = (LinearLayout) view
				.findViewById(R.id.iv_back_contact_list);
		iv_back_contact_list.setOnClickListener(this);
		tv_title.setText("今日手游");
		gv = (GridView) view.findViewById(R.id.contact_grid);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		btn = (Button) view.findViewById(R.id.btn_contact_define);
		btn.setOnClickListener(this);
		viewpager.setImages(img_vpid);
		viewpager.startRoll();
		// isChoice gets one slot per grid image (16) before the adapter is built. The field is
		// declared further down in the class but first assigned here.
		isChoice = new boolean[image.length];
		for (int i = 0; i < image.length; i++) {
			isChoice[i] = false;
		}
		// ga is a final local so the anonymous click listener below can capture it. The adapter
		// receives the same isChoice array that onClick reads.
		final GridAdapter ga = new GridAdapter(image, getActivity(),isChoice);
		// A transparent selector removes the default highlight when a tile is pressed.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 取消GridView中Item选中时的默认颜色
		gv.setAdapter(ga);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped grid position goes straight to the adapter and matches the index into
				// isChoice.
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
		case R.id.btn_contact_define:
			// boolean[]isChoice 生成一个boolean数组记录选中哪些情况
			int flag = 0;
			// Counts the selected tiles; a count of zero shows a toast and sends nothing.
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i])
					flag++;
			}
			if (flag == 0) {
				Toast.makeText(getActivity(), "请选择...", Toast.LENGTH_SHORT).show();
			} else {
				// 获取今日手游的选中界面，遍历这个数组得到选中的图片名称
				StringBuffer sb = new StringBuffer();
				String topicItems;
				sb.append("[");
				for (int i = 0; i < isChoice.length; i++) {
					// 各项之间以逗号分隔
					if (i > 0) {
						sb.append(",");
					}
					if (isChoice[i]) {
						// Names use the 1-based position rather than the drawable name; for
						// example, the tile at position 4 is reported as games_bg_5.
						sb.append("{name:'games_bg_"+(i+1)+"',flag:1}");
					}else{
						sb.append("{name:'games_bg_"+(i+1)+"',flag:0}");
					}
				}
				sb.append("]");
				Log.e("TAG", "sb.append-----"+sb.toString());
				Log.e("TAG", "sb.length-----"+sb.length());
				try {
					String temp = "{title:'今日手游',data:"+sb.toString()+"}";
					topicItems = URLEncoder.encode(temp,"UTF-8");
					// Built the same way as the other daily forms; type=2 identifies this one.
					String urlPath = PropUtil.getProperty("submitEveryDayTable") + 
							"?method=submitEveryDayTable&userId="+
							SPUtil.getInstance(getActivity()).read("USERID","000000")+//用户id
							"&day="+DateTimeUtils.GetSystemTime()+//获取日期
							"&name=今日手游&type=2&topicItems="+//问题题目和类型
							topicItems;
						Log.e("TAG", "url"+urlPath);
					getDataFromNet(urlPath);
					// The screen is popped only after the request has been queued.
					getActivity().getSupportFragmentManager().popBackStack();
					// Stores key day_2 with the value "day_2" followed by today's date.
					SPUtil.getInstance(getActivity()).save("day_2","day_2"+DateTimeUtils.GetSystemTime());
				} catch (Exception e) {
					e.printStackTrace();
				}				

			}

			break;
		case R.id.iv_back_daily_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		// Both back IDs pop this fragment off the back stack.
		case R.id.iv_back_contact_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		}
	}
	/**
	 * isChoice holds the selection state for each grid tile, indexed by grid position.
	 */
	private boolean[] isChoice;
	private GridAdapter ga;
	/**
	 * The order of these IDs fixes each tile's grid position and its games_bg_N number in the
	 * submission.
	 */
	private final int[] image = { R.drawable.games_mybg_1,
			R.drawable.games_mybg_2, R.drawable.games_mybg_3,
			R.drawable.games_mybg_4, R.drawable.games_mybg_5,
			R.drawable.games_mybg_6, R.drawable.games_mybg_7,
			R.drawable.games_mybg_8, R.drawable.games_mybg_9,
			R.drawable.games_mybg_10, R.drawable.games_mybg_11,
			R.drawable.games_mybg_12, R.drawable.games_mybg_13,
			R.drawable.games_mybg_14, R.drawable.games_mybg_15,
			R.drawable.games_mybg_16 };
/**
 * Sends the query-string POST asynchronously; the outcome is only logged and nothing is returned
 * to the caller.
 */
private void getDataFromNet(String urlPath){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, urlPath, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG","成功"+responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG","请求失败");
			}
		});
	}

}
