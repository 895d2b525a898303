/*
 * Draws a ring gauge: a faint 270-degree track and, over it, a gradient arc that grows one degree
 * per frame toward an angle set by setGrade, with centered text lines for the available amount,
 * the total and the time inside. setGrade and setTime only store values. Every onDraw rebuilds all
 * paints through initPaint, centers the canvas and sizes the ring from the smaller side. It then
 * draws and posts another invalidate until the animated angle equals the target.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleArcView2 extends ImageView {

	/**
	 * With Canvas.drawArc angles, 0 is the positive x axis and angles grow clockwise, so the track
	 * runs from lower left to 45 degrees at lower right, leaving a 90-degree gap at the bottom.
	 */
	private final float STARTPOINT = 135;//圆环起点， 顺时针方向
	private final float ENDPOINT = 270;//圆环扫过的角度
	/**
	 * Only onDraw changes this and setGrade never resets it, so a new larger target animates on
	 * from the angle already shown.
	 */
	private float CURRENTPOINT = 0; //代表动画的中间值
	private float CURRENTFIANLPOINT = 0; //动画的终点
	private final int OUTCIRCLEWIDTH = 35;// 圆环宽度
	private float outCircleRadius = 0;//最外层圆环半径
	private final double PI = 3.14;//圆周率近似值
	private int canUseAmount = 0;
	private int totleAmount = 0;
	private float amountPR = 0;  //totleAmout / ENDPOINT

	private Paint outCircleLowerPaint;// 低层的画笔
	private Paint outCircleforgroundPaint;// 前层的画笔
	private Paint innerTextPaintTop; // 内部剩余可使用额度标题
	private Paint innerTextPaintTopUnder; // 内部剩余可使用额度
	private Paint innerTextPaintLowUp; // 内部总额度标题
	private Paint innerTextPaintLow; // 内部总额度
	private Paint innerTextPaintLast; // 内部评估时间
	
	private String time; 

	private int viewWidth;
	private int viewHeight;
	
	public SimpleArcView2(Context context) {
		super(context);
	}

	public SimpleArcView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleArcView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Maps canUseAmount linearly onto the 270-degree sweep: setGrade(600, 1000) gives amountPR =
	 * 1000 / 270 ≈ 3.704 and a target of 600 / 3.704 = 162 degrees. Nothing is redrawn here; the
	 * next onDraw picks the target up.
	 */
	public void setGrade(int canUseAmount, int totleAmount) {
		this.canUseAmount = canUseAmount;
		this.totleAmount = totleAmount;
		this.amountPR = (float)totleAmount / ENDPOINT;
		this.CURRENTFIANLPOINT =  (float)canUseAmount / this.amountPR;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Runs at the start of every onDraw, before onDraw updates outCircleRadius, so the gradient
	 * uses the previous frame's radius, and radius 0 on the first frame.
	 */
	public void initPaint() {
		
		// 渐变的起止点取圆环起止角度的对向点
		double startCirR = PI / 180 * STARTPOINT;
		double startAngleShadowPointR = PI + startCirR;
		// Negating the coordinates of the point half a turn away gives back about r·cos θ, r·sin
		// θ, the point on the ring itself; with PI = 3.14 the angles fall slightly short.
		double startAngleShadowPointXpercent = -outCircleRadius * (float)Math.cos(startAngleShadowPointR);
		double startAngleShadowPointYpercent = -(outCircleRadius * Math.sin(startAngleShadowPointR));
		
		// The gradient ends at the target angle, not the animated one, so its full white sits
		// where the arc will finish; a target of 162 puts it at 297 degrees.
		double endCirR = PI / 180 * (STARTPOINT + CURRENTFIANLPOINT);
		double endAngleShadowPointR = PI + endCirR;
		double endAngleShadowPointXpercent = -outCircleRadius * (float)Math.cos(endAngleShadowPointR);
		double endAngleShadowPointYpercent = -(outCircleRadius * Math.sin(endAngleShadowPointR));
		
		int startShadowColor = Color.parseColor("#33FFFFFF");
		int endShadowColor = Color.parseColor("#FFFFFFFF");
		LinearGradient innerLg = new LinearGradient((float)startAngleShadowPointXpercent, (float)startAngleShadowPointYpercent, 
				(float)endAngleShadowPointXpercent, (float)endAngleShadowPointYpercent, startShadowColor, endShadowColor, Shader.TileMode.MIRROR);
		
		outCircleLowerPaint = new Paint();
		outCircleLowerPaint.setColor(Color.WHITE);
		outCircleLowerPaint.setAlpha(50); 
		outCircleLowerPaint.setStyle(Paint.Style.STROKE);
		outCircleLowerPaint.setStrokeWidth(OUTCIRCLEWIDTH);
		outCircleLowerPaint.setStrokeCap(Paint.Cap.ROUND);
		outCircleLowerPaint.setAntiAlias(true);
		
		outCircleforgroundPaint = new Paint();
		outCircleforgroundPaint.setShader(innerLg);
		outCircleforgroundPaint.setColor(Color.RED);
		outCircleforgroundPaint.setStyle(Paint.Style.STROKE);
		outCircleforgroundPaint.setStrokeWidth(OUTCIRCLEWIDTH);
		outCircleforgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		outCircleforgroundPaint.setAntiAlias(true);
		
		innerTextPaintTop = new Paint();
		innerTextPaintTop.setColor(Color.WHITE);
		innerTextPaintTop.setAlpha(50); 
		innerTextPaintTop.setStyle(Paint.Style.FILL);
		innerTextPaintTop.setStrokeWidth(1);
		innerTextPaintTop.setTextSize(OUTCIRCLEWIDTH);
		innerTextPaintTop.setAntiAlias(true);
		
		innerTextPaintTopUnder = new Paint();
		innerTextPaintTopUnder.setColor(Color.WHITE);
		innerTextPaintTopUnder.setStyle(Paint.Style.FILL);
		innerTextPaintTopUnder.setStrokeWidth(1);
		innerTextPaintTopUnder.setTextSize(OUTCIRCLEWIDTH + 20);
		innerTextPaintTopUnder.setAntiAlias(true);
		
		innerTextPaintLowUp = new Paint();
		innerTextPaintLowUp.setColor(Color.WHITE);
		innerTextPaintLowUp.setAlpha(50); 
		innerTextPaintLowUp.setStyle(Paint.Style.FILL);
		innerTextPaintLowUp.setStrokeWidth(1);
		innerTextPaintLowUp.setTextSize(OUTCIRCLEWIDTH - 5);
		innerTextPaintLowUp.setAntiAlias(true);
		
		innerTextPaintLow = new Paint();
		innerTextPaintLow.setColor(Color.WHITE);
		innerTextPaintLow.setStyle(Paint.Style.FILL);
		innerTextPaintLow.setStrokeWidth(1);
		innerTextPaintLow.setTextSize(OUTCIRCLEWIDTH - 5);
		innerTextPaintLow.setAntiAlias(true);
		
		innerTextPaintLast = new Paint();
		innerTextPaintLast.setColor(Color.WHITE);
		innerTextPaintLast.setStyle(Paint.Style.FILL);
		innerTextPaintLast.setStrokeWidth(1);
		innerTextPaintLast.setTextSize(15);
		innerTextPaintLast.setAntiAlias(true);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initPaint();
		// 圆心在屏幕中间
		canvas.translate(viewWidth / 2, viewHeight / 2);
		//最外部大圆环
		float min = viewWidth >= viewHeight ? viewHeight : viewWidth;
		// Makes the ring diameter 9/11 of the smaller side: a 1080 × 900 view gives radius 900 /
		// 11 × 4.5 ≈ 368.2, and the 35-pixel stroke centered on it reaches about 385.7, inside the
		// 450 half-height.
		outCircleRadius = min / 11 * 4.5f;
		RectF oval1 = new RectF(-outCircleRadius, -outCircleRadius, 
				outCircleRadius, outCircleRadius);
		canvas.drawArc(oval1, STARTPOINT, ENDPOINT, false, outCircleLowerPaint);
		canvas.drawArc(oval1, STARTPOINT, CURRENTPOINT, false, outCircleforgroundPaint);
		
		//内部第一层：站位标题
		// 内部第二层：剩余可用额度
		// 内部第三层：总额度
		String str1 = "";
		String str2 = "可使用额度";
		String str3 = "流量信用总额";
		String str4 = "评估时间"; 
		// Each string is measured with the paint that draws it and shifted left by half its width
		// to center it. Baselines are fractions of the radius, from 0.6 r above the center to 1.0
		// r below it.
		float length1 = innerTextPaintTop.measureText(str1);
		float length2 = innerTextPaintTop.measureText(str2);
		float length3 = innerTextPaintLowUp.measureText(str3);
		float length4 = innerTextPaintLast.measureText(str4);
		float length5 = innerTextPaintLast.measureText(time);
		float length6 = innerTextPaintTopUnder.measureText(String.valueOf(canUseAmount));
		float length7 = innerTextPaintLow.measureText(String.valueOf(totleAmount));
		canvas.drawText(str1,  -length1 / 2, - outCircleRadius/5*3, innerTextPaintTop);
		canvas.drawText(str2, -length2 / 2,- outCircleRadius/5*2.1f, innerTextPaintTop);
		canvas.drawText(String.valueOf(canUseAmount), -length6 / 2,- outCircleRadius/5*0.5f, innerTextPaintTopUnder);
		canvas.drawText(str3, -length3 / 2, outCircleRadius/5*1 , innerTextPaintLowUp);
		canvas.drawText(String.valueOf(totleAmount), -length7 / 2, outCircleRadius/5*2 , innerTextPaintLow);
		canvas.drawText(str4, -length4 / 2, outCircleRadius/5*4.5f, innerTextPaintLast);
		canvas.drawText(time, -length5 / 2, outCircleRadius/5*5f, innerTextPaintLast);
		
		// A target of 162 takes 162 redraws. A fractional target such as 162.5 is overshot to 163
		// and snapped back by the second branch, which also drops the arc at once to a smaller
		// target. Once the two are equal no invalidate is posted and drawing stops.
		if (CURRENTPOINT < CURRENTFIANLPOINT) { // 画图动画	
			CURRENTPOINT ++;
			// 重复画图
			postInvalidate();
		} else if(CURRENTPOINT > CURRENTFIANLPOINT){
			CURRENTPOINT = CURRENTFIANLPOINT;
			postInvalidate();
		}
	}

}
