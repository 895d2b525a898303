/*
 * Draws a six-month score line chart inside an ImageView from built-in labels and scores, and lets
 * a touch choose the highlighted point. The constructors copy the arrays into lists, and
 * onSizeChanged records the view size. onDraw lays out the grid, ticks, labels, points and joining
 * segments from that size, and stores each point's pixel centre in pointFMap. It then marks the
 * point at index num, calls drawPopup for that point's score bubble and label frame, and writes a
 * summary comparing the score with the previous month. onTouchEvent hit-tests touches against
 * pointFMap, updates num and showPop, clears the map and requests the redraw that rebuilds it.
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

public class LuDDrawLine extends ImageView {
    private int viewWidth;//控件的宽度
    private int viewHeight;//控件的高度
    private double XScale;//X轴数据之间的间隔
    private Paint underScalePaint;//底部刻度线
    private Paint line1;//虚线
    private float LINE_END_POINT;//坐标轴X轴终点
    private float LINE_START_POINT;//坐标轴X轴起点
    /**
     * Reassigned for each time label in onDraw; X is where the left-aligned label text starts.
     */
    float X;
    float Y;
    private Paint textPaint;//时间轴的文字
    private Paint shuPaint;//时间轴的竖线
    private Paint numPaint;//刻度的数字
    private Paint pointPaint;//折线上面的圆点小圈
    private Paint pointWayPaint;//两点之间的线
    private Paint pointInWhite;//圆点中的白色圆
    private Paint popupTextPaint;//气泡文字
    private Paint underTextPaint;//下方评估值的画笔
    private Paint underImgPaint;//图片
    private Paint timePaint;//评估日期
    private Paint choicePointPaint;

    private float Width2Line;//两条横线之间的间距
    /**
     * Centre of the selected point, where the scaled highlight bitmap is centred.
     */
    private float PointbitMapChoiceX;
    private float PointbitMapChoiceY;
    /**
     * When true, onDraw draws the score bubble over the selected point.
     */
    private boolean showPop = true;
    private String Xtime[] = {"1月", "2月",
            "3月", "4月", "5月", "6月"};//X轴的文字
    private String Ynum[] = {"700", "750",
            "800"};//Y轴的文字
    /**
     * The vertical scale maps 700 to the lowest dashed line and 800 to the highest, so scores
     * outside 700–800 are drawn beyond those lines.
     */
    private int point[] = {730, 758, 700, 740, 777, 790};//数据点

    private String underTextStr;//下方的评论文字
    private List<Integer> pointsNumList = new ArrayList<>();//得分的list
    private List<String> timeList = new ArrayList<>();//涨跌时间的list

    /**
     * Maps a label index to its point centre in pixels; onDraw refills it and onTouchEvent reads
     * and then clears it.
     */
    Map<Integer, PointF> pointFMap = new HashMap<>();
    private ArrayList<Region> mPointAreas = new ArrayList<Region>();
    /**
     * Index of the selected point; it must stay below the number of points, because onDraw looks
     * it up in pointFMap, pointsNumList and textPFs.
     */
    private int num = 5;//默认选择的点
    /**
     * Text anchor (left edge, baseline) of each time label, used by drawPopup to frame the
     * selected label.
     */
    private List<PointF> textPFs = new ArrayList<>();

    private static final float CIRCLE_RADIUS = 8f;

    private static final int SIDE_PADDING = 5; // 分数左右间距
    private static final int TOP_PADDING = 5; // 分数上下间距
    private static final int BOTTOM_TRIANGLE_HEIGHT = 20; // 底部等腰三角形高度
    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * context here.
     */
    private final int popupTopPadding = ConvertionUtils.dip2px(getContext(), 2); // 气泡顶端预留间距
    private final int popupBottomMargin = ConvertionUtils.dip2px(getContext(), 5); // 底部三角形预留间距


    public LuDDrawLine(Context context) {
        super(context);
        // Indexes point by Xtime.length, so the score array must have at least as many entries as
        // there are labels.
        for (int i = 0; i < Xtime.length; i++) {
            timeList.add(Xtime[i]);
            pointsNumList.add(point[i]);
        }
    }

    public LuDDrawLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < Xtime.length; i++) {
            timeList.add(Xtime[i]);
            pointsNumList.add(point[i]);
        }
    }

    public LuDDrawLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < Xtime.length; i++) {
            timeList.add(Xtime[i]);
            pointsNumList.add(point[i]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;//控件的高度
        viewWidth = w;

    }

    /**
     * Runs at the start of every onDraw, so all paints are rebuilt on each frame.
     */
    private void initPaint() {
        underScalePaint = new Paint();
        underScalePaint.setAntiAlias(true);
        underScalePaint.setColor(Color.parseColor("#A5A5A5"));
        underScalePaint.setStrokeWidth(2);
        // Dash pattern of 10 px on and 10 px off, starting at phase 1.
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10},
                1);

        line1 = new Paint();
        line1.setAntiAlias(true);
        line1.setColor(Color.parseColor("#A5A5A5"));
        line1.setStrokeWidth(2);
        line1.setStyle(Paint.Style.STROKE);
        line1.setPathEffect(effects);


        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#A5A5A5"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1f);
        textPaint.setTextSize(25f);
        textPaint.setAntiAlias(true);

        shuPaint = new Paint();
        shuPaint.setAntiAlias(true);
        shuPaint.setColor(Color.parseColor("#A5A5A5"));
        shuPaint.setStrokeWidth(2);
        shuPaint.setStyle(Paint.Style.STROKE);

        numPaint = new Paint();
        numPaint.setColor(Color.parseColor("#A5A5A5"));
        numPaint.setStyle(Paint.Style.FILL);
        numPaint.setStrokeWidth(1f);
        numPaint.setTextSize(25f);
        numPaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#1296F4"));
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(4f);
        pointPaint.setAntiAlias(true);

        pointWayPaint = new Paint();
        pointWayPaint.setColor(Color.parseColor("#1296F4"));
        pointWayPaint.setStyle(Paint.Style.STROKE);
        pointWayPaint.setStrokeWidth(3f);
        pointWayPaint.setAntiAlias(true);


        pointInWhite = new Paint();
        pointInWhite.setColor(Color.WHITE);
        pointInWhite.setStyle(Paint.Style.FILL);
        pointInWhite.setAntiAlias(true);

        choicePointPaint = new Paint();
        choicePointPaint.setStyle(Paint.Style.FILL);
        choicePointPaint.setAntiAlias(true);


        popupTextPaint = new Paint();
        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));
        popupTextPaint.setStrokeWidth(5f);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);

        underTextPaint = new Paint();
        underTextPaint.setAntiAlias(true);
        underTextPaint.setColor(Color.parseColor("#A5A5A5"));
        underTextPaint.setTextSize(ConvertionUtils.sp2px(getContext(), 13));
        underTextPaint.setStrokeWidth(5f);
        underTextPaint.setTextAlign(Paint.Align.CENTER);

        underImgPaint = new Paint();
        underImgPaint.setAntiAlias(true);
        underImgPaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.parseColor("#A5A5A5"));
        timePaint.setTextSize(ConvertionUtils.sp2px(getContext(), 8));
        timePaint.setStrokeWidth(5f);
        timePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint();
        LINE_END_POINT = viewWidth - ConvertionUtils.dip2px(getContext(), 20);//坐标轴X轴终点
        LINE_START_POINT = ConvertionUtils.dip2px(getContext(), 20);//坐标轴X轴起点
        Width2Line = ConvertionUtils.dip2px(getContext(), 50);//两条横线之间的间距


        // Splits the axis into six slots, one per label; the point for label i sits (i + 0.25)
        // slots from the start, so neighbouring points are one slot apart.
        XScale = (LINE_END_POINT - LINE_START_POINT) / 6;//X轴数据之间的间隔

        double textWidth = 0;
        double textHeight = 0;
        /**左侧的数字*/
        for (int i = 0; i < Ynum.length; i++) {
            double numHeight = (numPaint.descent() - numPaint.ascent());
            Log.e("numHeight", numHeight + "");
            // Draws "700" on the centre line and each later value one gap higher, shifting the
            // baseline by half the text height to centre it vertically.
            canvas.drawText(Ynum[i], LINE_START_POINT, (float) (viewHeight / 2 - i * Width2Line + numHeight / 2), numPaint);
        }

        /*三条虚线*/
        Path path = new Path();
        // Dashed guides at the 700, 750 and 800 levels all go into path and start half a slot
        // right of the axis start, leaving room for the number labels.
        path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2);
        path.lineTo(LINE_END_POINT, viewHeight / 2);

        Path path1 = new Path();
        path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2 - Width2Line);
        path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line);

        Path path2 = new Path();
        path.moveTo((float) (LINE_START_POINT + XScale / 2), viewHeight / 2 - Width2Line * 2);
        path.lineTo(LINE_END_POINT, viewHeight / 2 - Width2Line * 2);

        // Solid baseline one gap below the 700 line; the time ticks and labels hang below it.
        canvas.drawLine(LINE_START_POINT, viewHeight / 2 + Width2Line, LINE_END_POINT, viewHeight / 2 + Width2Line, underScalePaint);
        canvas.drawPath(path, line1);
        canvas.drawPath(path1, line1);
        canvas.drawPath(path2, line1);

        // Two gaps cover the 100 points from 700 to 800. For example, if Width2Line is 150 px this
        // gives 3 px per point, and a score of 730 lands 90 px above the centre line.
        float meanHeightForOneNum = Width2Line * 2 / 100;
        Log.e("meanHeightForOneNum", meanHeightForOneNum + "");
        // 每次重绘都重新计算文字位置和点击区域
        textPFs.clear();
        mPointAreas.clear();
        for (int i = 0; i < timeList.size(); i++) {
            Log.e("timeList", timeList.size() + "");
            textWidth = textPaint.measureText(timeList.get(i));
            textHeight = (textPaint.descent() - textPaint.ascent());

            // base = start + (i + 0.25) slots; the label text begins half its width past base, so
            // base plus textWidth is the text's midpoint.
            X = (float) (LINE_START_POINT + (i * 2 + 0.5) * (XScale / 2) + textWidth / 2);
            Y = (float) (viewHeight / 2 + Width2Line + textHeight);
            Path shup = new Path();
            // The tick runs down from the baseline by half a text height at the label's midpoint,
            // the same x used for the data point.
            shup.moveTo((float) (LINE_START_POINT + (i * 2 + 0.5) * (XScale / 2) + textWidth), viewHeight / 2 + Width2Line);
            shup.lineTo((float) (LINE_START_POINT + (i * 2 + 0.5) * (XScale / 2) + textWidth), (float) (viewHeight / 2 + Width2Line
                    + textHeight / 2));
            canvas.drawPath(shup, shuPaint);
            canvas.drawText(timeList.get(i), X, (float) (Y + textHeight / 2), textPaint);
            textPFs.add(new PointF(X, (float) (Y + textHeight / 2)));
            float pointX = (float) (LINE_START_POINT + (i * 2 + 0.5) * (XScale / 2) + textWidth);
            // Higher scores get smaller y, because screen y grows downward.
            float pointY = viewHeight / 2 - (pointsNumList.get(i) - 700) * meanHeightForOneNum;
            canvas.drawCircle(pointX, pointY, CIRCLE_RADIUS, pointPaint);
            Log.e("TAG---", "pointX" + pointX + "pointY" + pointY);

            PointF p = new PointF(pointX, pointY);
            pointFMap.put(i, p);

            Log.e("pointFMap", pointFMap.toString() + i);

            // A 48 px square around the point; onTouchEvent tests its own square sized from
            // Width2Line instead.
            Region area = new Region();
            area.set((int) (pointX - 24), (int) (pointY - 24), (int) (pointX + 24),
                    (int) (pointY + 24));

            mPointAreas.add(area);
        }

        /*两点之间的线*/
        for (int i = 0; i < pointFMap.size() - 1; i++) {
            // Joins each point to the next, so n points give n−1 segments; the keys 0..n−1 come
            // from the loop above.
            Log.e("waypath","waypath" + i);
            Path waypath = new Path();
            waypath.moveTo(pointFMap.get(i).x, pointFMap.get(i).y);
            waypath.lineTo(pointFMap.get(i + 1).x, pointFMap.get(i + 1).y);
            canvas.drawPath(waypath, pointWayPaint);
        }

        // Decodes the highlight resource and halves it on every draw.
        Bitmap pointCircleBit = BitmapFactory.decodeResource(
                getResources(), R.drawable.circle_point);
        int pointCircleBitWidth = pointCircleBit.getWidth();
        int pointCircleBitHeight = pointCircleBit.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap dstbmp = Bitmap.createBitmap(pointCircleBit, 0, 0,
                pointCircleBitWidth, pointCircleBitHeight, matrix, true);
        int pointCircleBitWidth1 = dstbmp.getWidth();
        int pointCircleBitHeight1 = dstbmp.getHeight();
        /*折线图的点*/
        for (int i = 0; i < pointFMap.size(); i++) {
            float pointInWhiteRadius = 5;
            // White fill of radius 5 inside the blue ring of radius 8 drawn earlier, giving a
            // hollow-dot look.
            canvas.drawCircle(pointFMap.get(i).x, pointFMap.get(i).y, pointInWhiteRadius, pointInWhite);


        }
        // Throws if num is not a key in pointFMap, because get then returns null.
        PointbitMapChoiceX = pointFMap.get(num).x;
        PointbitMapChoiceY = pointFMap.get(num).y;

        // Subtracts half the scaled size so the bitmap is centred on the point.
        canvas.drawBitmap(dstbmp, PointbitMapChoiceX - pointCircleBitWidth1 / 2, PointbitMapChoiceY - pointCircleBitHeight1 / 2, choicePointPaint);
        if (showPop&&pointFMap!=null) {
            // textWidth and textHeight still hold the last label's measurement from the loop, so
            // those sizes are used for the frame.
            drawPopup(canvas, String.valueOf(pointsNumList.get(num)), pointFMap.get(num), textWidth, textHeight, textPFs.get(num));
        }
        // With the default num = 5, the text reads 790 and an increase of 790 − 777 = 13; index 0
        // has no previous month, so only its score is shown.
        if (num >= 1) {
            underTextStr = "流量信用分" + pointsNumList.get(num) + "比上个月增加了" + (pointsNumList.get(num) -
                    pointsNumList.get(num - 1)) + "分";
        } else {
            underTextStr = "流量信用分" + pointsNumList.get(num);
        }

        float underTextWidth = underTextPaint.measureText(underTextStr);

        // underTextPaint is centre-aligned, so the text is centred horizontally, two gaps below
        // the centre line.
        canvas.drawText(underTextStr, viewWidth / 2, viewHeight / 2 + Width2Line * 2, underTextPaint);

        Bitmap underImgBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.credit_improve);
        float underImgBitmapWidth = underImgBitmap.getWidth();
        float underImgBitmapHeigtht = underImgBitmap.getHeight();

        Matrix matrix1 = new Matrix();
        matrix1.postScale(0.6f, 0.6f);
        Bitmap underImgBitmap1 = Bitmap.createBitmap(underImgBitmap, 0, 0,
                (int) underImgBitmapWidth, (int) underImgBitmapHeigtht, matrix1, true);

        // The icon is drawn at 0.6 scale but offset by its unscaled width, which leaves 0.4 of
        // that width as a gap before the text; the vertical offset also uses the unscaled height.
        canvas.drawBitmap(underImgBitmap1, viewWidth / 2 - underTextWidth / 2 - underImgBitmapWidth, viewHeight / 2 + Width2Line * 2 - underImgBitmapHeigtht / 2, underImgPaint);

        String str1 = "评估时间：2015.12.12";
        // The evaluation-time line sits 10 dp below the summary text.
        canvas.drawText(str1, viewWidth / 2, viewHeight / 2 + Width2Line * 2 + ConvertionUtils.dip2px(getContext(), 10), timePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Touch事件点的对象
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        Region r = new Region();
        // Half the side of the touch square, so each point accepts touches within Width2Line/2 on
        // every side.
        int width = (int) (Width2Line / 2.0f);

        for (int i=0;i<pointFMap.size();i++) {
            r.set((int) (pointFMap.get(i).x  - (width)),
                    (int) (pointFMap.get(i).y  - (width)), (int) (pointFMap.get(i).x  + (width)),
                    (int) (pointFMap.get(i).y  + (width)));

            // Every square is tested, so where squares overlap, the highest matching index becomes
            // the selection on ACTION_DOWN.
            if (r.contains(point.x, point.y)&& event.getAction() == MotionEvent.ACTION_DOWN) {
                num = i;

            }else if (event.getAction() == MotionEvent.ACTION_UP&& r.contains(point.x, point.y)){
                showPop = true;

            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            // postInvalidate only schedules the redraw, so clearing the map afterwards is fine:
            // the next onDraw refills it. Until that draw runs, the map is empty and a touch
            // matches no point.
            postInvalidate();
            pointFMap.clear();

        }
        // Returning true claims the gesture, so the view keeps receiving the later events,
        // including ACTION_UP.
        return true;
    }

    /**
     * 绘制气泡
     */
    private void drawPopup(Canvas canvas, String num, PointF point, double strWidth, double strHeight, PointF underPoint) {
        // Here num is the score text, not the selected index; a one-character score gets 3 dp more
        // side padding so the bubble does not become too narrow.
        final boolean singularNum = (num.length() == 1); // 个位数字
        final int sidePadding = ConvertionUtils.dip2px(getContext(),
                singularNum ? SIDE_PADDING + 3 : SIDE_PADDING);

        int x = (int) point.x;
        int y = (int) (point.y - ConvertionUtils.dip2px(getContext(), TOP_PADDING));
        Rect popupTextRect = new Rect();
        popupTextPaint.getTextBounds(num, 0, num.length(), popupTextRect);
        // Centres the bubble on x. Its bottom sits popupBottomMargin minus popupTopPadding above
        // y, and its top leaves room for the text height, the triangle and twice the top padding.
        Rect r = new Rect(x - popupTextRect.width() / 2 - sidePadding, y
                - popupTextRect.height() - BOTTOM_TRIANGLE_HEIGHT
                - popupTopPadding * 2 - popupBottomMargin, popupTextRect.width()
                / 2 + x + sidePadding, popupTopPadding
                + y - popupBottomMargin);
        NinePatchDrawable popup = (NinePatchDrawable) getResources()
                .getDrawable(R.drawable.popopopop);
        popup.setBounds(r);
        popup.draw(canvas);

        // popupTextPaint is centre-aligned; the baseline sits above the triangle area and the
        // bottom margin.
        canvas.drawText(num, x, y - BOTTOM_TRIANGLE_HEIGHT - popupBottomMargin,
                popupTextPaint);

        NinePatchDrawable popup1 = (NinePatchDrawable) getResources()
                .getDrawable(R.drawable.line_text_kuang);
        int x1 = (int)underPoint.x;
        int y1 = (int)(underPoint.y - ConvertionUtils.dip2px(getContext(), TOP_PADDING));
        // underPoint is the label's left text edge at its baseline, so the frame extends half the
        // text width beyond each side of the text, from half a text height above to a full text
        // height below the anchor, raised by TOP_PADDING.
        Rect r1 = new Rect((int) (x1 - (strWidth / 2)), (int)(y1 - (strHeight / 2)), (int) (x1 + 1.5*strWidth), (int)(y1  + strHeight));
        popup1.setBounds(r1);
        popup1.draw(canvas);
    }


}
