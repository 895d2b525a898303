/*
 * Checks what the user types against known account details before opening
 * ResetPasswordFulfillActivity. The expected name and card number arrive as fragment arguments,
 * and the expected identity number is fetched from the getUserInfo endpoint when the fragment is
 * created. A single TextWatcher enables the Next button only while all three fields are non-empty.
 * On click, validateInfo compares the trimmed inputs in a fixed order and shows a toast naming the
 * first field that does not match.
 */
package com.example.appv03.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.ResetPasswordFulfillActivity;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationPersonFragment extends Fragment implements
		android.view.View.OnClickListener, TextWatcher {

	private View view;
	private ImageView ivBack;
	private EditText username;
	private Button btn_person_next;
	private EditText cardNumber;
	private EditText identityInfo;
	private SPUtil sp;
	private String userId;
	private String url;
	private String name;
	private String card;
	/**
	 * Captured from the fields on each Next click, then compared by validateInfo.
	 */
	String typedName, typedIdentity, typedCard;

	/**
	 * Filled in by the getUserInfo callback; it stays null until a reply with code "1" arrives.
	 */
	private String identity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = SPUtil.getInstance(getActivity());
		userId = sp.read("USERID", "000000");
		/*
		 * ====================================获取传递过来的值=========
		 * =============
		 */

		name = this.getArguments().getString("name");
		// The fragment must be created with arguments. If the name or card key is missing, the
		// expected value is null, and since typed text is never null it can never match.
		card = this.getArguments().getString("card");

		/*
		 * url 参数
		 */
		String baseurl = PropUtil.getProperty("getUserInfo");// 调用外部接口
		// The configured getUserInfo endpoint plus a fixed method parameter and the stored user
		// id.
		url = baseurl + "?method=getUserInfo&userId=" + userId;
		/*
		 * 请求数据
		 */
		getUserInfo(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_authenticationperson, null);
		init();
		return view;
	}

	private void init() {
		/*
		 * ===============声明=================
		 */
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		btn_person_next = (Button) view.findViewById(R.id.btn_person_next);

		/*
		 * ==========点击事件========
		 */
		ivBack.setOnClickListener(this);
		btn_person_next.setOnClickListener(this);

		/*
		 * =====实例化 editText=========
		 */
		username = (EditText) view.findViewById(R.id.username);
		identityInfo = (EditText) view.findViewById(R.id.identityInfo);
		cardNumber = (EditText) view.findViewById(R.id.cardNumber);

		/*
		 * 增加监听
		 */
		username.addTextChangedListener(this);
		// The same watcher is attached to all three fields, so an edit in any of them re-evaluates
		// the button state.
		identityInfo.addTextChangedListener(this);
		cardNumber.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;

		case R.id.btn_person_next:
			// The inputs are trimmed, so surrounding spaces do not cause a mismatch. A field
			// holding only spaces still enables the button, because afterTextChanged tests the
			// untrimmed text, but it trims to empty and will fail the comparison.
			typedName = username.getText().toString().trim();
			typedIdentity = identityInfo.getText().toString().trim();
			typedCard = cardNumber.getText().toString().trim();
			validateInfo();

			break;
		}
	}

	/**
	 * 验证用户输入的
	 */
	public void validateInfo() {
		// Checks run in the order name, then identity, then card. If the identity request has not
		// answered yet, identity is null, so a correct ID number is still reported as wrong.
		if (typedName != null && typedName.equals(name)) {
			if (typedIdentity != null && typedIdentity.equals(identity)) {
				if (typedCard != null && typedCard.equals(card)) {
					Intent intent = new Intent(getActivity(),
							ResetPasswordFulfillActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();

				} else {
					Toast.makeText(getActivity(), "卡号错误", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "证件号错误", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), "用户名错误", Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * 从服务器获取数据
	 */
	private void getUserInfo(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// The code is compared as the string "1"; any other code leaves identity null.
					// A missing key throws a JSONException, which is caught below.
					if (jsonObj.getString("code").equals("1")) {
						JSONObject data = jsonObj.getJSONObject("data");
						identity = data.getString("identity");
						System.out.println(identity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
				Toast.makeText(AuthenticationPersonFragment.this.getActivity(),
						"未连接服务器", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Compares the raw, untrimmed text, so the button is enabled as soon as every field holds
		// at least one character.
		if ("".equals(username.getText().toString())
				|| "".equals(identityInfo.getText().toString()) || "".equals(cardNumber.getText().toString())) {
			btn_person_next.setEnabled(false);
			btn_person_next.setBackgroundResource(R.drawable.gray_long);
		} else {
			btn_person_next.setEnabled(true);
			btn_person_next.setBackgroundResource(R.drawable.long_red);
		}

	}
}
