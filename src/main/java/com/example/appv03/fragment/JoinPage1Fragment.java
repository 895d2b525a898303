/*
 * Collects a join form (name, ID number and six spinner choices), checks it, and posts it to the
 * joinMoshare endpoint. onCreate builds five adapters before onCreateView inflates the layout and
 * wires the views, so initData has to run first. Each spinner listener writes its chosen label and
 * an unchosen flag into fields that onClick reads when next is pressed, while afterTextChanged
 * enables or grays that button as text changes. On a reply with code "1", getDataFromNet caches
 * the name and ID per user id, which initView later uses to prefill and lock those fields, then
 * swaps in JoinSucFragment.
 */
package com.example.appv03.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.utils.PicUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WtUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for both the back row and the next button, and watches both text
 * fields, so a single afterTextChanged reacts to edits in either one.
 */
public class JoinPage1Fragment extends Fragment implements
		View.OnClickListener, TextWatcher {

	private View view;

	private LinearLayout ivBack;
	
	/**
	 * Label taken from individual_sex at the selected position; it is sent unchanged as the sex
	 * parameter.
	 */
	private String mysex;
	/**
	 * Built in initData before any view exists; each one holds the same resource array that its
	 * spinner listener later indexes by position.
	 */
	private ArrayAdapter<String> educationAdapter;
	private ArrayAdapter<String> occupationAdapter;
	private ArrayAdapter<String> callsAdapter;
	private ArrayAdapter<String> moneyAdapter;
	private ArrayAdapter<String> incomeAdapter;
	
	private Spinner spEducation;// 教育
	private Spinner sp_individual_sex;// 性别
	private Spinner sp_individual_occupation;//职业
	private Spinner sp_individual_calls;//话费情况
	private Spinner sp_individual_money;//网购情况
	private Spinner sp_individual_income;//收入
	
	/**
	 * Each holds the shown label of the current selection, not its index, and stays null until its
	 * spinner's listener first runs.
	 */
	private String education;// 教育
	private String profession;//职业
	private String monthPhoneCharge;//话费情况
	private String monthOnlineShopping;//网购情况
	private String monthIncome;//收入
	
	
	/**
	 * Each is true while its spinner sits on position 0. The next button refuses to submit while
	 * any of them is true.
	 */
	private Boolean sexUnchosen = false; 
	private Boolean educationUnchosen = false; 
	private Boolean occupationUnchosen = false; 
	private Boolean callsUnchosen = false; 
	private Boolean moneyUnchosen = false; 
	private Boolean incomeUnchosen= false;
	
	

	
	/**
	 * Its enabled state and background are switched by afterTextChanged.
	 */
	private Button btNext;
	private EditText ed_register_name;// 姓名
	private EditText ed_register_idcard;//身份证
	private Button btSubmit;
	private SPUtil sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_join_p1, null);
		initView();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters are made here, before onCreateView, because initView attaches them to the
		// spinners and would otherwise find the fields still null.
		initData();
	}

	/**
	 * All five use the application context and the shared spinner item layout. No drop-down layout
	 * is set for them, unlike the sex adapter that initView builds.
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
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_join);
		ivBack.setOnClickListener(this);
		
		btNext = (Button) view.findViewById(R.id.bt_next_join);
		btNext.setOnClickListener(this);

		// 注册姓名
		ed_register_name = (EditText) view.findViewById(R.id.ed_register_name);
		// 当缓存中有姓名时不可改变，没有时可更改。
		sp = SPUtil.getInstance(getActivity());
		// Cached values are keyed by user id: with USERID "42" the name is read from "USERNAME42".
		// An empty result means nothing is cached, and the field stays editable.
		String actualName = sp.read("USERNAME" + sp.read("USERID", ""), "");
		if(!"".equals(actualName)){
			// A field that is not focusable cannot be typed into, so a name saved after a
			// successful join stays fixed on later visits.
			ed_register_name.setFocusable(false);
			ed_register_name.setText(actualName);
		}
		// The watcher is added after setText, so prefilling a cached value does not run
		// afterTextChanged.
		ed_register_name.addTextChangedListener(this);
		// 注册身份证
				ed_register_idcard = (EditText) view.findViewById(R.id.ed_register_idcard);
				// 当缓存中有身份证号时不可改变，没有时可更改。
				String idcard = sp.read("IDCARD" + sp.read("USERID", ""), "");
				if(!"".equals(idcard)){
					ed_register_idcard.setFocusable(false);
					ed_register_idcard.setText(idcard);
				}
				ed_register_idcard.addTextChangedListener(this);

		//性别
		sp_individual_sex = (Spinner) view.findViewById(R.id.sp_individual_sex);
		// The sex adapter is built here from individual_sex with the activity context and a
		// drop-down layout, and its listener indexes that same array.
		String[] mItems = getResources().getStringArray(
				R.array.individual_sex);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(
				getActivity(), R.layout.style_indi_sex_spinner, mItems);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_individual_sex.setAdapter(ad);
		sp_individual_sex.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					sexUnchosen = true;
				}else{					
					sexUnchosen = false;
				}		
				// The label is stored even for position 0, so mysex always matches whatever the
				// spinner shows.
				mysex = getActivity()
						.getResources()
						.getStringArray(R.array.individual_sex)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		//教育
		spEducation = (Spinner) view.findViewById(R.id.sp_individual_education);
		// educationAdapter carries the individual_education array (see initData), so positions here
		// line up with the lookup below.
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
						education = getActivity()
								.getResources()
								.getStringArray(R.array.individual_education)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		
		//职业
		sp_individual_occupation = (Spinner) view.findViewById(R.id.sp_individual_occupation);
		sp_individual_occupation.setAdapter(occupationAdapter);
		sp_individual_occupation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("TAG", "position"+position);
				if(position == 0){
					occupationUnchosen = true;
				}else{					
					occupationUnchosen = false;
				}		
				profession= getActivity()
						.getResources()
						.getStringArray(R.array.individual_occupation)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		//话费
		sp_individual_calls = (Spinner) view.findViewById(R.id.sp_individual_calls);
		sp_individual_calls.setAdapter(callsAdapter);
		sp_individual_calls.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					callsUnchosen = true;
				}else{					
					callsUnchosen = false;
				}		
				monthPhoneCharge= getActivity()
						.getResources()
						.getStringArray(R.array.individual_calls)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		//网购
		sp_individual_money = (Spinner) view.findViewById(R.id.sp_individual_money);
		sp_individual_money.setAdapter(moneyAdapter);
		sp_individual_money.setOnItemSelectedListener(new OnItemSelectedListener() {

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
		
		//收入情况
		sp_individual_income = (Spinner) view.findViewById(R.id.sp_individual_income);
		sp_individual_income.setAdapter(incomeAdapter);
		sp_individual_income.setOnItemSelectedListener(new OnItemSelectedListener() {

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
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_join:
			getActivity().finish();
			break;
		case R.id.bt_next_join:
			// The flags start false, so a spinner blocks this only after its listener has reported
			// position 0. The checks run in order: choices first, then name, then ID number.
			if(sexUnchosen||educationUnchosen||occupationUnchosen||callsUnchosen||moneyUnchosen||incomeUnchosen){
				Toast.makeText(getActivity(), "请完善选择", Toast.LENGTH_SHORT).show();
			}else{	
				// These are copied into the name and idcard fields declared after onClick, which
				// the request below reads.
				name = ed_register_name.getText().toString();
				idcard = ed_register_idcard.getText().toString();
				if(!WtUtils.isChineseName(name)){
					Toast.makeText(getActivity(), "请输入真实的姓名", Toast.LENGTH_SHORT).show();
				}else if(!WtUtils.isIDCard(idcard.toUpperCase())){
					Toast.makeText(getActivity(), "请输入真实的身份证号", Toast.LENGTH_SHORT).show();
				}else{			
					// This is reached only after both the name check and the ID check have passed.
					if(!"".equals(name) && !"".equals(idcard)){					
						// Falls back to "000000" when no USERID is stored, unlike the "" default
						// used when building the cache keys.
						String userId = SPUtil.getInstance(getActivity()).read("USERID", "000000");
						String url = PropUtil.getProperty("joinMoshare");
						RequestParams params = new RequestParams();
						// Every value travels as a query-string parameter, even though
						// getDataFromNet sends a POST.
						params.addQueryStringParameter("method", "joinMoshare");
						params.addQueryStringParameter("userId", userId);
						params.addQueryStringParameter("name", name);
						params.addQueryStringParameter("sex", mysex);
						params.addQueryStringParameter("identity", idcard);
						params.addQueryStringParameter("education", education);
						params.addQueryStringParameter("profession", profession);
						params.addQueryStringParameter("monthPhoneCharge", monthPhoneCharge);
						params.addQueryStringParameter("monthOnlineShopping", monthOnlineShopping);
						params.addQueryStringParameter("monthIncome", monthIncome);
						
						// Returns at once; the outcome is handled in the callback.
						getDataFromNet(url, params);			
					}else{						
						Log.e("TAG", "不能登录");
						Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
					}
				}		
			}
			break;
		}
	}
	
	String name;// 姓名
	String idcard;// 身份证号
	String sex;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of either text field. It disables next when any checked value
		// equals "". For example, clearing the name field grays the button, and typing a character
		// back in restores the red background.
		if("".equals(education)||"".equals(profession)||"".equals(monthPhoneCharge)
				||"".equals(monthOnlineShopping)||"".equals(monthIncome)
				||"".equals(ed_register_name.getText().toString())||"".equals(ed_register_idcard.getText().toString())){
			btNext.setEnabled(false);
			btNext.setBackgroundResource(R.drawable.gray_long);
		}else{
			btNext.setEnabled(true);
			btNext.setBackgroundResource(R.drawable.long_red);
		}
	}
	
	private void getDataFromNet(String url, RequestParams params) {
		HttpUtils httpUtils= new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, 
				params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "josn"+responseInfo.result);
				// The user left the form: the server holds the join, and the main screen reads it
				// from there.
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					// getString throws JSONException when code is absent; that lands in the catch,
					// which only prints and shows nothing to the user.
					String code = jsonObj.getString("code");
					System.out.println(code);
					// Only code "1" counts as success; any other code shows the server's msg
					// field.
					if(code.equals("1")){		
						 SPUtil sp = SPUtil.getInstance(getActivity());
						 // Decodes the bundled default head image and hands it to
						 // PicUtils.setPicToView.
						 Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.defaulthead);
							PicUtils.setPicToView(bitmap);							
						 // isRes for this user becomes 2; JoinPage2Fragment writes the same value
						 // on its own success.
						 sp.save("isRes" + sp.read("USERID", "000000"), 2);
						 // These two writes feed initView: the next time the form opens for this
						 // user, both fields are prefilled and locked.
						 sp.save("USERNAME" + sp.read("USERID", ""), ed_register_name.getText().toString());// 姓名
						 sp.save("IDCARD" + sp.read("USERID", ""), ed_register_idcard.getText().toString());// 身份证					 		
						// The replace is committed without addToBackStack, so back does not bring
						// this form back.
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_joinmorshare, new JoinSucFragment()).commit();
					}else{
						Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}													
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败"+msg);
				// Guards the toast for a fragment that has already left its activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "联网失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
}
