/*
 * Draws two filled sine waves across the view, a translucent orange one behind and a gradient one
 * in front, each closed down to the bottom edge. A thread started on attach advances the phase fai
 * and posts messages. The handler invalidates while the static isBegin flag is set, so startWave
 * and stopWave act on every WaterView at once. Each onDraw rebuilds both paths from the current
 * phase.
 */
package com.example.appv03.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.example.appv03.utils.WindowInfo;

public class WaterView extends View{
	private Path wavePathFg,wavePathBg;
	private Paint wavePainterFg,wavePainterBg;
	/**
	 * wFg 表示：前层波浪的波长进率
	 * <br>fai 表示：波浪的初相位
	 * <br>aFg 表示：前层波浪的振幅
	 *  */
	private double wFg,wBg,fai;
	private int aFg,aBg;
	//是否开始动画
	private static boolean isBegin;
	//渐变层级，渐变起点在窗口高度的1/gradientLevel处
	private int gradientLevel;

	private Context context;

	/**
	 * The context is cast to Activity to read the window size, so the view must be built with an
	 * Activity context.
	 */
	private void initData(){
		gradientLevel = 2;
		wavePainterFg = new Paint();
		//抗锯齿
		wavePainterFg.setAntiAlias(true);
		// 线性渐变渲染器
		Shader progressShader = new
				LinearGradient(WindowInfo.getInstance((Activity) context).getWindowWidth(), WindowInfo.getInstance((Activity) context).getWindowHeight() / gradientLevel,
				0, WindowInfo.getInstance((Activity) context).getWindowHeight(),
				new int[] { Color.parseColor("#ff844f"),Color.parseColor("#ff2d60"), Color.parseColor("#741c80")},
				null, Shader.TileMode.MIRROR);
		wavePainterFg.setShader(progressShader);
		wavePainterBg = new Paint();
		wavePainterBg.setAntiAlias(true);
		wavePainterBg.setColor(Color.parseColor("#55ff844f"));
		wavePathFg = new Path();
		wavePathBg = new Path();
		fai = 0;
		aFg = 40;
		aBg = 30;
		wFg = 0.2;
		wBg = 0.2;
		//每帧刷新视图
		startWave();
		// The refresh thread runs while the view is in a window; stopWave only stops the redraws.
	}

	private RefreshWave refreshWave;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshWave = new RefreshWave();
		refreshWave.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		refreshWave.interrupt();
		super.onDetachedFromWindow();
	}
	private Handler waveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1&&isBegin) {
				invalidate();
			}
		}
	};

	public WaterView(Context context) {
		this(context, null);
	}

	public WaterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initData();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setPath();
		canvas.drawPath(wavePathBg, wavePainterBg);
		canvas.drawPath(wavePathFg, wavePainterFg);
	}

	/**
	 * 设置Path
	 */
	private void setPath()
	{
		wavePathFg.reset();
		wavePathBg.reset();
		int ax = 0;
		int afy = 0;
		int abY = 0;
		for (int i = 0; i < getWidth(); i++) {
			ax = i;
			// Phase is in degrees: with w = 0.2 one period spans 360 / 0.2 = 1800 pixels. The back
			// wave leads by 80 degrees, so at x = 0 and fai = 0 the front sits at h/2 and the back
			// near h/2 + 29.5.
			afy = (int) (aFg * Math.sin((ax * wFg + fai) * Math.PI/ 180)+ (getHeight() / 2));
			abY = (int) (aBg * Math.sin((ax * wBg + (fai + 80)) * Math.PI/ 180)+ (getHeight() / 2));
			if (ax == 0) {
				wavePathFg.moveTo(ax, afy);
				wavePathBg.moveTo(ax, abY);
			}
			wavePathFg.quadTo(ax, afy, ax + 1, afy);
			wavePathBg.quadTo(ax, abY, ax + 1, abY);
		}
		// Running along the bottom corners and closing turns the wave line into a filled area
		// beneath it.
		wavePathFg.lineTo(getWidth(), this.getHeight());
		wavePathFg.lineTo(0, this.getHeight());
		wavePathFg.close();

		wavePathBg.lineTo(getWidth(), this.getHeight());
		wavePathBg.lineTo(0, this.getHeight());
		wavePathBg.close();
	}
	public void stopWave(){
		isBegin = false;
	}

	public void startWave(){
		isBegin = true;
	}
	class RefreshWave extends Thread{

		@Override
		public void run() {
			while (!isInterrupted()) {
				// 0.5 is exact in binary, so fai hits exactly 360 after 720 steps and wraps.
				fai += 0.5;
				if (fai == 360) {
					fai = 0;
				}
				waveHandler.sendEmptyMessageDelayed(1, 100);
				// sleep clears the interrupt flag when it throws, so this return is what ends the
				// loop if the interrupt lands mid-sleep.
				try {
					Thread.sleep(4);
				} catch (InterruptedException e) {
					// the view left its window
					return;
				}
			}
		};
	}
}
