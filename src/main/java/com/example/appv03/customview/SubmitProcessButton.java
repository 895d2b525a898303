/*
 * A button whose background fills from the left in proportion to a 0–100 progress value, with the
 * percentage as its text.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度的按钮：下载时背景按进度填充，文字显示百分比
 */
public class SubmitProcessButton extends Button {
	private final Paint paint = new Paint();
	private int progress;

	public SubmitProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#7FC6A4"));
	}

	public void onNormalState(String text) {
		progress = 0;
		setText(text);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		setText(progress + "%");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is drawn before super.onDraw so the label stays on top. At width 300 and
		// progress 40 the fill is 120px wide.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
		super.onDraw(canvas);
	}
}
