/*
 * Draws a circular progress arc: a faint 270-degree track, a gradient stroke over the first
 * current degrees of it, and a soft white glow at the tip. onMeasure keeps the view square, and
 * onDraw builds the paints once from the first width it sees. setCurrent only stores the sweep;
 * onDraw ends with invalidate, so the view redraws every frame and shows new values without a
 * separate request.
 */
package com.example.appv03.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RunArc extends View {
    //默认半径长度
    private int defaultRadius = 300;
    //画笔
    private Paint innerLinePaint, shadowPaint, outUnderPaint;
    //每度对应的弧度
    private double radianUnit = 2 * Math.PI / 360;
    int startColor = Color.parseColor("#33ffffff");
    int endColor = Color.parseColor("#ffffffff");
    /**
     * Stays null until the first onDraw; once it is set, initPaint does not run again, so the
     * paints are not rebuilt on later size changes.
     */
    LinearGradient innerLg = null;
    //弧度角度
    private float arcAngle = 270, startArcAngle = -225;
    //头尾的阴影
    private float startShadowPointX = 0, startShadowPointY = 0, endShadowPointX = 0, endShadowPointY = 0;
    //当前动画实际角度
    private float currentAngle = 250;

    //弧线宽度
    private float strokeWidth = 10;
    //阴影的大小
    private float circleRadius = 12;
    /**
     * Copied from circleRadius when the object is built; together the two give the 24 px inset
     * used in onDraw.
     */
    private float shadowRadius = circleRadius;

    //当前动画状态
    private float current = 0;

    private float textScale = 0.5f;


    public RunArc(Context context) {
        super(context);
    }

    public RunArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPaint(float radius) {
        // Start point at 225 degrees counterclockwise with y pointing up, which matches canvas
        // angle -225; radius 276 gives about (80.8, 471.2).
        startShadowPointX = (float) (radius + radius * Math.cos((Math.abs(startArcAngle) * radianUnit)));
        startShadowPointY = (float) (radius - radius * Math.sin((Math.abs(startArcAngle) * radianUnit)));

        // End of the track: with arcAngle 270 this is 225 - 270 = -45 degrees, the lower right, so
        // the gradient brightens toward the end of the track.
        if (arcAngle > 0) {
            endShadowPointX = (float) (radius + radius * Math.cos((Math.abs(startArcAngle) - arcAngle) * radianUnit));
            endShadowPointY = (float) (radius - radius * Math.sin((Math.abs(startArcAngle) - arcAngle) * radianUnit));
        } else {
            endShadowPointX = (float) (radius + radius * Math.cos((Math.abs(startArcAngle) + arcAngle) * radianUnit));
            endShadowPointY = (float) (radius - radius * Math.sin((Math.abs(startArcAngle + arcAngle) * radianUnit)));
        }

        innerLg = new LinearGradient(startShadowPointX, startShadowPointY, endShadowPointX, endShadowPointY, startColor, endColor, Shader.TileMode.MIRROR);


        innerLinePaint = new Paint();
        innerLinePaint.setShader(innerLg);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(strokeWidth);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);

        outUnderPaint = new Paint();
        outUnderPaint.setColor(Color.parseColor("#33ffffff"));
        outUnderPaint.setStyle(Paint.Style.STROKE);
        outUnderPaint.setStrokeWidth(strokeWidth);
        outUnderPaint.setStrokeCap(Paint.Cap.ROUND);
        outUnderPaint.setAntiAlias(true);

        shadowPaint = new Paint();

    }

    /**
     * Sweep in degrees from the start of the track; no redraw is requested here, since onDraw
     * invalidates on every frame.
     */
    public void setCurrent(float cur) {
        current = cur;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthWrapContentSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightWrapContentSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both AT_MOST gives 600 x 600, and one AT_MOST gives a square of the other side.
        // Otherwise the smaller size wins: 500 x 800 exact gives 500 x 500.
        if (widthWrapContentSpecMode == MeasureSpec.AT_MOST && heightWrapContentSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultRadius * 2, defaultRadius * 2);
        } else if (widthWrapContentSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSpecSize, heightSpecSize);
        } else if (heightWrapContentSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, widthSpecSize);
        } else {
            setMeasuredDimension(widthSpecSize < heightSpecSize ? widthSpecSize : heightSpecSize, widthSpecSize < heightSpecSize ? widthSpecSize : heightSpecSize);
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width sets the radius and the rectangle, which relies on onMeasure having made
        // the view square.
        float radius = getWidth() / 2f;
        // An inset of 12 + 12 = 24 px keeps the glow circle at the tip inside the view.
        float halfCirRadius = circleRadius + shadowRadius;

        if (innerLg == null) {
            initPaint(radius - halfCirRadius);
        }

        //给定制作一个规定的矩形大小，高度，宽度。
        RectF rect = new RectF(halfCirRadius, halfCirRadius, getWidth() - halfCirRadius, getWidth() - halfCirRadius);

        float cirRadius = radius - halfCirRadius;
        // Tip of the progress arc: canvas angle -225 + current, written as 225 - current with y
        // pointing up. With width 600 and current 0 this is about (104.8, 495.2), the lower left.
        float x = (float) (cirRadius + cirRadius * Math.cos((Math.abs(startArcAngle) - current) * radianUnit) + halfCirRadius);
        float y = (float) (cirRadius - cirRadius * Math.sin((Math.abs(startArcAngle) - current) * radianUnit) + halfCirRadius);

        canvas.drawArc(rect, startArcAngle, arcAngle, false, outUnderPaint);
        canvas.drawArc(rect, startArcAngle, current, false, innerLinePaint);

        // Opaque white out to 30% of the 24 px radius, then fading to transparent at the edge.
        RadialGradient radial = new RadialGradient(x, y, halfCirRadius, new int[]{0xffffffff, 0xffffffff, 0x00ffffff}, new float[]{0, 0.3f, 1f}, Shader.TileMode.REPEAT);
        shadowPaint.setShader(radial);
        canvas.drawCircle(x, y, halfCirRadius, shadowPaint);
        // Schedules another frame after every draw, so the view keeps redrawing while it is shown.
        invalidate();
    }
}
