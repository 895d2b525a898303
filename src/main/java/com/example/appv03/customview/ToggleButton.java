/*
 * A self-drawn switch that listens to its own clicks: each click flips the state, redraws, and
 * reports the new state to the listener. setToggleOff changes the state silently, without calling
 * the listener.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开、关，并通知 OnToggleChanged
 */
public class ToggleButton extends View implements View.OnClickListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;
	private OnToggleChanged listener;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is a pill whose end radius is half the height. The knob sits at the left end
		// when off and at the right end when on, two pixels smaller than the track so a rim of
		// track colour shows.
		float h = getHeight(), w = getWidth(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#D6D6D6"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
	}
}
