/*
 * Draws a fixed 270-degree gauge: a wide translucent outer band, a thin inner arc, 23 tick marks
 * across the band and 13 labels spaced along an arc just inside it. The constructors build the
 * paints once through initPaint. onMeasure keeps the view square. onDraw derives the centre and
 * every radius from the width alone, so the height never affects the drawing. No field changes
 * after construction, so each frame draws the same picture scaled to the view.
 */
package com.example.appv03.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Arc extends View {

    private Paint outerArcPaint;
    private Paint innerArcPaint;

    /**
     * 默认半径，宽高均为 AT_MOST 时以此值为半径
     */
    private int defaultRadius = 300;

    /**
     * 外层刻度宽度
     */
    private float outerStrokeWidth = 35;

    /**
     * 刻度文字大小
     */
    private int textSize = 25;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 刻度尺（文字）
     */
    private String styles[] = {"250", "较差", "350", "普通", "450", "中等", "550", "良好", "650", "优秀", "750", "极好", "850"};

    /**
     * 文字距离边界偏移量（取绝对值）
     */
    private float textOuterSpace = -10;

    /**
     * 短刻线数量
     */
    private int shortLineNumber = 23;

    /**
     * 短刻度线画笔
     */
    private Paint shortLineNumberPaint;

    /**
     * 角度单位
     */
    private double radianUnit = Math.PI / 180;

    /**
     * 顺时针扇形角度
     */
    private float arcAngle = 270;

    /**
     * 圆周角度
     */
    private float circumferenceAngle = 360;

    /**
     * 起始角度
     */
    private float startArcAngle = -225;

    private float halfScale = 0.5f;

    public Arc(Context context) {
        super(context);
        initPaint();
    }

    public Arc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Order matters: outerArcPaint copies innerArcPaint and shortLineNumberPaint copies textPaint,
     * so each source must be set up first. The copies keep their source's anti-aliasing, style and
     * colour and change only what follows, so thick ticks share the labels' half-transparent white
     * but use a 3 px stroke.
     */
    private void initPaint() {
        innerArcPaint = new Paint();
        innerArcPaint.setAntiAlias(true);
        innerArcPaint.setColor(Color.argb(85, 255, 255, 255));
        innerArcPaint.setStyle(Paint.Style.STROKE);
        innerArcPaint.setStrokeWidth(1);

        outerArcPaint = new Paint(innerArcPaint);
        outerArcPaint.setColor(Color.argb(51, 255, 255, 255));
        outerArcPaint.setStrokeWidth(outerStrokeWidth);
        outerArcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(125);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        shortLineNumberPaint = new Paint(textPaint);
        shortLineNumberPaint.setStrokeWidth(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Always measures a square, because onDraw derives the centre and every radius from the
        // width alone. Neither side exact (AT_MOST or UNSPECIFIED) gives 600 x 600; otherwise the
        // exact side is used, and when both are exact the smaller one.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(defaultRadius * 2, defaultRadius * 2);
        } else if (widthMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(heightSize, heightSize);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, widthSize);
        } else {
            int minSize = widthSize <= heightSize ? widthSize : heightSize;

            setMeasuredDimension(minSize, minSize);
        }
    }

    /**
     * Ascent is negative, so descent minus ascent is the full positive line height of the font.
     */
    private float getFontHeight(Paint paint) {
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centreX = getWidth() * halfScale;
        // Radius of the thin arc, inside the band, the two 10 px text gaps and one label line:
        // with a 600 px width it is 300 - 35 - 20 - h, where h is the font height.
        float outerArcRadius = centreX - outerStrokeWidth - (2 * Math.abs(textOuterSpace)) - getFontHeight(textPaint);
        // Inset by half the stroke because a stroke is centred on its path; the 35 px band then
        // touches the view edge without being clipped.
        RectF outerArcRect = new RectF(outerStrokeWidth * halfScale,
                outerStrokeWidth * halfScale,
                2 * centreX - outerStrokeWidth * halfScale,
                2 * centreX - outerStrokeWidth * halfScale);
        RectF innerArcRect = new RectF(centreX - outerArcRadius,
                centreX - outerArcRadius,
                centreX + outerArcRadius,
                centreX + outerArcRadius);

        Path path = new Path();
        path.addArc(outerArcRect, startArcAngle, arcAngle);
        canvas.drawPath(path, outerArcPaint);
        canvas.drawArc(innerArcRect, startArcAngle, arcAngle, false, innerArcPaint);

        // Ticks use the maths convention with y upward, where 225 degrees is the same lower-left
        // point as -225 in screen angles. The sweep is cut into 24 steps of 11.25 degrees and only
        // the 23 inner boundaries get ticks, so j=0 sits at 213.75 and j=22 at -33.75 degrees,
        // leaving both arc ends bare.
        double triaFuncStartArcAngle = Math.abs(startArcAngle) * radianUnit;
        double stepRadianUnit = arcAngle * radianUnit / (shortLineNumber + 1);
        float outerInnerRadius = centreX - outerStrokeWidth;
        float startX, startY, stopX, stopY;
        double currentArcAngle;

        for (int j = 0; j < shortLineNumber; ++j) {
            currentArcAngle = triaFuncStartArcAngle - stepRadianUnit * (j + 1);

            // Y is subtracted because screen y grows downward; each tick runs from the view edge
            // (radius centreX) in to radius centreX - 35, across the band.
            startX = (float) (centreX + centreX * Math.cos(currentArcAngle));
            startY = (float) (centreX - centreX * Math.sin(currentArcAngle));
            stopX = (float) (centreX + outerInnerRadius * Math.cos(currentArcAngle));
            stopY = (float) (centreX - outerInnerRadius * Math.sin(currentArcAngle));
            // j = 1, 5, 9, 13, 17 and 21 take the 3 px paint: six ticks, one in every four.
            if ((j + 1) % 4 == 2) {

                canvas.drawLine(startX, startY, stopX, stopY, shortLineNumberPaint);
            } else {

                canvas.drawLine(startX, startY, stopX, stopY, textPaint);
            }
        }

        // Inset 35 + 10 = 45 px on every side, so the labels sit just inside the band.
        RectF rect3 = new RectF(outerStrokeWidth + Math.abs(textOuterSpace),
                outerStrokeWidth + Math.abs(textOuterSpace),
                2 * centreX - (outerStrokeWidth + Math.abs(textOuterSpace)),
                2 * centreX - (outerStrokeWidth + Math.abs(textOuterSpace)));
        Path path3 = new Path();
        path3.addArc(rect3, startArcAngle, arcAngle);

        // 顺时针扇形弧长
        float innerArcTextLength = (float) (2 * Math.PI * (centreX - outerStrokeWidth - Math.abs(textOuterSpace)) * (arcAngle / circumferenceAngle));
        // Thirteen labels leave twelve gaps; with a 600 px width the radius is 255, the arc about
        // 1201.7 px and the spacing about 100.1 px.
        float textItemSpace = innerArcTextLength / (styles.length - 1);
        // Baseline radius, smaller by the ascent height because the labels are pushed inward
        // below; half a label's width over this radius, times 180/π, is the angle that half label
        // covers.
        float radius3 = centreX - outerStrokeWidth - Math.abs(textOuterSpace) + textPaint.getFontMetrics().ascent;
        float radiantStart3 = (float) ((textPaint.measureText("250") / 2) / radius3 * (180 / Math.PI));
        float radiantEnd3 = (float) ((textPaint.measureText("850") / 2) / radius3 * (180 / Math.PI));

        float startArcAngle3, sweepArcAngle3;

        // With sweep 270 and start -225 the second branch runs: the path starts half the first
        // label's angle earlier and grows by both half-labels, so offset 0 centres the first label
        // near the original start and the last label ends up near the original end.
        if (this.arcAngle > 0) {
            // 顺时针
            if (this.startArcAngle > 0) {
                startArcAngle3 = this.startArcAngle + radiantStart3;
                sweepArcAngle3 = this.arcAngle + radiantEnd3 + radiantStart3;
            } else {
                startArcAngle3 = this.startArcAngle - radiantStart3;
                sweepArcAngle3 = this.arcAngle + radiantEnd3 + radiantStart3;
            }

        } else {
            //逆时针
            if (this.startArcAngle > 0) {
                startArcAngle3 = this.startArcAngle - radiantStart3;
                sweepArcAngle3 = this.arcAngle - radiantEnd3 - radiantStart3;
            } else {
                startArcAngle3 = this.startArcAngle + radiantStart3;
                sweepArcAngle3 = this.arcAngle - radiantEnd3 - radiantStart3;
            }

        }

        Path path4 = new Path();
        path4.addArc(rect3, startArcAngle3, sweepArcAngle3);

        for (int i = 0; i < styles.length; i++) {
            // An offset equal to the ascent height moves each label inward, so the tops of its
            // glyphs lie on the path.
            canvas.drawTextOnPath(styles[i], path4, textItemSpace * i, -textPaint.getFontMetrics().ascent, textPaint);
        }
    }
}
