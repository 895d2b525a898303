/*
 * Draws a ring gauge: a faint 270-degree track running from the lower left over the top to the
 * lower right, a gradient foreground arc whose sweep is the usable amount's share of the total,
 * and a column of centred text lines inside the ring. setGrade turns the two amounts into a target
 * sweep angle and setTime stores the bottom text line; neither one redraws the view. onSizeChanged
 * records the view size. Each onDraw rebuilds every Paint, draws relative to the view centre, then
 * grows the drawn sweep one degree per frame toward the target by posting another redraw until the
 * two match.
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

public class SimpleArcView extends ImageView {

    // 起始点
    private final float STARTPOINT = 135;
    // 结束点
    private final float ENDPOINT = 270;
    // 当前起始点
    private float CURRENTPOINT = 0;
    // 最终点
    private float CURRENTFIANLPOINT = 0;
    // 外环宽度
    private final int OUTCIRCLEWIDTH = 55;
    // 外环宽度的背景色
    private Paint outCircleLowerPaint;
    // 外环前景色
    private Paint outCircleforgroundPaint;
    // 外环半径
    private float outCircleRadius = 0;

    // 文字样式
    private Paint innerTextPaintTop;
    private Paint innerTextPaintTopUnder;
    private Paint innerTextPaintLowUp;
    private Paint innerTextPaintLow;
    private Paint innerTextPaintLast;

    private final double PI = 3.14;
    private int viewWidth;
    private int viewHeight;

    private int canUseAmount = 0;
    private int totleAmount = 0;
    private String time;
    /**
     * Amount represented by one degree of the 270-degree track, so dividing an amount by it gives
     * that amount's sweep.
     */
    private float amountPR = 0;

    public SimpleArcView(Context context) {
        super(context);
    }

    public SimpleArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SimpleArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置等级
     */
    public void setGrade(int canUseAmount, int totleAmount) {

        this.canUseAmount = canUseAmount;
        this.totleAmount = totleAmount;
        this.amountPR = totleAmount / 270f;

        // Same as canUseAmount * 270 / totleAmount; for 500 of 1000, amountPR is about 3.704 and
        // the target is 135 degrees. A totleAmount of 0 makes amountPR 0, so the target becomes
        // infinite, or NaN when canUseAmount is also 0.
        this.CURRENTFIANLPOINT = canUseAmount / amountPR;
    }

    /**
     * 设置时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 绘制Paint
     */
    public void initPaint() {

        // 根据角度计算在圆心的位置
        //从180度开始相对于圆心
        double bStartAngle = 180 + 135;
        // 结束位置相对于原点
        double bEndAngle = 180 + 135 + CURRENTFIANLPOINT;

        // 渐变颜色
        int[] bgGradientColors = {Color.parseColor("#33FFFFFF"), Color.parseColor("#FFFFFFFF")};

        // 起点颜色相对于x轴
        float startShadowPointX = -outCircleRadius * (float) Math.cos(bStartAngle * PI / 180);
        // 起点颜色相对于y轴
        float startShadowPointY = (float) (-outCircleRadius * Math.sin(bStartAngle * PI / 180));
        // 终点颜色相对于x轴
        float endShadowPointX = -outCircleRadius * (float) Math.cos(bEndAngle * PI / 180);
        // 终点颜色相对于y轴
        float endShadowPointY = (float) (-outCircleRadius * Math.sin(bEndAngle * PI / 180));

        // 表示在坐标系中将要绘制的点将按照渐变器进行渐变
        LinearGradient innerLg = new LinearGradient(startShadowPointX, startShadowPointY,
                endShadowPointX,
                endShadowPointY,
                bgGradientColors[0],
                bgGradientColors[1],
                Shader.TileMode.MIRROR);

        // 最底层的环
        outCircleLowerPaint = new Paint();
        outCircleLowerPaint.setColor(Color.WHITE);
        // setAlpha must come after setColor, because setColor replaces the alpha as well; 50 of
        // 255 gives the faint background track.
        outCircleLowerPaint.setAlpha(50);
        outCircleLowerPaint.setStyle(Paint.Style.STROKE);
        outCircleLowerPaint.setStrokeWidth(OUTCIRCLEWIDTH);
        // Round caps extend each arc end by half of the 55-pixel stroke.
        outCircleLowerPaint.setStrokeCap(Paint.Cap.ROUND);
        outCircleLowerPaint.setAntiAlias(true);

        // 前景环的颜色实现
        outCircleforgroundPaint = new Paint();
        // The gradient runs from the ring point at canvas angle 135 to the point at 135 plus the
        // target sweep, since negating cos and sin of 180+135+θ gives cos and sin of 135+θ. It
        // uses outCircleRadius, which onDraw recomputes only after calling this method, so it
        // takes the previous frame's radius, and 0 on the first frame.
        outCircleforgroundPaint.setShader(innerLg);
        outCircleforgroundPaint.setColor(Color.RED);
        outCircleforgroundPaint.setStyle(Paint.Style.STROKE);
        outCircleforgroundPaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outCircleforgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        outCircleforgroundPaint.setAntiAlias(true);

        // 顶部文字
        innerTextPaintTop = new Paint();
        innerTextPaintTop.setColor(Color.WHITE);
        innerTextPaintTop.setStyle(Paint.Style.FILL);
        innerTextPaintTop.setAlpha(50);
        innerTextPaintTop.setStrokeWidth(1);
        // Text sizes are raw pixel values, not scaled by screen density or by the ring radius.
        innerTextPaintTop.setTextSize(50);
        innerTextPaintTop.setAntiAlias(true);

        // 顶部底部即额度文字
        innerTextPaintTopUnder = new Paint();
        innerTextPaintTopUnder.setColor(Color.WHITE);
        innerTextPaintTopUnder.setStyle(Paint.Style.FILL);
        innerTextPaintTopUnder.setStrokeWidth(1);
        innerTextPaintTopUnder.setTextSize(110);
        innerTextPaintTopUnder.setAntiAlias(true);

        // 下部顶部文字
        innerTextPaintLowUp = new Paint();
        innerTextPaintLowUp.setColor(Color.WHITE);
        innerTextPaintLowUp.setAlpha(50);
        innerTextPaintLowUp.setStyle(Paint.Style.FILL);
        innerTextPaintLowUp.setStrokeWidth(1);
        innerTextPaintLowUp.setTextSize(50);
        innerTextPaintLowUp.setAntiAlias(true);

        // 下部额度文字
        innerTextPaintLow = new Paint();
        innerTextPaintLow.setColor(Color.WHITE);
        innerTextPaintLow.setStyle(Paint.Style.FILL);
        innerTextPaintLow.setStrokeWidth(1);
        innerTextPaintLow.setTextSize(80);
        innerTextPaintLow.setAntiAlias(true);

        // 最下文字说明
        innerTextPaintLast = new Paint();
        innerTextPaintLast.setColor(Color.WHITE);
        innerTextPaintLast.setStyle(Paint.Style.FILL);
        innerTextPaintLast.setStrokeWidth(1);
        innerTextPaintLast.setTextSize(40);
        innerTextPaintLast.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onDraw, which centres the drawing on these values and sizes the ring from the
        // smaller one.
        viewWidth = w;
        viewHeight = h;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView content is drawn first, so the ring and text paint over it; initPaint then
        // rebuilds every Paint on each frame, animation frames included.
        super.onDraw(canvas);

        // 初始化画笔
        initPaint();

        // 从中心点开始，ImageView的正方形的
        canvas.translate(viewWidth / 2, viewHeight / 2);

        // 外环半径
        outCircleRadius = (viewWidth >= viewHeight ? viewHeight : viewWidth) / 11f * 5;

        // 外环的矩形
        RectF oval1 = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius, outCircleRadius);

        // 绘制底层环形
        canvas.drawArc(oval1, STARTPOINT, ENDPOINT, false, outCircleLowerPaint);
        // 接着绘另一个环形
        canvas.drawArc(oval1, STARTPOINT, CURRENTPOINT, false, outCircleforgroundPaint);

        // 中心文字
        String name = "";
        // Fixed label strings; name is empty, so its line draws nothing visible.
        String useAmount = "可使用额度";
        String sumAmount = "流量信用总额";
        String desc = "评估时间";
        // 文字宽度 便于居中
        float nameLength = innerTextPaintTop.measureText(name);
        float useAmountLength = innerTextPaintTop.measureText(useAmount);
        float sumAmountLength = innerTextPaintLowUp.measureText(sumAmount);
        float descLength = innerTextPaintLast.measureText(desc);
        // time must be set through setTime before the first draw, because it is measured here and
        // drawn below.
        float timeLength = innerTextPaintLast.measureText(time);
        float canUseAmountLength = innerTextPaintTopUnder.measureText(String.valueOf(canUseAmount));
        float totleAmountLength = innerTextPaintLow.measureText(String.valueOf(totleAmount));

        // Each line is centred by starting at minus half its measured width, with its baseline a
        // multiple of radius/5 from the centre. With a radius of 200 the usable-amount label sits
        // at y = -84 and the time line at y = 208.
        canvas.drawText(name, -nameLength / 2, -outCircleRadius / 5 * 3, innerTextPaintTop);
        canvas.drawText(useAmount, -useAmountLength / 2, -outCircleRadius / 5 * 2.1f, innerTextPaintTop);

        // The large usable amount sits just above the centre at -0.5 fifths of the radius, and the
        // total below it at 2.2 fifths.
        canvas.drawText(String.valueOf(canUseAmount), -canUseAmountLength / 2, -outCircleRadius / 5 * 0.5f, innerTextPaintTopUnder);
        canvas.drawText(sumAmount, -sumAmountLength / 2, outCircleRadius / 5 * 1, innerTextPaintLowUp);
        canvas.drawText(String.valueOf(totleAmount), -totleAmountLength / 2, outCircleRadius / 5 * 2.2f, innerTextPaintLow);
        canvas.drawText(desc, -descLength / 2, outCircleRadius / 5 * 4.5f, innerTextPaintLast);
        canvas.drawText(time, -timeLength / 2, outCircleRadius / 5 * 5.2f, innerTextPaintLast);

        // 角度直接增值
        if (CURRENTPOINT < CURRENTFIANLPOINT) {
            // One degree per frame, so a 135-degree target takes 135 redraws. A fractional target
            // is passed by under a degree on the last step and pulled back by the branch below.
            CURRENTPOINT += 1;
            // postInvalidate schedules the next onDraw, which keeps the animation loop going.
            postInvalidate();
        } else if (CURRENTPOINT > CURRENTFIANLPOINT) {
            // Also handles a target lowered by a later setGrade, which snaps back at once rather
            // than animating down. When the two values are equal, no redraw is posted and the
            // animation ends.
            CURRENTPOINT = CURRENTFIANLPOINT;
            postInvalidate();
        }
    }
}
