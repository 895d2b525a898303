/*
 * Watches an amount field and rewrites its text after each change so it keeps at most two decimals
 * and a leading zero.
 */
package com.example.appv03.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 金额输入框：最多两位小数 */
public class TwoDecimalPlaces {

	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int point = text.indexOf('.');
				if (point >= 0 && text.length() - point - 1 > 2) {
					// "12.345" becomes "12.34" and ".5" becomes "0.5". The setText call fires this
					// method again, which then finds valid text and returns.
					text = text.substring(0, point + 3);
				} else if (point == 0) {
					text = "0" + text;
				} else {
					return;
				}
				editText.setText(text);
				// Replacing the text resets the cursor, so it is put back at the end.
				editText.setSelection(text.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
