/*
 * Draws a six-point score line chart on an ImageView canvas. Values are labelled on the left with
 * dashed guide lines, and months with tick marks hang under a solid baseline. Circles are joined
 * by segments, the selected point gets a marker and a value popup, and a summary line with an icon
 * sits below. onDraw derives all geometry from the size stored by onSizeChanged and rebuilds
 * pointFMap, textPFs and mPointAreas, which drawPopup reads during the same pass. A touch down
 * inside a point's box sets the selected index num, and down or up triggers a redraw around that
 * selection.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.appv03.R;
import com.example.appv03.utils.ConvertionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuDDrawLine_480 extends ImageView {

	/**
	 * 折线图上点的半径
	 */
	private static final float CIRCLE_RADIUS = 6f;
	private Paint textPaint;// 时间的线的画笔
	private Paint shuPaint; // x轴时间上的竖格的画笔
	private Paint line1;// Y轴线的画笔
	private Paint numPaint;// Y坐标数值轴上的画笔
	private Paint pointPaint;// 小圆点的画笔，目前空心
	private Paint pointWayPaint;// 小圆点 连线的画笔
	private Paint pointInWhite;// 小圆点内白色区域的画笔
	private Paint choicePointPaint;// 选择 的点在图上的画笔
	private Paint popupTextPaint;// 弹窗上文字的画笔
	private Paint underTextPaint;// 下方文字区域 画笔
	private Paint underImgPaint;// 下方图片的画笔（空画笔）

	private Paint underScalePaint;// x周坐标下画线部分 画笔

	private Paint timePaint; // 评估时间 画笔

	/**
	 * Screen position of the month label being drawn; after onDraw's loop it holds the last
	 * label's position.
	 */
	float X;
	float Y;

	private int viewHeight;
	private int viewWidth;

	/**
	 * One sixth of the width between the side margins; consecutive points sit exactly one XScale
	 * apart.
	 */
	private double XScale;

	private float LINE_START_POINT;
	private float LINE_END_POINT;
	/**
	 * Vertical gap between the guide lines, 50dp; two gaps cover the 700 to 800 value range.
	 */
	private float Width2Line;

	private boolean showPop = true;

	private String[] Xtime = { "1月", "2月", "3月", "4月", "5月", "6月" };// x 轴下数据时间
	private String[] Ynum = { "700", "750", "800" };// y轴数据 最小到最大值
	/**
	 * onDraw maps values against a 700 base with two gaps per 100 units, so values outside
	 * 700..800 fall off the guide lines.
	 */
	private int[] point = { 730, 758, 700, 740, 777, 790 };// 对应点的数值

	/**
	 * Filled from the arrays in every constructor; index i of both lists describes the same point.
	 */
	private List<Integer> pointsNumList = new ArrayList<Integer>();
	private List<String> timeList = new ArrayList<String>();

	/**
	 * Point index to screen position, refilled by onDraw; keys must run from 0 without gaps
	 * because the segment loop and get(num) read them by index.
	 */
	Map<Integer, PointF> pointFMap = new HashMap<Integer, PointF>();

	/**
	 * Square boxes of 36 px side around each point, rebuilt in onDraw; onTouchEvent builds its own
	 * larger boxes instead.
	 */
	private ArrayList<Region> mPointAreas = new ArrayList<Region>();

	/**
	 * Index of the selected point; it must stay below the list size, since onDraw calls get(num)
	 * on the map, the value list and textPFs.
	 */
	private int num = 5; // 给选中的 点 一个默认值

	private float PointbitMapChoiceX;
	private float PointbitMapChoiceY;

	private final int bottomTriangleHeight = 10;
	private final int popupTopPadding;
	private final int popupBottomMargin;
	/**
	 * Baseline start of each month label, index-aligned with the points; drawPopup frames the
	 * selected one.
	 */
	private List<PointF> textPFs = new ArrayList<PointF>();

	private String underTextStr;

	public LuDDrawLine_480(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// These final fields need a Context for the dp conversion, so every constructor sets them.
		popupTopPadding = ConvertionUtils.dip2px(getContext(), 2f);
		popupBottomMargin = ConvertionUtils.dip2px(getContext(), 3f);

		// Copies the default arrays, bounded by Xtime.length, so point must be at least as long as
		// Xtime.
		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	public LuDDrawLine_480(Context context, AttributeSet attrs) {
		super(context, attrs);
		popupTopPadding = ConvertionUtils.dip2px(getContext(), 2f);
		popupBottomMargin = ConvertionUtils.dip2px(getContext(), 3f);

		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	public LuDDrawLine_480(Context context) {
		super(context);
		popupTopPadding = ConvertionUtils.dip2px(getContext(), 2f);
		popupBottomMargin = ConvertionUtils.dip2px(getContext(), 3f);

		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stored for onDraw, which positions everything relative to the view centre and width.
		viewHeight = h;
		viewWidth = w;
	}

	/**
	 * Called at the start of every onDraw, so all paints are rebuilt on each frame.
	 */
	private void initPaint() {

		underScalePaint = new Paint();
		underScalePaint.setAntiAlias(true);
		underScalePaint.setColor(Color.parseColor("#A5A5A5"));
		underScalePaint.setStrokeWidth(2);

		/**
		 * 给坐标轴设置虚线
		 */
		PathEffect pathEffect = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 1);

		/**
		 * Y轴上的横线 的画笔
		 */
		line1 = new Paint();
		line1.setAntiAlias(true);
		line1.setColor(Color.parseColor("#A5A5A5"));
		line1.setStrokeWidth(2);
		line1.setStyle(Paint.Style.STROKE);
		// Dashed stroke: 10 px on, 10 px off, phase 1.
		line1.setPathEffect(pathEffect);

		/**
		 * X轴 下方 时间点 画笔
		 */
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#A5A5A5"));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1);
		// Sizes here are raw pixels, while the popup, summary and date texts convert from sp.
		textPaint.setTextSize(15f);
		textPaint.setAntiAlias(true);

		/**
		 * 竖线的画笔
		 */
		shuPaint = new Paint();
		shuPaint.setAntiAlias(true);
		shuPaint.setColor(Color.parseColor("#A5A5A5"));
		shuPaint.setStrokeWidth(2);
		shuPaint.setStyle(Paint.Style.STROKE);

		/**
		 * Y轴上的点 画笔
		 */
		numPaint = new Paint();
		numPaint.setColor(Color.parseColor("#A5A5A5"));
		numPaint.setStyle(Paint.Style.FILL);
		numPaint.setStrokeWidth(1);
		numPaint.setTextSize(15);
		numPaint.setAntiAlias(true);

		/**
		 * X轴上的没个点 画笔
		 */
		pointPaint = new Paint();
		pointPaint.setColor(Color.parseColor("#1296F4"));
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(3);
		pointPaint.setAntiAlias(true);

		/**
		 * 点与点之间的线的画笔
		 */
		pointWayPaint = new Paint();
		pointWayPaint.setColor(Color.parseColor("#1296F4"));
		pointWayPaint.setStyle(Paint.Style.STROKE);
		pointWayPaint.setStrokeWidth(3);
		pointWayPaint.setAntiAlias(true);

		/**
		 * 原点里面白色的区域画笔
		 */
		pointInWhite = new Paint();
		pointInWhite.setColor(Color.WHITE);
		pointInWhite.setStyle(Paint.Style.FILL);
		pointInWhite.setAntiAlias(true);

		/**
		 * 选中位图点的画笔
		 */
		choicePointPaint = new Paint();
		choicePointPaint.setStyle(Paint.Style.FILL);

		choicePointPaint.setAntiAlias(true);

		popupTextPaint = new Paint();
		popupTextPaint.setAntiAlias(true);
		popupTextPaint.setColor(Color.WHITE);
		popupTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));

		popupTextPaint.setStrokeWidth(5);
		popupTextPaint.setTextAlign(Paint.Align.CENTER);

		underTextPaint = new Paint();
		underTextPaint.setAntiAlias(true);
		underTextPaint.setColor(Color.parseColor("#A5A5A5"));
		underTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));

		underTextPaint.setStrokeWidth(5);
		underTextPaint.setTextAlign(Paint.Align.CENTER);

		underImgPaint = new Paint();
		underImgPaint.setAntiAlias(true);
		underImgPaint.setStyle(Paint.Style.FILL);

		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setColor(Color.parseColor("#A5A5A5"));
		timePaint.setTextSize(ConvertionUtils.sp2px(getContext(), 8));

		timePaint.setStrokeWidth(5);
		timePaint.setTextAlign(Paint.Align.CENTER);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initPaint();
		// 20dp margins on both sides; XScale is derived from what lies between them.
		LINE_END_POINT = viewWidth - ConvertionUtils.dip2px(getContext(), 20);
		LINE_START_POINT = ConvertionUtils.dip2px(getContext(), 20);
		Width2Line = ConvertionUtils.dip2px(getContext(), 50);

		XScale = (LINE_END_POINT - LINE_START_POINT) / 6;
		/**
		 * Y轴上的数值
		 */
		double textWidth = 0;
		double textHeight = 0;

		// Label i sits i gaps above the centre, so 700, 750 and 800 line up with the three guide
		// lines; adding half the text height lowers the baseline so the text centres on each line.
		for (int i = 0; i < Ynum.length; i++) {
			double numHeight = numPaint.descent() - numPaint.ascent();

			Log.e("numHeight", numHeight + "");
			canvas.drawText(Ynum[i], LINE_START_POINT,
					(float) (viewHeight / 2 - i * Width2Line + numHeight / 2),
					numPaint);
		}

		/**
		 * Y轴上的每条线
		 */

		Path path = new Path();
		// Guide lines start half an XScale right of the margin, leaving room for the value labels.
		path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2);
		path.lineTo(LINE_END_POINT, viewHeight / 2);

		// 画线1
		Path path1 = new Path();
		// Each further guide line is added as a separate subpath of path with moveTo.
		path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2
				- Width2Line);
		path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line);

		// 画线2
		Path path2 = new Path();
		path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2
				- Width2Line * 2);
		path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line * 2);

		// Solid baseline one gap below the centre; the month labels and ticks hang from it.
		canvas.drawLine(LINE_START_POINT, viewHeight / 2 + Width2Line,
				LINE_END_POINT, viewHeight / 2 + Width2Line, underScalePaint);
		canvas.drawPath(path, line1);
		canvas.drawPath(path1, line1);
		canvas.drawPath(path2, line1);
		// Pixels per score unit. Example: a gap of 150 px gives 300 / 100 = 3 px per unit.
		float meanHeightForOneNum = 2 * Width2Line / 100;

		Log.e("meanHeightForOneNum", meanHeightForOneNum + "");
		// 每次绘制重新计算文字位置与点击区域
		textPFs.clear();
		// Cleared so the lists do not grow across redraws and index i keeps matching point i.
		mPointAreas.clear();
		/**
		 * 拐点 与 x轴下区间 点 区域 竖线的绘制
		 */
		for (int i = 0; i < timeList.size(); i++) {
			Log.e("timeList", timeList.size() + "");
			textWidth = textPaint.measureText(timeList.get(i));
			textHeight = textPaint.descent() - textPaint.ascent();
			/**
			 * 画时间文字
			 */
			X = (float) (LINE_START_POINT + (i * 2 + 0.5) * (XScale / 2) + textWidth / 2);
			Y = (float) (viewHeight / 2 + Width2Line + textHeight);

			Path shup = new Path();
			// Tick mark runs from the baseline down a third of the text height at the point's x.
			shup.moveTo(
					(float) (LINE_START_POINT + (i * 2 + 0.5)
							* (XScale / 2) + textWidth),
					viewHeight
							/ 2
							+ Width2Line);
			shup.lineTo(
					(float) (LINE_START_POINT + (i * 2 + 0.5)
							* (XScale / 2) + textWidth),
					(float) (viewHeight / 2 + Width2Line + textHeight / 3));
			canvas.drawPath(shup, shuPaint);

			canvas.drawText(timeList.get(i), X,
					(float) (Y + textHeight / 2), textPaint);

			textPFs.add(new PointF(X, (float) (Y + textHeight / 2)));

			float pointX = (float) (LINE_START_POINT + (i * 2 + 0.5)
					* (XScale / 2) + textWidth);
			// Example with 3 px per unit: 758 gives 58 * 3 = 174 px above the centre, and 700 lies
			// on the centre line.
			float pointY = viewHeight / 2 - (pointsNumList.get(i) - 700)
					* meanHeightForOneNum;
			canvas.drawCircle(pointX, pointY, CIRCLE_RADIUS, pointPaint);

			Log.e("TAG---", "pointX" + pointX + "pointY" + pointY);
			PointF p = new PointF(pointX, pointY);

			// Same keys every pass, so entries are overwritten rather than duplicated.
			pointFMap.put(i, p);
			Log.e("pointFMap", pointFMap.toString() + i);
			/**
			 * 点击区域
			 */
			Region area = new Region();

			area.set((int) (pointX - 18), (int) (pointY - 18),
					(int) (pointX + 18), (int) (pointY + 18));
			mPointAreas.add(area);
		}
		// Joins point i to point i+1, giving n-1 segments for n points, drawn after the rings so
		// the line shows on top of them.
		for (int i = 0; i < pointFMap.size() - 1; i++) {
			Log.e("waypath", "waypath" + i);
			Path waypath = new Path();
			waypath.moveTo(pointFMap.get(i).x, pointFMap.get(i).y);
			waypath.lineTo(pointFMap.get(i + 1).x, pointFMap.get(i + 1).y);

			canvas.drawPath(waypath, pointWayPaint);
		}

		/**
		 * lu 点的 形态 开始
		 */
		Bitmap pointCircleBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle_point);
		int pointCircleBitWidth = pointCircleBit.getWidth();
		int pointCircleBitHeight = pointCircleBit.getHeight();

		Matrix matrix = new Matrix();
		// The marker bitmap is decoded and halved on each draw.
		matrix.postScale(0.5f, 0.5f);
		Bitmap dstbmp = Bitmap.createBitmap(pointCircleBit, 0, 0,
				pointCircleBitWidth, pointCircleBitHeight, matrix, true);

		int pointCircleBitWidth1 = dstbmp.getWidth();
		int pointCircleBitHeight1 = dstbmp.getHeight();

		// White fill of radius 4 inside each radius 6 ring covers the segment ends inside the
		// ring.
		for (int i = 0; i < pointFMap.size(); i++) {
			float pointInWhiteRadius = 4;
			canvas.drawCircle(pointFMap.get(i).x, pointFMap.get(i).y,
					pointInWhiteRadius, pointInWhite);

		}
		// The marker is centred on the selected point using the scaled bitmap's size.
		PointbitMapChoiceX = pointFMap.get(num).x;
		PointbitMapChoiceY = pointFMap.get(num).y;
		canvas.drawBitmap(dstbmp, PointbitMapChoiceX
				- pointCircleBitWidth1
				/ 2, PointbitMapChoiceY - pointCircleBitHeight1 / 2,
				choicePointPaint);
		if (showPop && pointFMap != null) {
			// textWidth and textHeight still hold the last loop iteration's values, so the label
			// frame is sized from the last month label.
			drawPopup(canvas, String.valueOf(pointsNumList.get(num)), pointFMap.get(num), textWidth, textHeight, textPFs.get(num));
		}

		String str0;
		// The first point has no previous month, so only later points show a change; for num 5
		// this gives 790 - 777 = 13.
		if (num >= 1) {
			str0 = "流量信用分" + String.valueOf(pointsNumList.get(num)) + "比上个月增加了"
					+ (pointsNumList.get(num) - pointsNumList.get(num - 1))
					+ "分";
		} else {
			str0 = "流量信用分" + String.valueOf(pointsNumList.get(num));
		}
		underTextStr = str0;
		/**
		 * 下方文字以及背景部分
		 */
		float underTextWidth = underTextPaint.measureText(underTextStr);
		// Centred horizontally by the CENTER-aligned paint, two gaps below the view centre.
		canvas.drawText(underTextStr, viewWidth / 2, viewHeight / 2
				+ Width2Line * 2, underTextPaint);

		Bitmap underImgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.credit_improve);
		float underImgBitmapWidth = underImgBitmap.getWidth();
		float underImgBitmapHeigtht = underImgBitmap.getHeight();
		Matrix matrix1 = new Matrix();
		matrix1.postScale(0.6f, 0.6f);
		Bitmap underImgBitmap1 = Bitmap.createBitmap(underImgBitmap, 0, 0,
				(int) underImgBitmapWidth, (int) underImgBitmapHeigtht,
				matrix1, true);

		// The offset uses the unscaled size, so the 0.6-scaled icon's right edge ends 0.4 of the
		// original width left of the text start.
		canvas.drawBitmap(underImgBitmap1, viewWidth / 2 - underTextWidth / 2
				- underImgBitmapWidth, viewHeight / 2 + Width2Line * 2
				- underImgBitmapHeigtht / 2, underImgPaint);

		String str1 = "评估时间：2015.12.12";
		// Date line sits 10dp below the summary baseline in 8sp text.
		canvas.drawText(str1, viewWidth / 2, viewHeight / 2 + Width2Line * 2
				+ ConvertionUtils.dip2px(getContext(), 10), timePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		Region r = new Region();

		
		// Half-side of each touch box is 25dp, bigger than the 18 px boxes in mPointAreas.
		int width = (int) (Width2Line / 2);
		for (int i = 0; i < pointFMap.size(); i++) {
			//区域内点击
			r.set((int) (pointFMap.get(i).x - width),
					(int) (pointFMap.get(i).y - width),
					(int) (pointFMap.get(i).x + width),
					(int) (pointFMap.get(i).y + width));

			
			// Selection only changes on a down inside a box; where boxes overlap, the loop
			// continues and the higher index wins.
			if (r.contains(point.x, point.y) && event.getAction() == MotionEvent.ACTION_DOWN)
			{
				num = i;
			}
			//区域内抬起
			else if(event.getAction() == MotionEvent.ACTION_UP&&r.contains(point.x, point.y)){
				// A release inside a box turns the popup back on.
				showPop=true;				
			}
			}

		// Down or up requests a redraw and empties pointFMap; onDraw refills it before reading it,
		// while move events change nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				| event.getAction() == MotionEvent.ACTION_UP) {
			postInvalidate();
			pointFMap.clear();
		}
		// Returning true keeps the view receiving the rest of the gesture, including the ACTION_UP
		// that follows the down.
		return true;
		
	}

	/**
	 * 绘制选中点上方的弹窗以及对应时间文字的背景框
	 */
	private void drawPopup(Canvas canvas, String num, PointF point,
			double strWidth, double strHeight, PointF underPoint) {
		// Single-character values get 8dp side padding instead of 5dp so the popup keeps a usable
		// width.
		boolean singularNum = num.length() == 1;
		int sidePadding = ConvertionUtils.dip2px(getContext(),
				singularNum ? 8f : 5f);
		int x = (int) point.x;
		// Popup anchor is 5dp above the selected point.
		int y = (int) (point.y - ConvertionUtils.dip2px(getContext(), 5f));

		Rect popupTextRect = new Rect();
		popupTextPaint.getTextBounds(num, 0, num.length(), popupTextRect);

		// The width is the text width plus padding on each side, and the height stacks the text,
		// both top paddings, the bottom margin and the triangle height; the bottom edge ends up at
		// y + 2dp - 3dp.
		Rect r = new Rect(x - popupTextRect.width() / 2 - sidePadding, y
				- popupTextRect.height() - bottomTriangleHeight
				- popupTopPadding * 2 - popupBottomMargin, popupTextRect
				.width()
				/ 2 + x + sidePadding, y + popupTopPadding - popupBottomMargin);

		// The nine-patch background stretches to fill r.
		NinePatchDrawable popup = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.popopopop);
		popup.setBounds(r);
		popup.draw(canvas);

		// The baseline sits above the triangle and margin, centred on x by the CENTER-aligned
		// paint.
		canvas.drawText(num, x, y - bottomTriangleHeight - popupBottomMargin,
				popupTextPaint);
		
		NinePatchDrawable popup1 = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.line_text_kuang);

		// underPoint.x is the label's left start, so x1 - w/2 to x1 + 1.5w adds half the label
		// width on each side.
		int x1 = (int) underPoint.x;
		int y1 = (int) (underPoint.y - ConvertionUtils.dip2px(getContext(), 5f));
		Rect r1 = new Rect((int) (x1 - strWidth / 2), (int) (y1 - strHeight
				/ 2), (int) (x1 + 1.5 * strWidth), (int) (y1 + strHeight));

		popup1.setBounds(r1);
		popup1.draw(canvas);
	}

}
