/*
 * Shows a form of eight radio options split across two RadioGroups under a rolling image banner,
 * and sends the chosen option to a server. After the view is inflated, init wires the banner, both
 * groups and the two buttons. MyOnCheckedChangeListener clears the other group whenever an option
 * is picked, so a pick in one group removes any pick in the other. On confirm, onClick checks that
 * something is chosen and builds a title-plus-data string listing all eight options with a 0/1
 * flag each. It URL-encodes that string into the query of a POST request and stores a per-day
 * marker in shared preferences.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.appv03.R;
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

public class DailyExpanditureFragment extends Fragment implements View.OnClickListener {

	//声明Viewpager  
	private MyViewPager viewpager;
	/**
	 * The listener treats options 0–3 as belonging to rg_expandtrue_check and options 4–7 to
	 * rg_expandtrue_check1.
	 */
	private RadioGroup rg_expandtrue_check,rg_expandtrue_check1;
	private Button btn_expandtrue_define;
	private RadioButton cb_expanditure_0,cb_expanditure_1,cb_expanditure_2,cb_expanditure_3,
	cb_expanditure_4,cb_expanditure_5,cb_expanditure_6,cb_expanditure_7;
	//轮播图片的资源ID
	private final int[] imageIds = { R.drawable.shopping_viewpager_1,
			R.drawable.game_vp3,R.drawable.daily_news_vp4,
			R.drawable.contact_vp2};
	private LinearLayout iv_back_daily_list;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because init looks up every child through it, so this
		// assignment must come before init.
		view = inflater.inflate(R.layout.fragment_daily_expaniture, null);
		init();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the automatic rolling that init started on the banner.
		viewpager.stopRoll();
	}

	private void init() {
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		// Images must be set before startRoll so the banner has pages to cycle through.
		viewpager.setImages(imageIds);
		viewpager.startRoll();
		rg_expandtrue_check = (RadioGroup) view.findViewById(R.id.rg_expandtrue_check);
		rg_expandtrue_check1 = (RadioGroup) view.findViewById(R.id.rg_expandtrue_check1);
		// Each group gets its own listener instance, but both run the same cross-group clearing
		// logic.
		rg_expandtrue_check.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		rg_expandtrue_check1.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		btn_expandtrue_define = (Button) view.findViewById(R.id.btn_expandtrue_define);
		cb_expanditure_0 = (RadioButton) view.findViewById(R.id.cb_expanditure_0);
		cb_expanditure_1 = (RadioButton) view.findViewById(R.id.cb_expanditure_1);
		cb_expanditure_2 = (RadioButton) view.findViewById(R.id.cb_expanditure_2);
		cb_expanditure_3 = (RadioButton) view.findViewById(R.id.cb_expanditure_3);
		cb_expanditure_4 = (RadioButton) view.findViewById(R.id.cb_expanditure_4);
		cb_expanditure_5 = (RadioButton) view.findViewById(R.id.cb_expanditure_5);
		cb_expanditure_6 = (RadioButton) view.findViewById(R.id.cb_expanditure_6);
		cb_expanditure_7 = (RadioButton) view.findViewById(R.id.cb_expanditure_7);
		btn_expandtrue_define.setOnClickListener(this);
		iv_back_daily_list = (LinearLayout) view.findViewById(R.id.iv_back_daily_list);
		iv_back_daily_list.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_daily_list:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_expandtrue_define:
			// When option 0 is checked, option 1 is forced off before validation, so both never go
			// out with flag 1.
			if (cb_expanditure_0.isChecked()) {
				
				cb_expanditure_1.setChecked(false);
			}
			// With no option checked in either group, only a toast is shown and the screen stays
			// open without sending anything.
			if(!cb_expanditure_0.isChecked()&&!cb_expanditure_1.isChecked()&&!cb_expanditure_2.isChecked()&&!cb_expanditure_3.isChecked()
					&&!cb_expanditure_4.isChecked()&&!cb_expanditure_5.isChecked()&&!cb_expanditure_6.isChecked()&&!cb_expanditure_7.isChecked()){
				Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
			}else{
				// popBackStack is asynchronous, so the checked states read below still reflect
				// what the user picked.
				getActivity().getSupportFragmentManager().popBackStack();
				//获取今日支出名字和打勾与否的数据
				String temp = "[";
				// Entries use unquoted keys and single-quoted values, e.g.
				// {name:'<label>',flag:1}, with commas between them. Only the checked option gets
				// flag 1.
				if(cb_expanditure_0.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_0.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_0.getText()+"',flag:0},";
				}
				if(cb_expanditure_1.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_1.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_1.getText()+"',flag:0},";
				}
				if(cb_expanditure_2.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_2.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_2.getText()+"',flag:0},";
				}
				if(cb_expanditure_3.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_3.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_3.getText()+"',flag:0},";
				}
				if(cb_expanditure_4.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_4.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_4.getText()+"',flag:0},";
				}
				if(cb_expanditure_5.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_5.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_5.getText()+"',flag:0},";
				}
				if(cb_expanditure_6.isChecked()){
					temp = temp+"{name:'"+cb_expanditure_6.getText()+"',flag:1},";
				}else{
					temp = temp+"{name:'"+cb_expanditure_6.getText()+"',flag:0},";
				}
				if(cb_expanditure_7.isChecked()){
					// The last entry has no trailing comma, so the array closes cleanly. When
					// checked, option 7 also carries a value field with a fixed string. Example
					// with option 2 checked:
					// [{name:'<0>',flag:0},{name:'<1>',flag:0},{name:'<2>',flag:1},…,{name:'<7>',flag:0}].
					temp = temp+"{name:'"+cb_expanditure_7.getText()+"',flag:1,value:'建设大厦'}";
				}else{
					temp = temp+"{name:'"+cb_expanditure_7.getText()+"',flag:0}";
				}
				temp = temp+"]";
				String topicItems;
				try {
					// The option array becomes the data field of an object whose title is the form
					// name.
					temp = "{title:'今日支出',data:"+temp+"}";
					// The payload holds quotes, braces and non-ASCII text, so it is
					// percent-encoded as UTF-8 before it goes into the query string.
					topicItems = URLEncoder.encode(temp,"UTF-8");
					// Every parameter travels in the URL. The base address comes from
					// configuration, the user id from preferences (or "000000" when none is
					// saved), and the day from DateTimeUtils. type=6 identifies this form.
					String urlPath = PropUtil.getProperty("submitEveryDayTable") + 
							"?method=submitEveryDayTable&userId="+
							SPUtil.getInstance(getActivity()).read("USERID","000000")+//用户id
							"&day="+DateTimeUtils.GetSystemTime()+//获取日期
							"&name=今日支出&type=6&topicItems="+//问题题目和类型
							topicItems;
						Log.e("TAG", "url"+urlPath);
					// The request runs asynchronously, and its outcome is only logged.
					getDataFromNet(urlPath);
					// Stores key day_6 with the value "day_6" followed by today's date; for a date
					// string D the value is "day_6D".
					SPUtil.getInstance(getActivity()).save("day_6","day_6"+DateTimeUtils.GetSystemTime());
				} catch (Exception e) {
					// Any exception here, such as an encoding failure, is only printed. The
					// fragment has already been popped, so the user gets no message.
					e.printStackTrace();
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a POST with no body through xUtils HttpUtils. Success logs the response text and
	 * failure logs a fixed message, so callers get no result back.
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
	
	/**
	 * Switches on the group's current checked id rather than checkedId. When clearCheck on the
	 * other group fires this listener again, that group reports -1, the default branch runs, and
	 * the clearing does not loop.
	 */
	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
			case R.id.cb_expanditure_0:
				// Picking any of options 0–3 clears the second group.
				if(cb_expanditure_0.isChecked()||cb_expanditure_1.isChecked()||cb_expanditure_2.isChecked()||cb_expanditure_3.isChecked()){
					rg_expandtrue_check1.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_1:
				if(cb_expanditure_0.isChecked()||cb_expanditure_1.isChecked()||cb_expanditure_2.isChecked()||cb_expanditure_3.isChecked()){
					rg_expandtrue_check1.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_2:
				if(cb_expanditure_0.isChecked()||cb_expanditure_1.isChecked()||cb_expanditure_2.isChecked()||cb_expanditure_3.isChecked()){
					rg_expandtrue_check1.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_3:
				if(cb_expanditure_0.isChecked()||cb_expanditure_1.isChecked()||cb_expanditure_2.isChecked()||cb_expanditure_3.isChecked()){
					rg_expandtrue_check1.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_4:
				// Picking any of options 4–7 clears the first group, mirroring the cases above.
				if(cb_expanditure_5.isChecked()||cb_expanditure_6.isChecked()||cb_expanditure_7.isChecked()||cb_expanditure_4.isChecked()){
					rg_expandtrue_check.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_5:
				if(cb_expanditure_5.isChecked()||cb_expanditure_6.isChecked()||cb_expanditure_7.isChecked()||cb_expanditure_4.isChecked()){
					rg_expandtrue_check.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_6:
				if(cb_expanditure_5.isChecked()||cb_expanditure_6.isChecked()||cb_expanditure_7.isChecked()||cb_expanditure_4.isChecked()){
					rg_expandtrue_check.clearCheck(); 
				}
				break;
			case R.id.cb_expanditure_7:
				if(cb_expanditure_5.isChecked()||cb_expanditure_6.isChecked()||cb_expanditure_7.isChecked()||cb_expanditure_4.isChecked()){
					rg_expandtrue_check.clearCheck(); 
				}
				break;
			default:
				break;
			}
		}
	}
}
