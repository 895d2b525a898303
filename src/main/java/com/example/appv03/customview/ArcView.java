/*
 * Draws an animated score gauge over the ImageView: a grey 270-degree track, gradient progress
 * arcs, a rotated marker bitmap at the progress tip, a dashed scale with labels, and the score,
 * its description and a time line in the centre. setGrade turns a score into a target angle,
 * setTime supplies the bottom line and onSizeChanged records the size. Each onDraw rebuilds the
 * paints, draws up to CURRENTPOINT, then moves CURRENTPOINT toward the target and posts another
 * invalidate, so the view redraws itself until both angles match.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.appv03.R;

public class ArcView extends ImageView {

	private int viewWidth;
	private int viewHeight;

	// 起始点
	private final float STARTPOINT = 135;
	/**
	 * Used as a sweep, not an end angle: the track runs clockwise from 135 to 405, that is 45,
	 * degrees.
	 */
	private final float ENDPOINT = 270;
	// 顺时针移动当的当前位置
	private float CURRENTPOINT = 0;
	/**
	 * Target angle set by setGrade and capped at 270 in onDraw; CURRENTPOINT is the angle drawn in
	 * the current frame.
	 */
	private float CURRENTFIANLPOINT = 0;
	// 外圆刻度宽度
	private final int OUTCIRCLEWIDTH = 50;

	// 圆形
	private float outCircleRadius = 0; // 外圆
	private float CIRCLERADIO = 0; // 内圆环
	private float INNERCIRCLERADIO = 0; // 内层
	// 画笔
	private Paint outLinePaint;
	private Paint outLineMovePaint;
	private Paint innerTextPaint; // 信用分
	private Paint textPaint;
	private Paint innerLinePaint;
	private Paint innerLowerTextPaint; // 信用度
	private Paint underTextPaint; // 评估时间
	// path
	private Paint pathPaint;
	
	/**
	 * Used for every degree-to-radian conversion and for the label arc length in this class.
	 */
	private final double PI = 3.14;

	// 信用分参数
	private String[] styles = { "300", "一般", "550", "良好", "650", "优秀",
			"750", "极好", "850", "卓越", "950" };
	
	private String assessText2;
	// 信用分
	private double grade = 0;

	/**
	 * Two linear pieces meeting at 54 degrees: 300 maps to 0, 550 to 54, 850 to about 215.9 and
	 * 950 to about 269.9. A score below 300 gives a negative target. Nothing is invalidated here;
	 * the next draw picks up the target.
	 */
	public void setGrade(double grade) {
		this.grade = grade;
		if(grade < 550){
			CURRENTFIANLPOINT = (float) ((grade - 300) / 4.62960004806518f);
		} else{
			CURRENTFIANLPOINT = (float) ((grade - 550) / 1.85284996032715f + 54);
		}
	}

	public void setTime(String time) {
		this.assessText2 = time;
	}

	public ArcView(Context context) {
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	// 倍数跟百的比
	private final float COMMONRADIO = 2.4074073f;

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints are rebuilt every frame because the gradient depends on INNERCIRCLERADIO and the
		// target; initPaint runs before the radii are recomputed below, so it sees the previous
		// frame's values, 0 on the first. After the translate, coordinates are relative to the
		// centre.
		super.onDraw(canvas);
		// 画笔初始化
		initPaint();
		// 将坐标中心点移动到中间
		canvas.translate(viewWidth / 2, viewHeight / 2);
		// 半径
		outCircleRadius = viewWidth >= viewHeight ? viewHeight / 11f * 5
				: viewWidth / 11f * 5;
		// Inner arc at 0.58 and scale path at 0.7 of the outer radius, itself 5/11 of the shorter
		// side: a 1100 px side gives 500, 290 and 350.
		INNERCIRCLERADIO = outCircleRadius / 5f * 2.9f;
		CIRCLERADIO = outCircleRadius / 5f * 3.5f; // 比外圆小

		// 外圆
		RectF oval = new RectF(-outCircleRadius, -outCircleRadius,
				outCircleRadius, outCircleRadius);
		// 内圆
		RectF ovalInner = new RectF(-INNERCIRCLERADIO, -INNERCIRCLERADIO,
				INNERCIRCLERADIO, INNERCIRCLERADIO);
		/**
		 * 画轨迹
		 */
		// 外圆轨迹
		canvas.drawArc(oval, STARTPOINT, ENDPOINT, false, outLinePaint);
		// 移动量
		canvas.drawArc(oval, STARTPOINT, CURRENTPOINT, false, outLineMovePaint);

		// 内圆的移动
		canvas.drawArc(ovalInner, // 圆心不变
				STARTPOINT, CURRENTPOINT, false, innerLinePaint);
		// 读取图片
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icona);
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		// 新旋转角度
		double touAngle = (STARTPOINT + (CURRENTPOINT) + 180) / 180d * PI;// 转化为弧度
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 执行图片的缩放
		matrix.postScale(1f, 1f);
		// 执行图片的旋转
		matrix.postRotate(STARTPOINT + CURRENTPOINT + 180);
		Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
		float dleft = 0;
		float dtop = 0;
		// 图片智能位置
		if (CURRENTPOINT >= 0) {
			// The blocks run in order and a later match overwrites an earlier one, giving the
			// ranges 0–45, above 45, above 135 and above 225 degrees, each shifting the bitmap by
			// quarter widths and half heights. A negative CURRENTPOINT matches none and leaves the
			// bitmap at the centre.
			dleft = (float) (-INNERCIRCLERADIO * Math.cos(touAngle) - bmpWidth
					/ 4d * Math.cos(touAngle) + bmpHeight / 2d
					* Math.sin(touAngle));
			dtop = (float) (-INNERCIRCLERADIO * Math.sin(touAngle) - bmpHeight
					/ 2d * Math.cos(touAngle) + (bmpWidth - bmpWidth / 4d)
					* Math.sin(touAngle));
		}

		if (CURRENTPOINT > 45f) {
			dleft = (float) (-INNERCIRCLERADIO * Math.cos(touAngle) - bmpWidth
					/ 4d * Math.cos(touAngle) - bmpHeight / 2d
					* (float) Math.sin(touAngle));
			dtop = (float) (-INNERCIRCLERADIO * Math.sin(touAngle) - bmpHeight
					/ 2d * Math.cos(touAngle) - bmpWidth / 4d
					* (float) Math.sin(touAngle));
		}

		if (CURRENTPOINT > 135) {
			dleft = (float) (-INNERCIRCLERADIO * Math.cos(touAngle)
					+ (bmpWidth - bmpWidth / 4d) * Math.cos(touAngle) - bmpHeight
					/ 2d * Math.sin(touAngle));
			dtop = (float) (-INNERCIRCLERADIO * Math.sin(touAngle)
					+ bmpHeight / 2d * Math.cos(touAngle) - bmpWidth / 4d
					* Math.sin(touAngle));
		}

		if (CURRENTPOINT > 225) {
			dleft = (float) (-INNERCIRCLERADIO * Math.cos(touAngle)
					+ (bmpWidth - bmpWidth / 4d) * Math.cos(touAngle) + bmpHeight
					/ 2d * Math.sin(touAngle));
			dtop = (float) (-INNERCIRCLERADIO * Math.sin(touAngle)
					+ bmpHeight / 2d * Math.cos(touAngle) + (bmpWidth - bmpWidth
					/ 4d)
					* Math.sin(touAngle));
		}

		// 绘制更改坐标系之后的位图，bmp 是原始位图。
		canvas.drawBitmap(dstbmp, dleft, dtop, innerLinePaint);
		/**
		 * 刻度尺
		 */
		// 添加刻度线路
		Path p = new Path();
		// 31 points at radius CIRCLERADIO for angles from -0.785 to 3.925 radians in 0.157 steps,
		// each placed opposite its angle by negating both coordinates. The segments approximate
		// the scale arc, and the path also serves as the label baseline.
		p.moveTo(-CIRCLERADIO * (float) Math.cos(-0.785d), (float) (-CIRCLERADIO * Math
				.sin(-0.785d))); // 起点
		for (int i = 0; i < 31; i++) {
			p.lineTo(-CIRCLERADIO * (float) Math.cos(-0.785d + 0.15700000000000003d * i),
					(float) (-CIRCLERADIO * Math.sin(-0.785d + 0.15700000000000003d * i)));
		}
		canvas.drawPath(p, pathPaint);

		// Three halves of PI times the radius is a 270-degree arc length; subtracting the last
		// label's width lets it end at the path end, and ten gaps space eleven labels. Radius 350
		// gives 1648.5 minus that width.
		double textLength = ((CIRCLERADIO * PI * 3) / 2) - textPaint
				.measureText(styles[styles.length - 1]);
		float textItemSpace = (float) (textLength / (styles.length - 1));
		for (int i = 0; i < styles.length; i++) {
			canvas.drawTextOnPath(styles[i], p, textItemSpace * i, -15,
					textPaint);
		}
		/**
		 * 绘制信用度
		 */
		if (CURRENTFIANLPOINT > 270) {
			CURRENTFIANLPOINT = 270;
		}
		int gr = (int) ((CURRENTPOINT * COMMONRADIO) + 300);
		// Equality means the animation is over, so the real score replaces the interpolated
		// number.
		if (CURRENTPOINT == CURRENTFIANLPOINT) {
			gr = (int) grade;
		}

		if (gr > grade) {
			gr = (int) grade;
		}
		String assessText = String.valueOf(gr);
		String descText = getCreditDesc(gr);
		String assessText1 = "评估时间";

		// 花费的长度
		float assessLength = innerTextPaint.measureText(assessText);
		float descLength = innerTextPaint.measureText(descText);
		float assessLength1 = underTextPaint.measureText(assessText1);
		float assessLength2 = underTextPaint.measureText(assessText2);
		// Height of the 160 px score font; the two bottom lines sit at twice this height and 40 px
		// further down.
		float fontHeight = innerTextPaint.descent() - innerTextPaint.ascent();
		// 居中：将文字的长度除以2
		canvas.drawText(assessText, -assessLength / 2, 30,
				innerTextPaint);
		canvas.drawText(descText, (float) -(descLength / 6.4), 110,
				innerLowerTextPaint);
		canvas.drawText(assessText1, -(assessLength1 / 2),
				2 * fontHeight, underTextPaint);
		canvas.drawText(assessText2, -(assessLength2 / 2),
				2 * fontHeight + 40, underTextPaint);

		// 如果当前位置小于为止，继续移动,并且重绘
		if (CURRENTPOINT < CURRENTFIANLPOINT) {
			CURRENTPOINT++;
			postInvalidate();
		} else if (CURRENTPOINT > CURRENTFIANLPOINT) {
			CURRENTPOINT = CURRENTFIANLPOINT;
			postInvalidate();
		}

	}

	public float getTextSumLength(String[] styles, Paint paint) {
		int length = styles.length;
		float sumLength = 0;
		for (int i = 0; i < length; i++) {
			float itemLength = paint.measureText(styles[i]);
			sumLength += itemLength;
		}

		return sumLength;
	}

	// 获取信用字符
	public String getCreditDesc(int grade) {
		return grade > 850 ? "信誉卓越" : (grade > 750 ? "信誉极好"
				: (grade > 650 ? "信誉优秀" : (grade > 550 ? "信誉良好"
						: (grade > 300 ? "要加油哦" : "信誉不明"))));
	}

	/**
	 * Both progress paints share one gradient from a fixed point at angle 5.495 to the
	 * inner-circle point at the target angle, built the same way as the bitmap position, so the
	 * end colour lands where the progress stops; MIRROR reflects it past those points.
	 */
	public void initPaint() {
		/* Java中，计算与三角函数相关的值，都需要将角度转换为弧度，正旋：sin,余弦：cosin,正切：tan,余切：ctan。
		 * 角度与弧度之间的换算 1度＝π/180≈0.01745弧度。 1弧度≈57.30度＝57度17.8分。
		 * 角度α，弧度β，β＝(α/180)*Math.PI; 两个常用度数的转换表如下(可以根据上面两个转换公式自己求解)：
		 * 度数0、30、45、60、90、120、135、150、180、270、360 弧度0、π/6、π/4、π/3、π/2
		 * 、2π/3、3π/4、5π/6、π、3π/2、2π
		 */
		// 计算坐标 特殊值
		double StartRadius = (5.495d);
		double EndRadius = (STARTPOINT + CURRENTFIANLPOINT + 180) / 180d
				* PI;// 转化为弧度
		int STARTCOLOR = Color.parseColor("#fe5755");
		int ENDDCOLOR = Color.parseColor("#801b7b");

		// 设置移动点渐变色
		float startShadowPointX = -INNERCIRCLERADIO * (float) Math.cos(StartRadius);
		float startShadowPointY = (float) (-INNERCIRCLERADIO * Math
				.sin(StartRadius));
		float endShadowPointX = ((float) (-INNERCIRCLERADIO * Math
				.cos(EndRadius)));
		float endShadowPointY = (float) (-INNERCIRCLERADIO * Math
				.sin(EndRadius));
		Shader shader = new LinearGradient(startShadowPointX,
				startShadowPointY, // 渐变起点坐标
				endShadowPointX, endShadowPointY, // 渐变终点坐标
				STARTCOLOR, ENDDCOLOR, // 起始色到终止色
				Shader.TileMode.MIRROR); // 渐变的平铺方式

		// 初始化画笔
		// 圆环画笔用于设置圆环的轨迹信息，包括颜色、宽度、样式等等属性，直接使用实例化的new Paint()即可。设置如下：
		outLinePaint = new Paint();
		// 外圆环画笔的设置
		outLinePaint.setColor(Color.parseColor("#D8D9D9"));
		// Style.STROKE：最终效果只看到圆形轮廓，Paint.Style.STROKE是表示空心，
		// Paint.Style.FILL表示实心，Paint.Style.FILL_AND_STROKE表示同时出现空心和实心，渲染方式。
		outLinePaint.setStyle(Paint.Style.STROKE);
		// 设置画笔的空心宽度
		outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH); // paint.setStrokeWidth()设置画笔的线条宽度
		outLinePaint.setStrokeCap(Paint.Cap.ROUND); // ROUND参数表示线条的始终点是半圆形的圆角，使线条呈现圆角样式
		outLinePaint.setAntiAlias(true);

		// 渐变色
		// 创建外围渐变圆誓画笔
		outLineMovePaint = new Paint();
		// 设置画笔的着色器
		outLineMovePaint.setShader(shader);
		// With a shader set, the shader supplies the colour and this call contributes only its
		// alpha.
		outLineMovePaint.setColor(Color.RED);
		outLineMovePaint.setStyle(Paint.Style.STROKE);
		// 设置画笔的空心宽度
		outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH); // paint.setStrokeWidth()设置画笔的线条宽度
		outLineMovePaint.setStrokeCap(Paint.Cap.ROUND); // ROUND参数表示线条的始终点是半圆形的圆角，使线条呈现圆角样式
		outLineMovePaint.setAntiAlias(true);

		/**
		 * 绘制path，并写字
		 */
		// 添加刻度找轨迹
		pathPaint = new Paint();
		pathPaint.setColor(Color.BLACK);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(2);
		// Dashes of 4 px with 8 px gaps, starting 1 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 4, 8 }, 1); // 创建一个虚线样式控制器对象
		pathPaint.setAntiAlias(true);
		pathPaint.setPathEffect(effects);
		pathPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1); // paint.setStrokeWidth()设置画笔的线条宽度
		textPaint.setTextSize(25);
		textPaint.setAntiAlias(true);
		// / 内圆画笔
		innerLinePaint = new Paint();
		innerLinePaint.setShader(shader);
		innerLinePaint.setAntiAlias(true);
		// 内圆环画笔的设置
		innerLinePaint.setColor(Color.BLUE);
		// Style.STROKE：最终效果只看到圆形轮廓，Paint.Style.STROKE是表示空心，
		// Paint.Style.FILL表示实心，Paint.Style.FILL_AND_STROKE表示同时出现空心和实心，渲染方式。
		innerLinePaint.setStyle(Paint.Style.STROKE);
		// 设置画笔的空心宽度
		innerLinePaint.setStrokeWidth(5); // paint.setStrokeWidth()设置画笔的线条宽度
		innerLinePaint.setStrokeCap(Paint.Cap.ROUND); // ROUND参数表示线条的始终点是半圆形的圆角，使线条呈现圆角样式

		/**
		 * 信用分-写字
		 */
		innerTextPaint = new Paint();
		innerTextPaint.setColor(Color.parseColor("#eb668a"));
		innerTextPaint.setStyle(Paint.Style.FILL);
		innerTextPaint.setStrokeWidth(1); // paint.setStrokeWidth()设置画笔的线条宽度
		innerTextPaint.setTextSize(160);
		innerTextPaint.setAntiAlias(true);
		innerLowerTextPaint = new Paint();
		innerLowerTextPaint.setColor(Color.parseColor("#bebdbe"));
		innerLowerTextPaint.setStyle(Paint.Style.FILL);
		innerLowerTextPaint.setStrokeWidth(1); // paint.setStrokeWidth()设置画笔的线条宽度
		innerLowerTextPaint.setTextSize(50);
		innerLowerTextPaint.setAntiAlias(true);
		underTextPaint = new Paint();
		underTextPaint.setColor(Color.parseColor("#b6b6b6"));
		underTextPaint.setStyle(Paint.Style.FILL);
		underTextPaint.setStrokeWidth(1); // paint.setStrokeWidth()设置画笔的线条宽度
		underTextPaint.setTextSize(35);
		underTextPaint.setAntiAlias(true);
	}

}
