/*
 * Extracts SMS codes in the same way as its parent, but writes them into
 * ValidateRegister.et_validation.
 */
package com.example.appv03.BroadCast;

import android.widget.EditText;

import com.example.appv03.ValidateRegister;

/**
 * 注册验证页面的短信验证码自动填写
 */
public class SMSBroadcastReceiver1 extends SMSBroadcastReceiver {

	@Override
	protected EditText getTarget() {
		return ValidateRegister.et_validation;
	}
}
