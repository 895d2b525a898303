/*
 * Draws an animated credit-score gauge. It is a 270° arc open at the bottom, with score labels
 * along an inner path, tick marks across the outer arc, a gradient progress arc with a rotating
 * cursor image, and the score, its rating and an evaluation time in the centre. Callers pass the
 * score to setGrade, which turns it into a target angle, and the caption to setTime. Each onDraw
 * rebuilds every paint, sizes the gauge from the view, draws the frame at the current angle, then
 * moves that angle one degree toward the target and posts another redraw until the two are equal.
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

public class NewArcView_480 extends ImageView {

    //每度对应的分数
    private final float COMMONRADIO = 2.4074073f;
    //起始点
    private final float STARTPOINT = 135;
    //终点
    private final float ENDPOINT = 270;
    //当前所在点
    private float CURRENTPOINT = 0;
    //最终停留点
    private float CURRENTFIANLPOINT = 0;
    //外圆宽度
    private float OUTCIRCLEWIDTH = 50;
    //外圆半径
    private float outCircleRadius = 0;
    //分数刻度半径
    private float CIRCLERADIO = 0;
    //内部圆半径
    private float INNERCIRCLERADIO = 0;

    //圆周率
    private final double PI = 3.14;
    //字符
    private String[] styles = new String[]{"250", "较差", "350", "普通", "450", "中等", "550", "良好", "650", "优秀", "750", "极好", "850"};

    //完整的弧形
    private Paint outLinePaint;
    //带渐变效果的弧形
    private Paint outLineMovePaint;
    //间隔线的画笔
    private Paint pathPaint;
    //文字字符的画笔
    private Paint textPaint;
    //节点画笔
    private Paint innerLinePaint;
    //中间分数的画笔
    private Paint innerTextPaint;
    //信用描述的画笔
    private Paint innerLowerTextPaint;
    //副标题的画笔
    private Paint underTextPaint;

    //内部指示点外圆的画笔
    private Paint outUnderPaint;

    /**
     * Set only in onSizeChanged and used by onDraw for the origin and the gauge size, so both stay
     * 0 until the first size change.
     */
    private int viewWidth;

    private int viewHeight;

    //评估分数
    private int grade = 0;

    //评估时间
    private String time;


    public NewArcView_480(Context context) {
        super(context);
    }


    public NewArcView_480(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewArcView_480(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Example: grade 700 gives (700-250)/2.25265 ≈ 199.76°. A grade above about 858 gives more
     * than 270 and is clamped in onDraw, and one below 250 gives a negative target. CURRENTPOINT
     * is not reset, so the next draw animates from wherever the cursor already is.
     */
    public void setGrade(int grade) {
        this.grade = grade;
        CURRENTFIANLPOINT = (grade - 250) / 2.25265f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // initPaint runs before the radii below are recomputed, so the gradient and the outer
        // stroke width use the previous frame's values, which are the field defaults on the first
        // frame. Example: on a 440×600 view the outer radius is 440/11*4.5 = 180. The node arc is
        // then 205.7, which is outside the outer arc, the label path is 126 and the stroke is 18.
        super.onDraw(canvas);
        //初始化画笔
        initPaint();

        //移动坐标系
        canvas.translate(viewWidth / 2, viewHeight / 2);

        //外圆的半径
        outCircleRadius = (viewWidth >= viewHeight ? viewHeight : viewWidth) / 11F * 4.5f;
        //内部节点弧形的半径
        INNERCIRCLERADIO = outCircleRadius / 3.5f * 4f;
        //分数弧形的半径
        CIRCLERADIO = outCircleRadius / 5F * 3.5F;
        //外圆的宽度
        OUTCIRCLEWIDTH = outCircleRadius / 5F * 0.5f;

        //外圆弧形
        RectF rectFOut = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius, outCircleRadius);
        //节点线弧形
        RectF rectF = new RectF(-INNERCIRCLERADIO, -INNERCIRCLERADIO, INNERCIRCLERADIO, INNERCIRCLERADIO);
        //文本弧形
        RectF pathRectF = new RectF(-CIRCLERADIO, -CIRCLERADIO, CIRCLERADIO, CIRCLERADIO);

        //外圆，要截取的弧形 ,角度,弧形扫过的角度，是否连心。
        canvas.drawArc(rectFOut, STARTPOINT, ENDPOINT, false, outLinePaint);
        //内部指示点外圆
        canvas.drawArc(rectF, STARTPOINT, ENDPOINT, false, outUnderPaint);
        //内部指示点已扫过的外圆
        canvas.drawArc(rectF, STARTPOINT, CURRENTPOINT, false, innerLinePaint);
        Bitmap curs = BitmapFactory.decodeResource(getResources(),
                R.drawable.cursor);
        int w;
        int h;
        w = curs.getWidth();
        h = curs.getHeight();

        //指针所在位置的弧度
        double radian = (STARTPOINT + CURRENTPOINT + 180) / 180.0 * PI;
        // Adding 180° to the angle and then negating cos and sin below cancel out, so the base
        // point lies on the node arc at canvas angle 135+CURRENTPOINT. The rotated bitmap is new,
        // while w and h keep the unrotated size.
        Matrix matrix = new Matrix();
        matrix.postScale((float) 1, (float) 1);
        // 按当前角度旋转指针
        matrix.postRotate(STARTPOINT + CURRENTPOINT + 90);
        Bitmap dstbmp2 = Bitmap.createBitmap(
                curs, 0, 0, w, h, matrix, true);

        // Stays at the gauge centre when CURRENTPOINT is negative (grade below 250), because every
        // branch below needs an angle of at least 0.
        float bitmapLocalX = 0f;
        float bitmapLocalY = 0f;
        // 按已扫过的角度修正指针图片的位置，后面的区间覆盖前面的结果
        if (CURRENTPOINT >= 0f) {

            // These checks are not exclusive, and each later one overwrites the earlier result.
            // The offsets actually used come from the band 0–45, 45–135, 135–225 or above 225
            // degrees, and each band adds or subtracts half the width and height along cos and sin
            // with its own signs.
            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radian)
                    - w / 2.0 * Math.cos(radian)
                    + h / 2.0 * Math.sin(radian));

            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radian)
                    - h / 2.0 * Math.cos(radian)
                    + (w - w / 2.0) * Math.sin(radian));
        }

        if (CURRENTPOINT > 45f) {

            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radian)
                    - w / 2.0 * Math.cos(radian)
                    - h / 2.0 * (float) Math.sin(radian));

            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radian)
                    - h / 2.0 * Math.cos(radian)
                    - w / 2.0 * (float) Math.sin(radian));
        }

        if (CURRENTPOINT > 135f) {

            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radian)
                    + (w - w / 2.0) * Math.cos(radian)
                    - h / 2.0 * Math.sin(radian));

            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radian)
                    + h / 2.0 * Math.cos(radian)
                    - w / 2.0 * Math.sin(radian));
        }

        if (CURRENTPOINT > 225f) {

            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radian)
                    + (w - w / 2.0) * Math.cos(radian)
                    + h / 2.0 * Math.sin(radian));

            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radian)
                    + h / 2.0 * Math.cos(radian)
                    + (w - w / 2.0) * Math.sin(radian));
        }
        //内部指示点指针
        canvas.drawBitmap(dstbmp2, bitmapLocalX, bitmapLocalY, innerLinePaint);

        //文本移动线的变化对象
        Path path = new Path();
        // Clockwise from 135°, so labels run from the lower left, over the top, to the lower
        // right. The spacing uses CIRCLERADIO*PI*1.51 as about 1.5πr, the length of 270° of arc.
        // It subtracts the last label's width and divides by the 12 gaps between the 13 labels.
        // Example r = 126: 126*3.14*1.51 ≈ 597.4, and a 20-wide last label gives a space of about
        // 48.1. The -16 offset lifts the text off the path toward the outside.
        path.addArc(pathRectF, STARTPOINT, ENDPOINT);

        //文本移动线
        canvas.drawPath(path, pathPaint);

        //算出文本间的平均长度
        int total_len = styles.length;
        //最后一项文本的宽度
        float lastWidth = textPaint.measureText(styles[total_len - 1]);
        // 所有文本平均间距
        float space = (float) ((CIRCLERADIO * PI * 1.51f - lastWidth) / (total_len - 1));
        //根据平均间距绘制文本
        for (int i = 0; i < total_len; i++) {
            //绘制刻度块的文本
            canvas.drawTextOnPath(styles[i], path, space * i, -16f, textPaint);
        }

        //分割线刻度
        for (int i = 0; i < 23; i++) {
            //绘制直线
            Path pathOut = new Path();
            // Steps of 0.19625 rad (11.25°) start from -0.785 (-45°), and the negated cos and sin
            // add 180°. The ticks therefore sit at canvas angles 146.25°, 157.5° … 393.75° and run
            // from 4.75/5 to 5.25/5 of the outer radius, which is 5% on either side of the outer
            // arc.
            pathOut.moveTo(-outCircleRadius * 4.75f / 5 * (float) Math.cos(-0.785 + 0.196250 * (i + 1)), (float) (-outCircleRadius * 4.75f / 5 * Math.sin(-0.785 + 0.196250 * (i + 1))));
            pathOut.lineTo(-outCircleRadius * 5.25f / 5 * (float) Math.cos(-0.785 + 0.196250 * (i + 1)), (float) (-outCircleRadius * 5.25f / 5 * Math.sin(-0.785 + 0.196250 * (i + 1))));
            // Every fourth tick, from 157.5° on in 45° steps, is 5 px wide. The new width stays on
            // pathPaint only until initPaint recreates it on the next frame.
            if (i == 1 || i == 5 || i == 9 || i == 13 || i == 17 || i == 21) {
                pathPaint.setStrokeWidth(5f);
                canvas.drawPath(pathOut, pathPaint);
            } else {
                pathPaint.setStrokeWidth(2f);
                canvas.drawPath(pathOut, pathPaint);
            }
            canvas.drawPath(pathOut, pathPaint);
        }

        //最终停留点不超过终点
        if (CURRENTFIANLPOINT > 270) {
            // 270 is the full sweep. initPaint has already used the unclamped target this frame
            // for the gradient's end point.
            CURRENTFIANLPOINT = 270;
        }

        //当前显示的分数
        int point = (int) (CURRENTPOINT * COMMONRADIO + 250);
        // The readout rises 2.4074 points per degree from 250 and is held at grade. Example grade
        // 700: 150° shows 611, and 190° computes 707 but shows 700. When the cursor reaches the
        // target the exact grade is shown.
        if (CURRENTPOINT == CURRENTFIANLPOINT) {
            point = grade;
        }

        if (point > grade) {
            point = grade;
        }

        //分数文本
        String fenshu = String.valueOf(point);
        //信用文本
        String xinyong = getCreditDesc(point);
        //评估时间
        String pingguu = "评估时间";

        //评估时间
        String pinggutime = time;

        //内部文本宽度
        float fenshuWidth = innerTextPaint.measureText(fenshu);
        // The rating's x offset is one seventh of its width measured at the 80 px score size.
        float xinyongWidth = innerTextPaint.measureText(xinyong);
        float pingguuWidth = underTextPaint.measureText(pingguu);
        // The time is measured and drawn on every frame, so setTime should supply it before the
        // view draws.
        float pinggutimeWidth = underTextPaint.measureText(pinggutime);
        // The line height of the score font places the two caption lines at 2*height-75 and
        // 2*height-60. The score baseline is at y = 30 and the rating's at 60.
        float height = innerTextPaint.descent() - innerTextPaint.ascent();

        //绘制中间文本
        //分数
        canvas.drawText(fenshu, (float) (-fenshuWidth / 2.0), 30f, innerTextPaint);
        //信用
        canvas.drawText(xinyong, (float) (-(xinyongWidth / 7.0)), 60f, innerLowerTextPaint);
        //评估
        canvas.drawText(pingguu, (float) (-pingguuWidth / 2.0), height * 2 - 75, underTextPaint);
        // 评估时间
        canvas.drawText(pinggutime, (float) (-pinggutimeWidth / 2.0), height * 2 - 60, underTextPaint);

        // Moves one degree per frame. A fractional target is overshot first: with a target of
        // 199.76 it goes 199 → 200, snaps back to 199.76 and redraws once more. The equality then
        // ends the loop.
        if (CURRENTPOINT < CURRENTFIANLPOINT) {
            // 当前停留点小于最终停留点自增
            CURRENTPOINT++;
            // 重新绘制
            postInvalidate();
        } else {
            if (CURRENTPOINT > CURRENTFIANLPOINT) {
                CURRENTPOINT = CURRENTFIANLPOINT;
                postInvalidate();
            }
        }
    }

    /**
     * 获取字符串数组的总长度
     *
     * @param styles 字符串数组
     * @param paint  画笔
     * @return 所有字符串宽度之和
     */
    public float getTextSumLength(String[] styles, Paint paint) {
        // Adds each string's width as measured by the given paint, so an empty array returns 0.
        int length = styles.length;
        float sumLength = 0;
        for (int i = 0; i < length; i++) {
            float itemLength = paint.measureText(styles[i]);
            sumLength += itemLength;
        }
        return sumLength;
    }


    /**
     * The comparisons are strict. 551–650 gives 信誉良好 and 301–550 gives 信誉一般. 300 or below,
     * including the 0 shown before setGrade, gives 信誉不明, and above 850 gives 信誉卓越.
     */
    public String getCreditDesc(int point) {
        return point > 850 ? "信誉卓越"
                : point > 750 ? "信誉极好"
                : point > 650 ? "信誉优秀"
                : point > 550 ? "信誉良好"
                : point > 300 ? "信誉一般"
                : "信誉不明";
    }


    //初始化画笔
    public void initPaint() {

        //渐变起点与终点的弧度：度数除以180再乘以3.14
        double startRadian = 5.495;
        // 5.495 is (135+180)/180*3.14, the arc start, using the same +180 trick, and the end is
        // the target angle. Both end points are projected onto the node circle. The gradient goes
        // from about 20% white to opaque white along that chord and mirrors beyond it.
        double endRadian = 3.14 * ((135 + CURRENTFIANLPOINT + 180) / 180.00);

        //张角开始颜色
        int startArc = Color.parseColor("#33ffffff");
        //张角结束颜色
        int endArc = Color.parseColor("#ffffffff");

        float startX = -INNERCIRCLERADIO * (float) Math.cos(startRadian);
        float startY = (float) (-1 * INNERCIRCLERADIO * Math.sin(startRadian));

        float endX = -INNERCIRCLERADIO * (float) Math.cos(endRadian);
        float endY = (float) (-1 * INNERCIRCLERADIO * Math.sin(endRadian));

        //内部指示点指针渐变
        LinearGradient lgs = new LinearGradient(startX, startY, endX, endY, startArc, endArc, Shader.TileMode.MIRROR);


        // Round caps extend the track by half the stroke past 135° and 45°.
        outLinePaint = new Paint();
        outLinePaint.setColor(Color.parseColor("#33ffffff"));
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);
        outLinePaint.setAntiAlias(true);


        outLineMovePaint = new Paint();
        // Shares the gradient with innerLinePaint, so both change whenever the target angle
        // changes.
        outLineMovePaint.setShader(lgs);
        outLineMovePaint.setColor(Color.RED);
        outLineMovePaint.setStyle(Paint.Style.STROKE);
        outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLineMovePaint.setStrokeCap(Paint.Cap.ROUND);
        outLineMovePaint.setAntiAlias(true);


        pathPaint = new Paint();
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2f);
        pathPaint.setAntiAlias(true);
        // An alpha of 20 out of 255 makes the label path and the ticks faint white.
        pathPaint.setAlpha(20);
        pathPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(125);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1f);
        textPaint.setTextSize(15f);
        textPaint.setAntiAlias(true);


        innerLinePaint = new Paint();
        // The shared gradient supplies the colours of the swept node arc and is also attached to
        // the cursor bitmap's paint.
        innerLinePaint.setShader(lgs);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setColor(Color.BLUE);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(3f);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);


        innerTextPaint = new Paint();
        innerTextPaint.setColor(Color.WHITE);
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setStrokeWidth(1f);
        // Sizes are in raw pixels: 80 for the score, 25 for the rating and 15 for the captions and
        // labels.
        innerTextPaint.setTextSize(80f);
        innerTextPaint.setAntiAlias(true);

        innerLowerTextPaint = new Paint();
        innerLowerTextPaint.setColor(Color.WHITE);
        innerLowerTextPaint.setStyle(Paint.Style.FILL);
        innerLowerTextPaint.setStrokeWidth(1f);
        innerLowerTextPaint.setTextSize(25f);
        innerLowerTextPaint.setAntiAlias(true);

        underTextPaint = new Paint();
        underTextPaint.setColor(Color.WHITE);
        underTextPaint.setStyle(Paint.Style.FILL);
        underTextPaint.setStrokeWidth(1f);
        underTextPaint.setTextSize(15f);
        underTextPaint.setAntiAlias(true);

        outUnderPaint = new Paint();
        outUnderPaint.setColor(Color.parseColor("#33ffffff"));
        outUnderPaint.setStyle(Paint.Style.STROKE);
        outUnderPaint.setStrokeWidth(3F);
        outUnderPaint.setStrokeCap(Paint.Cap.ROUND);
        outUnderPaint.setAntiAlias(true);


    }
}
