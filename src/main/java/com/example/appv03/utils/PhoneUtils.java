/*
 * Reads the device's line-1 phone number from TelephonyManager, optionally trimming a leading
 * prefix.
 */
package com.example.appv03.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	public static String getPhoneNumberWithoutCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getLine1Number();
		// A value longer than 11 characters loses its first three, so 14 characters become 11;
		// null and shorter values pass through.
		if(phone != null && phone.length()>11){
			phone = phone.substring(3);
		}
		return phone;
	}
	
}
