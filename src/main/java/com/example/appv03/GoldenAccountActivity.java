/*
 * Shows and edits profile data. The locally saved nickname, sex and head image are loaded first,
 * then getUserInfo overwrites the account, address, email and sex with server values. A picked
 * image is stored through PicUtils and shown. finish saves the nickname and sex under keys tied to
 * the user id and returns RESULT_OK so the caller can refresh. onResume reads the saved email
 * again, so an email changed in ModifyEmail shows on return.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.appv03.bean.UserInfoBean;
import com.example.appv03.constant.Constant;
import com.example.appv03.customview.CircleImageView;
import com.example.appv03.utils.PicUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Arrays;

/**
 * 个人信息：头像、昵称、账号、性别、地址、银行卡、邮箱。
 * 昵称和性别保存在本机，头像保存为 /sdcard/myHead/head.jpg；返回时侧边栏重新读取昵称和头像。
 */
public class GoldenAccountActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the image picker, checked again in onActivityResult.
	 */
	private static final int PICK_HEAD = 1;
	private SPUtil sp;
	private String userId;
	private CircleImageView iv_head;
	private EditText nickname;
	private TextView accout;
	private Spinner sp_individual_sex;
	private TextView tv_address;
	private TextView e_mail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_account);
		sp = SPUtil.getInstance(this);
		userId = sp.read("USERID", "000000");

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		nickname = (EditText) findViewById(R.id.nickname);
		accout = (TextView) findViewById(R.id.accout);
		sp_individual_sex = (Spinner) findViewById(R.id.sp_individual_sex);
		tv_address = (TextView) findViewById(R.id.tv_address);
		e_mail = (TextView) findViewById(R.id.e_mail);
		findViewById(R.id.iv_about_back).setOnClickListener(this);
		findViewById(R.id.ll_head).setOnClickListener(this);
		findViewById(R.id.rl_bindCard).setOnClickListener(this);
		findViewById(R.id.ll_email).setOnClickListener(this);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sex,
				R.layout.spinner_sex_item);
		sp_individual_sex.setAdapter(adapter);
		// The stored spinner position. It defaults to 0, the first entry of R.array.sex.
		sp_individual_sex.setSelection(sp.read("SEX" + userId, 0));

		// decodeFile returns null when there is no file yet, which leaves the layout's default
		// image in place.
		Bitmap head = BitmapFactory.decodeFile(Constant.headPath);
		if (head != null) {
			iv_head.setImageBitmap(head);
		}
		// The nickname falls back to the account name when none has been saved for this user.
		nickname.setText(sp.read(Constant.sp_nickname + userId, sp.read(Constant.sp_account, "")));
		accout.setText(sp.read(Constant.sp_account, ""));
		getUserInfo(PropUtil.getProperty("getUserInfo") + "?method=getUserInfo&userId=" + userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改邮箱后回到这里时显示新的邮箱
		e_mail.setText(sp.read(Constant.sp_email, ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 账号、地址与邮箱以服务器为准
	 */
	private void getUserInfo(String url) {
		new HttpUtils(3000).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				UserInfoBean bean = new Gson().fromJson(responseInfo.result, UserInfoBean.class);
				// Only a response with code "1" is applied. The address is the province followed
				// by the city, with a null part shown as empty through text().
				if ("1".equals(bean.code)) {
					accout.setText(bean.data.account);
					tv_address.setText(text(bean.data.province) + text(bean.data.city));
					// An empty email from the server is ignored, so the locally saved email stays.
					if (bean.data.e_mail != null && !"".equals(bean.data.e_mail)) {
						sp.save(Constant.sp_email, bean.data.e_mail);
						e_mail.setText(bean.data.e_mail);
					}
					// The server's sex text is matched against the R.array.sex entries. No match
					// gives -1, which keeps the current selection.
					int sex = Arrays.asList(getResources().getStringArray(R.array.sex)).indexOf(bean.data.sex);
					if (sex >= 0) {
						sp_individual_sex.setSelection(sex);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		case R.id.ll_head:
			// The picked image comes back in onActivityResult under PICK_HEAD.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_HEAD);
			break;
		case R.id.rl_bindCard:
			startActivity(new Intent(this, BindCard.class));
			break;
		case R.id.ll_email:
			Intent intent = new Intent(this, ModifyEmail.class);
			// The current email is passed so that ModifyEmail can show it.
			intent.putExtra("e_mail", e_mail.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing result or another request code changes nothing.
		if (requestCode == PICK_HEAD && resultCode == RESULT_OK && data != null) {
			try {
				// If getBitmap throws IOException, the image is neither saved nor shown.
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				PicUtils.setPicToView(bm);
				iv_head.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 离开时保存昵称和性别，侧边栏据此刷新 */
	@Override
	public void finish() {
		// finish also runs on the back key, so the nickname and sex are saved on every way out of
		// this screen. The nickname is saved trimmed.
		sp.save(Constant.sp_nickname + userId, nickname.getText().toString().trim());
		sp.save("SEX" + userId, sp_individual_sex.getSelectedItemPosition());
		setResult(RESULT_OK);
		super.finish();
	}
}
