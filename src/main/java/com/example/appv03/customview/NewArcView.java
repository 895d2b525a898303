/*
 * Draws an animated credit-score dial: a 270° gauge open at the bottom, a gradient progress arc
 * with a cursor bitmap that sweeps up to the set score, score labels along an inner arc, tick
 * marks, and a centred score, rating and time. Callers set the score with setGrade and the text
 * with setTime. onDraw rebuilds every paint through initPaint and sizes every ring from the
 * smaller side saved by onSizeChanged. It then moves the sweep CURRENTPOINT toward
 * CURRENTFIANLPOINT and calls postInvalidate until the two match.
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

/**
 * Angles are in degrees clockwise from the positive x axis, as Canvas.drawArc takes them.
 * STARTPOINT 135 is lower-left and ENDPOINT is a sweep, not an end angle, so the gauge ends at 405
 * (lower-right) with a 90° gap at the bottom. CURRENTPOINT is never reset, so a new grade animates
 * from where the last one stopped.
 */
public class NewArcView extends ImageView
{

    //外环起始点
    private final float STARTPOINT=135f;
    //外环终点
    private final float ENDPOINT=270f;
    //粗环开始点
    private float CURRENTPOINT=0;
    //字差结束点
    private float CURRENTFIANLPOINT =0;
    //笔画宽度
    private float OUTCIRCLEWIDTH=50;
    //外圈半径
    private float outCircleRadius=0;
    //刻度盘半径
    private float CIRCLERADIO=0;
    //内圈半径
    private float INNERCIRCLERADIO=0;
    //画笔
    private Paint outLinePaint;
    /**
     * Every paint is recreated by initPaint at the start of each onDraw.
     */
    private Paint outUnderPaint;
    private Paint innerLinePaint;
    private Paint outLineMovePaint;
    private Paint underTextPaint;
    private Paint textPaint;
    private Paint innerTextPaint;
    private Paint innerLowerTextPaint;
    private Paint pathPaint;
//画布宽高
    private int viewWidth;
    private int viewHeight;
    /**
     * Approximate π used to turn degrees into radians in onDraw and initPaint.
     */
    private final double PI=3.14;
    /**
     * Thirteen labels, numbers alternating with ratings, spread evenly along the scale arc from
     * its start to its end.
     */
    private String[] styles=new String[]{"250","较差","350","普通","450","中等","550","良好","650","优秀","750","极好","850"};
    private int  grade=0;
    private String time;

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Maps the score to a sweep at 2.25265 points per degree: 550 gives (550-250)/2.25265 ≈
     * 133.2°, 850 gives ≈ 266.4°. Scores above about 858 exceed 270 and are capped in onDraw;
     * scores below 250 give a negative sweep.
     */
    public void setGrade(int grade) {
        this.grade = grade;
        this.CURRENTFIANLPOINT = (grade-250)/(float)2.25265;
    }
    /**
     * Turns the animated sweep back into a displayed number: 270 × 2.4074 ≈ 650, so 0° shows 250
     * and 270° shows 900. Because it differs from setGrade's factor, the final frame shows grade
     * itself.
     */
    private final float COMMONRADIO=2.4074073f;
    /**
     * The constructors only call the superclass; sizes and paints are set later in onSizeChanged
     * and onDraw.
     */
    public NewArcView(Context context)
    {
        super(context);
    }


    public NewArcView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NewArcView(Context context, AttributeSet attrs,
                      int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth=w;
        this.viewHeight=h;
    }
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Runs before the radii below are recomputed, so the gradient and outer stroke width use
        // values left by the previous frame (radius 0 and width 50 on the first).
        initPaint();
        //将坐标原点移到画布中心
        canvas.translate(viewWidth/2, viewHeight/2);
        // For a smaller side of 1100 px: outer radius 450, INNERCIRCLERADIO 450/3.5×4 ≈ 514
        // (outside the outer ring), scale radius 315, outer stroke 45.
        outCircleRadius=(viewWidth>=viewHeight?viewHeight:viewWidth)/11f*4.5f;
        INNERCIRCLERADIO = outCircleRadius/(float)3.5*4;
        CIRCLERADIO = outCircleRadius/5f*3.5f;
        OUTCIRCLEWIDTH = outCircleRadius/5f*0.5f;
        RectF oval1 = new RectF(-outCircleRadius, -outCircleRadius, outCircleRadius, outCircleRadius);// 设置个新的长方形，扫描测量
        RectF oval2 = new RectF(-INNERCIRCLERADIO, -INNERCIRCLERADIO, INNERCIRCLERADIO, INNERCIRCLERADIO);// 设置个新的长方形，扫描测量
        RectF oval3 = new RectF(-CIRCLERADIO, -CIRCLERADIO, CIRCLERADIO, CIRCLERADIO);// 设置个新的长方形,刻度扫面测量
        // Faint full gauge on the outer ring, then a thin faint track on the larger ring, then the
        // gradient progress arc over that track with the current sweep.
        canvas.drawArc(oval1, STARTPOINT, ENDPOINT, false, outLinePaint); // 绘制白色圆圈，即进度条背景
        canvas.drawArc(oval2, STARTPOINT, ENDPOINT, false, outUnderPaint); // 绘制白色圆圈，即进度条背景
        canvas.drawArc(oval2, STARTPOINT, CURRENTPOINT, false, innerLinePaint); // 绘制进度圆圈，底下白色
        //移动光标
        Bitmap   icon = BitmapFactory.decodeResource(getResources(),R.drawable.cursor);
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        // Tip angle plus 180°, in radians. Since cos(a+π) = -cos a, the point (-R·cos(radio),
        // -R·sin(radio)) lies at angle a on the INNERCIRCLERADIO ring.
        double radio = ((STARTPOINT+CURRENTPOINT+180)/180.0)*PI;
        Matrix matrix = new Matrix();
        matrix.postScale(1,1);
        matrix.postRotate(STARTPOINT+CURRENTPOINT+90); //旋转angle度
        Bitmap dstbmp = Bitmap.createBitmap(icon, 0, 0, iconWidth,iconHeight, matrix, true);
        float bitmapLocalX = 0,bitmapLocalY=0;
        // The rotated bitmap's box shifts differently per quadrant, so the half-size offsets
        // change sign at sweeps 45, 135 and 225 (absolute 180, 270, 360). The checks overlap and
        // the last match wins, e.g. a sweep of 150 uses the >135 branch. A negative sweep matches
        // none and leaves the bitmap at the origin.
        if(CURRENTPOINT>=0)
        {
            bitmapLocalX = (float) (-INNERCIRCLERADIO*Math.cos(radio)-(iconWidth/2.0)*Math.cos(radio)+(iconHeight/2.0)*Math.sin(radio));
            bitmapLocalY = (float) (-INNERCIRCLERADIO*Math.sin(radio)-(iconHeight/2.0)*Math.cos(radio)+((iconWidth-(iconWidth/2.0)))*Math.sin(radio));
        }
        if(CURRENTPOINT>45)
        {
            bitmapLocalX = (float) (-INNERCIRCLERADIO*Math.cos(radio)-(iconWidth/2.0)*Math.cos(radio)-(iconHeight/2.0)*(float)Math.sin(radio));
            bitmapLocalY = (float) (-INNERCIRCLERADIO*Math.sin(radio)-(iconHeight/2.0)*Math.cos(radio)-(iconWidth/2.0)*(float)Math.sin(radio));
        }
        if(CURRENTPOINT>135)
        {
            bitmapLocalX = (float) (-INNERCIRCLERADIO*Math.cos(radio)+(iconWidth-(iconWidth/2.0))*Math.cos(radio)-(iconHeight/2.0)*Math.sin(radio));
            bitmapLocalY = (float) (-INNERCIRCLERADIO*Math.sin(radio)+(iconHeight/2.0)*Math.cos(radio)-(iconWidth/2.0)*Math.sin(radio));
        }
        if(CURRENTPOINT>225)
        {
            bitmapLocalX = (float) (-INNERCIRCLERADIO*Math.cos(radio)+(iconWidth-(iconWidth/2.0))*Math.cos(radio)+(iconHeight/2.0)*Math.sin(radio));
            bitmapLocalY = (float) (-INNERCIRCLERADIO*Math.sin(radio)+(iconHeight/2.0)*Math.cos(radio)+(iconWidth-(iconWidth/2.0))*Math.sin(radio));
        }
        canvas.drawBitmap(dstbmp, bitmapLocalX, bitmapLocalY, innerLinePaint);

        Path path = new Path();
        path.addArc(oval3,STARTPOINT,ENDPOINT);
        canvas.drawPath(path,pathPaint);

        int styleLength = styles.length;
        // 270° of arc is r·π·1.5 long. Subtracting the width of "850" and dividing by the 12 gaps
        // makes the last label end near the arc's end; for r = 315 the arc is about 1494 px.
        // vOffset -16 lifts labels to the outside of this clockwise arc.
        float itemSpace = (float) ((CIRCLERADIO*3.14*1.51f-textPaint.measureText("850"))/(float)(styleLength-1));
        for (int i=0;i<styleLength;i++)
        {
            canvas.drawTextOnPath(styles[i],path,itemSpace*i,-16,textPaint);
        }

        //刻度盘
        for (int i = 0; i <23; i++) {
            // Steps of 0.19625 rad (≈11.25°, 270/24) from -0.785 rad, with both coordinates
            // negated to add 180°. Steps 1 to 23 are the interior marks, so both ends stay
            // unmarked. Each tick spans 0.95 to 1.05 of the outer radius.
            Path newPath = new Path();
            newPath.moveTo(-outCircleRadius*4.75f/5f*(float)Math.cos(-0.785+(0.19625)*(i+1)), (float) (-outCircleRadius*4.75f / 5f*Math.sin(-0.785+((0.19625)*(i+1)))));
            newPath.lineTo(-outCircleRadius*5.25f/5f*(float)Math.cos(-0.785+(0.19625)*(i+1)), (float) (-outCircleRadius*5.25f / 5f*Math.sin(-0.785+((0.19625)*(i+1)))));
            // These are steps 2, 6, …, 22, one every 45°, drawn thicker.
            if (i == 1 || i==5||i==9||i==13||i==17||i==21) {
                //路径B设置画笔宽度
                pathPaint.setStrokeWidth(5);
                canvas.drawPath(newPath, pathPaint);
            } else
            {
                pathPaint.setStrokeWidth(2);
                canvas.drawPath(newPath, pathPaint);
            }
            canvas.drawPath(newPath, pathPaint);
        }
        // Caps the target at the full 270° sweep. This runs after initPaint has already used the
        // uncapped value for this frame's gradient.
        if(CURRENTFIANLPOINT>270)
        {
            CURRENTFIANLPOINT = 270;
        }

        // The number counts up with the sweep: at 100° it shows (int)(100×2.4074+250) = 490. It is
        // capped at grade.
        int showGrade = (int) (CURRENTPOINT*COMMONRADIO+250);
        // Equality holds only after the snap below, and then the exact grade is shown.
        if(CURRENTPOINT==CURRENTFIANLPOINT)
        {
            showGrade=grade;
        }
        if(showGrade>grade)
        {
            showGrade = grade;
        }
        String  label1=String.valueOf(showGrade);
        String label2=getCreditDesc(showGrade);
        String label3 = "评估时间";
        String label4= time;
        float measureText = innerTextPaint.measureText(label1);
        float measureText2 =innerTextPaint.measureText(label2);
        float measureText3 = underTextPaint.measureText(label3);
        float measureText4= underTextPaint.measureText(label4);
        float textHeight=innerTextPaint.descent()-innerTextPaint.ascent();// 求出文字的高度
        // Score centred with its baseline 30 px below the centre, rating at 90 px, and the time
        // lines at twice the score text's height minus 155 and minus 130.
        canvas.drawText(label1, (float) (-measureText/2.0), 30f, innerTextPaint);// 向屏幕绘制文字
        canvas.drawText(label2, (float) -(measureText2/7.0), 90f, innerLowerTextPaint);// 向屏幕绘制文字
        canvas.drawText(label3,(float) -(measureText3/2.0),2*textHeight-155.0f,underTextPaint);
        canvas.drawText(label4,(float) -(measureText4/2.0),2*textHeight-130.0f,underTextPaint);
        // One degree per frame. A fractional target is overshot, then snapped back: for 550 the
        // sweep goes 133 → 134, the next frame sets 133.2, and the frame after that shows 550 and
        // stops. A lower new target snaps down in one step.
        if (CURRENTPOINT < CURRENTFIANLPOINT)
        {
            CURRENTPOINT++;
            postInvalidate();
        }
        else if(CURRENTPOINT > CURRENTFIANLPOINT)
        {
            CURRENTPOINT = CURRENTFIANLPOINT;
            postInvalidate();
        }

    }
    /**
     * 获取刻度字体所占总长度
     */
    public float getTextSumLength(String[] styles, Paint paint) {
        int length = styles.length;
        float sumLength = 0;
        for (int i = 0; i < length; i++) {
            float itemLength = paint.measureText(styles[i]);
            sumLength += itemLength;
        }
        return sumLength;
    }
    /**
     * Bounds are exclusive: 851 is 信誉卓越, 850 is 信誉极好, 550 falls to 信誉一般, and 300 or less is 信誉不明.
     */
    public String getCreditDesc(int grade)
    {
        if(grade>850)
        {
            return "信誉卓越";
        }
        else if(grade>750)
        {
            return "信誉极好";
        }
        else if(grade>650)
        {
            return "信誉优秀";
        }
        else if(grade>550)
        {
            return "信誉良好";
        }
        else if(grade>300)
        {
            return "信誉一般";
        }
        else
        {
            return "信誉不明";
        }
    }

    /**
     * Only the gradient depends on state. It runs along the INNERCIRCLERADIO ring from the gauge
     * start to the target end.
     */
    public void initPaint()
    {
        // 5.495 rad ≈ 315°. Through the same negated cos/sin as onDraw, this gives the 135° gauge
        // start.
        double startRadio = 5.495;
        double radio = ((STARTPOINT+CURRENTFIANLPOINT+180)/180.0)*PI;
        int startColor = Color.parseColor("#33ffffff");
        int bColor=Color.parseColor("#ffffffff");
        float startX = -INNERCIRCLERADIO*(float)Math.cos(startRadio);
        float startY = (float) (-INNERCIRCLERADIO*Math.sin(startRadio));
        float endX = -INNERCIRCLERADIO*(float)Math.cos(radio);
        float endY = (float) (-INNERCIRCLERADIO*Math.sin(radio));
        // Runs from 20%-alpha white to opaque white and mirrors beyond the end points.
        LinearGradient lg = new LinearGradient(startX,startY,endX,endY,startColor,bColor, Shader.TileMode.MIRROR);
        outLinePaint=new Paint();
        outLinePaint.setColor(Color.parseColor("#33ffffff"));
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH);// 设置圆环的宽度
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);// 将边界设为圆角
        outLinePaint.setAntiAlias(true);// 抗锯齿
        outLineMovePaint=new Paint();
        outLineMovePaint.setShader(lg);
        outLineMovePaint.setColor(Color.RED);
        outLineMovePaint.setStyle(Paint.Style.STROKE);
        outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH);// 设置圆环的宽度
        outLineMovePaint.setStrokeCap(Paint.Cap.ROUND);// 将边界设为圆角
        outLineMovePaint.setAntiAlias(true);// 抗锯齿
        pathPaint = new Paint();
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2);
        pathPaint.setAntiAlias(true);
        pathPaint.setAlpha(20);
        pathPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(125);
        textPaint.setStyle(Paint.Style.FILL);// 设置实心
        textPaint.setStrokeWidth(1f);
        textPaint.setTextSize(25f);
        textPaint.setAntiAlias(true);// 抗锯齿
        innerLinePaint=new Paint();
        // With a shader set, the blue color contributes only its alpha.
        innerLinePaint.setShader(lg);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setColor(Color.BLUE);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(5);// 设置圆环的宽度
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);// 将边界设为圆角

        innerTextPaint = new Paint();
        innerTextPaint.setColor(Color.WHITE);
        innerTextPaint.setStyle(Paint.Style.FILL);// 设置实心
        innerTextPaint.setStrokeWidth(1f);
        innerTextPaint.setTextSize(150f);
        innerTextPaint.setAntiAlias(true);// 抗锯齿

        innerLowerTextPaint = new Paint();
        innerLowerTextPaint.setColor(Color.WHITE);
        innerLowerTextPaint.setStyle(Paint.Style.FILL);// 设置实心
        innerLowerTextPaint.setStrokeWidth(1f);
        innerLowerTextPaint.setTextSize(40f);
        innerLowerTextPaint.setAntiAlias(true);// 抗锯齿

        underTextPaint = new Paint();
        underTextPaint.setColor(Color.WHITE);
        underTextPaint.setStyle(Paint.Style.FILL);// 设置实心
        underTextPaint.setStrokeWidth(1f);
        underTextPaint.setTextSize(25f);
        underTextPaint.setAntiAlias(true);// 抗锯齿

        // Thin faint track drawn under the progress arc.
        outUnderPaint=new Paint();
        outUnderPaint.setColor(Color.parseColor("#33ffffff"));
        outUnderPaint.setStyle(Paint.Style.STROKE);
        outUnderPaint.setStrokeWidth(5);// 设置圆环的宽度
        outUnderPaint.setStrokeCap(Paint.Cap.ROUND);// 将边界设为圆角
        outUnderPaint.setAntiAlias(true);// 抗锯齿
    }

}
