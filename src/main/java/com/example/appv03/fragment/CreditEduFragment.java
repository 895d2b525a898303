/*
 * Education form whose city field opens DistrictcnActivity and whose submit button checks that
 * school, status and city are filled before posting them. sendDataFromNet is shared with the car
 * form. It builds one POST with a fixed method name, the stored user id and the caller's pairs,
 * then reports the server's answer as a toast.
 */
package com.example.appv03.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.DistrictcnActivity;
import com.example.appv03.R;
import com.example.appv03.bean.AssetBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 教育信息：学校、现状、所在城市（由 DistrictcnActivity 选择后写入 mTv_city）
 */
public class CreditEduFragment extends Fragment implements View.OnClickListener {
	/**
	 * Public and static so another screen can set it; it holds the view from the most recently
	 * created instance.
	 */
	public static TextView mTv_city;
	private EditText edu_school;
	private EditText tv_now;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credit_edu, null);
		mTv_city = (TextView) view.findViewById(R.id.tv_city);
		mTv_city.setOnClickListener(this);
		edu_school = (EditText) view.findViewById(R.id.edu_school);
		tv_now = (EditText) view.findViewById(R.id.tv_now);
		view.findViewById(R.id.edu_tijiao).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			startActivity(new Intent(getActivity(), DistrictcnActivity.class));
			break;
		case R.id.edu_tijiao:
			if (TextUtils.isEmpty(edu_school.getText()) || TextUtils.isEmpty(tv_now.getText())
					|| TextUtils.isEmpty(mTv_city.getText())) {
				Toast.makeText(getActivity(), "请完善教育信息", Toast.LENGTH_SHORT).show();
			} else {
				sendDataFromNet(getActivity(), "eduSchool", edu_school.getText().toString().trim(), "eduNow",
						tv_now.getText().toString().trim(), "eduCity", mTv_city.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/** Sends the named fields as CreditWorkFragment sends the work ones, and toasts the reply's code. */
	static void sendDataFromNet(final Context context, String... namesAndValues) {
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("method", "demo.optimizeCertificationInfo");
		// Falls back to a fixed id when nothing has been saved under USERID.
		param.addQueryStringParameter("userId", SPUtil.getInstance(context).read("USERID", "124"));
		// Arguments alternate name and value: ("eduSchool", s, "eduNow", n, "eduCity", c) adds
		// three parameters at i = 0, 2 and 4. An odd count makes the last name read past the array
		// and throw.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			param.addQueryStringParameter(namesAndValues[i], namesAndValues[i + 1]);
		}
		// The argument is the connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST, PropUtil.getProperty("optimizeCertificationInfo"), param,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The body is parsed as AssetBean; a code of "1" counts as success, and any other
				// value counts as failure.
				AssetBean ab = new Gson().fromJson(arg0.result, AssetBean.class);
				Toast.makeText(context, ab.code.equals("1") ? "提交成功！" : "提交失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
