/*
 * Builder for a custom dialog. builder inflates the layout and creates the Dialog, the setters
 * fill in the title, message and buttons and return this for chaining, and show displays it.
 * builder must come first, because every other method uses the views it finds.
 */
package com.example.appv03.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.appv03.R;

/**
 * 自定义的提示对话框：标题、内容，一个或两个按钮，点击按钮后关闭
 */
public class AlertDialogUtil {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;

	public AlertDialogUtil(Context context) {
		this.context = context;
	}

	public AlertDialogUtil builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialogUtil setTitle(String title) {
		txt_title.setText(title);
		// A text view keeps whatever visibility the layout gives it unless its setter is called.
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogUtil setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogUtil setPositiveButton(String text, OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public AlertDialogUtil setNegativeButton(String text, OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	/**
	 * Shared by both buttons: it shows the button, runs the caller's listener if there is one, and
	 * then always dismisses, so a listener cannot keep the dialog open.
	 */
	private AlertDialogUtil setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// 两个按钮都有时才显示中间的分隔线
		if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
			img_line.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
}
