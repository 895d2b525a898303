/*
 * Reads the PDUs of an incoming SMS broadcast, joins their bodies, pulls out the first 4 to 6
 * digit code with getCode, and writes it into the EditText returned by getTarget. Subclasses
 * override getTarget to fill a different screen's field.
 */
package com.example.appv03.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.example.appv03.BankCardWithdrawalActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的验证码，填入提现页面的验证码输入框
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The lookarounds stop the match from being part of a longer number. For example, "code 123456
	 * valid" gives "123456", while "1234567" gives no match.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message arrives as several PDUs, and their bodies are joined in order before
		// searching.
		for (Object pdu : pdus) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}
		String code = getCode(body.toString());
		EditText target = getTarget();
		// Nothing is written when no code is found or when the target field is null.
		if (code != null && target != null) {
			target.setText(code);
		}
	}

	/** 要填入验证码的输入框 */
	protected EditText getTarget() {
		return BankCardWithdrawalActivity.et_bank_sms;
	}

	/** 短信内容中第一个4到6位的数字，没有时为null */
	public static String getCode(String body) {
		Matcher m = CODE.matcher(body);
		return m.find() ? m.group() : null;
	}
}
