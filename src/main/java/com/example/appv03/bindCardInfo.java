/*
 * Shows one bound bank card passed in the Intent and lets the user unbind it through a bottom
 * dialog. The delete button opens the dialog; its confirm and cancel buttons route back to the
 * same onClick, and confirm posts a deleteBankCard request. The screen closes only when the server
 * answers code "1"; any other answer just shows the server's msg.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡详情：显示一张已绑定的银行卡，可以解除绑定
 */
public class bindCardInfo extends Activity implements View.OnClickListener {
	private CardInfoBean cardBean;
	/**
	 * Created when the delete button is tapped; the cancel and confirm cases use it and are
	 * reachable only from buttons inside it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showbindcardinfo);
		// The launching Intent must carry a CardInfoBean under "cardBean"; the next lines read it
		// without a null check.
		cardBean = (CardInfoBean) getIntent().getSerializableExtra("cardBean");
		((TextView) findViewById(R.id.tv_bank_name)).setText(cardBean.getBankName());
		((TextView) findViewById(R.id.tv_bank_last_num)).setText(cardBean.getLastNum());
		((TextView) findViewById(R.id.openingbank)).setText(cardBean.getBankBranch());
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_complete:// 解除绑定
			// A new dialog is built on every tap and replaces the field.
			dialog = new Dialog(this, R.style.AlertDialogStyle);
			dialog.setContentView(R.layout.dialog_bottom);
			dialog.findViewById(R.id.delete_bindcard).setOnClickListener(this);
			dialog.findViewById(R.id.cancel_bindcard).setOnClickListener(this);
			dialog.show();
			break;
		case R.id.cancel_bindcard:
			dialog.dismiss();
			break;
		case R.id.delete_bindcard:
			// The dialog is dismissed before the request is sent, so one tap cannot confirm it
			// twice.
			dialog.dismiss();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "deleteBankCard");
			// "000000" is the fallback read when no USERID is stored.
			params.addQueryStringParameter("userId", SPUtil.getInstance(this).read("USERID", "000000"));
			params.addQueryStringParameter("bankCardNo", cardBean.getBankCardNo());
			deleteCard(PropUtil.getProperty("deleteBankCard"), params);
			break;
		default:
			break;
		}
	}

	private void deleteCard(String url, RequestParams params) {
		new HttpUtils(3000).send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// The server's msg is shown for success and failure alike, before deciding
					// whether to close.
					Toast.makeText(bindCardInfo.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					if ("1".equals(jsonObj.getString("code"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(bindCardInfo.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
