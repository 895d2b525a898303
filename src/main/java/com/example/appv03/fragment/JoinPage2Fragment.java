/*
 * Lets a user change five profile choices (education, profession, phone charge, online shopping
 * and income) and posts them with method liujinsuo.changeUserInfo. onCreate builds the adapters
 * before initView, called from onCreateView, attaches them and registers one listener per spinner
 * that stores the chosen label and an unchosen flag. onClick submits only when no flag is set.
 * getDataFromNet then sends the request and, on code "1", records isRes as 2 and replaces the
 * container with JoinSucFragment. The sp field is set in onClick just before the request, and the
 * success callback uses it.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back row and the submit button. Unlike the first join page, it has no
 * text fields and no name or ID checks.
 */
public class JoinPage2Fragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private Button btSubmit;
	private LinearLayout ivBack;

	/**
	 * Assigned in onClick right before each submit; the success callback relies on that assignment
	 * having happened.
	 */
	private SPUtil sp;

	private ArrayAdapter<String> educationAdapter;
	private ArrayAdapter<String> occupationAdapter;
	private ArrayAdapter<String> callsAdapter;
	private ArrayAdapter<String> moneyAdapter;
	private ArrayAdapter<String> incomeAdapter;

	private Spinner spEducation;// 教育
	private Spinner sp_individual_occupation;// 职业
	private Spinner sp_individual_calls;// 话费情况
	private Spinner sp_individual_money;// 网购情况
	private Spinner sp_individual_income;// 收入

	/**
	 * Labels of the current selections, each null until its spinner's listener first runs.
	 */
	private String education;// 教育
	private String profession;// 职业
	private String monthPhoneCharge;// 话费情况
	private String monthOnlineShopping;// 网购情况
	private String monthIncome;// 收入
	
	/**
	 * Each is true while its spinner is on position 0; onClick checks all five before submitting.
	 */
	private Boolean educationUnchosen = false; 
	private Boolean occupationUnchosen = false; 
	private Boolean callsUnchosen = false; 
	private Boolean moneyUnchosen = false; 
	private Boolean incomeUnchosen= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData has to run here, before onCreateView, so that initView's setAdapter calls
		// receive built adapters.
		initData();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// 加载布局
		view = inflater.inflate(R.layout.fragment_join_individual_info,
				null);

		initView();
		return view;
	}

	/**
	 * All five share the spinner item layout and the application context. Their arrays are the
	 * same ones the listeners index by position.
	 */
	private void initData() {
		educationAdapter = new ArrayAdapter<String>(getActivity()
				.getApplicationContext(), R.layout.style_indi_sex_spinner,
				getResources().getStringArray(R.array.individual_education));

		occupationAdapter = new ArrayAdapter<String>(getActivity()
				.getApplicationContext(), R.layout.style_indi_sex_spinner,
				getResources().getStringArray(R.array.individual_occupation));

		callsAdapter = new ArrayAdapter<String>(getActivity()
				.getApplicationContext(), R.layout.style_indi_sex_spinner,
				getResources().getStringArray(R.array.individual_calls));

		moneyAdapter = new ArrayAdapter<String>(
				getActivity().getApplicationContext(),
				R.layout.style_indi_sex_spinner,
				getResources().getStringArray(R.array.individual_money));

		incomeAdapter = new ArrayAdapter<String>(
				getActivity().getApplicationContext(),
				R.layout.style_indi_sex_spinner,
				getResources().getStringArray(R.array.individual_income));
	}

	private void initView() {

		// 教育
		spEducation = (Spinner) view
				.findViewById(R.id.sp_individual_education);
		// educationAdapter holds the individual_education array (see initData), so the education
		// lookup below indexes the same items the spinner shows.
		spEducation.setAdapter(educationAdapter);
		spEducation
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if(position == 0){
							educationUnchosen = true;
						}else{					
							educationUnchosen = false;
						}		
						// Indexing the array the adapter holds keeps label and shown item in step:
						// position 3 yields the fourth string of individual_education.
						education = getActivity()
								.getResources()
								.getStringArray(
										R.array.individual_education)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// 职业
		sp_individual_occupation = (Spinner) view
				.findViewById(R.id.sp_individual_occupation);
		sp_individual_occupation.setAdapter(occupationAdapter);
		sp_individual_occupation
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Log.e("TAG", "position" + position);
						if(position == 0){
							occupationUnchosen = true;
						}else{					
							occupationUnchosen = false;
						}		
						profession = getActivity()
								.getResources()
								.getStringArray(
										R.array.individual_occupation)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// 话费
		sp_individual_calls = (Spinner) view
				.findViewById(R.id.sp_individual_calls);
		sp_individual_calls.setAdapter(callsAdapter);
		sp_individual_calls
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							callsUnchosen = true;
						}else{					
							callsUnchosen = false;
						}		
						monthPhoneCharge = getActivity()
								.getResources()
								.getStringArray(R.array.individual_calls)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// 网购
		sp_individual_money = (Spinner) view
				.findViewById(R.id.sp_individual_money);
		sp_individual_money.setAdapter(moneyAdapter);
		sp_individual_money
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							moneyUnchosen = true;
						}else{					
							moneyUnchosen = false;
						}		
						monthOnlineShopping = getActivity()
								.getResources()
								.getStringArray(R.array.individual_money)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// 收入情况
		sp_individual_income = (Spinner) view
				.findViewById(R.id.sp_individual_income);
		sp_individual_income.setAdapter(incomeAdapter);
		sp_individual_income
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							incomeUnchosen = true;
						}else{					
							incomeUnchosen = false;
						}		
						monthIncome = getActivity()
								.getResources()
								.getStringArray(R.array.individual_income)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// The buttons are wired last, after every spinner has its adapter and listener.
		btSubmit = (Button) view
				.findViewById(R.id.bt_ind_info_submit);
		btSubmit.setOnClickListener(this);
		
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_ind_info);
		ivBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_ind_info:
			// Back undoes the last back-stack transaction instead of finishing the activity, as
			// the first join page does.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.bt_ind_info_submit:// 提交动作
			// The flags start false, so a spinner blocks submission only after its listener has
			// reported position 0.
			if(!educationUnchosen&&!occupationUnchosen&&!callsUnchosen&&!moneyUnchosen&&!incomeUnchosen){
				sp = SPUtil.getInstance(getActivity());
				// Falls back to "000000" when no USERID is stored.
				String userId = sp.read("USERID", "000000");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("method", "liujinsuo.changeUserInfo");
				params.addQueryStringParameter("userId", userId);
				params.addQueryStringParameter("education", education);
				params.addQueryStringParameter("profession", profession);
				params.addQueryStringParameter("monthPhoneCharge", monthPhoneCharge);
				params.addQueryStringParameter("monthOnlineShopping", monthOnlineShopping);
				params.addQueryStringParameter("monthIncome", monthIncome);
				
				// The reply's callback shows the success page.
				getDataFromNet(PropUtil.getProperty("changeUserInfo"), params);
			}else{
				Toast.makeText(getActivity(), "请完成选择", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Each call builds a new HttpUtils and posts the params; the values set with
	 * addQueryStringParameter ride on the URL.
	 */
	private void getDataFromNet(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", "responseInfo" + responseInfo.result);
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							String code = jsonObj.getString("code");
							System.out.println(code);
							// Only code "1" counts as success; other codes show a fixed message
							// instead of the server's text.
							if (code.equals("1")) {
								// Uses the sp set in onClick. The key is "isRes" plus the user id,
								// for example "isRes000000" when no USERID is stored.
								sp.save("isRes" + sp.read("USERID", "000000"), 2);
								// The replace is committed without addToBackStack, so back does
								// not return to this form.
								getActivity()
										.getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.fl_replace_joinmorshare,
												new JoinSucFragment()).commit();
							} else {
								Toast.makeText(getActivity(), "提交失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "联网失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
