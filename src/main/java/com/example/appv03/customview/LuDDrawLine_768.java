/*
 * Draws a line chart of six values over a three-step vertical scale, with a marker and popup on
 * one selected point and a summary text and image under the chart. The constructors copy the
 * default labels and values into timeList and pointsNumList. onSizeChanged records the size from
 * which onDraw derives every coordinate. Each onDraw rebuilds the paints, stores point centres in
 * pointFMap and label positions in textPFs, then reads the selected index num to draw the marker,
 * the drawPopup bubble and the summary. onTouchEvent changes num from a press near a point, so a
 * new selection shows only after the redraw it requests.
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

public class LuDDrawLine_768 extends ImageView {
	private Paint underScalePaint;
	private Paint line1;
	private Paint textPaint;
	private Paint shuPaint;
	private Paint numPaint;
	private Paint pointPaint;
	private Paint pointWayPaint;
	private Paint pointInWhite;
	private Paint choicePointPaint;
	private Paint popupTextPaint; // 点击时出现的popView
	private Paint timePaint;
	private Paint underTextPaint; // 底部文案
	private Paint underImgPaint; // 底部图片的画笔
	private boolean showPop = true;
	private String underTextStr; // 底部文字内容
	/**
	 * Column step set in onDraw: one sixth of the width between LINE_START_POINT and
	 * LINE_END_POINT, whatever the number of values.
	 */
	private double XScale;
	private String[] Xtime = { "1月", "2月", "3月", "4月", "5月", "6月" };
	private String[] Ynum = { "700", "750", "800" };
	/**
	 * Default values, one per Xtime label; the constructors index both arrays with the same
	 * counter, so point needs at least as many entries as Xtime.
	 */
	private int[] point = { 730, 758, 700, 740, 777, 790 };
	private List<Integer> pointsNumList = new ArrayList<Integer>();

	private List<String> timeList = new ArrayList<String>();
	/**
	 * Column index to the centre of that drawn point. It is refilled by each onDraw and emptied by
	 * onTouchEvent on every press or release, and both the hit test and the marker drawing read
	 * it.
	 */
	Map<Integer, PointF> pointFMap = new HashMap<Integer, PointF>();
	/**
	 * Vertical gap between grid rows, also used as the side of the touch square in onTouchEvent.
	 */
	private float Width2Line;
	private float LINE_START_POINT;
	private float LINE_END_POINT;
	private static final float CIRCLE_RADIUS = 6;
	float X;
	float Y;
	private float PointbitMapChoiceX;
	private float PointbitMapChoiceY;
	private int viewWidth;

	private int viewHeight;
	/**
	 * Squares 36 pixels wide around each drawn point, rebuilt on every onDraw.
	 */
	private ArrayList<Region> mPointAreas = new ArrayList<Region>();

	/**
	 * Selected column; it starts at the last default and must stay below the list size, because
	 * onDraw reads pointFMap, pointsNumList and textPFs at it.
	 */
	private int num = 5;
	/**
	 * Pixels kept under the popup text for the pointer part of the popup background in drawPopup.
	 */
	private final int bottomTriangleHeight = 10;
	/**
	 * Baseline position of each X label, so drawPopup can frame the selected label.
	 */
	private List<PointF> textPFs = new ArrayList<PointF>();
	/**
	 * getContext() already works here because field initializers run after the ImageView super
	 * constructor has stored the context.
	 */
	private final int popupTopPadding = ConvertionUtils.dip2px(getContext(), 2);
	private final int popupBottomMargin = ConvertionUtils.dip2px(getContext(),
			3);

	public LuDDrawLine_768(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fills the lists onDraw reads; each constructor repeats this, so every way of creating
		// the view starts with the same six entries.
		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	public LuDDrawLine_768(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	public LuDDrawLine_768(Context context) {

		super(context);
		for (int i = 0; i < Xtime.length; i++) {
			timeList.add(Xtime[i]);
			pointsNumList.add(point[i]);
		}
	}

	/**
	 * 这个方法用来获取新高新宽
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both fields stay 0 until the first size change, and onDraw lays out everything from
		// them.
		viewHeight = h;
		viewWidth = w;
	}

	/**
	 * Called at the start of every onDraw, so each frame gets new paints. The axis and label
	 * paints use raw pixel sizes (15f), while the popup, summary and time paints convert sp to
	 * pixels.
	 */
	private void initPaint() {
		// 底部横线的paint
		underScalePaint = new Paint();
		underScalePaint.setAntiAlias(true);
		underScalePaint.setColor(Color.parseColor("#A5A5A5"));
		underScalePaint.setStrokeWidth(2f);
		// 虚线的paint
		PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 },
				1);

		line1 = new Paint();
		line1.setAntiAlias(true);
		line1.setColor(Color.parseColor("#A5A5A5"));
		line1.setStrokeWidth(2f);
		line1.setStyle(Paint.Style.STROKE);
		// The dash pattern alternates 10-pixel dashes and 10-pixel gaps, with a phase of 1.
		line1.setPathEffect(effects);
		// X轴下文字的Paint
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#A5A5A5"));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(15f);
		textPaint.setAntiAlias(true);
		// X轴 竖的
		shuPaint = new Paint();
		shuPaint.setAntiAlias(true);
		shuPaint.setColor(Color.parseColor("#A5A5A5"));
		shuPaint.setStrokeWidth(2f);
		shuPaint.setStyle(Paint.Style.STROKE);
		// y轴数值paint
		numPaint = new Paint();
		numPaint.setColor(Color.parseColor("#A5A5A5"));
		numPaint.setStyle(Paint.Style.FILL);
		numPaint.setStrokeWidth(1);
		numPaint.setTextSize(15f);
		numPaint.setAntiAlias(true);
		// 数据点圆圈的paint
		pointPaint = new Paint();
		pointPaint.setColor(Color.parseColor("#1296F4"));
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(3);
		pointPaint.setAntiAlias(true);
		// 点和点之间的连线所用paint
		pointWayPaint = new Paint();
		pointWayPaint.setColor(Color.parseColor("#1296F4"));
		pointWayPaint.setStyle(Paint.Style.STROKE);
		pointWayPaint.setStrokeWidth(3);
		pointWayPaint.setAntiAlias(true);
		// 点中间的白色
		pointInWhite = new Paint();
		pointInWhite.setColor(Color.WHITE);
		pointInWhite.setStyle(Paint.Style.FILL);
		pointInWhite.setAntiAlias(true);
		// 选中点图片的Paint
		choicePointPaint = new Paint();
		choicePointPaint.setStyle(Paint.Style.FILL);
		choicePointPaint.setAntiAlias(true);
		// 点击出现的Popview的TextPaint
		popupTextPaint = new Paint();
		popupTextPaint.setAntiAlias(true);
		popupTextPaint.setColor(Color.WHITE);
		popupTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));
		popupTextPaint.setStrokeWidth(5);
		popupTextPaint.setTextAlign(Paint.Align.CENTER);
		// 底下的文字
		underTextPaint = new Paint();
		underTextPaint.setAntiAlias(true);
		underTextPaint.setColor(Color.parseColor("#A5A5A5"));
		underTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));
		underTextPaint.setStrokeWidth(5);
		underTextPaint.setTextAlign(Paint.Align.CENTER);
		// 底部图片
		underImgPaint = new Paint();
		underImgPaint.setAntiAlias(true);
		underImgPaint.setStyle(Paint.Style.FILL);
		// 底部评估时间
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
		// 初始化画笔
		initPaint();
		// 此时画布的宽高拿到了
		LINE_END_POINT = viewWidth - ConvertionUtils.dip2px(getContext(), 20);
		// Keeps a 20dp margin on both sides. For example, if 20dp is 40 px and viewWidth is 400,
		// the chart runs from 40 to 360 and XScale becomes 320 / 6 ≈ 53.3.
		LINE_START_POINT = ConvertionUtils.dip2px(getContext(), 20);
		Width2Line = ConvertionUtils.dip2px(getContext(), 50);
		XScale = (LINE_END_POINT - LINE_START_POINT) / 6;
		double textWidth = 0;
		double textHeight = 0;
		double numheight = 0;
		// 画Y的数字
		for (int i = 0; i < Ynum.length; i++) {
			// Label i sits i gaps above the middle, shifted down by half the text height. With
			// viewHeight 600 and Width2Line 100, the three labels centre on 300, 200 and 100.
			numheight = numPaint.descent() - numPaint.ascent();
			Log.e("numHeight", numheight + "");
			canvas.drawText(Ynum[i], LINE_START_POINT,
					(float) (viewHeight / 2 - i * Width2Line + numheight / 2),
					numPaint);
		}
		// 画虚线，x轴上的横线起点为（LINE_START_POINT , viewHeight / 2 +
		// Width2Line）
		Path path = new Path();
		// The guides start half a column right of LINE_START_POINT to clear the Y labels. Each
		// moveTo/lineTo pair below adds its own segment to path.
		path.moveTo((float) (LINE_START_POINT + (XScale / 2)), viewHeight / 2);
		path.lineTo(LINE_END_POINT, viewHeight / 2);
		Path path1 = new Path();
		path.moveTo((float) (LINE_START_POINT + (XScale / 2)), viewHeight / 2
				- Width2Line);
		path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line);
		Path path2 = new Path();
		path.moveTo((float) (LINE_START_POINT + (XScale / 2)), viewHeight / 2
				- Width2Line * 2);
		path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line * 2);
		// 画线条1
		canvas.drawLine(LINE_START_POINT, viewHeight / 2 + Width2Line,
				LINE_END_POINT, viewHeight / 2 + Width2Line, underScalePaint);
		// The solid baseline just drawn lies one gap below the middle, under the lowest guide; the
		// ticks and X labels hang from it.
		canvas.drawPath(path, line1);
		canvas.drawPath(path1, line1);
		canvas.drawPath(path2, line1);

		// Two gaps span 100 value units (700 to 800), so with Width2Line at 100 px one unit is 2
		// px.
		float meanHeightForOneNum = Width2Line * 2 / 100;// 每1分对应的高度
		Log.e("meanHeightForOneNum", meanHeightForOneNum + "");
		// Cleared so repeated draws do not append duplicates; num indexes these lists by position.
		textPFs.clear();
		mPointAreas.clear();
		// 画小竖线和X轴的文字
		for (int i = 0; i < timeList.size(); i++) {
			Log.e("timeList", timeList.size() + "");
			textWidth = textPaint.measureText(timeList.get(i));
			textHeight = textPaint.descent() - textPaint.ascent();
			// The left-aligned label for column i starts at X, so its centre is X + textWidth / 2.
			// With start 40, XScale 60 and textWidth 20, column 1 gives X = 40 + 2.5 × 30 + 10 =
			// 125.
			X = (float) (LINE_START_POINT + (2 * i + 0.5) * (XScale / 2) + textWidth / 2);
			// The label row starts one text height below the baseline, and drawText lowers it by a
			// further half height.
			Y = (float) (viewHeight / 2 + Width2Line + textHeight);
			// 画竖线
			Path shup = new Path();
			// The tick runs at the label's centre, from the baseline down a third of the text
			// height, directly under the point.
			shup.moveTo(
					(float) (LINE_START_POINT + (2 * i + 0.5) * (XScale / 2) + textWidth),
					(viewHeight / 2 + Width2Line));
			shup.lineTo(
					(float) (LINE_START_POINT + (2 * i + 0.5) * (XScale / 2) + textWidth),
					(float) ((viewHeight / 2 + Width2Line) + textHeight / 3));
			canvas.drawPath(shup, shuPaint);
			// 画时间
			canvas.drawText(timeList.get(i), X, (float) (Y + textHeight / 2),
					textPaint);
			// Saved for drawPopup, which frames the selected column's label.
			textPFs.add(new PointF(X, (float) (Y + textHeight / 2)));
			// 划点,，先画点和连线，最后判断用户是否有选择
			float pointX = (float) (LINE_START_POINT + (2 * i + 0.5)
					* (XScale / 2) + textWidth);
			// A value of 700 lands on the middle row, and each unit above it rises by
			// meanHeightForOneNum. For example, 758 at 2 px per unit sits 116 px above the middle;
			// values below 700 drop under it.
			float pointY = viewHeight / 2
					- (pointsNumList.get(i) - 700) * meanHeightForOneNum;
			float pointRadius = 6;
			canvas.drawCircle(pointX, pointY, pointRadius,
					pointPaint);
			Log.e("TAG---", "pointX" + pointX + "pointY" + pointY);
			PointF p = new PointF(pointX, pointY);
			// Keys are 0 to size-1 and are overwritten on each draw, which the get(i) loops below
			// rely on.
			pointFMap.put(i, p);
			Log.e("pointFMap", pointFMap.toString() + i);
			Region area = new Region();
			area.set((int) (pointX - 18), (int) (pointY - 18),
					(int) (pointX + 18), (int) (pointY + 18));
			mPointAreas.add(area);

		}
		// 画点之间的连线
		for (int i = 0; i < pointFMap.size() - 1; i++) {
			Log.e("waypath", "waypath" + i);
			Path waypath = new Path();
			waypath.moveTo(pointFMap.get(i).x, pointFMap.get(i).y);
			waypath.lineTo(pointFMap.get(i + 1).x, pointFMap.get(i + 1).y);
			canvas.drawPath(waypath, pointWayPaint);
		}
		// 选中点的圈图
		Bitmap pointCircleBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle_point);
		int pointCircleBitWidth = pointCircleBit.getWidth();
		int pointCircleBitHeight = pointCircleBit.getHeight();
		// 缩小一半
		Matrix matrix = new Matrix();
		// Halves the marker image, so a 40×40 resource becomes 20×20. It is then centred on the
		// selected point by subtracting half of that scaled size.
		matrix.postScale(0.5f, 0.5f);
		Bitmap dstbmp = Bitmap.createBitmap(pointCircleBit, 0, 0,
				pointCircleBitWidth, pointCircleBitHeight, matrix, true);
		int pointCircleBitWidth1 = dstbmp.getWidth();
		int pointCircleBitHeight1 = dstbmp.getHeight();

		// Drawn after the connecting lines, so a radius-4 white fill covers line ends inside each
		// radius-6 ring.
		for (int i = 0; i < pointFMap.size(); i++) {
			float pointInWhiteRadius = 4;
			canvas.drawCircle(pointFMap.get(i).x, pointFMap.get(i).y,
					pointInWhiteRadius, pointInWhite);
		}
		PointbitMapChoiceX = pointFMap.get(num).x;
		PointbitMapChoiceY = pointFMap.get(num).y;
		canvas.drawBitmap(dstbmp, PointbitMapChoiceX - pointCircleBitWidth1 / 2,
				PointbitMapChoiceY - pointCircleBitHeight1 / 2,
				choicePointPaint);

		// textWidth and textHeight still hold the last label's measurements from the loop;
		// drawPopup uses them to size the frame around the selected label.
		if (showPop && pointFMap != null)
			drawPopup(canvas, String.valueOf(pointsNumList.get(num)),
					pointFMap.get(num), textWidth, textHeight, textPFs.get(num));
		// 进一步做底部的的文字说明
		if (num >= 1) {
			// Adds the change from the previous column; with the defaults and num 5 that is 790 −
			// 777 = 13. Column 0 has no previous value, so it shows only its own value.
			underTextStr = "流量信用分"
					+ String.valueOf(pointsNumList.get(num))
					+ "比上个月增加了"
					+ (pointsNumList.get(num) - pointsNumList.get(num - 1)) + "分";
		} else {
			underTextStr = "流量信用分" + String.valueOf(pointsNumList.get(num));
		}

		float underTextWidth = underTextPaint.measureText(underTextStr);
		@SuppressWarnings("unused")
		float underTextHeight = underTextPaint.descent()
				- underTextPaint.ascent();
		// The CENTER-aligned summary is centred horizontally on a row two gaps below the middle,
		// which is one gap below the baseline.
		canvas.drawText(underTextStr, viewWidth / 2,
				viewHeight / 2 + Width2Line * 2, underTextPaint);
		// 画底部的圈图
		Bitmap underImgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.credit_improve);
		float underImgBitmapWidth = underImgBitmap.getWidth();
		float underImgBitmapHeigtht = underImgBitmap.getHeight();
		Matrix matrix1 = new Matrix();
		matrix1.postScale(0.6f, 0.6f);
		Bitmap underImgBitmap1 = Bitmap.createBitmap(underImgBitmap, 0, 0,
				(int) underImgBitmapWidth, (int) underImgBitmapHeigtht,
				matrix1, true);
		// The offsets use the unscaled size, so the 0.6-scaled image ends 0.4 of its original
		// width to the left of the text. Its top is half the original height above the summary
		// baseline.
		canvas.drawBitmap(underImgBitmap1, viewWidth / 2 - underTextWidth / 2
				- underImgBitmapWidth, viewHeight / 2 + Width2Line * 2
				- underImgBitmapHeigtht / 2, underImgPaint);
		// 画底部的时间文字
		String str1 = "评估时间：2015.12.12";
		// Drawn 10dp below the summary line, centred on the view.
		canvas.drawText(
				str1,
				viewWidth / 2,
				(viewHeight / 2 + Width2Line * 2 + ConvertionUtils
						.dip2px(getContext(), 10)), timePaint);

	}

	/**
	 * Hit test squares are Width2Line wide around each point in pointFMap. A press inside one sets
	 * num, and a later point wins if squares overlap. Both press and release request a redraw and
	 * empty pointFMap, so later events find no points until onDraw runs again. Returning true
	 * keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		Region r = new Region();
		// Half the square's side; with Width2Line at 100 px, a touch within 50 px on both axes of
		// a point counts.
		int r1 = (int) (Width2Line / 2);
		for (int i = 0; i < pointFMap.size(); i++) {// 遍历6个圆点
			r.set((int) (pointFMap.get(i).x - r1),
					(int) (pointFMap.get(i).y - r1),
					(int) (pointFMap.get(i).x + r1),
					(int) (pointFMap.get(i).y + r1));
			if (r.contains(point.x, point.y)
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				num = i;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& r.contains(point.x, point.y)) {
				showPop = true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {

			// postInvalidate only schedules onDraw, so the map is cleared now and refilled on that
			// later draw.
			postInvalidate();// 用来执行UI更新
			pointFMap.clear();
		}

		return true;
	}

	/**
	 * 画出上方的popView 1.画出上方popView的图片 2.填入文字
	 * 
	 * @param canvas
	 *            画布
	 * @param num
	 *            数值
	 * @param point
	 *            上方popView圆点
	 * @param strWidth
	 *            X轴文字宽度
	 * @param strHeight
	 *            X轴文字高度
	 * @param underPoint
	 *            选中月份文字的位置
	 */
	private void drawPopup(Canvas canvas, String num, PointF point,
			double strWidth, double strHeight, PointF underPoint) {
		// 此处判断point是两位数还是一位，一位数则NinePatch会缩小
		final boolean singularNum = num.length() == 1;
		// 此变量用于调整popview长短

		int sidePadding = ConvertionUtils.dip2px(getContext(), singularNum ? 8
				: 5);
		// Anchor 5dp above the selected point. The bubble spans the text width plus sidePadding on
		// each side, which is wider for one-digit values, and its bottom is at y + popupTopPadding
		// − popupBottomMargin.
		int x = (int) point.x;
		int y = (int) (point.y - ConvertionUtils.dip2px(getContext(), 5));
		// 文字区域的
		Rect popupTextRect = new Rect();
		// 先测试文字区域的大小然后去截取下面的大小
		popupTextPaint.getTextBounds(num, 0, num.length(), popupTextRect);
		// 画出图片区域
		Rect r = new Rect(x - popupTextRect.width() / 2 - sidePadding, y
				- popupTextRect.height()
				- bottomTriangleHeight
				- popupTopPadding * 2 - popupBottomMargin, popupTextRect
				.width()
				/ 2
				+ x + sidePadding, popupTopPadding + y - popupBottomMargin);

		// draw bg
		NinePatchDrawable popup = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.popopopop);
		// The top edge rises by the text height, the pointer height, twice the top padding and the
		// margin. The text baseline below is y − bottomTriangleHeight − popupBottomMargin, which
		// keeps the digits above the pointer.
		popup.setBounds(r);
		popup.draw(canvas);
		// draw text
		canvas.drawText(num, x, y - bottomTriangleHeight - popupBottomMargin,
				popupTextPaint);
		// 用NinePatch画选中月份文字的框
		NinePatchDrawable popup1 = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.line_text_kuang);
		// x1 is the label's left edge. The frame runs from half a text width left of it to 1.5
		// widths right, so it is 2 widths wide and centred on the label: with width 20, from X−10
		// to X+30. Vertically it spans from half a text height above to one height below a point
		// 5dp over the baseline.
		int x1 = (int) underPoint.x;
		int y1 = (int) (underPoint.y - ConvertionUtils.dip2px(getContext(), 5));
		// 画出图片区域
		Rect r1 = new Rect((int) (x1 - strWidth / 2), (int) (y1 - strHeight / 2),
				(int) (x1 + 1.5 * strWidth), (int) (y1 + strHeight));
		// draw bg
		popup1.setBounds(r1);
		popup1.draw(canvas);
	}
}
