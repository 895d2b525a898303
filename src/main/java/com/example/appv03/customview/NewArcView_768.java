/*
 * Draws a credit-score gauge over the ImageView's own image: a faint 270-degree outer track with
 * 23 ticks, and an inner arc filled up to an animated angle with a gradient. A rotated cursor
 * bitmap marks the tip of that arc, score labels run along a smaller arc, and centered text shows
 * the score, its rating and an evaluation time. setGrade turns a score into a target angle and
 * requests a redraw. Each onDraw rebuilds the paints and recomputes every radius from the size
 * saved in onSizeChanged. It then steps the current angle one degree toward the target and posts
 * another redraw until the two match, which produces the sweep animation.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.appv03.R;

public class NewArcView_768 extends ImageView {
    //起始角度
    private final float STARTPOINT = 135;
    //结束角度
    private final float ENDPOINT = 270;
    //当前实际角度
    private float CURRENTPOINT = 0;
    //当前应该在的角度
    private float CURRENTFIANLPOINT = 0;
    //圆弧的线宽度
    private float OUTCIRCLEWIDTH = 50;
    //外圆弧的半径
    private float outCircleRadius = 0;
    //小圆半径
    private float CIRCLERADIO = 0;
    //大圆半径
    private float INNERCIRCLERADIO = 0;
    //画白色线圈的画笔，由于刻度不同所以需要双画笔
    private Paint outLinePaint;
    //画红色线圈的画笔
    private Paint outLineMovePaint;

    /**
     * Gradient stroke for the progress part of the inner arc; the cursor bitmap is drawn with it
     * too.
     */
    private Paint innerLinePaint;

    private Paint innerTextPaint;

    private Paint underTextPaint;

    private Paint innerLowerTextPaint;

    /**
     * Faint full-length track drawn under the progress arc, on the same inner oval.
     */
    private Paint outUnderPaint;

    /**
     * Shared by the label path and the ticks; onDraw changes its stroke width per tick, and
     * initPaint resets it to 2 on the next frame.
     */
    private Paint pathPaint;

    /**
     * Small translucent paint for the 13 labels drawn along the label arc.
     */
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Used instead of Math.PI for every degree-to-radian conversion in this class, so all angles
     * here carry this rounding.
     */
    private final double PI = 3.14;

    //角度换算为分数的比例
    private final float COMMONRADIO = 2.4074073f;

    /**
     * Score marks and rating words alternate, 13 entries in all, placed in this order along the
     * label arc from its start.
     */
    private String[] styles = {"250", "较差", "350", "普通", "450", "中等", "550", "良好", "650", "优秀",
            "750", "极好", "850"};

    private String time;

    /**
     * Target score; the number shown during the sweep is capped at this value in onDraw.
     */
    private int grade = 0;

    public NewArcView_768(Context context) {
        super(context);
    }

    public NewArcView_768(Context context, AttributeSet set) {
        super(context, set);
    }

    public NewArcView_768(Context context, AttributeSet set, int format) {
        super(context, set, format);
    }

    //设置自定义时间
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Maps the score to a sweep angle, with 250 at zero degrees: 700 gives (700 - 250) / 2.25265 ≈
     * 199.8 degrees. Only the target changes here; onDraw moves CURRENTPOINT toward it and caps
     * targets above 270. A grade below 250 gives a negative target, which onDraw reaches by
     * snapping CURRENTPOINT down to it.
     */
    public void setGrade(int grade) {
        this.grade = grade;
        CURRENTFIANLPOINT = (grade - 250) / 2.25265f;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView's own image is drawn first, so the gauge is painted over it.
        super.onDraw(canvas);
        //初始化画笔
        initPaint();
        //这里将原点平移到中心，所有的坐标以中心为基准
        canvas.translate(viewWidth / 2, viewHeight / 2);
        //外圆弧半径取宽高较小值的4.5/11
        outCircleRadius = ((viewWidth >= viewHeight ? viewHeight : viewWidth) / 11f) * 4.5f;
        //动态内层圆
        INNERCIRCLERADIO = (outCircleRadius / 3.5f) * 4f;
        //绘制正方形的外延圆，通过这个圆来获取样式弧线
        CIRCLERADIO = (outCircleRadius / 5) * 3.5f;
        //弧线线条宽度
        OUTCIRCLEWIDTH = (outCircleRadius / 5) * 0.5f;
        //代表的是需要画弧形的一个内切矩形
        RectF oval = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius,
                outCircleRadius);
        //动态内层的弧形
        RectF innerOval = new RectF(-INNERCIRCLERADIO, -INNERCIRCLERADIO, INNERCIRCLERADIO,
                INNERCIRCLERADIO);

        // Rectangle for the label arc. All radii come from outCircleRadius: with a 440 px shorter
        // side, outer = 440 / 11 * 4.5 = 180, inner progress arc = 180 / 3.5 * 4 ≈ 205.7, label
        // arc = 180 / 5 * 3.5 = 126 and stroke width = 18.
        RectF innerLine = new RectF(-CIRCLERADIO, -CIRCLERADIO, CIRCLERADIO,
                CIRCLERADIO);

        //绘制外圆
        canvas.drawArc(oval, STARTPOINT, ENDPOINT, false, outLinePaint);
        // Both arcs start at canvas angle 135, toward the lower left, and the track sweeps 270
        // degrees clockwise; the progress arc drawn next sweeps only CURRENTPOINT degrees.
        canvas.drawArc(innerOval, STARTPOINT, ENDPOINT, false, outUnderPaint);
        //当前的动画
        canvas.drawArc(innerOval, STARTPOINT, CURRENTPOINT, false, innerLinePaint);

        // The cursor image is decoded from resources on every frame, then rotated to follow the
        // tip of the progress arc.
        Bitmap core = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
        int bitmapWidth = core.getWidth();
        int bitmapHeigh = core.getHeight();

        //光标所在位置的弧度，由于起始角度为135度，需要再加180度调整
        double resetRadio = (STARTPOINT + CURRENTPOINT + 180) / 180.0 * PI;
        float scaleWidth = 1;
        float scaleHeight = 1;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Rotating by the tip angle plus 90 keeps the image at a fixed orientation relative to the
        // radius as the angle grows.
        matrix.postRotate(STARTPOINT + CURRENTPOINT + 90);
        Bitmap bimap = Bitmap.createBitmap(core, 0, 0, bitmapWidth, bitmapHeigh, matrix, true);
        float sinXY = 0;
        float cosXY = 0;

        // The -INNERCIRCLERADIO cos and sin terms, together with the 180-degree shift in
        // resetRadio, give the point on the inner arc at angle STARTPOINT + CURRENTPOINT. The
        // half-width and half-height terms move the bitmap's top-left corner away from that point.
        // Their signs depend on the range of CURRENTPOINT, so the blocks past 45, 135 and 225
        // overwrite this one as the angle grows.
        if (CURRENTPOINT >= 0) {
            sinXY = (float) (-INNERCIRCLERADIO * Math.cos(resetRadio)
                    - bitmapWidth / 2.0 * Math.cos(resetRadio)
                    + bitmapHeigh / 2.0 * Math.sin(resetRadio));
            cosXY = (float) (-INNERCIRCLERADIO * Math.sin(resetRadio)
                    - bitmapHeigh / 2.0 * Math.cos(resetRadio) + (bitmapWidth - (bitmapWidth / 2.0)) * Math.sin(resetRadio));
        }

        if (CURRENTPOINT > 45) {
            sinXY = (float) (-INNERCIRCLERADIO * Math.cos(resetRadio)
                    - bitmapWidth / 2.0 * Math.cos(resetRadio)
                    - (bitmapHeigh / 2.0) * (float) Math.sin(resetRadio));
            cosXY = (float) (-INNERCIRCLERADIO * Math.sin(resetRadio) - bitmapHeigh / 2.0
                    * Math.cos(resetRadio) - (bitmapWidth / 2.0) * (float) Math.sin(resetRadio));
        }

        if (CURRENTPOINT > 135) {
            sinXY = (float) (-INNERCIRCLERADIO * Math.cos(resetRadio)
                    + (bitmapWidth - bitmapWidth / 2.0) * Math.cos(resetRadio)
                    - (bitmapHeigh / 2.0) * Math.sin(resetRadio));
            cosXY = (float) (-INNERCIRCLERADIO * Math.sin(resetRadio) + bitmapHeigh
                    / 2.0 * Math.cos(resetRadio) - bitmapWidth / 2.0
                    * Math.sin(resetRadio));
        }

        if (CURRENTPOINT > 225) {
            sinXY = (float) (-INNERCIRCLERADIO * Math.cos(resetRadio)
                    + (bitmapWidth - bitmapWidth / 2.0) * Math.cos(resetRadio)
                    + (bitmapHeigh / 2.0) * Math.sin(resetRadio));
            cosXY = (float) (-INNERCIRCLERADIO * Math.sin(resetRadio) + bitmapHeigh
                    / 2.0 * Math.cos(resetRadio) + (bitmapWidth - bitmapWidth / 2.0)
                    * Math.sin(resetRadio));
        }
        canvas.drawBitmap(bimap, sinXY, cosXY, innerLinePaint);

        //加入样式，绘制一个圆，然后将样式加入到圆弧上
        Path path = new Path();
        // The labels use the same 135-degree start and 270-degree sweep as the arcs, but on the
        // smaller label circle.
        path.addArc(innerLine, STARTPOINT, ENDPOINT);
        canvas.drawPath(path, pathPaint);
        //首先，圆周长乘以一个常截取字符串的长度，然后除以总个数的长度,就算出了该图截取字符串的中心点的最佳间距
        //取出所有字符串的长度，然后在取出水平距离

        int styleCount = styles.length;
        // A 270-degree arc is 1.5 * PI * r long; here 1.51 is used, the width of "850" is taken
        // off so the last label ends near the arc's end, and the rest is split into 12 gaps for 13
        // labels. With r = 126 this gives (597.4 - w) / 12.
        float DISTINCE_CIRCLE = (float) ((CIRCLERADIO * PI * 1.51f - textPaint.measureText("850")) / (styleCount - 1));
        // Label i starts i gaps along the path, and the -16 offset lifts it off the drawn arc
        // line.
        for (int i = 0; i < styleCount; i++) {
            //依次的距离便宜即可
            canvas.drawTextOnPath(styles[i], path, DISTINCE_CIRCLE * i, -16, textPaint);
        }
        //绘制23个刻度，其中每隔4个为一个粗刻度

        for (int i = 0; i < 23; i++) {
            // Each tick is a radial segment from 0.95 to 1.05 of outCircleRadius, so it crosses
            // the outer track. Its angle is -0.785 + 0.19625 * (i + 1) radians, and the negated
            // coordinates turn it by half a turn; i = 0 gives -0.589 and i = 22 gives about 3.73.
            Path tickPath = new Path();
            tickPath.moveTo(-outCircleRadius * 4.75f / 5 * (float) Math.cos(-0.785 + 0.19625 * (i + 1)), (float) (-outCircleRadius * 4.75f / 5 * Math.sin(-0.785 + 0.19625 * (i + 1))));
            tickPath.lineTo(-outCircleRadius * 5.25f / 5 * (float) Math.cos(-0.785 + 0.19625 * (i + 1)), (float) (-outCircleRadius * 5.25f / 5 * Math.sin(-0.785 + 0.19625 * (i + 1))));

            // Every fourth tick, starting at i = 1, is drawn 5 wide, six ticks in all; the rest
            // are 2 wide.
            if (i == 1 || i == 5 || i == 9 || i == 13 || i == 17 || i == 21) {
                pathPaint.setStrokeWidth(5);
                canvas.drawPath(tickPath, pathPaint);
            } else {
                pathPaint.setStrokeWidth(2);
                canvas.drawPath(tickPath, pathPaint);
            }
            canvas.drawPath(tickPath, pathPaint);
        }


        // The cap is applied after this frame's arcs are drawn, so a target above 270 stops the
        // sweep at the full track.
        if (CURRENTFIANLPOINT > 270) {
            CURRENTFIANLPOINT = 270;
        }
        //根据当前角度换算显示的分数
        int temp = (int) (CURRENTPOINT * COMMONRADIO + 250.0f);
        // While the arc is moving, the shown number follows the angle: CURRENTPOINT = 100 gives
        // (int)(100 * 2.4074073 + 250) = 490. Once the angle equals the target, the exact grade is
        // shown. Because this ratio is larger than the one in setGrade, an intermediate value can
        // exceed grade and is cut back to it.
        int des = CURRENTPOINT == CURRENTFIANLPOINT ? grade : temp;

        if (des > grade) {
            des = grade;
        }

        String desToString = String.valueOf(des);
        //然后你计算一下desToString的中心点坐标即可，因为我是基于中心点坐标进行移动的
        String creditDes = getCreditDesc(des);
        String desTime = "评估时间";
        String evTime = time;
        float destLength = innerTextPaint.measureText(desToString);
        float desLengthLower = innerTextPaint.measureText(creditDes);
        float desLengthTime = underTextPaint.measureText(desTime);
        float evLenght = underTextPaint.measureText(evTime);
        float textHeight = innerTextPaint.descent() - innerTextPaint.ascent();
        // The score is centered horizontally 30 px below the center; the rating, the label and the
        // time sit at fixed offsets, the last two depending on the score font's height.
        canvas.drawText(desToString, -destLength / 2, 30, innerTextPaint);
        canvas.drawText(creditDes, (float) (-desLengthLower / 7.0), 60, innerLowerTextPaint);

        canvas.drawText(desTime, -desLengthTime / 2, textHeight * 2 - 75,
                underTextPaint);

        canvas.drawText(evTime, -evLenght / 2, textHeight * 2 - 60,
                underTextPaint);

        // The angle moves one degree per frame. If the last step passes a fractional target, say
        // 200 against 199.8, it snaps back to the target; the next frame finds the two equal and
        // stops posting redraws.
        if (CURRENTPOINT < CURRENTFIANLPOINT) {
            CURRENTPOINT += 1;
            postInvalidate();
        } else if (CURRENTPOINT > CURRENTFIANLPOINT) {
            CURRENTPOINT = CURRENTFIANLPOINT;
            postInvalidate();
        }
    }

    //获取当前字符串集合的长度之和
    public float getTextSumLength(String[] styles, Paint paint) {
        // Adds up the measured widths of all strings with the given paint; an empty array gives 0.
        final int styleCount = styles.length;
        float sizeSum = 0;
        for (int i = 0; i < styleCount; i++) {
            float testLength = paint.measureText(styles[i]);
            sizeSum += testLength;
        }
        return sizeSum;
    }

    //描述信息表示
    public String getCreditDesc(int score) {
        // The thresholds are strict: 851 and above gives 信誉卓越, 600 gives 信誉良好, exactly 550 falls
        // to 信誉一般, and 300 or below gives 信誉不明.
        return score > 850 ? "信誉卓越" : score > 750 ? "信誉极好" : score > 650 ? "信誉优秀"
                : score > 550 ? "信誉良好" : score > 300 ? "信誉一般" : "信誉不明";
    }

    //初始化各项画笔
    public void initPaint() {
        // Runs at the start of each onDraw, before the radii are recomputed, so the gradient uses
        // INNERCIRCLERADIO from the previous frame (0 on the first, when both gradient ends meet).
        // The gradient runs from a fixed angle to the point for the target angle, not the current
        // one, and mirrors beyond those ends.
        double resetRadio = (5.495);
        double newRadio = (STARTPOINT + CURRENTFIANLPOINT + 180) / 180.0 * PI;
        //阴影罩颜色
        int startColor = Color.parseColor("#33ffffff");

        int endColor = Color.parseColor("#ffffffff");
        float x1 = -INNERCIRCLERADIO * (float) Math.cos(resetRadio);
        float y1 = (float) (-INNERCIRCLERADIO * Math.sin(resetRadio));
        float x2 = -INNERCIRCLERADIO * (float) Math.cos(newRadio);
        float y2 = (float) (-INNERCIRCLERADIO * Math.sin(newRadio));
        LinearGradient innerLg = new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.MIRROR);
        //外圈弧线
        outLinePaint = new Paint();
        outLinePaint.setColor(Color.parseColor("#33ffffff"));
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);
        outLinePaint.setAntiAlias(true);

        outLineMovePaint = new Paint();
        outLineMovePaint.setShader(innerLg);
        outLineMovePaint.setColor(Color.RED);
        outLineMovePaint.setStyle(Paint.Style.STROKE);
        outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLineMovePaint.setStrokeCap(Paint.Cap.ROUND);
        outLineMovePaint.setAntiAlias(true);

        pathPaint = new Paint();

        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2);
        pathPaint.setAntiAlias(true);

        // Alpha 20 is set after the color, which leaves the label arc and ticks as a nearly
        // transparent white.
        pathPaint.setAlpha(20);
        pathPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(125);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(15);
        textPaint.setAntiAlias(true);

        innerLinePaint = new Paint();
        // Shares the gradient with outLineMovePaint, fading from translucent at the fixed end to
        // opaque white at the target end.
        innerLinePaint.setShader(innerLg);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setColor(Color.BLUE);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(3);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);

        innerTextPaint = new Paint();
        innerTextPaint.setColor(Color.WHITE);
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setStrokeWidth(1);
        innerTextPaint.setTextSize(80);
        innerTextPaint.setAntiAlias(true);

        innerLowerTextPaint = new Paint();
        innerLowerTextPaint.setColor(Color.WHITE);
        innerLowerTextPaint.setStyle(Paint.Style.FILL);
        innerLowerTextPaint.setStrokeWidth(1);
        innerLowerTextPaint.setTextSize(25);
        innerLowerTextPaint.setAntiAlias(true);

        underTextPaint = new Paint();
        underTextPaint.setColor(Color.WHITE);
        underTextPaint.setStyle(Paint.Style.FILL);
        underTextPaint.setStrokeWidth(1);
        underTextPaint.setTextSize(15);
        underTextPaint.setAntiAlias(true);

        outUnderPaint = new Paint();
        outUnderPaint.setColor(Color.parseColor("#33ffffff"));
        outUnderPaint.setStyle(Paint.Style.STROKE);
        outUnderPaint.setStrokeWidth(3);
        outUnderPaint.setStrokeCap(Paint.Cap.ROUND);
        outUnderPaint.setAntiAlias(true);
    }
}
