/*
 * Draws an animated credit-score gauge on top of the ImageView's own content: a grey 270-degree
 * track, a gradient arc and thin inner arc that grow toward the score, a rotated icon at the inner
 * arc's tip, a dashed scale carrying the labels, and the score, its description and an assessment
 * time in the middle. setGrade turns the score into a target angle and requests a redraw. Each
 * onDraw rebuilds all paints, draws the frame for the current angle, then advances that angle by
 * one degree and posts another redraw until it reaches the target. Every size comes from the
 * dimensions stored in onSizeChanged.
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

/**
 * @Description: 圆弧自定义控件
 */
public class ArcView1 extends ImageView {

    public ArcView1(Context context) {
        super(context);
    }

    public ArcView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Angles are in degrees, clockwise from the positive x axis as Canvas.drawArc expects, so 135
     * puts the start at the lower left; ENDPOINT is passed as a sweep length, not an end angle,
     * giving a 270-degree track that ends at the lower right.
     */
    private final float STARTPOINT = 135.0f;//起始位置
    private final float ENDPOINT = 270.0f;//结束位置

    /**
     * CURRENTPOINT is the sweep drawn in the current frame and steps toward CURRENTFIANLPOINT, the
     * target sweep set by setGrade and clamped to 270 in onDraw.
     */
    private float CURRENTPOINT = 0;//当前位置
    private float CURRENTFIANLPOINT = 0;//最终的位置

    private final int OUTCIRCLEWIDTH = 40;//外大圆的宽度
    private float outCircleRadius = 0;//外大圆的半径
    private float CIRCLERADIO = 0;//刻度圆弧半径
    private float INNERCIRCLERADIO = 0;//内圆半径
    /**
     * Used both for degree-to-radian conversion and for the scale arc length, so results differ
     * slightly from ones based on Math.PI.
     */
    private final double PI = 3.14;//圆周率

    private int viewWidth = 0;
    private int viewHeight = 0;

    //每一度圆弧对应的分数
    private final float COMMONRADIO = 2.4074073f;

    //信用评分
    private String[] styles = {"300", "一般", "550", "良好", "650", "优秀", "750", "极好", "850", "卓越", "950"};
    private double grade = 0;//当前的分数

    private Paint outLinePaint;
    private Paint outLineMovePaint;
    private Paint pathPaint;
    private Paint textPaint;
    private Paint innerTextPaint;
    private Paint innerLowerTextPaint;//文字2
    private Paint underTextPaint;


    private Paint innerLinePaint;

    private String assessText2 = "";//评估时间，未设置时为空

    /**
     * 设置显示条件
     */
    public void setGrade(double grade) {
        // Two linear pieces map the score to a sweep: 300–550 onto 0–54 degrees (550 gives 250 /
        // 4.6296 ≈ 54) and 550–950 onto 54–270 (950 gives 400 / 1.85285 + 54 ≈ 270). Scores below
        // 300 give a negative target, and CURRENTPOINT is not reset, so the animation continues
        // from where it stands.
        this.grade = grade;
        if (grade < 550) {
            CURRENTFIANLPOINT = (float) ((grade - 300) / 4.6296000480651855);
        } else {
            CURRENTFIANLPOINT = (float) ((grade - 550) / 1.8528499603271484 + 54);
        }
        postInvalidate();
    }

    /**
     * 设置评估时间
     */
    public void setTime(String assessText2) {
        // Only stored; no redraw is requested, so the text appears on the next draw.
        this.assessText2 = assessText2 == null ? "" : assessText2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w;
        int height = h;
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs before the radii below are recomputed, so the gradient uses the inner radius left
        // by the previous frame, which is 0 on the first.
        initPaint();

        //将(0,0)点移动到中点
        canvas.translate(viewWidth / 2, viewHeight / 2);
        //设置最小的那条边的十一分之五作为外大圆的半径
        outCircleRadius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 11.0f * 5;
        //内圆半径
        INNERCIRCLERADIO = (outCircleRadius / 5.0f) * 2.9f;
        //刻度圆弧半径
        CIRCLERADIO = (outCircleRadius / 5.0f) * 3.5f;

        // With a 1100 px shorter side the radii above come to 500 (outer), 290 (inner) and 350
        // (scale); oval1 and oval2 bound the outer and inner circles around the translated origin.
        RectF oval1 = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius, outCircleRadius);
        RectF oval2 = new RectF(-INNERCIRCLERADIO, -INNERCIRCLERADIO, INNERCIRCLERADIO, INNERCIRCLERADIO);

        //绘制背景圆弧
        canvas.drawArc(oval1, STARTPOINT, ENDPOINT, false, outLinePaint); // 小弧形

        //动态画圆弧(红色框)
        canvas.drawArc(oval1, STARTPOINT, CURRENTPOINT, false, outLineMovePaint);

        //内层圆弧(蓝色框)
        canvas.drawArc(oval2, STARTPOINT, CURRENTPOINT, false, innerLinePaint); // 小弧形

        //取得图像
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icona);
        //获取图像的宽和高
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();

        // The tip of both arcs is at screen angle STARTPOINT + CURRENTPOINT; adding 180 and
        // negating cos and sin below lands on that same point, e.g. sweep 0 gives 315 degrees, and
        // -r·cos, -r·sin of it is the lower-left start. The icon is rotated by the same angle.
        double radius = ((CURRENTPOINT + STARTPOINT + 180) / 180.0) * PI;
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        matrix.postRotate(CURRENTPOINT + STARTPOINT + 180);
        // createBitmap with a rotation returns a bitmap whose bounds enclose the rotated icon, and
        // drawBitmap places its top-left corner, hence the offsets below.
        Bitmap dstbmp = Bitmap.createBitmap(icon,
                0, 0, iconWidth, iconHeight, matrix, true);
        float bitmapLocalX = 0;
        float bitmapLocalY = 0;
        // The bands are checked in order and each later match overwrites the earlier one: sweeps
        // 0–45, above 45, above 135 and above 225 degrees (180 / 4 is integer division, 45). Each
        // band shifts the corner by icon-size terms projected on the angle so the icon sits on the
        // inner circle; a negative sweep matches none and leaves it at the center.
        if (CURRENTPOINT >= 0) {
            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radius) - ((iconWidth / 4.0) * Math.cos(radius)) + (iconHeight / 2.0) * Math.sin(radius));
            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radius) - ((iconHeight / 2.0) * Math.cos(radius)) + (iconWidth - (iconWidth / 4.0)) * (Math.sin(radius)));
        }
        if (CURRENTPOINT > 180 / 4) {
            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radius) - ((iconWidth / 4.0) * Math.cos(radius)) - (iconHeight / 2.0) * (float) Math.sin(radius));
            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radius) - ((iconHeight / 2.0) * Math.cos(radius)) - (iconWidth / 4.0) * (float) (Math.sin(radius)));
        }

        if (CURRENTPOINT > (180 / 4) * 3) {
            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radius) + (iconWidth - (iconWidth / 4.0)) * Math.cos(radius) - (iconHeight / 2.0) * Math.sin(radius));
            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radius) + (iconHeight / 2.0) * Math.cos(radius) - (iconWidth / 4.0) * (Math.sin(radius)));
        }
        if (CURRENTPOINT > (180 / 4) * 5) {
            bitmapLocalX = (float) (-INNERCIRCLERADIO * Math.cos(radius) + (iconWidth - (iconWidth / 4.0)) * Math.cos(radius) + (iconHeight / 2.0) * Math.sin(radius));
            bitmapLocalY = (float) (-INNERCIRCLERADIO * Math.sin(radius) + (iconHeight / 2.0) * Math.cos(radius) + (iconWidth - (iconWidth / 4.0)) * (Math.sin(radius)));
        }
        canvas.drawBitmap(dstbmp, bitmapLocalX, bitmapLocalY, innerLinePaint);

        //创建刻度范围: 从 -PI/4 开始, 31 个点共覆盖 270 度
        Path path = new Path();
        // A 31-point polyline, not a true arc: it starts at -π/4 radians, which negated lands at
        // the lower-left start, and each step adds 0.157 rad (about 9 degrees), so 30 steps cover
        // 4.71 rad, about 270 degrees, clockwise on screen.
        path.moveTo(-CIRCLERADIO * (float) Math.cos(-PI / 4), (float) (-CIRCLERADIO * Math.sin(-PI / 4)));
        for (int i = 0; i < 31; ++i) {
            path.lineTo(-CIRCLERADIO * (float) (Math.cos(-PI / 4 + 0.15700000000000003 * i)), (float) (-CIRCLERADIO * Math.sin(-PI / 4 + 0.15700000000000003 * i)));
        }
        // The labels are spaced along this same path: 1.5·π·r is the length of a 270-degree arc,
        // e.g. r = 350 gives 1648.5, and subtracting the width of "950" then dividing by the 10
        // gaps between 11 labels makes the last one end at the arc's end; the -15 vertical offset
        // lifts each label off the line.
        canvas.drawPath(path, pathPaint);//画出辅助线


        //画刻度
        // 这个地方我们需要计算出每个文字之间间隙的宽度
        // 思路：拿到整个圆弧的长度 - 最后一个刻度文字的宽度 = 总的间隙的宽度
        float itemSpace = (float) ((CIRCLERADIO * PI * 1.5 - textPaint.measureText("950")) / (styles.length - 1));
        //绘制刻度
        for (int i = 0; i < styles.length; ++i) {
            //根据间隙宽度 计算每个文字的偏移量
            canvas.drawTextOnPath(styles[i], path, i * itemSpace, -15, textPaint);
        }

        //超过950 就用最大值
        if (CURRENTFIANLPOINT > 270) {
            // The clamp happens here rather than in setGrade, so the first frame after setGrade
            // builds its gradient in initPaint from the unclamped target.
            CURRENTFIANLPOINT = 270;
        }

        //计算出实际显示滑行时的分数
        int showGrade = (int) (CURRENTPOINT * COMMONRADIO + 300);
        //当滑动结束时才显示真实的评估分数
        if (CURRENTPOINT == CURRENTFIANLPOINT) {
            // During the sweep the number follows one linear scale, 650 points over 270 degrees
            // (COMMONRADIO ≈ 650 / 270), e.g. 54 degrees shows 430; only when the sweep lands
            // exactly on the target does the real score appear.
            showGrade = (int) grade;
        }

        // Caps the running number so it never passes the final score on the way up.
        if (showGrade > grade) {
            showGrade = (int) grade;
        }

        String innerText = String.valueOf(showGrade);
        // Follows the running number, so the description changes as the sweep passes each
        // threshold.
        String creditDesc = getCreditDesc(showGrade);
        String assessText1 = "评估时间";
        // Widths center each line on x = 0; the score and description widths are both measured
        // with the 90 px score paint.
        float textTopWidth = innerTextPaint.measureText(innerText);
        float textLowerWidth = innerTextPaint.measureText(creditDesc);
        float textUnderWidth1 = underTextPaint.measureText(assessText1);
        float textUnderWidth2 = underTextPaint.measureText(assessText2);


        //计算文字高度
        float textHeight = innerTextPaint.descent() - innerTextPaint.ascent();

        //绘制最上标题
        canvas.drawText(innerText, (float) (- textTopWidth / 2.0), 30, innerTextPaint);

        //绘制中间标题
        canvas.drawText(creditDesc, (float) -(textLowerWidth/5.7), 110, innerLowerTextPaint);

        //绘制底部文字
        //绘制最底部标题
        canvas.drawText(assessText1, (float) (-textUnderWidth1 / 2.0), 2 * textHeight, underTextPaint);
        //绘制时间数据
        canvas.drawText(assessText2, (float) (-textUnderWidth2 / 2.0), 2 * textHeight + 2 * 20, underTextPaint);

        // Advances one degree per frame; a fractional target is passed, e.g. 107.97 after 108, and
        // the else branch snaps back to it and draws once more so the equality check above can
        // hold. Once equal, no further redraw is posted.
        if (CURRENTPOINT < CURRENTFIANLPOINT) {
            CURRENTPOINT += 1;
            postInvalidate();
        } else if (CURRENTPOINT > CURRENTFIANLPOINT) {
            CURRENTPOINT = CURRENTFIANLPOINT;
            postInvalidate();
        }
    }

    /**
     * 获取所有文字的总长度
     */
    public float getTextSumLength(String[] styles, Paint paint) {
        // Adds each label's width as measured by the given paint; an empty array gives 0.
        float sumLength = 0;
        int length = styles.length;
        float itemLength = 0;
        for (int i = 0; i < length; ++i) {
            itemLength = paint.measureText(styles[i]);
            sumLength += itemLength;
        }
        return sumLength;
    }

    /**
     * 根据评估的分数返回相应的描述
     */
    public String getCreditDesc(int grade) {
        String creditDesc = "";

        // Thresholds are exclusive, so a score exactly on one falls to the band below: 850 gives
        // 信誉极好 and 300 gives 信誉不明.
        if (grade > 850) {
            creditDesc = "信誉卓越";
        } else if (grade > 750) {
            creditDesc = "信誉极好";
        } else if (grade > 650) {
            creditDesc = "信誉优秀";
        } else if (grade > 550) {
            creditDesc = "信誉良好";
        } else if (grade > 300) {
            creditDesc = "要加油哦";
        } else {
            creditDesc = "信誉不明";
        }
        return creditDesc;
    }

    /**
     * 外层 灰色
     * 内层 当成蓝色
     * 刻度点
     * 文字
     */
    public void initPaint() {

        // The gradient runs from the arc start on the inner circle (5.495 rad is about 315
        // degrees, the angle the icon formula uses for sweep 0) to the inner-circle point at the
        // target angle, computed the same way as the icon position.
        double startCircleX = -INNERCIRCLERADIO * (float) Math.cos(5.495);
        double startCircleY = (-INNERCIRCLERADIO * Math.sin(5.495));
        double angle = ((CURRENTFIANLPOINT + STARTPOINT + 180) / 180.0) * PI;
        double endCircleX = -INNERCIRCLERADIO * (float) Math.cos(angle);
        double endCircleY = (-INNERCIRCLERADIO * Math.sin(angle));

        int sartColor = Color.parseColor("#fe5755");
        int endColor = Color.parseColor("#801b7b");

        //渐变色
        LinearGradient innerLg = new LinearGradient(
                (float) startCircleX, (float) startCircleY,
                (float) endCircleX, (float) endCircleY,
                sartColor, endColor, Shader.TileMode.MIRROR);


        //外层灰色
        outLinePaint = new Paint();
        outLinePaint.setColor(Color.parseColor("#D8D9D9"));
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);//让线两边圆滑
        outLinePaint.setAntiAlias(true);

        //动态画 (红色部分) 无阴影
        outLineMovePaint = new Paint();
        // With a shader set, the gradient is what gets painted; the red color set next does not
        // show.
        outLineMovePaint.setShader(innerLg);
        outLineMovePaint.setColor(Color.RED);
        outLineMovePaint.setStyle(Paint.Style.STROKE);
        outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLineMovePaint.setStrokeCap(Paint.Cap.ROUND);//让线两边圆滑
        outLineMovePaint.setAntiAlias(true);

        //刻度
        pathPaint = new Paint();
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2);
        //虚线效果 4 8代表的是线点的宽度 4是实线 8是空隙
        PathEffect effect = new DashPathEffect(new float[]{4, 8}, 1);
        pathPaint.setAntiAlias(true);
        // The phase of 1 shifts the 4-on, 8-off dash pattern by one pixel along the path.
        pathPaint.setPathEffect(effect);
        pathPaint.setAntiAlias(true);

        //各个角的文字
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        // This size is also what measureText("950") uses when spacing the labels.
        textPaint.setTextSize(25);
        textPaint.setAntiAlias(true);


        //蓝色框
        innerLinePaint = new Paint();
        // Shares the gradient with the outer moving arc, and is also the paint passed to
        // drawBitmap for the icon.
        innerLinePaint.setShader(innerLg);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setColor(Color.BLUE);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(5);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);


        //内大圆分数文字
        innerTextPaint = new Paint();
        innerTextPaint.setColor(Color.parseColor("#eb668a"));
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setStrokeWidth(1);
        // Its ascent-to-descent height also sets the vertical position of the two bottom lines.
        innerTextPaint.setTextSize(90);//字体大小90
        innerTextPaint.setAntiAlias(true);


        //信誉良好文字
        innerLowerTextPaint = new Paint();
        innerLowerTextPaint.setColor(Color.parseColor("#bebdbe"));
        innerLowerTextPaint.setStyle(Paint.Style.FILL);
        innerLowerTextPaint.setStrokeWidth(1);
        innerLowerTextPaint.setTextSize(30);
        innerLowerTextPaint.setAntiAlias(true);


        //外大圆底下文字
        underTextPaint = new Paint();
        underTextPaint.setColor(Color.parseColor("#b6b6b6"));
        underTextPaint.setStyle(Paint.Style.FILL);
        underTextPaint.setStrokeWidth(1);
        underTextPaint.setTextSize(20);
        underTextPaint.setAntiAlias(true);
    }
}
